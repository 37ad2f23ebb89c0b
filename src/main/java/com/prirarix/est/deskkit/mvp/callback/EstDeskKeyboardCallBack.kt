package com.prirarix.est.deskkit.mvp.callback

/**
 * description ：键盘变更监听
 */
interface EstDeskKeyboardCallBack {

    /**
     * 键盘弹出回调
     * @param keyboardChangeHeight 键盘高度
     */
    fun onKeyboardOpened(keyboardChangeHeight: Int)

    /**
     * 键盘关闭后回调
     */
    fun onKeyboardClosed()

    /**
     * 键盘变更后回调
     * @param isShow 键盘是否显示
     */
    fun onKeyboardSwitch(isShow: Boolean)

}
