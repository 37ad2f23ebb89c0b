/*
 * Spaces group list items horizontally by giving every item except the first a left gap of the
 * configured size.
 */
package com.prirarix.est.deskkit.commonview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组recyclerView子项的分割线
 */
public class EstImageItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public EstImageItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.top = 0;
        // All four sides are reset first, and then only items after position 0 get a left offset.
        // For example, with space 12 three items end up separated by two 12-pixel gaps.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = space;
        }
    }
}
