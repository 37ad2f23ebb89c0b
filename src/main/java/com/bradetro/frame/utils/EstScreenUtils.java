/*
 * Reports whether the current configuration's orientation is landscape; square or undefined
 * orientations count as not landscape.
 */
package com.bradetro.frame.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts.
 */
public class EstScreenUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
