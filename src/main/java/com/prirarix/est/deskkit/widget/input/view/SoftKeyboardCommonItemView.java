/*
 * Key cell that shows one centred white text label over the shared key selector background and
 * holds the SoftKeyboardExtraKey it stands for. The label view is created on the first setText
 * call, so the cell is empty until then. getText reads that same label back.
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

public class  SoftKeyboardCommonItemView extends FrameLayout implements SuperSoftKeyboardItemView {

    TextView mTvContent;
    Context mContext;
    SoftKeyboardExtraKey softKeyboardExtraKey;

    public SoftKeyboardCommonItemView(Context context) {
        this(context, null);
    }

    public SoftKeyboardCommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SoftKeyboardCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    protected void init() {
        setBackground(EstResourceUtils.getDrawable(mContext, R.drawable.est_selector_soft_keyboard_item));
    }

    @Override
    public SoftKeyboardExtraKey obtainSoftKeyboardExtraKey() {
        return softKeyboardExtraKey;
    }

    public void setSoftKeyboardExtraKey(SoftKeyboardExtraKey softKeyboardExtraKey) {
        this.softKeyboardExtraKey = softKeyboardExtraKey;
    }

    /**
     * Creates and adds the TextView only on the first call. Later calls reuse it and reapply
     * colour and size each time along with the new text.
     */
    public void setText(String text) {
        if (mTvContent == null) {
            mTvContent = new TextView(mContext);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTvContent.setLayoutParams(lp);
            addView(mTvContent);
        }
        mTvContent.setText(text);
        mTvContent.setTextColor(EstResourceUtils.getColor(mContext, R.color.est_white));
        mTvContent.setTextSize(EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_content_size));
    }

    /**
     * Needs a prior setText call: mTvContent is null until then, so calling this first throws
     * NullPointerException.
     */
    public String getText() {
        return mTvContent.getText().toString();
    }
}
