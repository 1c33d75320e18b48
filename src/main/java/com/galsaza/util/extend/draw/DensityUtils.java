/*
 * Converts pixels to dp by dividing by screen density and rounding; 45 px at density 2.0 gives 23.
 */
package com.galsaza.util.extend.draw;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtils {

    /**
     * px转dip
     */
    public static int pxTodip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
