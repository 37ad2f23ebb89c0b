/*
 * Turns Android key events into PC scancode presses and releases for the remote desktop. All of
 * them leave through send to EstSpiceProxy.writeKeyEvent, together with the held-modifier meta
 * state. A static table built once maps Android key codes to scancodes. keyEvent first offers each
 * event to the callback as a mouse action, then routes down, up and multiple actions to press,
 * release or sendString. Modifier keys stay in heldModifiers between their press and release.
 * Ordinary keys get any extra modifiers their meta state asks for, pressed just around them.
 */
package com.prirarix.est.deskkit.components.keyboard;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * spice键盘：Android按键码与meta状态转换为PC扫描码(EstKeyCode)，按下/抬起经EstSpiceProxy发送；
 * sendString按美式键盘逐字符输入
 */
public class RemoteSpiceKeyboard extends RemoteKeyboard {

    private static final String TAG = "RemoteSpiceKeyboard";

    /**
     * Android key code -> PC scancode.
     */
    private static final SparseIntArray SCANCODES = new SparseIntArray();

    /**
     * Characters of the US layout typed without and with Shift, pairwise on the same key.
     */
    private static final String SYMBOLS_PLAIN = "`1234567890-=[]\\;',./";
    /**
     * Both strings are as long as SYMBOL_KEYS, so a character's index in either string picks its
     * key. For example, '!' is at index 1 of SYMBOLS_SHIFTED, giving Num1 with Shift.
     */
    private static final String SYMBOLS_SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
    private static final EstKeyCode[] SYMBOL_KEYS = {
            EstKeyCode.Grave, EstKeyCode.Num1, EstKeyCode.Num2, EstKeyCode.Num3, EstKeyCode.Num4,
            EstKeyCode.Num5, EstKeyCode.Num6, EstKeyCode.Num7, EstKeyCode.Num8, EstKeyCode.Num9,
            EstKeyCode.Num0, EstKeyCode.Minus, EstKeyCode.Equal, EstKeyCode.LeftBrace,
            EstKeyCode.RightBrace, EstKeyCode.Backslash, EstKeyCode.Semicolon, EstKeyCode.Apostrophe,
            EstKeyCode.Comma, EstKeyCode.Dot, EstKeyCode.Slash};

    /**
     * Modifier keys pressed for an event whose meta state asks for them: meta bit -> key code.
     */
    private static final int[][] META_KEYS = {
            {KeyEvent.META_SHIFT_ON, KeyEvent.KEYCODE_SHIFT_LEFT},
            {KeyEvent.META_CTRL_ON, KeyEvent.KEYCODE_CTRL_LEFT},
            {KeyEvent.META_ALT_ON, KeyEvent.KEYCODE_ALT_LEFT},
            {KeyEvent.META_META_ON, KeyEvent.KEYCODE_META_LEFT}};

    static {
        // Relies on KEYCODE_A to KEYCODE_Z being consecutive and on EstKeyCode having constants
        // named "A" to "Z". valueOf throws during class initialization if a name is missing.
        for (int i = 0; i < 26; i++) {
            put(KeyEvent.KEYCODE_A + i, EstKeyCode.valueOf(String.valueOf((char) ('A' + i))));
        }
        put(KeyEvent.KEYCODE_0, EstKeyCode.Num0);
        // The loop starts at 1, so 0 is mapped separately for each row. For example, i = 5 maps
        // KEYCODE_5 to Num5 and KEYCODE_NUMPAD_5 to Pad5.
        for (int i = 1; i <= 9; i++) {
            put(KeyEvent.KEYCODE_0 + i, EstKeyCode.valueOf("Num" + i));
            put(KeyEvent.KEYCODE_NUMPAD_0 + i, EstKeyCode.valueOf("Pad" + i));
        }
        // KEYCODE_F1 to KEYCODE_F12 are consecutive, so i = 12 maps KEYCODE_F1 + 11, which is
        // KEYCODE_F12, to F12.
        for (int i = 1; i <= 12; i++) {
            put(KeyEvent.KEYCODE_F1 + i - 1, EstKeyCode.valueOf("F" + i));
        }
        put(KeyEvent.KEYCODE_GRAVE, EstKeyCode.Grave);
        put(KeyEvent.KEYCODE_MINUS, EstKeyCode.Minus);
        put(KeyEvent.KEYCODE_EQUALS, EstKeyCode.Equal);
        put(KeyEvent.KEYCODE_LEFT_BRACKET, EstKeyCode.LeftBrace);
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, EstKeyCode.RightBrace);
        put(KeyEvent.KEYCODE_BACKSLASH, EstKeyCode.Backslash);
        put(KeyEvent.KEYCODE_SEMICOLON, EstKeyCode.Semicolon);
        put(KeyEvent.KEYCODE_APOSTROPHE, EstKeyCode.Apostrophe);
        put(KeyEvent.KEYCODE_COMMA, EstKeyCode.Comma);
        put(KeyEvent.KEYCODE_PERIOD, EstKeyCode.Dot);
        put(KeyEvent.KEYCODE_SLASH, EstKeyCode.Slash);
        put(KeyEvent.KEYCODE_ENTER, EstKeyCode.Enter);
        put(KeyEvent.KEYCODE_ESCAPE, EstKeyCode.Esc);
        put(KeyEvent.KEYCODE_DEL, EstKeyCode.BackSpace);
        put(KeyEvent.KEYCODE_TAB, EstKeyCode.Tab);
        put(KeyEvent.KEYCODE_SPACE, EstKeyCode.Space);
        put(KeyEvent.KEYCODE_CAPS_LOCK, EstKeyCode.CapsLock);
        put(KeyEvent.KEYCODE_CTRL_LEFT, EstKeyCode.LeftCtrl);
        put(KeyEvent.KEYCODE_CTRL_RIGHT, EstKeyCode.RightCtrl);
        put(KeyEvent.KEYCODE_ALT_LEFT, EstKeyCode.LeftAlt);
        put(KeyEvent.KEYCODE_ALT_RIGHT, EstKeyCode.RightAlt);
        put(KeyEvent.KEYCODE_WINDOW, EstKeyCode.RightAlt); // the on-screen AltGr key
        put(KeyEvent.KEYCODE_SHIFT_LEFT, EstKeyCode.LeftShift);
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, EstKeyCode.RightShift);
        put(KeyEvent.KEYCODE_META_LEFT, EstKeyCode.LeftMeta);
        put(KeyEvent.KEYCODE_META_RIGHT, EstKeyCode.LeftMeta);
        put(KeyEvent.KEYCODE_SCROLL_LOCK, EstKeyCode.ScrollLock);
        put(KeyEvent.KEYCODE_BREAK, EstKeyCode.Pause);
        put(KeyEvent.KEYCODE_INSERT, EstKeyCode.Insert);
        put(KeyEvent.KEYCODE_FORWARD_DEL, EstKeyCode.Delete);
        put(KeyEvent.KEYCODE_MOVE_END, EstKeyCode.End);
        put(KeyEvent.KEYCODE_MOVE_HOME, EstKeyCode.Home);
        put(KeyEvent.KEYCODE_PAGE_UP, EstKeyCode.PageUp);
        put(KeyEvent.KEYCODE_PAGE_DOWN, EstKeyCode.PageDown);
        put(KeyEvent.KEYCODE_DPAD_UP, EstKeyCode.Up);
        put(KeyEvent.KEYCODE_DPAD_DOWN, EstKeyCode.Down);
        put(KeyEvent.KEYCODE_DPAD_LEFT, EstKeyCode.Left);
        put(KeyEvent.KEYCODE_DPAD_RIGHT, EstKeyCode.Right);
        put(KeyEvent.KEYCODE_SYSRQ, EstKeyCode.SysRq);
        put(KeyEvent.KEYCODE_NUM_LOCK, EstKeyCode.NumLock);
        put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, EstKeyCode.PadSlash);
        put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, EstKeyCode.PadAsterisk);
        put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, EstKeyCode.PadMinus);
        put(KeyEvent.KEYCODE_NUMPAD_ADD, EstKeyCode.PadPlus);
        put(KeyEvent.KEYCODE_NUMPAD_DOT, EstKeyCode.PadDot);
        put(KeyEvent.KEYCODE_NUMPAD_EQUALS, EstKeyCode.PadEqual);
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, EstKeyCode.PadEnter);
        put(KeyEvent.KEYCODE_NUMPAD_0, EstKeyCode.Pad0);
        // These four store EstKeyCode0 codes directly, since put accepts only EstKeyCode values.
        SCANCODES.put(KeyEvent.KEYCODE_VOLUME_UP, EstKeyCode0.KEY_VOLUMEUP.getCode());
        SCANCODES.put(KeyEvent.KEYCODE_VOLUME_DOWN, EstKeyCode0.KEY_VOLUMEDOWN.getCode());
        SCANCODES.put(KeyEvent.KEYCODE_VOLUME_MUTE, EstKeyCode0.KEY_MUTE.getCode());
        SCANCODES.put(KeyEvent.KEYCODE_MENU, EstKeyCode0.KEY_MENU.getCode());
    }

    private static void put(int androidKeyCode, EstKeyCode key) {
        SCANCODES.put(androidKeyCode, key.getCode());
    }

    /**
     * Optional; while it is null, events go straight to the key path.
     */
    private EstKeyboardCallBack keyboardCallBack;

    /**
     * @throws IOException declared for key maps read from resources; the built-in US map needs no I/O
     */
    public RemoteSpiceKeyboard(Resources resources) throws IOException {
    }

    public void setEstKeyboardCallBack(EstKeyboardCallBack callBack) {
        this.keyboardCallBack = callBack;
    }

    /**
     * PC scancode of an Android key code, -1 when the key has none.
     */
    public static int toScancode(int androidKeyCode) {
        // Keys never put return the default -1, which press and release treat as a key with no
        // scancode.
        return SCANCODES.get(androidKeyCode, -1);
    }

    @Override
    public boolean keyEvent(int keyCode, KeyEvent evt, int unicodeOrCode) {
        // The callback sees the event's meta state merged with the modifiers held through this
        // keyboard. If it takes the event, nothing is sent.
        if (keyboardCallBack != null
                && keyboardCallBack.onHardwareButtonsAsMouseEvents(keyCode, evt.getMetaState() | getMetaState(), evt)) {
            return true;
        }
        int action = evt.getAction();
        // With KEYCODE_UNKNOWN, ACTION_MULTIPLE carries text, which goes to sendString. With a
        // real key code it stands for a repeated key and is sent as press and release pairs, one
        // per repeat count. A count of 0 sends nothing and returns false.
        if (action == KeyEvent.ACTION_MULTIPLE) {
            if (unicodeOrCode == KeyEvent.KEYCODE_UNKNOWN) {
                String characters = evt.getCharacters();
                if (characters == null) {
                    return false;
                }
                sendString(characters);
                return true;
            }
            boolean sent = false;
            for (int i = 0; i < evt.getRepeatCount(); i++) {
                sent = press(unicodeOrCode, evt.getMetaState()) | release(unicodeOrCode);
            }
            return sent;
        }
        if (action == KeyEvent.ACTION_DOWN) {
            // Down and up send unicodeOrCode rather than keyCode, so a caller can send a different
            // key from the one the event reports.
            return press(unicodeOrCode, evt.getMetaState());
        }
        if (action == KeyEvent.ACTION_UP) {
            return release(unicodeOrCode);
        }
        return false;
    }

    /**
     * Presses the key. Modifiers that the meta state asks for and that are not held are pressed
     * around the key press only, so the remote sees e.g. Shift+A for an 'A' from an IME.
     */
    private boolean press(int androidKeyCode, int metaState) {
        int scancode = toScancode(androidKeyCode);
        if (scancode < 0) {
            EstLogger.d(TAG, "no scancode for keyCode " + androidKeyCode);
            return false;
        }
        // A modifier is only pressed and remembered, and it stays down until its own release or
        // clearOnScreenMetaState. It joins heldModifiers before send, so the meta state sent with
        // it already includes it.
        if (modifierMeta(androidKeyCode) != 0) {
            heldModifiers.add(androidKeyCode);
            send(scancode, true);
            return true;
        }
        List<Integer> extra = new ArrayList<>();
        // Modifiers already held are skipped so they are not pressed twice. For example, with Ctrl
        // held, an 'A' carrying META_SHIFT_ON | META_CTRL_ON adds only Left Shift, giving Shift
        // down, A down, Shift up. A's own release comes later with ACTION_UP.
        int held = getMetaState();
        for (int[] metaKey : META_KEYS) {
            if ((metaState & metaKey[0]) != 0 && (held & metaKey[0]) == 0) {
                extra.add(toScancode(metaKey[1]));
            }
        }
        for (int modifier : extra) {
            send(modifier, true);
        }
        send(scancode, true);
        for (int modifier : extra) {
            send(modifier, false);
        }
        return true;
    }

    private boolean release(int androidKeyCode) {
        int scancode = toScancode(androidKeyCode);
        if (scancode < 0) {
            return false;
        }
        // The remove call does nothing for ordinary keys, so this one path releases both modifiers
        // and plain keys.
        heldModifiers.remove(androidKeyCode);
        send(scancode, false);
        return true;
    }

    @Override
    public void clearOnScreenMetaState() {
        // Loops over a copy because release removes each key from heldModifiers during the loop.
        // Keys are released in the set's insertion order.
        for (int keyCode : new ArrayList<>(heldModifiers)) {
            release(keyCode);
        }
    }

    /**
     * Types the text character by character on the US layout, with Shift for capitals and shifted
     * symbols. Characters the layout has no key for are skipped.
     */
    public void sendString(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int scancode;
            boolean shift = false;
            int symbol;
            // For example, 'c' gives KEYCODE_A + 2, the C key; 'C' gives the same key with Shift.
            if (c >= 'a' && c <= 'z') {
                scancode = toScancode(KeyEvent.KEYCODE_A + c - 'a');
            } else if (c >= 'A' && c <= 'Z') {
                scancode = toScancode(KeyEvent.KEYCODE_A + c - 'A');
                shift = true;
            } else if ((symbol = SYMBOLS_PLAIN.indexOf(c)) >= 0) {
                scancode = SYMBOL_KEYS[symbol].getCode();
            } else if ((symbol = SYMBOLS_SHIFTED.indexOf(c)) >= 0) {
                scancode = SYMBOL_KEYS[symbol].getCode();
                shift = true;
            } else if (c == ' ') {
                scancode = EstKeyCode.Space.getCode();
            } else if (c == '\n') {
                scancode = EstKeyCode.Enter.getCode();
            } else if (c == '\t') {
                scancode = EstKeyCode.Tab.getCode();
            } else {
                EstLogger.d(TAG, "sendString skips a character without a key");
                continue;
            }
            // Shift is added only when none is already held, so Shift is never pressed a second
            // time on top of a held one.
            shift &= (getMetaState() & KeyEvent.META_SHIFT_ON) == 0;
            if (shift) {
                send(EstKeyCode.LeftShift.getCode(), true);
            }
            // Each character gets a full press and release, with Shift wrapped around it, so no
            // key stays down between characters.
            send(scancode, true);
            send(scancode, false);
            if (shift) {
                send(EstKeyCode.LeftShift.getCode(), false);
            }
        }
    }

    /**
     * Hands one scancode press or release to the engine.
     */
    protected void send(int scancode, boolean down) {
        // Every press and release carries the meta state of heldModifiers at the moment of
        // sending, not the event's own meta state.
        EstSpiceProxy.writeKeyEvent(scancode, getMetaState(), down);
    }
}
