// Stand-in for the maker's utility SDK, which can't be had: string values in the app's
// SharedPreferences of the given name.
package cn.m4399.recharge.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefUtils {

    private SharedPreferences prefs;

    public SharedPrefUtils(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getProperty(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setProperty(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setProperties(HashMap<String, String> props) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : props.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
