/*
 * Key cell that shows only a centred icon over the shared selector background and holds the
 * SoftKeyboardExtraKey it represents. The ImageView is created on the first setImage call; until
 * then the cell shows just its background.
 */
package com.prirarix.est.deskkit.widget.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.input.SoftKeyboardExtraKey;

public class SoftKeyboardSubImageItemView extends FrameLayout implements SuperSoftKeyboardItemView {

    ImageView mIvContent;
    Context mContext;
    SoftKeyboardExtraKey softKeyboardExtraKey;

    public SoftKeyboardSubImageItemView(Context context) {
        this(context, null);
    }

    public SoftKeyboardSubImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SoftKeyboardSubImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Loads the background through getResources() directly, not through EstResourceUtils as the
     * other cells do.
     */
    private void init() {
        setBackground(getResources().getDrawable(R.drawable.est_selector_soft_keyboard_item));

    }

    @Override
    public SoftKeyboardExtraKey obtainSoftKeyboardExtraKey() {
        return softKeyboardExtraKey;
    }

    /**
     * The key may be null, in which case obtainSoftKeyboardExtraKey returns null.
     */
    public void setSoftKeyboardExtraKey(SoftKeyboardExtraKey softKeyboardExtraKey) {
        this.softKeyboardExtraKey = softKeyboardExtraKey;
    }

    /**
     * The first call builds and adds an ImageView sized by the est_soft_keyboard_item_icon
     * dimensions; later calls only swap the resource on that same view.
     */
    public void setImage(int resId) {
        if (mIvContent == null) {
            mIvContent = new ImageView(mContext);
            int width = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_item_icon_width);
            int height = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_item_icon_height);
            LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
            mIvContent.setLayoutParams(lp);
            addView(mIvContent);
        }
        mIvContent.setImageResource(resId);
    }
}
