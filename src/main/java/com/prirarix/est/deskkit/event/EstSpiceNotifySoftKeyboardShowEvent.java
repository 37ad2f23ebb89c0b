/*
 * Event carrying an integer keyboard state, given at construction and read or replaced through its
 * getter and setter.
 */
package com.prirarix.est.deskkit.event;

//请求键盘通知
public class EstSpiceNotifySoftKeyboardShowEvent {

    int   keyboard_stat ;

    public EstSpiceNotifySoftKeyboardShowEvent(int keybordStat){
        keyboard_stat = keybordStat;
    }

    public int getKeyBoardStat(){
        return keyboard_stat;
    }

    public void setKeyBoardStat(int stat){
        keyboard_stat = stat;
    }
}
