/*
 * Plain data holder for one extra soft-keyboard key. It has a type from the TYPE_KEY constants, a
 * code, and either a text label or an icon resource, depending on which constructor is used. The
 * item views keep an instance and hand it back through obtainSoftKeyboardExtraKey.
 */
package com.prirarix.est.deskkit.widget.input;

public class SoftKeyboardExtraKey {

    public static final int TYPE_KEY_COMMON_CONTROL = 1;
    public static final int TYPE_KEY_COMMON_ASSIST = 2;
    public static final int TYPE_KEY_FUNCTION = 3;
    public static final int TYPE_KEY_SPECIAL = 4;
    public static final int TYPE_KEY_NUMBER = 5;
    public static final int TYPE_KEY_OPR = 6;

    /**
     * The SPECIAL codes belong in keyCode, not keyType; they run from -1 to -4 and each value is
     * distinct.
     */
    public static final int SPECIAL_NUM_LETTER_SWITCH_CODE = -1;

    public static final int SPECIAL_MOUSE_RIGHT_CLICK_CODE = -2;

    public static final int SPECIAL_NUM_FUNCTION_SWITCH_CODE = -3;

    public static final int SPECIAL_EMPTY_CODE = -4;

    /**
     * 按键类型
     */
    int keyType;

    /**
     * 按键值
     */
    int keyCode;

    /**
     * 按键名称
     */
    String keyName;

    /**
     * 按键图标
     */
    int keyIcon;

    /**
     * Text-label key: keyIcon is left at 0.
     */
    public SoftKeyboardExtraKey(int keyType, int keyCode, String keyName) {
        this.keyType = keyType;
        this.keyCode = keyCode;
        this.keyName = keyName;
    }

    /**
     * Icon key: keyName is left null, so getKeyName returns null for it.
     */
    public SoftKeyboardExtraKey(int keyType, int keyCode, int keyIcon) {
        this.keyType = keyType;
        this.keyCode = keyCode;
        this.keyIcon = keyIcon;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyIcon() {
        return keyIcon;
    }

    public void setKeyIcon(int keyIcon) {
        this.keyIcon = keyIcon;
    }
}
