package com.prirarix.est.deskkit.components.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Android keys and text become PC scancode presses (+) and releases (-) in the order the remote
 * needs them: Shift around capitals and shifted symbols, held modifiers tracked and released.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteSpiceKeyboardTest {

    private final List<Integer> sent = new ArrayList<>();

    private RemoteSpiceKeyboard keyboard() throws Exception {
        return new RemoteSpiceKeyboard(RuntimeEnvironment.getApplication().getResources()) {
            @Override
            protected void send(int scancode, boolean down) {
                sent.add(down ? scancode : -scancode);
            }
        };
    }

    @Test
    public void sendStringTypesLettersAndShiftedSymbols() throws Exception {
        keyboard().sendString("aZ!/");
        // a=30, Z=44 with LeftShift 42, ! = Shift+1 (2), / = 53
        assertEquals(Arrays.asList(30, -30, 42, 44, -44, -42, 42, 2, -2, -42, 53, -53), sent);
    }

    @Test
    public void metaStateAndModifiersAreSentAndReleased() throws Exception {
        RemoteSpiceKeyboard keyboard = keyboard();
        // a key whose meta state asks for Shift gets Shift pressed around its press only
        keyboard.keyEvent(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0,
                KeyEvent.META_SHIFT_ON));
        keyboard.keyEvent(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals(Arrays.asList(42, 30, -42, -30), sent);

        // an on-screen Ctrl stays held (and reported) until cleared
        sent.clear();
        keyboard.keyEvent(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT),
                KeyEvent.KEYCODE_CTRL_LEFT);
        keyboard.keyEvent(KeyEvent.KEYCODE_F5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        assertTrue((keyboard.getMetaState() & KeyEvent.META_CTRL_ON) != 0);
        keyboard.clearOnScreenMetaState();
        assertEquals(Arrays.asList(29, 63, -29), sent);
        assertEquals(0, keyboard.getMetaState());

        // a key without a scancode sends nothing
        sent.clear();
        assertFalse(keyboard.keyEvent(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        assertTrue(sent.isEmpty());
    }
}
