/*
 * Abstract EditText base that holds the EstOnInputConnectionListener and the log tag for
 * subclasses that take over the soft keyboard's input connection; each subclass decides when the
 * listener is called.
 */
package com.prirarix.est.deskkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Description : 拦截EditText的输入事件 父类
 */
public abstract class EstInterruptEditTextView extends AppCompatEditText {

    protected static final String TAG = "InterruptEditTextView";
    /**
     * May be null; the subclass checks it before each call.
     */
    protected EstOnInputConnectionListener onInputConnectionListener;

    public EstInterruptEditTextView(Context context) {
        super(context);
    }

    public EstInterruptEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EstInterruptEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnInputConnectionListener(EstOnInputConnectionListener onInputConnectionListener) {
        this.onInputConnectionListener = onInputConnectionListener;
    }

}
