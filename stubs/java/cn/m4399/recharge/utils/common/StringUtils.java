// Stand-in for the maker's utility SDK, which can't be had.
package cn.m4399.recharge.utils.common;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
