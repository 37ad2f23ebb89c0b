/*
 * Shows a dialog with a title, one editable text field and up to two buttons, and hands the
 * trimmed field text to the positive listener. Callers configure it through a Builder that fills a
 * private Options holder for the private constructor, while a public constructor creates it with
 * the default theme and no settings. On first creation onCreate inflates the layout, finds the
 * views and then copies the stored values into them. Clicking either button calls its listener if
 * set and then dismisses the dialog; getEditText exposes the field once the views exist.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prirarix.est.deskkit.openapi.R;

import java.lang.ref.WeakReference;

/**
 * Listens to both of its buttons; onClick separates them by view id.
 */
public class EstInputDialog extends AppCompatDialog implements View.OnClickListener {

    private View container;
    private TextView cancelButton,confirmButton,tv_head;
    private EditText editText;
    private TextView message_tv;

    // data

    private String message, title;

    private String positiveBtnText;

    private String negativeBtnText;

    /**
     * Unlike the negative callback, this one receives the field text instead of the clicked view.
     */
    private EstInputDialog.OnPositiveButtonClickListener onPositiveButtonClickListener;

    private EstInputDialog.OnNegativeButtonClickListener onNegativeButtonClickListener;

    /**
     * -1 means keep the layout colour. These initial values matter only for the public
     * constructor; the builder path overwrites them with its own -1 defaults or a resolved colour.
     */
    private int messageTextColor = -1;

    private int titleTextColor = -1;

    private int positiveDrawableResId;

    private int negativeDrawableResId;
    private int backgroundResId;

    /**
     * Leaves every text null, so initData hides both buttons and leaves the title and field empty;
     * this class offers no setter to fill them afterwards.
     */
    public EstInputDialog(Context context) {
        super(context);
    }

    private static class Options {
        String title;
        int titleTextColor;
        String message;
        int messageTextColor;
        String positiveBtnText;
        String negativeBtnText;
        EstInputDialog.OnPositiveButtonClickListener onPositiveButtonClickListener;
        EstInputDialog.OnNegativeButtonClickListener onNegativeButtonClickListener;

        int positiveDrawableResId;
        int negativeDrawableResId;
        WeakReference<Context> weakReference;
        int backgroundResId;


    }

    /**
     * Uses the EstBaseDialog style, unlike the public constructor.
     */
    private EstInputDialog(Context context, EstInputDialog.Options options) {
        super(context, R.style.EstBaseDialog);
        this.message = options.message;
        this.title = options.title;
        this.positiveBtnText = options.positiveBtnText;
        this.negativeBtnText = options.negativeBtnText;
        this.onPositiveButtonClickListener = options.onPositiveButtonClickListener;
        this.onNegativeButtonClickListener = options.onNegativeButtonClickListener;
        this.messageTextColor = options.messageTextColor;
        this.titleTextColor = options.titleTextColor;
        this.positiveDrawableResId = options.positiveDrawableResId;
        this.negativeDrawableResId = options.negativeDrawableResId;
        this.backgroundResId = options.backgroundResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups in initViews.
        setContentView(R.layout.est_dialog_input_text);
        initViews();
        initData();
    }

    public static Builder newBuilder(Context context){
        return new Builder(context);
    }

    private void initViews(){

        // With no window there is nothing to lay out, so the dialog is dismissed instead.
        if (getWindow() == null) {
            dismiss();
            return;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);

        tv_head = findViewById(R.id.tvInputTitle);
        confirmButton = findViewById(R.id.tvInputConfirm);
        cancelButton = findViewById(R.id.tvInputCancel);
        editText = findViewById(R.id.edtInput);

    }

    /**
     * The message becomes the starting, editable content of the text field, not a label.
     */
    private void initData(){

        editText.setText(message);
        // The title is set unconditionally, so a null title leaves the header empty.
        tv_head.setText(title);
        if (messageTextColor != -1) {
            editText.setTextColor(messageTextColor);
        }
        if (titleTextColor != -1) {
            tv_head.setTextColor(titleTextColor);
        }
        // Any non-zero id is applied here, whereas the confirm dialog applies only ids above zero.
        if (positiveDrawableResId != 0) {
            confirmButton.setBackgroundResource(positiveDrawableResId);
        }
        if (negativeDrawableResId != 0) {
            cancelButton.setBackgroundResource(negativeDrawableResId);
        }

        // Buttons with null or empty text are hidden with GONE and get no click listener.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(positiveBtnText);
            confirmButton.setOnClickListener(this);
        } else {
            confirmButton.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(negativeBtnText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(negativeBtnText);
            cancelButton.setOnClickListener(this);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

    }

    /**
     * Example: typing "  abc " and pressing confirm passes "abc". The text is read only when a
     * positive listener is set, and the dialog is dismissed either way.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            if (onPositiveButtonClickListener != null) {
                String text = editText.getText().toString().trim();
                onPositiveButtonClickListener.onClick(text);
            }
        } else {
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * Chainable settings holder; the context is kept weakly and read for each resource lookup and
     * for build.
     */
    public static class Builder{

        private String title;
        private int titleTextColor;

        private int messageTextColor;

        private String message;
        private String positiveBtnText;
        private String negativeBtnText;
        private int positiveDrawableResId;
        private int negativeDrawableResId;

        private OnPositiveButtonClickListener okBtnClickListener;
        private OnNegativeButtonClickListener cancelBtnClickListener;

        private WeakReference<Context> weakReference;

        private int backgroundResId;
        private boolean isCancelable;
        private boolean isCanceledOnTouchOutside;

        /**
         * Defaults: both cancel flags true, colours at -1 so initData skips them, drawables at 0,
         * and no button text, so both buttons start hidden.
         */
        private Builder(Context context){
            titleTextColor = -1;
            messageTextColor = -1;
            isCancelable = true;
            isCanceledOnTouchOutside = true;
            weakReference = new WeakReference<>(context);
        }

        public EstInputDialog.Builder setMessage(String message){
            this.message = message;
            return this;
        }

        /**
         * Resolves the string now through the held context, not when the dialog is shown.
         */
        public EstInputDialog.Builder setMessage(int resId){
            this.message = weakReference.get().getString(resId);
            return this;
        }

        public EstInputDialog.Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public EstInputDialog.Builder setPositiveButton(String positiveBtnText, EstInputDialog.OnPositiveButtonClickListener onPositiveButtonClickListener){
            this.positiveBtnText = positiveBtnText;
            this.okBtnClickListener = onPositiveButtonClickListener;
            return this;
        }

        public EstInputDialog.Builder setPositiveButton(int resId, EstInputDialog.OnPositiveButtonClickListener onPositiveButtonClickListener){
            this.positiveBtnText = weakReference.get().getString(resId);
            this.okBtnClickListener = onPositiveButtonClickListener;
            return this;
        }

        public EstInputDialog.Builder setNegativeButton(String negativeBtnText, EstInputDialog.OnNegativeButtonClickListener onNegativeButtonClickListener){
            this.negativeBtnText = negativeBtnText;
            this.cancelBtnClickListener = onNegativeButtonClickListener;
            return this;
        }

        public EstInputDialog.Builder setNegativeButton(int resId, EstInputDialog.OnNegativeButtonClickListener onNegativeButtonClickListener){
            this.negativeBtnText = weakReference.get().getString(resId);
            this.cancelBtnClickListener = onNegativeButtonClickListener;
            return this;
        }

        public EstInputDialog.Builder setPositiveDrawableResId(int positiveDrawableResId) {
            this.positiveDrawableResId = positiveDrawableResId;
            return this;
        }

        public EstInputDialog.Builder setNegativeDrawableResId(int negativeDrawableResId) {
            this.negativeDrawableResId = negativeDrawableResId;
            return this;
        }

        public EstInputDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public EstInputDialog.Builder setTitle(int titleTextResId) {
            this.title = weakReference.get().getString(titleTextResId);
            return this;
        }

        public EstInputDialog.Builder setTitle(int titleResId,int colorRes) {
            this.title = weakReference.get().getString(titleResId);
            this.titleTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }
        /**
         * Sets the field's starting text from the first resource and its colour from the second.
         */
        public EstInputDialog.Builder setMessage(int titleTextResId,int colorRes) {
            this.message = weakReference.get().getString(titleTextResId);
            this.messageTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }

        public EstInputDialog.Builder setMessageColor(int colorRes) {
            this.messageTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }

        /**
         * Builds a fresh dialog on every call; the cancel flags go straight onto the dialog
         * instead of through Options.
         */
        public EstInputDialog build(){
            EstInputDialog.Options options = new EstInputDialog.Options();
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
            EstInputDialog dialog = new EstInputDialog(weakReference.get(),options);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        public void show(){
            build().show();
        }
    }

    /**
     * Callback for the cancel button; it receives the clicked view.
     */
    public interface OnNegativeButtonClickListener{
        void onClick(View v);
    }
    public interface OnPositiveButtonClickListener{
        void onClick(String value);
    }

    /**
     * Null until onCreate has run, that is, before the dialog is first shown.
     */
    public EditText getEditText(){
        return editText;
    }

}
