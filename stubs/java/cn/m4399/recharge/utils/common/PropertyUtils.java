// Stand-in for the maker's utility SDK, which can't be had: a java.util.Properties file dir/name
// under the app's files dir, read on each get and saved on each set.
package cn.m4399.recharge.utils.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyUtils {

    private File file;

    public PropertyUtils(Context context, String dir, String name) {
        file = new File(new File(context.getFilesDir(), dir), name);
    }

    public String getProperty(String key) {
        return load().getProperty(key);
    }

    public String getProperty(String key, String defValue) {
        return load().getProperty(key, defValue);
    }

    public void setProperty(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            FtnnLog.d("PropertyUtils", "save " + file + " failed: " + e);
        }
    }

    private Properties load() {
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                FtnnLog.d("PropertyUtils", "load " + file + " failed: " + e);
            }
        }
        return props;
    }
}
