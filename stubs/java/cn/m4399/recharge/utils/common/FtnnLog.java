// Stand-in for the maker's utility SDK, which can't be had: logs through android.util.Log.
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class FtnnLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
