/*
 * Toggleable key cell on the shared selector background. It keeps a small indicator image pinned
 * bottom-centre, whose drawable follows the isChecked flag, plus a text label and/or icon created
 * on demand. checkReverse flips the flag and resetChecked clears it, and each swaps the indicator
 * drawable to match. The indicator is added in init, before any label or icon, so those later
 * children draw on top of it. The bound SoftKeyboardExtraKey is returned through
 * obtainSoftKeyboardExtraKey.
 */
package com.prirarix.est.deskkit.widget.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.input.SoftKeyboardExtraKey;

public class SoftKeyboardContrlItemView extends FrameLayout implements SuperSoftKeyboardItemView {

    TextView mTvContent;
    ImageView mIvContent;

    ImageView mIvSelect;
    Context mContext;
    /**
     * Starts false, which matches the unselect drawable set in init.
     */
    boolean isChecked;
    SoftKeyboardExtraKey softKeyboardExtraKey;

    public SoftKeyboardContrlItemView(Context context) {
        this(context, null);
    }

    public SoftKeyboardContrlItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SoftKeyboardContrlItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Indicator size and bottom margin come from dimension resources, so it sits a fixed distance
     * above the bottom edge.
     */
    private void init() {
        setBackground(EstResourceUtils.getDrawable(mContext, R.drawable.est_selector_soft_keyboard_item));
        mIvSelect = new ImageView(mContext);
        mIvSelect.setImageResource(R.drawable.est_soft_keyboard_item_unselect);
        int width = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_select_width);
        int height = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_select_height);
        LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_select_bottom_margin);
        mIvSelect.setLayoutParams(lp);
        addView(mIvSelect);
    }


    /**
     * Flips the state, so two calls bring the cell back to where it started, e.g. false -> true ->
     * false.
     */
    public void checkReverse() {
        isChecked = !isChecked;
        mIvSelect.setImageResource(isChecked ?
                R.drawable.est_soft_keyboard_item_selected : R.drawable.est_soft_keyboard_item_unselect);
    }

    public void resetChecked(){
        isChecked = false;
        mIvSelect.setImageResource( R.drawable.est_soft_keyboard_item_unselect);
    }
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public SoftKeyboardExtraKey obtainSoftKeyboardExtraKey() {
        return softKeyboardExtraKey;
    }

    public void setSoftKeyboardExtraKey(SoftKeyboardExtraKey softKeyboardExtraKey) {
        this.softKeyboardExtraKey = softKeyboardExtraKey;
    }

    /**
     * Colour, size and gravity are applied only when the TextView is first created; later calls
     * change just the text. MATCH_PARENT height with centre gravity centres the text vertically in
     * the cell.
     */
    public void setText(String text) {
        if (mTvContent == null) {
            mTvContent = new TextView(mContext);
            mTvContent.setTextColor(EstResourceUtils.getColor(mContext, R.color.est_white));
            mTvContent.setTextSize(EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_content_size));
            mTvContent.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mTvContent.setLayoutParams(lp);
            addView(mTvContent);
        }
        mTvContent.setText(text);
    }

    /**
     * The icon view is separate from the label, so calling both setText and setImage leaves both
     * children in the cell, overlapping at the centre.
     */
    public void setImage(int resId) {
        if (mIvContent == null) {
            mIvContent = new ImageView(mContext);
            int width = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_icon_width);
            int height = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_icon_height);
            LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
            mIvContent.setLayoutParams(lp);
            addView(mIvContent);
        }
        mIvContent.setImageResource(resId);
    }
}
