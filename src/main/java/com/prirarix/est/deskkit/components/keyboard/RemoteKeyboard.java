package com.prirarix.est.deskkit.components.keyboard;

import android.view.KeyEvent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 键盘事件转换基类：把Android按键事件转发给远程桌面，并记录当前按住的修饰键(Shift/Ctrl/Alt/Win)
 */
public abstract class RemoteKeyboard {

    /**
     * Android key codes of the modifier keys sent as pressed and not yet released, in press order.
     */
    protected final Set<Integer> heldModifiers = new LinkedHashSet<>();

    /**
     * Sends the event with its own key code.
     */
    public boolean keyEvent(int keyCode, KeyEvent evt) {
        return keyEvent(keyCode, evt, keyCode);
    }

    /**
     * @param unicodeOrCode the Android key code to send for this event
     * @return true when the event was sent (or taken as a mouse button)
     */
    public abstract boolean keyEvent(int keyCode, KeyEvent evt, int unicodeOrCode);

    /**
     * Releases every modifier still held on the remote side and forgets them.
     */
    public abstract void clearOnScreenMetaState();

    /**
     * Android meta state (KeyEvent.META_*) of the modifiers currently held.
     */
    public int getMetaState() {
        int meta = 0;
        for (int keyCode : heldModifiers) {
            meta |= modifierMeta(keyCode);
        }
        return meta;
    }

    /**
     * Meta state bits a modifier key sets, 0 for any other key.
     */
    protected static int modifierMeta(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                return KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_RIGHT_ON;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                return KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                return KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_RIGHT_ON;
            case KeyEvent.KEYCODE_ALT_LEFT:
                return KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON;
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_WINDOW: // the on-screen AltGr key
                return KeyEvent.META_ALT_ON | KeyEvent.META_ALT_RIGHT_ON;
            case KeyEvent.KEYCODE_META_LEFT:
                return KeyEvent.META_META_ON | KeyEvent.META_META_LEFT_ON;
            case KeyEvent.KEYCODE_META_RIGHT:
                return KeyEvent.META_META_ON | KeyEvent.META_META_RIGHT_ON;
            default:
                return 0;
        }
    }
}
