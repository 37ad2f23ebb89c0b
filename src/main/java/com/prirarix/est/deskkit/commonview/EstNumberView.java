/*
 * A number picker that combines increase and decrease buttons with an editable text field, keeping
 * its value between a minimum and a maximum. Button clicks and focus changes all go through
 * setContentValue, which clamps the value, shows a tip toast when it clamps, and redraws the text.
 * A partner picker can be linked so that this view's value becomes the partner's maximum, and the
 * partner is then clamped silently. Callers should set the min and max before setting values,
 * because a new limit does not re-check the current value.
 */
package com.prirarix.est.deskkit.commonview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetNumberBinding;
import com.prirarix.est.deskkit.openapi.R;

public class EstNumberView extends LinearLayout {
    private final String TAG = EstNumberView.class.getSimpleName();
    /**
     * 最大值
     */
    private int max;
    /**
     * 最小值
     */
    private int min;
    /**
     * 当前内容值
     */
    private int contentValue;
    /**
     * 增加、减少的步长
     */
    private int step = 1;

    /**
     * UI
     */
    EstWidgetNumberBinding binding;

    /**
     * Partner picker whose maximum follows this view's value. It is null when no partner is
     * linked.
     */
    private EstNumberView constraintEst;

    public EstNumberView(Context context) {
        this(context, null);
    }

    public EstNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the layout and attaches it to this view, so the binding has to exist before any
        // listener or setter uses it.
        binding = EstWidgetNumberBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each click moves the value by step from the current value, and setContentValue then
        // clamps the result at min or max.
        binding.ivIncrease.setOnClickListener(view -> setContentValue(contentValue + step));
        binding.ivDecrease.setOnClickListener(view -> setContentValue(contentValue - step));
        // Runs when focus is gained and when it is lost, and applies whatever is typed in the
        // field.
        binding.editContent.setOnFocusChangeListener((v, hasFocus) -> {
            String str = binding.editContent.getText().toString().trim();
            int value;
            // An empty field is mapped to min - 1 so that clamping forces the value up to min and
            // shows the minimum tip. For example, with min 1 an empty field gives 0, which is
            // clamped back to 1.
            if ("".equals(str)) {
                value = min - 1;
            } else {
                value = Integer.parseInt(str);
            }
            setContentValue(value);
        });
    }

    /**
     * 更新值的显示内容
     */
    private void updateValueText() {
        // The value is written as both text and hint, so the field still shows it when the user
        // clears the text.
        String contentText = "" + contentValue;
        int length = contentText.length();
        binding.editContent.setText(contentText);
        binding.editContent.setHint(contentText);
        binding.editContent.setHintTextColor(EstResourceUtils.getColor(getContext(), R.color.est_black));
        // Moves the cursor to the end of the new text so that typing continues after the digits.
        binding.editContent.setSelection(length);
    }

    /**
     * 用于设定最小值.
     *
     * @param min the min value
     */
    public void setMinValue(int min) {
        this.min = min;
    }

    /**
     * 用于设定最大值.
     *
     * @param max the max value
     */
    public void setMaxValue(int max) {
        this.max = max;
    }

    /**
     * 用于设定当前的值.
     *
     * @param value the current value
     */
    public void setContentValue(int value) {
        // Setting the same value again does nothing, so no toast appears and the text is not
        // redrawn. For example, with min 1 and max 10, a value of 12 is stored as 10 and shows the
        // maximum tip followed by "10".
        if (contentValue != value) {
            contentValue = value;
            if (value > max) {
                contentValue = max;
                String text = EstResourceUtils.getString(getContext(), R.string.est_widget_num_max_tip);
                EstToast.newBuilder(getContext()).setText(text + max).build().show();
            }
            if (value < min) {
                contentValue = min;
                String text = EstResourceUtils.getString(getContext(), R.string.est_widget_num_min_tip);
                EstToast.newBuilder(getContext()).setText(text + min).build().show();
            }
            // The partner's max takes this view's clamped value. The partner's own value is then
            // pulled back inside its new range.
            if (constraintEst != null) {
                //用value更新另一个控件的最大值
                constraintEst.setMaxValue(contentValue);
                constraintEst.checkCurrentValueValid();
            }
            updateValueText();
        }
    }

    /**
     * Sets step.
     *
     * @param step the step
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * 用于监听editText字符的改变
     * @param watcher 回调给用户监听内容改变
     */
    public void setValueChangeListener(final OnValueChangeListener watcher) {
        binding.editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text changes on every setText in updateValueText as well, so this watcher
                // also fires for changes made in code, not only for typing.
                if (editable == null || "".equals(editable.toString())) {
                    return;
                }
                int value = Integer.parseInt(editable.toString().trim());
                // Only values within min and max reach the listener. Values outside that range are
                // just logged.
                if (checkValueValid(value)) {
                    watcher.onValueChange(value);
                } else {
                    Log.d(TAG, "error value");
                }
            }
        });
    }

    /**
     * 设置输入框的焦点变化监听
     * @param onFocusChangeListener focus change listener
     */
    public void setEditValueFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
        // A view keeps only one focus listener, so this call replaces the one from initView, and
        // typed text is no longer applied when focus changes.
        binding.editContent.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * 用于设置值改变的监听器.
     */
    public interface OnValueChangeListener {

        /**
         * On value change.
         *
         * @param value the changed value
         */
        void onValueChange(int value);
    }

    private boolean checkValueValid(int value) {
        return value >= min && value <= max;
    }

    /**
     * Clamps without showing a toast and always redraws. It is used on the partner after its
     * maximum changes.
     */
    private void checkCurrentValueValid() {
        if (contentValue > max) {
            contentValue = max;
        }
        if (contentValue < min) {
            contentValue = min;
        }
        updateValueText();
    }

    /**
     * The argument is cast to EstNumberView. Passing null unlinks the partner.
     */
    public void setConstraintObject(Object object) {
        this.constraintEst = (EstNumberView) object;
    }
}
