/*
 * The 0.5 added before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
 * plus 0.5, which is 5.
 */
package cn.m4399.operate.util;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * 按系统屏幕密度把 dip 换算成像素；不需要 Context，类加载时即可调用。
     */
    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
