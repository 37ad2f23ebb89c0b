/*
 * Holds one selectable list entry: a display title, a value of any type, and a selection flag that
 * callers change through setSelected.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

public class EstDialogItemBean<T> {

    private String itemTitle = "";
    private T value;
    private boolean isSelected;

    /**
     * The constructor overwrites the empty-string default, so a null title stays null.
     */
    public EstDialogItemBean(String itemTitle, T value, boolean isSelected) {
        this.itemTitle = itemTitle;
        this.value = value;
        this.isSelected = isSelected;
    }


    public String getItemTitle() {
        return itemTitle;
    }

    public T getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean select) {
        isSelected = select;
    }


}
