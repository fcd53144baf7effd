// Stand-in for the maker's utility SDK, which can't be had: finds resources by name in the app
// package given to init.
package cn.m4399.recharge.utils.common;

import android.content.Context;

public class FtnnRes {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String RStringStr(String name) {
        return context.getString(RString(name));
    }

    public static int RString(String name) {
        return id(name, "string");
    }

    public static int RId(String name) {
        return id(name, "id");
    }

    public static int RLayout(String name) {
        return id(name, "layout");
    }

    public static int RDrawable(String name) {
        return id(name, "drawable");
    }

    public static int RStyle(String name) {
        return id(name, "style");
    }

    private static int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
