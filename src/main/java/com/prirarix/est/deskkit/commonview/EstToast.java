/*
 * Builds and shows a toast with a custom layout. The builder gathers the text, a string resource
 * id, duration, gravity, offsets and background color, and build copies these into a new instance.
 * show then inflates the layout, fills it, and hands it to the platform Toast. The static
 * showToast helpers build and show a toast in one call using the application context.
 */
package com.prirarix.est.deskkit.commonview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.openapi.R;

/**
 * toast工具类
 * 该类已废弃，统一使用 EstToastEx 来进行toast的显示
 * @see EstToastEx
 * @deprecated Use {@link EstToastEx to show msg}
 */
@Deprecated

public class EstToast {
    /**
     * toast 上下文
     */
    private Context mContext;

    /**
     * 系统toast类
     */
    private Toast mToast;

    /**
     * toast内容
     */
    private String mText;

    /**
     * toast上下文布局与其文本控件
     */
    LinearLayout mLLContainer;
    TextView mTvContent;

    /**
     * toast 最终显示时间
     */
    private int mDuration = 0;

    /**
     * toast 最终显示位置
     */
    private int mGravity = Gravity.CENTER;

    /**
     * toast位置X偏移
     */
    private int mOffsetX = 0;

    /**
     * toast位置Y偏移
     */
    private int mOffsetY = 0;

    /**
     * toast文字背景色
     */
    private int mBackgroundColor = -1;

    /**
     * toast内容字符串资源id
     */
    private int mTextResId = -1;

    /**
     * Starting point for building a toast. Each call returns a fresh Builder.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Private so that instances can only be made through Builder.build.
     */
    private EstToast(Context context) {
        mContext = context;
        mToast = new Toast(mContext);
    }

    @Deprecated
    public void show() {
        // A new view is inflated on each call, so calling show twice builds the layout twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.est_widget_toast, null);

        mLLContainer = view.findViewById(R.id.layoutToast);
        mTvContent = view.findViewById(R.id.tvToastContent);

        // Literal text wins over the resource id. When neither is set, the method returns before
        // anything is shown.
        if (mText != null) {
            mTvContent.setText(mText);
        } else if (mTextResId != -1) {
            mTvContent.setText(mTextResId);
        } else {
            return;
        }

        // The value is used as a color resource id and looked up through EstResourceUtils. The
        // default of -1 keeps the layout's own background.
        if (mBackgroundColor >= 0) {
            mLLContainer.setBackgroundColor(EstResourceUtils.getColor(mContext, mBackgroundColor));
        }

        mToast.setView(view);
        // The default of 0 matches Toast.LENGTH_SHORT.
        mToast.setDuration(mDuration);
        mToast.setGravity(mGravity, mOffsetX, mOffsetY);
        mToast.show();
    }

    /**
     * Looks up the string with the application context and then uses the String overload.
     */
    public static void showToast(@NonNull Context context, int resId) {
        String text = EstResourceUtils.getString(context.getApplicationContext(), resId);
        showToast(context.getApplicationContext(), text);
    }

    public static void showToast(@NonNull Context context, @NonNull String text) {
        EstToast.newBuilder(context.getApplicationContext())
                .setText(text)
                .build()
                .show();
    }

    /**
     * 构造Toast的Builder类
     */
    public static class Builder {
        /**
         * These defaults match the toast's own defaults, so any option left unset behaves the same
         * as it does on the toast.
         */
        private String text = null;
        private int duration;
        private int textResId = -1;
        private int gravity = Gravity.CENTER;
        private int offsetX = 0;
        private int offsetY = 0;
        private int backgroundColor = -1;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }

        /**
         * Each call makes a new toast and a new platform Toast, so one builder can produce several
         * independent toasts.
         */
        public EstToast build() {
            EstToast toast = new EstToast(context);
            toast.mText = text;
            toast.mDuration = duration;
            toast.mGravity = gravity;
            toast.mOffsetX = offsetX;
            toast.mOffsetY = offsetY;
            toast.mBackgroundColor = backgroundColor;
            toast.mTextResId = textResId;
            return toast;
        }
    }
}
