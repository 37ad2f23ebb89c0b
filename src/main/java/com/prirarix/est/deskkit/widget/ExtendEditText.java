/*
 * Extends an edit text so that context-menu actions and input-method key traffic can be watched or
 * taken over. onTextContextMenuItem offers each menu id to OnTextMenuItemClickListener before the
 * default handling runs. onCreateInputConnection wraps the parent's connection in
 * MyInputConnection. That wrapper logs committed text and turns a one-character backward delete
 * into a DEL key press. When the inherited onInputConnectionListener is set, the wrapper hands
 * every key event to it instead of to the wrapped connection.
 */
package com.prirarix.est.deskkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.bradetro.frame.utils.log.EstLogger;

/**
 * Description: [EditText具有拦截回删键(BACK)功能的输入框]<br/>
 */
@Deprecated
public class ExtendEditText extends EstInterruptEditTextView {
    private OnTextMenuItemClickListener mOnTextMenuItemClickListener;

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 监听主动发起的剪切、复制或者粘贴事件
     * @see android.widget.TextView#onTextContextMenuItem(int)
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // If the listener returns true, the || short-circuits and the default cut, copy or paste
        // handling is skipped. With no listener the default handling always runs.
        boolean consumed = false;
        if (mOnTextMenuItemClickListener != null) {
            consumed = mOnTextMenuItemClickListener.onTextMenuItemClick(id);
        }
        return consumed || super.onTextContextMenuItem(id);
    }

    public void setOnTextMenuItemClickListener(OnTextMenuItemClickListener listener) {
        mOnTextMenuItemClickListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps whatever connection the parent creates, so every text commit, key event and delete
        // from the input method passes through MyInputConnection first.
        return new MyInputConnection(super.onCreateInputConnection(outAttrs),
                false);
    }

    class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            EstLogger.d("InterruptEditTextView", "[commitText] " + text);
            return super.commitText(text, newCursorPosition);
        }

        /**
         * 监听删除键
         * @see android.view.inputmethod.InputConnectionWrapper#sendKeyEvent(android.view.KeyEvent)
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            EstLogger.d("InterruptEditTextView", "[sendKeyEvent] " + event.toString());

            boolean sendEvent = false;
            // When a listener is set, it receives the event and the method reports true without
            // forwarding it, so the wrapped connection never sees that key. Otherwise the event
            // goes through unchanged.
            if (onInputConnectionListener != null) {
                onInputConnectionListener.sendKeyEvent(event);

                sendEvent = true;
            }

            return sendEvent ? true : super.sendKeyEvent(event);
        }

        /**
         * 系统不发送BACK键事件，而是发送一个表示删除的deleteSurroundingText消息
         * @see InputConnectionWrapper#deleteSurroundingText(int, int)
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a delete of exactly one character before the cursor and none after counts as
            // backspace. For example, (2, 0) or (1, 1) goes straight to the wrapped connection.
            // The key-up below is sent only if the key-down returned true.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    /**
     * onTextMenuItemClick returns true to consume the menu id and stop the default action.
     */
    public interface OnTextMenuItemClickListener {

        boolean onTextMenuItemClick(int id);

    }

}
