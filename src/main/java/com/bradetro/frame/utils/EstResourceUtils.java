/*
 * Thin wrappers over Context resource lookups, using ContextCompat for colors and drawables. Adds
 * a getString that needs no Context, and dp-to-px conversion handed to EstDpUtil.
 */
package com.bradetro.frame.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bradetro.frame.utils.helper.EstAppHolder;

/**
 * Resource lookups and dp conversion.
 */
public class EstResourceUtils {

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Through the application held by EstAppHolder.
     */
    public static String getString(@StringRes int resId) {
        return getString(EstAppHolder.getApplicationContext(), resId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and gives at least 1 px for a nonzero size,
     * whereas getDimen keeps the unrounded float value.
     */
    public static int getDimenPixelSize(Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static float getDimen(Context context, @DimenRes int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Rounded to the nearest px, as EstDpUtil does.
     */
    public static int dp2px(float dpVal) {
        return EstDpUtil.INSTANCE.dp2px(dpVal);
    }

    /**
     * A call with an int such as 8 resolves to this overload, not the float one, so the two paths
     * into EstDpUtil differ by argument type alone.
     */
    public static int dp2px(int dpVal) {
        return EstDpUtil.dp2px(dpVal);
    }
}
