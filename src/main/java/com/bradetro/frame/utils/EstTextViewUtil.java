/*
 * Sets or clears a TextView's compound drawables with setCompoundDrawables, which draws nothing
 * for a drawable without bounds. For that reason load gives each drawable its intrinsic size
 * before the setters place it.
 */
package com.bradetro.frame.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Compound drawables of a TextView. Each setter shows the one image at its intrinsic size and
 * removes the images on the other sides.
 */
public class EstTextViewUtil {

    public static void clearDrawImage(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    public static void setTextLeftImage(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawables(load(textView, drawableRes), null, null, null);
    }

    public static void setTextTopImage(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawables(null, load(textView, drawableRes), null, null);
    }

    public static void setTextRightImage(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawables(null, null, load(textView, drawableRes), null);
    }

    public static void setTextBottomImage(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawables(null, null, null, load(textView, drawableRes));
    }

    private static Drawable load(TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        // ContextCompat.getDrawable can return null. The null then goes to setCompoundDrawables,
        // leaving that side empty like the others.
        if (drawable != null) {
            // For example, a 24x24 px icon gets bounds (0, 0, 24, 24).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
