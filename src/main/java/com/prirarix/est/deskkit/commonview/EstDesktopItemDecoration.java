/*
 * Spaces desktop list items vertically by giving every item except the first a top gap of the
 * configured size.
 */
package com.prirarix.est.deskkit.commonview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 桌面recy View的ItemDecoration
 */
public class EstDesktopItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public EstDesktopItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        // The first adapter position gets no top gap, so the gap only appears between items. For
        // example, with space 8 the items at positions 1, 2 and 3 each sit 8 pixels below the item
        // before them.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
