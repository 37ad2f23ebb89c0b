/*
 * Backs a script-side text input with an AppCompatEditText and turns its editing, focus, IME and
 * key activity into named events fired to the script layer. initComponentHostView builds the view,
 * wires the listeners and registers a local broadcast receiver. The @UniComponentProp setters then
 * apply attributes as they arrive, and destroy unregisters the receiver. Text changes go from
 * LocalTextWatcher through the main-thread handler, which fires INPUT 100 ms later with the
 * current text. mInitialized, mValueSet and mChangeContent are shared by the watcher, setValue and
 * the key listener to decide when INPUT and BACKSPACE are sent.
 */
package cn.com.prirarix.rcd.remote.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UInputAndroid extends UniComponent<AppCompatEditText> {

    private static final String TAG = UInputAndroid.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(UInputAndroid.class);
    private AppCompatEditText mEditText;
    /**
     * Returned by the editor-action listener; true consumes the IME action so the view skips its
     * default handling after CONFIRM is fired.
     */
    private boolean mConfirmHold = false;
    /**
     * False only between the first differing setValue and the text change it causes, so that
     * change is swallowed without an INPUT event.
     */
    private boolean mInitialized = true;
    /**
     * Becomes true after the first setValue call; setValue copies it into mInitialized, so only
     * the first value change is silent.
     */
    private boolean mValueSet = false;
    /**
     * Set by each text change and cleared on each delete key-down, so on key-up it tells whether
     * the delete actually removed text.
     */
    private boolean mChangeContent = false;
    private final LocalTextWatcher localTextWatcher = new LocalTextWatcher();
    private static final String ACTION_ADD_KEYBOARD = "cn.com.prirarix.rcd.add.keyboard";
    private static final String ACTION_REMOVE_KEYBOARD = "cn.com.prirarix.rcd.remove.keyboard";
    private LocalBroadcastReceiver mReceiver;

    /**
     * Runs on the main looper. Each message moves the cursor to the end and fires INPUT with the
     * text as it is at delivery time, so two changes within 100 ms both fire with the same final
     * text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Editable content = mEditText.getText();
            Selection.setSelection(content, content.toString().length());
            JSONObject detail = new JSONObject();
            detail.put("value", content.toString());
            sendEvent(UniEvent.INPUT, detail);
        }
    };

    public UInputAndroid(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData data) {
        super(instance, parent, type, data);
    }

    public UInputAndroid(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }

    @NonNull
    @Override
    protected AppCompatEditText initComponentHostView(@NonNull Context context) {
        mEditText = new AppCompatEditText(context);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setLongClickable(false);
        // No extract UI and no fullscreen keep the field itself visible while the IME is open, for
        // example in landscape.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Listeners and the receiver are attached as soon as the host view exists; destroy undoes
        // the receiver registration.
        initListener();
        initBroadcastReceiver();
        return mEditText;
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.i(TAG, "destroy");
        // Pointer capture calls exist only from API 26, the same guard initListener uses when
        // installing the captured-pointer listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mEditText != null) {
                mEditText.setOnCapturedPointerListener(null);
                mEditText.clearFocus();
                mEditText.releasePointerCapture();
            }
        }
        // mReceiver is set only when initBroadcastReceiver registers it, so the null check avoids
        // unregistering a receiver that was never registered.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    private class LocalTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The change made by the first value prop sends nothing. Every other change posts an
            // INPUT event.
            if (!mInitialized) {
                mInitialized = true;
                return;
            }
            // Marks that text changed since the last delete key-down, which suppresses BACKSPACE
            // on the matching key-up.
            mChangeContent = true;
            // Every change queues its own message and none are removed, so one INPUT is fired per
            // change.
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    private void initListener() {
        mEditText.addTextChangedListener(localTextWatcher);
        mEditText.setOnEditorActionListener((view, actionId, keyEvent) -> {
            sendEvent(UniEvent.CONFIRM, null);
            // CONFIRM is fired for every editor action, whatever actionId the IME sends.
            return mConfirmHold;
        });
        mEditText.setOnFocusChangeListener((view, hasFocus) -> {
            Log.d(TAG, "setOnFocusChangeListener " + hasFocus);
            if (hasFocus) {
                sendEvent(UniEvent.FOCUS, null);
            } else {
                JSONObject detail = new JSONObject();
                // Blur carries the current text in detail.value, so the script side gets it even
                // if an INPUT message is still pending.
                detail.put("value", Objects.requireNonNull(mEditText.getText()).toString());
                sendEvent(UniEvent.BLUR, detail);
            }
        });
        mEditText.setOnKeyListener((v, keyCode, event) -> {
            Log.i(TAG, keyCode + " " + event.getAction());
            // The key listener runs before the view handles the key, so the flag is cleared on
            // key-down before the deletion reaches the watcher. On key-up it is still false only
            // if nothing was deleted, e.g. an empty field or the cursor at the start, and then
            // BACKSPACE is fired.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按下事件回调两次 (按下,抬起) 这里消费不发送事件
                    mChangeContent = false;
                } else if (!mChangeContent) {
                    sendEvent(UniEvent.BACKSPACE, null);
                }                
            }
            // Returning false leaves the key for the view to handle normally.
            return false;
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LOGGER.info("initListener...setOnCapturedPointerListener");
            // Captured pointer events are consumed and routed to RemoteDesktopManager instead of
            // the text view.
            mEditText.setOnCapturedPointerListener((view, motionEvent) -> {
                RemoteDesktopManager.getInstance().onCustomKeyboardGenericMotionEvent(motionEvent);
                return true;
            });
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ADD_KEYBOARD);
        intentFilter.addAction(ACTION_REMOVE_KEYBOARD);
        // The guard keeps registration to at most once per instance.
        if (mReceiver == null) {
            mReceiver = new LocalBroadcastReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive..." + action);
            // Adding the custom keyboard disables the field and makes it unfocusable so it takes
            // no input; the remove action restores all three settings.
            if (action.equals(ACTION_ADD_KEYBOARD)) {
                mEditText.setEnabled(false);
                mEditText.setFocusable(false);
                mEditText.setFocusableInTouchMode(false);
            } else if (action.equals(ACTION_REMOVE_KEYBOARD)) {
                mEditText.setEnabled(true);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
            }
        }
    }

    @UniComponentProp(name = "value")
    public void setValue(String value) {
        // Setting the same text is skipped, so echoing the value back from an INPUT event causes
        // no further change or event.
        if (!Objects.requireNonNull(mEditText.getText()).toString().equals(value)) {
            Log.i(TAG, "setValue..." + value);
            // On the first call mValueSet is false, so mInitialized becomes false and the watcher
            // swallows this change; on later calls it stays true and INPUT fires.
            mInitialized = mValueSet;
            mEditText.setText(value);
        }
        // Set even when the text was equal, so an equal first value still counts as the initial
        // one.
        mValueSet = true;
    }

    @UniComponentProp(name = "type")
    public void setType(String type) {
        int inputType;
        // Unknown type names fall through to plain text, e.g. "email" gives TYPE_CLASS_TEXT.
        switch (type) {
            case "number": {
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            }
            case "digit": { // numberDecimal
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            }
            case "password": {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            }
            default:
            case "text": {
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            }
        }
        mEditText.setInputType(inputType);
    }

    @UniComponentProp(name = "focus")
    public void setFocus(Boolean focus) {
        Log.i(TAG, "setFocus..." + focus);
        // True requests focus directly; false is handed to RemoteDesktopManager together with the
        // view.
        if (focus) {
            mEditText.requestFocus();
        } else {
            RemoteDesktopManager.getInstance().onCustomEditSetFocus(mEditText, focus);
        }
    }

    @UniComponentProp(name = "autoBlur")
    public void setAutoBlur(Boolean autoBlur) {
        Log.i(TAG, "setAutoBlur..." + autoBlur);
    }

    @UniComponentProp(name = "disabled")
    public void setDisabled(Boolean disabled) {
        Log.i(TAG, "setDisabled..." + disabled);
        mEditText.setEnabled(!disabled);
    }

    @UniComponentProp(name = "maxlength")
    public void setMaxlength(Integer length) {
        Log.i(TAG, "setMaxlength..." + length);
        // Non-positive lengths leave existing filters unchanged; a positive one replaces all
        // filters with a single length limit, e.g. 10 stops input at ten characters.
        if (length > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            mEditText.setFilters(filters);
        }
    }

    @UniComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        mEditText.setHint(placeholder);
    }

    @UniComponentProp(name = "fontSize")
    public void setFontSize(String pxSize) {
        Log.i(TAG, "setFontSize..." + pxSize);
        // 使用正则表达式提取数值部分
        Pattern pattern = Pattern.compile("[0-9]{1,10}");
        // Only the first run of digits is used, applied in sp units: "16px" gives 16, "12.5px"
        // gives 12, and a string with no digits leaves the size unchanged.
        Matcher matcher = pattern.matcher(pxSize);
        if (matcher.find()) {
            mEditText.setTextSize(Float.parseFloat(Objects.requireNonNull(matcher.group(0))));
        }
    }

    @UniComponentProp(name = "color")
    public void setColor(String hexColor) {
        Log.i(TAG, "setColor..." + hexColor);
        // Only a full #RRGGBB string is accepted, e.g. "#ff0000"; short forms like "#f00" and
        // color names are ignored.
        if (hexColor != null && hexColor.matches("^#[0-9a-fA-F]{6}$")) {
            mEditText.setTextColor(Color.parseColor(hexColor));
        }
    }

    @UniComponentProp(name = "placeholderStyle")
    public void setPlaceholderStyle(String style) {
        Log.i(TAG, "setPlaceholderStyle..." + style);
        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{6}");
        // Takes the first #RRGGBB anywhere in the style string, e.g.
        // "color:#999999;font-size:12px" sets the hint color to #999999.
        Matcher matcher = pattern.matcher(style);
        if (matcher.find()) {
            mEditText.setHintTextColor(Color.parseColor(matcher.group()));
        }
    }

    @UniComponentProp(name = "confirmType")
    public void setConfirmType(String type) {
        // Clears only the action bits, so the no-extract and no-fullscreen flags set in
        // initComponentHostView are kept.
        int imeOptions = mEditText.getImeOptions() & ~EditorInfo.IME_MASK_ACTION;
        // Unknown values fall back to the done action.
        switch (type) {
            case "send": {
                imeOptions |= EditorInfo.IME_ACTION_SEND;
                break;
            }
            case "search": {
                imeOptions |= EditorInfo.IME_ACTION_SEARCH;
                break;
            }
            case "next": {
                imeOptions |= EditorInfo.IME_ACTION_NEXT;
                break;
            }
            case "go": {
                imeOptions |= EditorInfo.IME_ACTION_GO;
                break;
            }
            default:
            case "done": {
                imeOptions |= EditorInfo.IME_ACTION_DONE;
                break;
            }
        }
        mEditText.setImeOptions(imeOptions);
    }

    @UniComponentProp(name = "confirmHold")
    public void setConfirmHold(Boolean hold) {
        mConfirmHold = hold;
    }

    @UniJSMethod
    public void clear() {
        Log.i(TAG, "clear...");
        // The watcher is detached while clearing, so no INPUT event is sent for the emptied text.
        mEditText.removeTextChangedListener(localTextWatcher);
        mEditText.setText("");
        mEditText.addTextChangedListener(localTextWatcher);
    }

    /**
     * Each constant's string is the event name passed to fireEvent.
     */
    private enum UniEvent {
        INPUT("input"),
        CONFIRM("confirm"),
        BACKSPACE("backspace"),
        BLUR("blur"),
        FOCUS("focus");

        private final String name;

        UniEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * The detail, converted by fastjson, goes under the "detail" key of the event attributes.
     */
    private void sendEvent(UniEvent eventType, Object detail) {
        Map<String, Object> attrsMap = new HashMap<>();
        attrsMap.put("detail", JSONObject.toJSON(detail));
        fireEvent(eventType.getName(), attrsMap);
    }

}
