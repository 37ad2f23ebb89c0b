package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: Android (Robolectric) starts the app from its launcher, then this
 * plays the uni-app runtime for the page in the JSON file (-Dpage.calls): it creates the page's
 * components, sets their props, calls module and component methods with the page's arguments on the
 * thread each asks for, and prints every return value, callback and event the page receives.
 * Finally it writes the activity window to a PNG (-Dpage.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class StartApp {

    /** The runtime's JS thread, where methods marked uiThread=false run. */
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "uni-js"));
    private final Map<String, UniModule> modules = new HashMap<>();
    private final Map<String, UniComponent<?>> components = new HashMap<>();
    private final Map<UniComponent<?>, String> ids = new HashMap<>();

    @Test
    public void start() throws Exception {
        JSONObject page = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("page.calls"))),
                StandardCharsets.UTF_8), Feature.OrderedField);
        // The entry activity starts Bugly, which reports to its server: here a closed local port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CrashReport.setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }

        Activity launcher = Robolectric.buildActivity(LocalPandoraEntry.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        print("[android] launcher " + launcher.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
        ActivityController<LocalPandoraEntryActivity> controller =
                Robolectric.buildActivity(LocalPandoraEntryActivity.class, next).setup();
        LocalPandoraEntryActivity activity = controller.get();

        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.setOnEventListener((component, type, params) ->
                print("[event] " + ids.get(component) + " " + type + " " + JSON.toJSONString(params.get("detail"))));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        JSONObject plugins = page.getJSONObject("plugins");
        for (Object o : page.getJSONArray("components")) {
            JSONObject node = (JSONObject) o;
            String id = node.getString("id");
            Class<?> type = Class.forName(plugins.getJSONObject("components").getString(node.getString("type")));
            UniComponent<?> component = (UniComponent<?>) type
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, new AbsVContainer(), new AbsComponentData());
            components.put(id, component);
            ids.put(component, id);
            View view = component.createView();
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
        idle(0);

        for (Object o : page.getJSONArray("calls")) {
            JSONObject call = (JSONObject) o;
            if (call.containsKey("wait")) {
                idle(call.getIntValue("wait"));
            } else if (call.containsKey("typeInto")) {
                // The user types into the field.
                ((EditText) components.get(call.getString("typeInto")).getHostView()).append(call.getString("text"));
            } else if (call.containsKey("prop")) {
                setProp(call.getString("component"), call.getString("prop"), call.get("value"));
            } else if (call.containsKey("module")) {
                String name = call.getString("module");
                UniModule module = modules.get(name);
                if (module == null) {
                    module = (UniModule) Class.forName(plugins.getJSONObject("modules").getString(name)).getConstructor().newInstance();
                    module.mUniSDKInstance = instance;
                    module.mWXSDKInstance = instance;
                    modules.put(name, module);
                }
                invoke(name, module, call.getString("method"), call.getJSONArray("args"));
            } else {
                String id = call.getString("component");
                invoke(id, components.get(id), call.getString("method"), call.getJSONArray("args"));
            }
            idle(0);
        }
        idle(200);

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File(System.getProperty("page.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("[android] screenshot " + png + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");

        controller.pause().stop().destroy();
        idle(0);
        jsThread.shutdown();
        print("[android] entry activity destroyed");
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

    /** Calls a @UniJSMethod: page arguments in order, a callback for each UniJSCallback parameter. */
    private void invoke(String target, Object receiver, String name, JSONArray args) throws Exception {
        Method method = null;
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
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                values.add(callback(call + " callback#" + (i + 1)));
            } else {
                Object arg = args != null && next < args.size() ? args.get(next++) : null;
                values.add(TypeUtils.cast(arg, types[i], ParserConfig.getGlobalInstance()));
            }
        }
        Method target0 = method;
        Object result;
        try {
            if (method.getAnnotation(UniJSMethod.class).uiThread()) {
                result = target0.invoke(receiver, values.toArray());
            } else {
                result = jsThread.submit(() -> target0.invoke(receiver, values.toArray())).get();
            }
        } catch (Exception e) {
            print("[page] " + call + " threw " + (e.getCause() != null ? e.getCause() : e));
            return;
        }
        print("[page] " + call + (method.getReturnType() == void.class ? "" : " -> " + JSON.toJSONString(result)));
    }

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

    /** Lets the app's main thread and its own threads run for the given time. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis)));
            if (millis > 0) {
                Thread.sleep(50);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static synchronized void print(String line) {
        System.out.println(line);
    }
}
