/*
 * Shared accessor that lets callers read a key cell's bound SoftKeyboardExtraKey, whatever its
 * view type.
 */
package com.prirarix.est.deskkit.widget.input.view;

import com.prirarix.est.deskkit.widget.input.SoftKeyboardExtraKey;

public interface SuperSoftKeyboardItemView {
    SoftKeyboardExtraKey obtainSoftKeyboardExtraKey();
}
