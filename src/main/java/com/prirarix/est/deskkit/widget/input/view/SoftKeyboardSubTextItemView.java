/*
 * Key cell that shows only a centred white text label over the shared selector background and
 * holds the SoftKeyboardExtraKey it represents. The label is built on the first setText call,
 * styled once, and reused afterwards.
 */
package com.prirarix.est.deskkit.widget.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.input.SoftKeyboardExtraKey;

public class SoftKeyboardSubTextItemView extends FrameLayout implements SuperSoftKeyboardItemView {

    TextView mTvContent;
    Context mContext;

    SoftKeyboardExtraKey softKeyboardExtraKey;

    public SoftKeyboardSubTextItemView(Context context) {
        this(context, null);
    }

    public SoftKeyboardSubTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SoftKeyboardSubTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The background comes from getResources() directly, and no child is added here, so the cell
     * stays empty until setText.
     */
    private void init() {
        setBackground(getResources().getDrawable(R.drawable.est_selector_soft_keyboard_item));

    }

    /**
     * Returns null until setSoftKeyboardExtraKey is called.
     */
    @Override
    public SoftKeyboardExtraKey obtainSoftKeyboardExtraKey() {
        return softKeyboardExtraKey;
    }

    public void setSoftKeyboardExtraKey(SoftKeyboardExtraKey softKeyboardExtraKey) {
        this.softKeyboardExtraKey = softKeyboardExtraKey;
    }

    /**
     * Styling is set once, at creation; later calls change only the text. A MATCH_PARENT height
     * with CENTER gravity centres the text vertically, so a short label sits mid-cell whatever the
     * cell's height.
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
}
