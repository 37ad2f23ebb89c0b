/*
 * Callback that receives the list dialog bean that a tap chose or toggled.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

public interface OnSelectChangeListener<T> {
    /**
     * item 选中回调
     */
    void onSelected(EstDialogItemBean<T> data);
}
