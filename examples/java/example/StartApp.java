/*
 * Drives a scripted run of the app under Robolectric. start() reads the page JSON and launches the
 * launcher activity, then starts the entry activity from the intent the launcher recorded. It
 * builds each listed component into one FrameLayout root and applies its props. Each entry of
 * "calls" has its ${name} variables substituted in its text and is dispatched by its key to a host
 * action, a prop set, or invoke() on a module (created on first use) or a component. print()
 * appends every line to the shared printed list, which waitFor() scans from mark, and idle()
 * advances the main looper between steps.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.com.prirarix.rcd.system.AESEncrypt;
import cn.com.prirarix.rcd.uws.LocalPandoraEntry;
import cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.InputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The host's part of a start: Android (Robolectric) starts the app from its launcher, then this
 * plays the uni-app runtime for the page in the JSON file (-Dpage.calls): it creates the page's
 * components, sets their props, calls module and component methods with the page's arguments on the
 * thread each asks for, and prints every call, return value, callback and event of the page. Host
 * steps stand for what is outside the page: a desktop host and a TCP peer listening on 127.0.0.1,
 * the user's taps, a screenshot of the activity window (-Dpage.png).
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class StartApp {

    /**
     * Robolectric's native graphics mode draws real pixels, for the screenshot; its native runtime has
     * no library for linux/aarch64, so there the default (legacy) mode runs and the screenshot is
     * skipped. The mode is chosen before Robolectric reads its system property.
     */
    public static final class Runner extends RobolectricTestRunner {
        static {
            // Set only when the run passes no robolectric.graphicsMode of its own, so an explicit
            // -D value wins.
            if (System.getProperty("robolectric.graphicsMode") == null) {
                boolean linuxArm = System.getProperty("os.name").startsWith("Linux")
                        && "aarch64".equals(System.getProperty("os.arch"));
                System.setProperty("robolectric.graphicsMode", linuxArm ? "LEGACY" : "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /** The runtime's JS thread, where methods marked uiThread=false run. */
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "uni-js"));
    /**
     * Modules by registered name, each created on its first call and reused so later calls reach
     * the same instance.
     */
    private final Map<String, UniModule> modules = new HashMap<>();
    /**
     * Components by page id.
     */
    private final Map<String, UniComponent<?>> components = new HashMap<>();
    /**
     * Reverse of components, used by the event listener to name the component that fired an event.
     */
    private final Map<UniComponent<?>, String> ids = new HashMap<>();
    /** Values named by "as" (a port, the encrypted password), used in later steps as ${name}. */
    private final Map<String, String> vars = new HashMap<>();
    /**
     * Static and copy-on-write because callbacks, the acceptor threads and the JS thread print
     * while waitFor reads a sublist of it.
     */
    private static final List<String> printed = new CopyOnWriteArrayList<>();
    /** Lines printed from here on belong to the latest step (for "waitFor"). */
    private int mark;
    /**
     * Listening sockets and the connections they accepted, all closed after the activity is
     * destroyed; the acceptor threads add to it concurrently.
     */
    private final List<AutoCloseable> hosts = new CopyOnWriteArrayList<>();
    /**
     * Set by a "tcpPeer" step, which must come before any "push" step.
     */
    private TcpPeer tcpPeer;
    private LocalPandoraEntryActivity activity;

    @Test
    public void start() throws Exception {
        // Feature.OrderedField keeps the file's key order, so components, their props and the
        // calls run in the order written.
        JSONObject page = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("page.calls"))),
                StandardCharsets.UTF_8), Feature.OrderedField);
        // The entry activity starts Bugly, which reports to its server: here a closed local port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket closes when the try block ends, so the URL points at a port with nothing
            // listening.
            CrashReport.setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }

        // setup() runs create, start and resume on the launcher; Robolectric only records the
        // activity it starts, so the intent is read back and launched here, and the launcher must
        // start one.
        Activity launcher = Robolectric.buildActivity(LocalPandoraEntry.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        print("[android] launcher " + launcher.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
        // Passing the recorded intent gives the entry activity the launcher's extras.
        ActivityController<LocalPandoraEntryActivity> controller =
                Robolectric.buildActivity(LocalPandoraEntryActivity.class, next).setup();
        activity = controller.get();

        // One SDK instance is shared by every component and module; events print under the firing
        // component's page id, with only the "detail" entry of params.
        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.setOnEventListener((component, type, params) ->
                print("[event] " + ids.get(component) + " " + type + " " + JSON.toJSONString(params.get("detail"))));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // The host registers the app's modules and components from its assets/dcloud_uniplugins.json.
        JSONObject plugins = new JSONObject();
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registry = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            // Only the first nativePlugins entry is read; each plugin is filed under its type plus
            // "s". For example, {type:"module", name:"x", class:"a.B"} gives plugins.modules.x =
            // "a.B".
            for (Object p : registry.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) p;
                ((JSONObject) plugins.computeIfAbsent(plugin.getString("type") + "s", k -> new JSONObject()))
                        .put(plugin.getString("name"), plugin.getString("class"));
            }
        }
        for (Object o : page.getJSONArray("components")) {
            JSONObject node = (JSONObject) o;
            String id = node.getString("id");
            // A page type missing from the registry yields a null class name, which Class.forName
            // rejects, ending the run.
            Class<?> type = Class.forName(((JSONObject) plugins.get("components")).getString(node.getString("type")));
            // Every component class needs the (UniSDKInstance, AbsVContainer, AbsComponentData)
            // constructor; each gets a fresh, empty container and data object.
            UniComponent<?> component = (UniComponent<?>) type
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, new AbsVContainer(), new AbsComponentData());
            components.put(id, component);
            ids.put(component, id);
            // The view exists and sits in root before any prop setter runs.
            View view = component.createView();
            // Width, height and top are raw pixels, and a missing key reads as 0; only the top
            // margin positions a view, so components are placed by their top value alone.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(node.getIntValue("width"), node.getIntValue("height"));
            params.topMargin = node.getIntValue("top");
            root.addView(view, params);
            print("[page] created " + id + " (" + node.getString("type") + ")");
            JSONObject props = node.getJSONObject("props");
            if (props != null) {
                for (String name : props.keySet()) {
                    setProp(id, name, props.get(name));
                }
            }
        }
        // Runs main-looper work posted while components were created, before the first call.
        idle(0);

        for (Object o : page.getJSONArray("calls")) {
            String text = ((JSONObject) o).toJSONString();
            for (Map.Entry<String, String> var : vars.entrySet()) {
                // a number stands bare where the whole value is the variable
                String value = var.getValue();
                if (value.matches("-?\\d+")) {
                    text = text.replace("\"${" + var.getKey() + "}\"", value);
                }
                text = text.replace("${" + var.getKey() + "}", value);
            }
            JSONObject call = JSON.parseObject(text, Feature.OrderedField);
            // Wait steps keep the previous mark, so a waitFor still sees lines printed since the
            // last real step, including those printed during earlier waits.
            if (!call.containsKey("wait") && !call.containsKey("waitFor")) {
                mark = printed.size();
            }
            // A step's kind is decided by the first of these keys it holds, in this order; a step
            // with none of them is a component method call.
            if (call.containsKey("wait")) {
                idle(call.getIntValue("wait"));
            } else if (call.containsKey("waitFor")) {
                waitFor(call.getString("waitFor"));
            } else if (call.containsKey("listen")) {
                // The desktop host: a plain socket on 127.0.0.1 that accepts and holds connections.
                ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
                // Port 0 lets the system pick a free port; the socket sits in hosts so the final
                // loop closes it.
                hosts.add(server);
                // The loop ends only when closing the server socket at the end makes accept()
                // throw.
                Thread acceptor = new Thread(() -> {
                    try {
                        while (true) {
                            Socket peer = server.accept();
                            hosts.add(peer);
                            print("[host] " + call.getString("listen") + " accepted " + peer.getRemoteSocketAddress());
                        }
                    } catch (Exception closed) {
                        // closed at the end
                    }
                });
                // Daemon, so a blocked accept() never keeps the JVM alive.
                acceptor.setDaemon(true);
                acceptor.start();
                // The chosen port becomes the variable named by "as", for later steps to use as
                // ${name}.
                vars.put(call.getString("as"), String.valueOf(server.getLocalPort()));
                print("[host] " + call.getString("listen") + " listening on 127.0.0.1:" + server.getLocalPort());
            } else if (call.containsKey("tcpPeer")) {
                // TcpPeer reserves its own free port; a second "tcpPeer" step replaces the field
                // with a new peer.
                tcpPeer = new TcpPeer();
                vars.put(call.getString("as"), String.valueOf(tcpPeer.port));
                print("[host] TCP peer (connectkit server) on 127.0.0.1:" + tcpPeer.port);
            } else if (call.containsKey("push")) {
                print("[host] TCP peer pushes " + call.getString("push"));
                tcpPeer.push(call.getJSONObject("push"));
            } else if (call.containsKey("encrypt")) {
                // The page sends the desktop password AES-encrypted.
                vars.put(call.getString("as"), AESEncrypt.encrypt(call.getString("encrypt"), call.getString("key")));
                print("[page] AESEncrypt.encrypt(password, key) -> " + JSON.toJSONString(vars.get(call.getString("as"))));
            } else if (call.containsKey("tap")) {
                // The user taps the screen (window pixels).
                JSONArray at = call.getJSONArray("tap");
                // Down and up share one down time and the up comes 50 ms later in event time, so
                // the activity gets one tap with no meta state.
                long down = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.getFloatValue(0), at.getFloatValue(1), 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.getFloatValue(0), at.getFloatValue(1), 0));
                print("[android] tap " + at);
                // 400 ms lets click handlers and the work they post run before the next step.
                idle(400);
            } else if (call.containsKey("screenshot")) {
                screenshot();
            } else if (call.containsKey("typeInto")) {
                // The user types into the field.
                ((EditText) components.get(call.getString("typeInto")).getHostView()).append(call.getString("text"));
            } else if (call.containsKey("prop")) {
                setProp(call.getString("component"), call.getString("prop"), call.get("value"));
            } else if (call.containsKey("module")) {
                String name = call.getString("module");
                // The module is built through its no-arg constructor, and both instance fields are
                // pointed at the shared SDK instance.
                UniModule module = modules.get(name);
                if (module == null) {
                    module = (UniModule) Class.forName(((JSONObject) plugins.get("modules")).getString(name)).getConstructor().newInstance();
                    module.mUniSDKInstance = instance;
                    module.mWXSDKInstance = instance;
                    modules.put(name, module);
                }
                invoke(name, module, call);
            } else {
                String id = call.getString("component");
                // The component id must have been created from the page's component list.
                invoke(id, components.get(id), call);
            }
            // After every step, main-looper work that is already due runs before the next step's
            // text is substituted.
            idle(0);
        }
        // A final 200 ms lets late callbacks and events print before teardown.
        idle(200);

        // The activity is taken down first; then the JS executor stops taking work, and closing
        // the sockets ends each acceptor loop.
        controller.pause().stop().destroy();
        idle(0);
        jsThread.shutdown();
        for (AutoCloseable host : hosts) {
            host.close();
        }
        print("[android] entry activity destroyed");
    }

    /** Writes the activity window to the PNG, where Robolectric draws real pixels. */
    private void screenshot() throws Exception {
        // Checks the mode Robolectric is actually running under, not the system property.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            print("[android] screenshot skipped: legacy graphics on " + System.getProperty("os.arch")
                    + " (Robolectric's native graphics runtime has no linux/aarch64 library)");
            return;
        }
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; ARGB_8888 keeps the alpha channel.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File(System.getProperty("page.png"));
        // mkdirs creates any missing directories; page.png must include a parent directory in its
        // path.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("[android] screenshot " + png + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    private void setProp(String id, String name, Object value) throws Exception {
        UniComponent<?> component = components.get(id);
        for (Method m : component.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                Object arg = TypeUtils.cast(value, m.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance());
                m.invoke(component, arg);
                print("[page] " + id + "." + name + " = " + JSON.toJSONString(value));
                return;
            }
        }
        print("[page] " + id + " has no prop " + name);
    }

    /**
     * Calls a @UniJSMethod: page arguments in order, a callback for each UniJSCallback parameter.
     * "await" waits for the first callback.
     */
    private void invoke(String target, Object receiver, JSONObject step) throws Exception {
        String name = step.getString("method");
        JSONArray args = step.getJSONArray("args");
        Method method = null;
        // The last match in getMethods() order is kept, so overloads of one name come down to one
        // method.
        for (Method m : receiver.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(UniJSMethod.class)) {
                method = m;
            }
        }
        String call = target + "." + name + JSON.toJSONString(args);
        if (method == null) {
            print("[page] " + call + ": no such method");
            return;
        }
        Type[] types = method.getGenericParameterTypes();
        List<Object> values = new ArrayList<>();
        int next = 0;
        // Callback parameters consume no page arguments. For m(String, UniJSCallback, int) with
        // args ["a",5], the values are "a", callback#2 and 5. Parameters beyond the page's list
        // are cast from null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                // The label number is the parameter's 1-based position, so the output shows which
                // callback fired.
                values.add(callback(call + " callback#" + (i + 1)));
            } else {
                Object arg = args != null && next < args.size() ? args.get(next++) : null;
                values.add(TypeUtils.cast(arg, types[i], ParserConfig.getGlobalInstance()));
            }
        }
        print("[page] " + call);
        Method callee = method;
        Object result;
        try {
            // uiThread=true calls on the test thread, which is Robolectric's main thread.
            // Otherwise the call goes to the single uni-js thread, and get() blocks here until it
            // returns.
            if (method.getAnnotation(UniJSMethod.class).uiThread()) {
                result = callee.invoke(receiver, values.toArray());
            } else {
                result = jsThread.submit(() -> callee.invoke(receiver, values.toArray())).get();
            }
        } catch (Exception e) {
            // The failure arrives wrapped by reflection or the executor, so its cause is printed
            // when there is one.
            print("[return] " + target + "." + name + " threw " + (e.getCause() != null ? e.getCause() : e));
            return;
        }
        // Void methods print no return line.
        if (method.getReturnType() != void.class) {
            print("[return] " + target + "." + name + " -> " + JSON.toJSONString(result));
        }
        // Matches any callback line that starts with this call's label, so the first of several
        // callback parameters to fire ends the wait.
        if (step.getBooleanValue("await")) {
            waitFor("[callback] " + call);
        }
    }

    /**
     * invoke and invokeAndKeepAlive print alike, but the kept form is marked so the output shows
     * which one the code used.
     */
    private UniJSCallback callback(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print("[callback] " + name + " " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print("[callback] " + name + " (kept) " + JSON.toJSONString(data));
            }
        };
    }

    /** Waits (up to 10 s) for a printed line of the latest step that holds the text. */
    private void waitFor(String text) throws InterruptedException {
        // 1000 rounds of idle(10) bound the wait near 10 s. Each round rescans from mark, since
        // other threads append at any time. A timeout only prints and the run goes on.
        for (int i = 0; i < 1000; i++) {
            for (String line : printed.subList(mark, printed.size())) {
                if (line.contains(text)) {
                    return;
                }
            }
            idle(10);
        }
        print("[host] no \"" + text + "\" within 10 s");
    }

    /** Lets the app's main thread and its own threads run for the given time. */
    private static void idle(long millis) throws InterruptedException {
        // Advances the looper in slices of at most 50 ms of virtual time, with a matching real
        // sleep, until the wall-clock end. idle(0) runs one 0 ms slice with no sleep, so only due
        // tasks run. idle(120) takes about three 50 ms slices.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis)));
            if (millis > 0) {
                Thread.sleep(Math.min(50, millis));
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * synchronized keeps the list order and the stdout order the same when several threads print.
     */
    private static synchronized void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
