package com.prirarix.est.deskkit.widget;

import android.view.KeyEvent;

/**
 * Description : 软键盘输入连接回调
 */
public interface EstOnInputConnectionListener {

    /**
     * 创建输入连接时回调
     */
    void createInputConnection();

    /**
     * 软键盘按键事件回调
     */
    void sendKeyEvent(KeyEvent event);
}
