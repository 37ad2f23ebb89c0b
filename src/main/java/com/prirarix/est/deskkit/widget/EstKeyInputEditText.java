/*
 * EditText that captures soft keyboard input instead of simply editing its own text.
 * onCreateInputConnection notifies the listener and gives the input method a wrapper around one
 * shared inner connection. That connection forwards every key event to the listener, lets only
 * KEYCODE_UNKNOWN events reach the framework, and turns a single-character backspace into a DEL
 * key press.
 */
package com.prirarix.est.deskkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.bradetro.frame.utils.log.EstLogger;

/**
 * Description : 拦截软键盘输入事件
 */
public class EstKeyInputEditText extends EstInterruptEditTextView {

    public EstKeyInputEditText(Context context) {
        super(context);
    }

    public EstKeyInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EstKeyInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    class BaseInputConnection extends android.view.inputmethod.BaseInputConnection {

        public BaseInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        //软键盘文本内容输入
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Committed text keeps the framework handling; any key events the base class generates
            // from it pass through the sendKeyEvent override below.
            EstLogger.d(TAG, "[commitText] newCursorPosition " + newCursorPosition + " text " + text);
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            EstLogger.d(TAG, "[sendKeyEvent] " + event.toString());
            // Only unknown-keycode events also get the framework's default handling; every other
            // key reaches only the listener.
            if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                super.sendKeyEvent(event);
            }
            if (onInputConnectionListener != null) {
                onInputConnectionListener.sendKeyEvent(event);
            }
            //始终消费该事件
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            EstLogger.d(TAG, "[deleteSurroundingText] beforeLength " + beforeLength + ", afterLength " + afterLength);
            boolean result;
            // Deleting one character before the cursor and none after becomes a DEL down/up pair.
            // Calling super.sendKeyEvent bypasses the override above, so the listener is not told
            // about it, and the UP is sent only if the DOWN succeeded.
            if (beforeLength == 1 && afterLength == 0) {
                result = super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                result = result && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                result = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return result;
        }
    }

    /**
     * Created once per view, after the superclass constructor, and reused for every connection the
     * input method requests.
     */
    BaseInputConnection inputConnection = new BaseInputConnection(this, false);

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        EstLogger.d(TAG, "outAttrs= " + outAttrs);
        if (onInputConnectionListener != null) {
            onInputConnectionListener.createInputConnection();
        }
        // The wrapper is made with mutable set to false, so its target cannot be swapped later.
        InputConnection connection = new InputConnectionWrapper(inputConnection, false);
        return connection;
    }

    @Override
    public void setOnCapturedPointerListener(OnCapturedPointerListener l) {
        super.setOnCapturedPointerListener(l);
    }
}
