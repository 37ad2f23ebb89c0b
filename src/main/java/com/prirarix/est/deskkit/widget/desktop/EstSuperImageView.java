/*
 * Base image view that fixes the scale type to MATRIX. Its one- and two-argument constructors
 * chain to the three-argument one with defStyle -1. disconnectAndShowMessage resolves both string
 * resources and logs them as an error.
 */
package com.prirarix.est.deskkit.widget.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bradetro.frame.utils.log.EstLogger;

public class EstSuperImageView extends AppCompatImageView {

    public static final String TAG = EstSuperImageView.class.getSimpleName();

    public EstSuperImageView(Context context) {
        this(context, null);
    }

    public EstSuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EstSuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Both ids must be valid string resources, or getString throws.
     */
    void disconnectAndShowMessage(int msg, int title) {
        EstLogger.e(TAG, "disconnectAndShowMEssage!: " + getResources().getString(msg) + ", " + getResources().getString(title));
    }

}
