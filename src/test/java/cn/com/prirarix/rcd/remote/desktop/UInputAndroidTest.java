/*
 * Checks the page's input component end to end: each test opens a fresh entry activity, puts the
 * component's EditText on screen, and records every event the component sends the page as "type
 * detail". Tests then set props, act on the EditText directly, idle the main looper so posted work
 * runs, and compare the recorded events in order. The last test lets AppInputManager device
 * callbacks switch the field off and back on, and shows they stop reaching it after destroy.
 */
package cn.com.prirarix.rcd.remote.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.text.InputType;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.prirarix.rcd.uws.AppStartTest;
import cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

/**
 * The page's input field. Its props set the EditText, typing and keys reach the page as
 * events, clear() empties it quietly, and a hardware keyboard reported by AppInputManager takes the
 * field out of use until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UInputAndroidTest {

    private LocalPandoraEntryActivity activity;
    /**
     * Each event is stored as its type, a space and the JSON of its "detail" param, so an event
     * without detail reads as "focus null". JUnit makes a new test instance per method, so the
     * list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private UInputAndroid input;
    private AppCompatEditText edit;

    @Before
    public void openPage() throws Exception {
        // launch() runs the launcher-to-entry-activity path from AppStartTest and returns its
        // controller after setup, so the activity is already resumed.
        activity = AppStartTest.launch().get();
        UniSDKInstance page = new UniSDKInstance(activity);
        page.setOnEventListener((component, type, params) -> events.add(type + " " + JSON.toJSONString(params.get("detail"))));
        // The page instance built here is the one whose listener collects events, so only this
        // component's events reach the list.
        input = new UInputAndroid(page, new AbsVContainer(), new AbsComponentData());
        // The view is kept so tests can read hint, colours, input type and enabled state straight
        // from the widget rather than through the component.
        edit = input.createView();
        FrameLayout root = new FrameLayout(activity);
        root.addView(edit);
        // Putting the field in the activity's content gives it a window, as on a real page, so
        // focus and enabled changes act on an attached view.
        activity.setContentView(root);
    }

    private static void idle(long millis) {
        // Robolectric's main looper is paused, so work the component posts runs only when the
        // clock moves on; idleFor(100) runs what falls due within 100 ms, idleFor(0) only what is
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void propsTypingAndKeysReachThePage() {
        input.setType("password");
        input.setMaxlength(5);
        input.setPlaceholder("PIN");
        input.setFontSize("20px");
        input.setConfirmType("send");
        input.setConfirmHold(true);
        // "password" gives text class plus the password variation, with no other input-type bits
        // set.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        assertEquals("PIN", edit.getHint().toString());
        // A "20px" font size is checked against 20 times the scaled density, so at a scaled
        // density of 2 the text size is 40.
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, edit.getTextSize(), 0.01f);
        // Only the action bits are compared, so other IME flags the props may add do not affect
        // this check.
        assertEquals(EditorInfo.IME_ACTION_SEND, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        input.setValue("12");
        idle(100);
        // Whatever setting the first value produced is dropped, so the expected list starts from
        // the echo below.
        events.clear();
        input.setValue("12");        // the page echoing the value back: no event
        // Focusing the field sends "focus" with no detail, the first entry in the expected list.
        input.setFocus(true);
        edit.append("3456789");      // typed: cut to maxlength
        idle(100);
        // "12" plus "3456789" is "123456789"; the 5-character maxlength leaves "12345", and that
        // is the single input event sent.
        assertEquals("12345", edit.getText().toString());
        // The send action reaches the page as "confirm" without detail.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        input.clear();
        idle(100);
        // clear() leaves no input event for the empty value in the expected list.
        assertEquals("", edit.getText().toString());
        // DEL on the empty field deletes nothing: the page is told of a backspace
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The down and up pair adds just one "backspace" event to the list.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        // Disabling the focused field blurs it.
        input.setDisabled(true);
        assertFalse(edit.isEnabled());

        // Order matters: focus, the cut input, confirm, backspace, then the blur carrying the
        // value left by clear().
        assertEquals(List.of("focus null", "input {\"value\":\"12345\"}", "confirm null", "backspace null",
                "blur {\"value\":\"\"}"), events);
    }

    @Test
    public void firstTypingWithoutValueAndASecondConfirmTypeTakeEffect() {
        input.setConfirmType("search");
        // The second confirm type replaces the first rather than being ignored.
        input.setConfirmType("send");
        assertEquals(EditorInfo.IME_ACTION_SEND, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // No setValue came first, yet the first typed character still yields an input event.
        edit.append("a");
        idle(100);
        assertEquals(List.of("input {\"value\":\"a\"}"), events);
    }

    @Test
    public void colorPropsSetTextAndHintColours() {
        // "#ff00aa" has no alpha, so the text colour comes out fully opaque as 0xffff00aa.
        input.setColor("#ff00aa");
        // The colour is found among other declarations and without a space after the colon.
        input.setPlaceholderStyle("font-size: 12px; color:#00ff00");
        assertEquals(0xffff00aa, edit.getCurrentTextColor());
        assertEquals(0xff00ff00, edit.getCurrentHintTextColor());

        // a value without a #rrggbb colour changes nothing
        input.setColor("red");
        input.setPlaceholderStyle("color: blue");
        assertEquals(0xffff00aa, edit.getCurrentTextColor());
        assertEquals(0xff00ff00, edit.getCurrentHintTextColor());
    }

    @Test
    public void hardwareKeyboardTakesTheFieldOutOfUse() {
        // Both devices are added to Robolectric's InputManager so AppInputManager can look them up
        // by id when told they were added.
        InputManager inputs = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        AppInputManager devices = new AppInputManager(activity);
        InputDevice keyboard = InputDeviceBuilder.newBuilder().setId(7).setName("USB Keyboard")
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        InputDevice mouse = InputDeviceBuilder.newBuilder().setId(8).setName("USB Optical Mouse")
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build();
        shadowOf(inputs).addInputDevice(keyboard);
        shadowOf(inputs).addInputDevice(mouse);

        // The device callbacks are called directly with the ids, as the system listener would;
        // idle(0) then runs what they posted.
        devices.onInputDeviceAdded(7);
        devices.onInputDeviceAdded(8);
        idle(0);
        // With id 7 known, a keyboard is reported, and id 8 is reported as a mouse.
        assertTrue(devices.hasHardKeyboard());
        assertTrue(devices.hasHardMouse());
        assertFalse(edit.isEnabled());
        // While a hard keyboard is present the field is both disabled and unfocusable.
        assertFalse(edit.isFocusable());

        // Id 8 is still present, yet removing the keyboard alone brings the field back.
        devices.onInputDeviceRemoved(7);
        idle(0);
        assertFalse(devices.hasHardKeyboard());
        assertTrue(edit.isEnabled());
        assertTrue(edit.isFocusable());

        // Once the page removes the field it no longer listens.
        input.destroy();
        devices.onInputDeviceAdded(7);
        idle(0);
        // After destroy, adding the keyboard again leaves the field enabled.
        assertTrue(edit.isEnabled());
    }
}
