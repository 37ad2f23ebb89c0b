package cn.com.prirarix.rcd.remote.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.prirarix.rcd.system.AESEncrypt;
import cn.com.prirarix.rcd.uws.AppStartTest;
import cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirarix.est.client.SpiceCommunicator;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode;
import com.prirarix.est.deskkit.event.EstSpiceNotifyEvent;
import com.prirarix.est.deskkit.mvp.ui.EstDeskView;
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The remote desktop as the page drives it: RemoteDesktopView in the entry activity, the desktop host a
 * plain socket on 127.0.0.1, the SPICE engine the libspice stand-in. What reaches the stand-in is read
 * back from its desktop: the frame colour steps once per key press, a 16 px square sits at the pointer
 * (dark while a button is held), and its statistics count the input events it took.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopViewTest {

    private static final int[] COLOURS = {0xFF1E5AA0, 0xFF2E8B57, 0xFF8B3A3A, 0xFF6A5ACD, 0xFFB8860B, 0xFF2F4F4F};
    private static final int UP = 0xFFFFFFFF, HELD = 0xFF202020;
    private static final int CONNECTING = 1, CONNECTED = 2, CONNECT_FAIL = 3, DISCONNECTED = 5;

    private final List<String> events = new CopyOnWriteArrayList<>();
    private ServerSocket host;
    private LocalPandoraEntryActivity activity;
    private UniSDKInstance page;
    private RemoteDesktopView desk;
    private EstDeskView view;

    @Before
    public void listen() throws Exception {
        host = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void close() throws Exception {
        if (desk != null && desk.estDeskController != null) {
            desk.exit();
            desk.finish();
        }
        waitFor(() -> !mainLoopRunning());
        host.close();
    }

    private void openPage() throws Exception {
        activity = AppStartTest.launch().get();
        page = new UniSDKInstance(activity);
        page.setOnEventListener((component, type, params) -> events.add(type + " " + params.get("detail")));
        desk = new RemoteDesktopView(page, new AbsVContainer(), new AbsComponentData());
        view = desk.createView();
        activity.setContentView(view);
        waitFor(() -> has("onWindowResize"));
    }

    private DesktopConnectInfo desktop(int port) {
        DesktopConnectInfo info = new DesktopConnectInfo();
        info.setIp("127.0.0.1");
        info.setPort(port);
        info.setPassword(AESEncrypt.encrypt("s3cret", "PLACEHOLDER_KEY_"));
        info.setForceUseTcp(true);
        return info;
    }

    private Bitmap connect() throws Exception {
        desk.connect(desktop(host.getLocalPort()));
        waitFor(() -> states().contains(CONNECTED));
        EstDesktopImageView image = (EstDesktopImageView) view.getDeskView();
        // the frame at the size the page was told, with the pointer square at 0,0 (moved there on connect)
        waitFor(() -> has("onUpdateRemoteResolution") && image.myDrawable != null
                && image.myDrawable.bitmap.getWidth() == last("onUpdateRemoteResolution").getIntValue("width")
                && square(image.myDrawable.bitmap, UP).equals(new Point(0, 0)));
        painted();
        return image.myDrawable.bitmap;
    }

    // ---- connect ----

    @Test
    public void connectShowsTheDesktop() throws Exception {
        openPage();
        Bitmap frame = connect();

        assertEquals(Arrays.asList(CONNECTING, CONNECTED), states());
        JSONObject size = last("onWindowResize").getJSONObject("size");
        assertEquals(activity.findViewById(android.R.id.content).getWidth(), size.getIntValue("windowWidth"));
        JSONObject resolution = last("onUpdateRemoteResolution");
        assertEquals(resolution.getIntValue("height"), frame.getHeight());
        EstDesktopImageView image = (EstDesktopImageView) view.getDeskView();
        assertSame(image.myDrawable, image.getDrawable());
        assertEquals(COLOURS[0], frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // the page's encrypted password was decrypted with the view's key
        assertEquals("s3cret", SpiceCommunicator.getInstance().getModel().getConnectSetsBean()
                .getEstSessionParams().getPassword());
        assertTrue(mainLoopRunning());
    }

    // ---- disconnect, exit, finish ----

    @Test
    public void disconnectExitAndFinishEndTheSession() throws Exception {
        openPage();
        connect();
        desk.disconnect();
        waitFor(() -> states().contains(DISCONNECTED));
        assertEquals(Arrays.asList(CONNECTING, CONNECTED, DISCONNECTED), states());
        assertFalse(mainLoopRunning());

        // the same view connects again (a new main loop), then exit() ends it and detaches the view
        events.clear();
        connect();
        desk.exit();
        waitFor(() -> states().contains(DISCONNECTED));
        assertEquals(Arrays.asList(CONNECTING, CONNECTED, DISCONNECTED), states());
        assertFalse(mainLoopRunning());
        assertFalse(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        broadcastMouseAdded();
        assertTrue(has("onMouseAdd"));
        desk.finish();
        events.clear();
        broadcastMouseAdded();
        assertFalse(has("onMouseAdd"));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EstSpiceNotifyEvent.class));
    }

    // What comes after exit() or finish() finds no controller and is skipped.
    @Test
    public void callsAfterExitOrFinishAreSkipped() throws Exception {
        openPage();
        connect();
        UInputAndroid input = new UInputAndroid(page, new AbsVContainer(), new AbsComponentData());
        input.createView();
        input.setFocus(false);
        desk.exit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> states().contains(DISCONNECTED));
        desk.finish();

        // finish() without exit(): quality, a rotation and a late exit() do nothing
        events.clear();
        openPage();
        desk.finish();
        desk.changeHighQuality(true);
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(rotated);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        desk.exit();
    }

    // ---- keys ----

    @Test
    public void keysReachTheDesktop() throws Exception {
        openPage();
        Bitmap frame = connect();
        int inputs = inputs();

        // a hardware key through the entry activity: press and release
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertPresses(frame, 1, inputs += 2);
        // a keyboard that also reports arrow keys (keyboard and D-pad source) types as well
        int keyboardWithArrows = InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD;
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 0, 0, keyboardWithArrows)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 1, 0, 0, keyboardWithArrows)));
        assertPresses(frame, 2, inputs += 2);

        desk.clickKey(JSON.parseObject("{\"code\":30,\"active\":true}"));
        desk.clickKey(JSON.parseObject("{\"code\":30,\"active\":false}"));
        assertPresses(frame, 3, inputs += 2);

        // Ctrl+Alt+Del: the page sends key ordinals, all pressed then all released
        desk.sendKeyCombination(JSON.parseObject("{\"keys\":[" + EstKeyCode.LeftCtrl.ordinal() + ","
                + EstKeyCode.LeftAlt.ordinal() + "," + EstKeyCode.Delete.ordinal() + "]}"));
        assertPresses(frame, 6, inputs += 6);

        // Right Ctrl+C copies in the desktop: it hands back what it got from the phone's clipboard
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "from phone"));
        activity.onWindowFocusChanged(true);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "local"));
        desk.sendKeyCombination(JSON.parseObject("{\"keys\":[" + EstKeyCode.RightCtrl.ordinal() + ","
                + EstKeyCode.C.ordinal() + "]}"));
        waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals("from phone"));
        assertEquals("from phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertPresses(frame, 8, inputs += 4);

        // text typed into the page's hidden input comes back to the page, which sends it as content:
        // "Hi" is Shift+H, i; other text goes to the agent in one message
        UInputAndroid input = new UInputAndroid(page, new AbsVContainer(), new AbsComponentData());
        EditText edit = input.createView();
        page.setOnEventListener((component, type, params) -> {
            events.add(type + " " + params.get("detail"));
            if (component == input && type.equals("input")) {
                JSONObject value = (JSONObject) JSON.toJSON(params.get("detail"));
                if (!value.getString("value").isEmpty()) {
                    desk.clickKey(JSON.parseObject("{\"content\":\"" + value.getString("value") + "\"}"));
                    edit.setText("");
                }
            }
        });
        edit.setText("");
        edit.setText("Hi");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertPresses(frame, 11, inputs += 6);
        edit.setText("你好");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertPresses(frame, 12, inputs += 1);

        // the soft keyboard: shown and hidden by the page, its height reported in page units
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        desk.changeKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        imeInsets(300);
        JSONObject keyboard = last("onKeyboardChange");
        assertEquals(300, keyboard.getIntValue("height"));
        assertEquals(last("onWindowResize").getJSONObject("size").getIntValue("windowHeight") - 300,
                keyboard.getIntValue("y"));
        desk.changeKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        imeInsets(0);
        assertEquals(0, last("onKeyboardChange").getIntValue("height"));
    }

    // ---- touch and mouse ----

    @Test
    @Config(qualifiers = "xhdpi")
    public void touchesAndGesturesMoveAndClickTheRemotePointer() throws Exception {
        openPage();
        Bitmap frame = connect();
        View surface = view.getDeskBindWrapper().getLayoutMouse();
        assertEquals(2, last("onWindowResize").getJSONObject("size").getIntValue("scaledDensity"));

        // a tap clicks the desktop pixel under the finger; the page hears of the click in its units
        tap(surface, 200, 400);
        assertPointer(frame, UP, 200, 400);
        JSONObject click = last("onDeskMouseCallback");
        assertEquals(1, click.getIntValue("feedbackType"));
        assertEquals(100, click.getIntValue("x"));
        assertEquals(200, click.getIntValue("y"));

        // long press, then drag: the button is held at the drag point and let go on lift
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 60, 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 90, 100));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 120, 140));
        assertPointer(frame, HELD, 120, 140);
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 120, 140));
        assertPointer(frame, UP, 120, 140);
        // a drag the system cancels lets the button go as well
        t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 60, 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 90, 100));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 160, 180));
        assertPointer(frame, HELD, 160, 180);
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_CANCEL, 160, 180));
        assertPointer(frame, UP, 160, 180);

        // the page's own gestures, in page units (2 px each)
        desk.sendGestureEvent(JSON.parseObject("{\"gestureState\":0,\"action\":0,\"x\":100,\"y\":150}"));
        assertPointer(frame, HELD, 200, 300);
        desk.sendGestureEvent(JSON.parseObject("{\"gestureState\":0,\"action\":1,\"x\":100,\"y\":150}"));
        assertPointer(frame, UP, 200, 300);

        // a hovering stylus reaches the entry activity as generic motion and moves the pointer
        MotionEvent hover = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_MOVE, 300, 500, 0);
        hover.setSource(InputDevice.SOURCE_STYLUS);
        assertTrue(activity.onGenericMotionEvent(hover));
        assertPointer(frame, UP, 300, 500);
    }

    @Test
    public void aMouseIsAnnouncedAndDrivesTheVirtualPointer() throws Exception {
        InputManager inputs = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        shadowOf(inputs).addInputDevice(new InputDevice.Builder().setId(7).setName("USB Mouse")
                .setSources(InputDevice.SOURCE_MOUSE).build());
        openPage();
        waitFor(() -> has("onMouseAdd"));
        Bitmap frame = connect();
        events.clear();
        desk.hasMouseDevice();
        waitFor(() -> has("onMouseAdd"));
        assertTrue(has("onMouseAdd"));

        // the page switches to mouse mode: the pointer now follows finger movement 1.8 times
        desk.changeGestureType(false);
        painted();
        View surface = view.getDeskBindWrapper().getLayoutMouse();
        Point start = square(frame, UP);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 130, 100));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 150, 120));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 150, 120));
        Point virtual = new Point(view.getDeskView().getWidth() / 2 + 90, view.getDeskView().getHeight() / 2 + 36);
        assertPointer(frame, UP, virtual.x, virtual.y);

        // captured mouse motion (forwarded by the page's input, UInputAndroid) moves that pointer
        MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -40, -20, 0);
        move.setSource(InputDevice.SOURCE_MOUSE_RELATIVE);
        RemoteDesktopManager.getInstance().onCustomKeyboardGenericMotionEvent(move);
        Point moved = new Point(virtual.x - 72, virtual.y - 36);
        assertPointer(frame, UP, moved.x, moved.y);
        assertFalse(shows(start, moved.x, moved.y));

        // in mouse mode a tap clicks where the pointer is, not under the finger; in touch mode again it does
        int before = inputs();
        tap(surface, 40, 400);
        waitFor(() -> inputs() == before + 3);
        assertEquals(before + 3, inputs());
        assertPointer(frame, UP, moved.x, moved.y);
        desk.changeGestureType(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(surface, 40, 400);
        assertPointer(frame, UP, 40, 400);
    }

    // ---- rules the jobs rest on ----

    @Test
    public void zoomAndPanKeepTheClickUnderTheFinger() throws Exception {
        openPage();
        Bitmap frame = connect();
        View surface = view.getDeskBindWrapper().getLayoutMouse();
        float[] before = matrix();

        // pinch out
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 100, 200));
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 300));
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 90, 190, 230, 330));
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 60, 160, 280, 380));
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 160, 280, 380));
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 60, 160));
        settle();
        float[] zoomed = matrix();
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.5f * before[Matrix.MSCALE_X]);
        tap(surface, 100, 200);
        assertPointer(frame, UP, 100, 200);

        // pan: a finger put on the direction control drags the zoomed desktop
        View direction = view.getDeskBindWrapper().getIvDirection();
        assertEquals(View.VISIBLE, direction.getVisibility());
        View root = view.getDeskBindWrapper().getLayoutDesktopRoot();
        float x = direction.getLeft() + direction.getWidth() / 2f, y = direction.getTop() + direction.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        root.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x + 40, y + 40));
        root.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, x + 40, y + 40));
        settle();
        float[] panned = matrix();
        assertTrue(panned[Matrix.MTRANS_X] > zoomed[Matrix.MTRANS_X] && panned[Matrix.MTRANS_Y] > zoomed[Matrix.MTRANS_Y]);
        tap(surface, 100, 200);
        assertPointer(frame, UP, 100, 200);
    }

    @Test
    public void failedConnectsEndInStatesThePageSees() throws Exception {
        openPage();
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = gone.getLocalPort();
        }
        // refused: the page sees the failure, then (2 s later) the view takes the session down
        desk.connect(desktop(closed));
        waitFor(() -> states().contains(CONNECT_FAIL));
        assertEquals(Arrays.asList(CONNECTING, CONNECT_FAIL), states());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> states().contains(DISCONNECTED));
        assertEquals(Arrays.asList(CONNECTING, CONNECT_FAIL, DISCONNECTED), states());
        assertFalse(mainLoopRunning());

        // no network: the connect stops before any attempt
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        events.clear();
        desk.connect(desktop(host.getLocalPort()));
        settle();
        assertEquals(Arrays.asList(DISCONNECTED), states());

        // network back: the same view connects, on a new main loop
        shadowOf(network).setActiveNetworkInfo(wifi);
        events.clear();
        connect();
        assertEquals(Arrays.asList(CONNECTING, CONNECTED), states());
    }

    // ---- helpers ----

    private void assertPresses(Bitmap frame, int presses, int inputs) throws Exception {
        int colour = COLOURS[presses % COLOURS.length];
        painted();
        assertEquals(Integer.toHexString(colour), Integer.toHexString(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        assertEquals(inputs, inputs());
    }

    /** Once the input sent is painted, the pointer square (colour: button up or held) shows at a point of the desk view. */
    private void assertPointer(Bitmap frame, int colour, float x, float y) throws Exception {
        painted();
        Point square = square(frame, colour);
        assertTrue(square + " not shown at " + x + "," + y, shows(square, x, y));
    }

    /**
     * Waits until the frame shows all input sent so far. Input reaches the stand-in at once, but its main-loop
     * thread paints the frame later, each time with the desktop as it is when painting starts: until then an
     * earlier state (a button still held) can still land on the frame while it is read. The loop paints the frames
     * it owes before it answers a diagnostic request made after them, so once the page has that answer, every
     * frame owed for the input is painted and no older state can follow. Repeated while idling sent more input.
     */
    private void painted() throws Exception {
        for (int sent = -1; sent != inputs(); ) {
            sent = inputs();
            shadowOf(Looper.getMainLooper()).idle();
            long answers = count("onUpdateRemoteDiagnosticInfo");
            EstSpiceProxy.requestRemoteDiagnostic();
            waitFor(() -> count("onUpdateRemoteDiagnosticInfo") > answers);
            assertTrue("the stand-in's main loop did not answer", count("onUpdateRemoteDiagnosticInfo") > answers);
        }
    }

    /** Whether a remote pixel is shown at a point of the desk view (the mapping works in whole view pixels). */
    private boolean shows(Point remote, float x, float y) {
        float[] p = {remote.x, remote.y};
        view.getDeskView().getImageMatrix().mapPoints(p);
        return Math.abs(p[0] - x) <= 3 && Math.abs(p[1] - y) <= 3;
    }

    /** Input events the stand-in took, from its statistics (4th value). */
    private static int inputs() {
        return Integer.parseInt((String) EstSpiceProxy.obtainDesktopStatisticsValue()[3]);
    }

    /** Centre of the pointer square drawn in the given colour, or -1,-1. */
    private static Point square(Bitmap frame, int colour) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] px = new int[w * h];
        frame.getPixels(px, 0, w, 0, 0, w, h);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int i = 0; i < px.length; i++) {
            if (px[i] == colour) {
                minX = Math.min(minX, i % w);
                maxX = Math.max(maxX, i % w);
                minY = Math.min(minY, i / w);
                maxY = Math.max(maxY, i / w);
            }
        }
        if (maxX < 0) return new Point(-1, -1);
        // the square is 16 px with its centre at the pointer; at the edges it is cut off
        return new Point(minX == 0 && maxX < 15 ? maxX - 7 : minX + 8, minY == 0 && maxY < 15 ? maxY - 7 : minY + 8);
    }

    private static KeyEvent key(int action, int code) {
        return new KeyEvent(0, 0, action, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD);
    }

    private static MotionEvent touch(long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return e;
    }

    private float[] matrix() {
        float[] v = new float[9];
        view.getDeskView().getImageMatrix().getValues(v);
        return v;
    }

    /** One or two fingers on the touch screen. */
    private static MotionEvent fingers(long down, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void tap(View surface, float x, float y) {
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        surface.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** The system's part when the IME opens or closes: the window insets it dispatches. */
    private void imeInsets(int height) throws Exception {
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), android.graphics.Insets.of(0, 0, 0, height))
                .setVisible(WindowInsets.Type.ime(), height > 0).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        settle();
    }

    private void broadcastMouseAdded() throws Exception {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cn.com.prirarix.rcd.add.mouse"));
        settle();
    }

    private List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith("onStateChange ")) states.add(JSON.parseObject(e.substring(14)).getIntValue("state"));
        }
        return states;
    }

    private boolean has(String name) {
        return events.stream().anyMatch(e -> e.startsWith(name + " "));
    }

    private long count(String name) {
        return events.stream().filter(e -> e.startsWith(name + " ")).count();
    }

    private JSONObject last(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(name + " ")) return JSON.parseObject(events.get(i).substring(name.length() + 1));
        }
        throw new AssertionError("no " + name + " in " + events);
    }

    static boolean mainLoopRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getMethodName().equals("ESTGlueMainLoopRun") && f.isNativeMethod()));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
