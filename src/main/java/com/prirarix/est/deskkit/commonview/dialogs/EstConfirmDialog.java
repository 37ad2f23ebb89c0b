/*
 * Builds and shows a confirmation dialog with a title, a message and up to two buttons. Callers
 * chain settings on a Builder from newBuilder, which copies them into a private Options holder and
 * passes that to the private constructor; the constructor copies each option into fields, while
 * the two cancel flags are set on the built dialog directly. When the dialog is first created,
 * onCreate inflates the layout, looks up the views in initViews and only then applies the stored
 * fields in initData, so that order must hold. A button click calls its listener if one is set and
 * then dismisses the dialog.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prirarix.est.deskkit.openapi.R;

import java.lang.ref.WeakReference;

/**
 * Acts as its own click listener for both buttons; onClick tells them apart by view id.
 */
public class EstConfirmDialog extends AppCompatDialog implements View.OnClickListener {

    private View container;
    private TextView positiveButton, negativeButton;
    private TextView titleTv;
    private TextView messageTv;

    // data

    private String title;

    /**
     * Colour int already resolved from a resource; -1 means keep the layout colour, so a colour
     * equal to -1 (opaque white, 0xFFFFFFFF) is treated the same as unset.
     */
    private int titleTextColor;

    private String message;

    private String positiveBtnText;

    private String negativeBtnText;

    private View.OnClickListener onPositiveButtonClickListener;

    private View.OnClickListener onNegativeButtonClickListener;

    private int messageTextColor;

    private int positiveDrawableResId;

    private int negativeDrawableResId;
    private int backgroundResId;
    /**
     * Upper bound on message lines; only values above zero are applied, so the builder default of
     * -1 leaves the layout setting in place.
     */
    private int maxLine;

    /**
     * When true the negative button is hidden even if negative text and a listener were set.
     */
    private boolean isSingle;

    /**
     * Plain carrier of builder values into the private constructor.
     */
    private static class Options {
        String title;
        int titleTextColor;
        String message;
        int messageTextColor;
        String positiveBtnText;
        String negativeBtnText;
        View.OnClickListener onPositiveButtonClickListener;
        View.OnClickListener onNegativeButtonClickListener;

        int positiveDrawableResId;
        int negativeDrawableResId;
        WeakReference<Context> weakReference;
        int backgroundResId;
        int maxLine;
        boolean isSingle;
    }

    /**
     * Private, so outside code gets instances only through newBuilder and Builder.build; uses the
     * EstBaseDialog style instead of the default dialog theme.
     */
    private EstConfirmDialog(Context context, Options options) {
        super(context, R.style.EstBaseDialog);
        this.title = options.title;
        this.titleTextColor = options.titleTextColor;
        this.message = options.message;
        this.positiveBtnText = options.positiveBtnText;
        this.negativeBtnText = options.negativeBtnText;
        this.onPositiveButtonClickListener = options.onPositiveButtonClickListener;
        this.onNegativeButtonClickListener = options.onNegativeButtonClickListener;
        this.messageTextColor = options.messageTextColor;
        this.positiveDrawableResId = options.positiveDrawableResId;
        this.negativeDrawableResId = options.negativeDrawableResId;
        this.backgroundResId = options.backgroundResId;
        this.maxLine = options.maxLine;
        this.isSingle = options.isSingle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, otherwise every findViewById lookup returns
        // null.
        setContentView(R.layout.est_dialog_confirm);
        initViews();
        initData();
    }


    /**
     * The only way for code outside this class to create the dialog, since both constructors are
     * private.
     */
    public static Builder newBuilder(Context context){
        return new Builder(context);
    }

    private void initViews(){

        // Without a window there is nothing to lay out, so the dialog is dismissed instead.
        if (getWindow() == null) {
            dismiss();
            return;
        }

        // Writes the window's current attributes back unchanged.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);

        container = findViewById(R.id.layoutConfirm);
        positiveButton = findViewById(R.id.btnPositive);
        negativeButton = findViewById(R.id.btnNegative);

        titleTv = findViewById(R.id.tvTitle);
        messageTv = findViewById(R.id.tvMessage);
    }

    /**
     * Pushes the stored fields into the views; runs once per dialog from onCreate, so setters
     * called after the dialog was first shown do not change what is displayed.
     */
    private void initData(){

        // A title is shown only when one was set, in its colour unless that is -1.
        if (!TextUtils.isEmpty(title)) {
            // When the title is empty this block is skipped and the title view keeps whatever
            // visibility the layout gives it.
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            if (titleTextColor != -1) {
                titleTv.setTextColor(titleTextColor);
            }
        }
        // The message is set even when null or empty, which leaves the message view blank.
        messageTv.setText(message);

        // A button is shown and wired to onClick only when it has text; null or empty text hides
        // it with GONE, so it takes no space and cannot be clicked.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveBtnText);
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(negativeBtnText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeBtnText);
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        // Zero, the builder default, keeps the layout's own button background.
        if(positiveDrawableResId>0) {
            positiveButton.setBackgroundResource(positiveDrawableResId);
        }
        if(negativeDrawableResId>0) {
            negativeButton.setBackgroundResource(negativeDrawableResId);
        }

        if(messageTextColor!=-1){
            messageTv.setTextColor(messageTextColor);
        }
        if (backgroundResId>0){
            container.setBackgroundResource(backgroundResId);
        }
        // Example: maxLine 3 caps a long message at three lines, while -1 or 0 leaves the layout
        // limit.
        if(maxLine>0){
            messageTv.setMaxLines(maxLine);
        }
        // Runs last so it overrides the negative button's visibility set above.
        if (isSingle){
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Any view other than the positive button counts as negative. The listener runs before
     * dismiss, and the dialog is dismissed even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == positiveButton.getId()) {
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(v);
            }
        } else {
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * Like the setters below, this only changes a field; it is shown only if called before the
     * dialog is first created.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveBtnText(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }

    public void setNegativeBtnText(String negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    public void setOnPositiveButtonClickListener(View.OnClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setOnNegativeButtonClickListener(View.OnClickListener onNegativeButtonClickListener) {
        this.onNegativeButtonClickListener = onNegativeButtonClickListener;
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    public void setPositiveDrawableResId(int positiveDrawableResId) {
        this.positiveDrawableResId = positiveDrawableResId;
    }

    public void setNegativeDrawableResId(int negativeDrawableResId) {
        this.negativeDrawableResId = negativeDrawableResId;
    }

    /**
     * Collects settings through chainable setters that each return this. The context is held
     * weakly and read again at each resource lookup and at build time.
     */
    public static class Builder{

        private String title;
        private int titleTextColor;

        private int messageTextColor;
        private boolean isCancelable;
        private boolean isCanceledOnTouchOutside;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;
        private int positiveDrawableResId;
        private int negativeDrawableResId;

        private View.OnClickListener okBtnClickListener;
        private View.OnClickListener cancelBtnClickListener;

        private WeakReference<Context> weakReference;

        private int backgroundResId;
        private int maxLine;
        private boolean isSingle;

        /**
         * Defaults: both cancel flags true, both colours and maxLine at -1 so initData skips them,
         * drawables and background at 0, and no button text, so both buttons stay hidden until a
         * button setter is called.
         */
        private Builder(Context context){
            isCancelable = true;
            isCanceledOnTouchOutside = true;
            titleTextColor = -1;
            messageTextColor = -1;
            maxLine = -1;
            isSingle = false;
            weakReference = new WeakReference<Context>(context);
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        /**
         * Resource overloads resolve the string right away through the held context, not when the
         * dialog is shown.
         */
        public Builder setMessage(int resId){
            this.message = weakReference.get().getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String positiveBtnText, View.OnClickListener onPositiveButtonClickListener){
            this.positiveBtnText = positiveBtnText;
            this.okBtnClickListener = onPositiveButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(int resId, View.OnClickListener onPositiveButtonClickListener){
            this.positiveBtnText = weakReference.get().getString(resId);
            this.okBtnClickListener = onPositiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeBtnText, View.OnClickListener onNegativeButtonClickListener){
            this.negativeBtnText = negativeBtnText;
            this.cancelBtnClickListener = onNegativeButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener onNegativeButtonClickListener){
            this.negativeBtnText = weakReference.get().getString(resId);
            this.cancelBtnClickListener = onNegativeButtonClickListener;
            return this;
        }

        public Builder setPositiveDrawableResId(int positiveDrawableResId) {
            this.positiveDrawableResId = positiveDrawableResId;
            return this;
        }

        public Builder setNegativeDrawableResId(int negativeDrawableResId) {
            this.negativeDrawableResId = negativeDrawableResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setTitle(int titleTextResId) {
            this.title = weakReference.get().getString(titleTextResId);
            return this;
        }

        /**
         * Resolves the colour resource to a colour int at call time; that int is what initData
         * later applies.
         */
        public Builder setTitle(int titleResId,int colorRes) {
            this.title = weakReference.get().getString(titleResId);
            this.titleTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }
        /**
         * Sets the message text from the first resource and the message colour from the second.
         */
        public Builder setMessage(int titleTextResId,int colorRes) {
            this.message = weakReference.get().getString(titleTextResId);
            this.messageTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }

        public Builder setMessageColor(int colorRes) {
            this.messageTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Background drawable for the whole dialog container; applied only when above zero.
         */
        public Builder setBackgroudResId(int backgroudResId){
            this.backgroundResId = backgroudResId;
            return this;
        }

        public Builder setMaxLine(int maxLine){
            this.maxLine = maxLine;
            return this;
        }

        public Builder setSingle(boolean isSingle){
            this.isSingle = isSingle;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can produce
         * several dialogs. The cancel flags go straight onto the dialog rather than through
         * Options.
         */
        public EstConfirmDialog build(){
            Options options = new Options();
            options.message = message;
            options.onPositiveButtonClickListener = okBtnClickListener;
            options.positiveBtnText = positiveBtnText;
            options.onNegativeButtonClickListener = cancelBtnClickListener;
            options.negativeBtnText = negativeBtnText;
            options.weakReference = weakReference;
            options.title = title;
            options.titleTextColor = titleTextColor;
            options.messageTextColor = messageTextColor;
            options.negativeDrawableResId = negativeDrawableResId;
            options.positiveDrawableResId = positiveDrawableResId;
            options.backgroundResId = backgroundResId;
            options.maxLine = maxLine;
            options.isSingle = isSingle;
            EstConfirmDialog dialog = new EstConfirmDialog(weakReference.get(),options);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        /**
         * Builds and shows in one step; the dialog is not returned, so the caller keeps no handle
         * to dismiss it.
         */
        public void show(){
            build().show();
        }
    }
}
