/*
 * Calls one plug-in method the way a uni-app host would, inside a Robolectric JUnit test. System
 * properties name the module, the method and the JSON arguments. The module class is looked up in
 * the app's dcloud_uniplugins.json asset, created, bound to a fresh activity and called through
 * reflection with a callback that prints what it gets. A settle loop then pumps the main looper
 * and drains each started activity's intents until nothing new happens. print and printStarted
 * share two pieces of state with that loop: the events counter, which each printed line raises,
 * and the started list, which grows as the app's own screens open.
 */
package com.zaldavio.www.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import erase.EraseServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, and no more: calls one JS method of a registered plug-in module and prints what comes back.
 * mvn -q test -Pexample -Dmodule=PPPDFModule -Dmethod=show -Dargs='{"filepath":"/tmp/a.pdf"}'
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Number of lines printed so far; the settle loop treats an unchanged count as one sign that a
     * round was quiet.
     */
    private int events;
    /**
     * Activities whose started intents are polled each round; printStarted appends to it, so it
     * can grow while it is being walked.
     */
    private final List<Activity> started = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String moduleName = System.getProperty("module");
        String methodName = System.getProperty("method");
        String args = System.getProperty("args", "{}");

        // The host's settings point the erase server at its stand-in on this machine.
        String eraseServer = "http://127.0.0.1:" + EraseServer.start(0).getAddress().getPort() + "/";
        print("erase server: " + eraseServer);
        // Text that isn't valid JSON stays a plain string, and only a parsed object gains
        // host_address; a value the caller already gave wins. Example: {"filepath":"/tmp/a.pdf"}
        // gains a host_address holding the local erase server's URL.
        Object parsed = JSON.isValid(args) ? JSON.parse(args) : args;
        if (parsed instanceof JSONObject && !((JSONObject) parsed).containsKey("host_address")) {
            ((JSONObject) parsed).put("host_address", eraseServer);
            args = JSON.toJSONString(parsed);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        started.add(activity);
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The registered class must be a WXModule with a no-argument constructor; otherwise the
        // lookup or the cast throws and the test fails.
        WXModule module = (WXModule) Class.forName(registeredClass(activity, moduleName))
                .getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(activity, "1");
        if (module instanceof UniModule) {
            ((UniModule) module).onActivityCreate();
        }

        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print("callback invoke: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print("callback invokeAndKeepAlive: " + JSON.toJSONString(data));
            }
        };
        Method method = jsMethod(module.getClass(), methodName);
        Class<?>[] types = method.getParameterTypes();
        Object[] params = new Object[types.length];
        // Fills each parameter by its type: String gets the raw args text, a type the callback is
        // an instance of (UniJSCallback, or Object) gets the callback, and anything else, such as
        // JSONObject or a bean, is parsed from args. String is tested first, so a String parameter
        // never receives the callback.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String.class) {
                params[i] = args;
            } else if (types[i].isInstance(callback)) {
                params[i] = callback;
            } else {
                params[i] = JSON.parseObject(args, types[i]);
            }
        }
        // An exception thrown by the module arrives wrapped in InvocationTargetException and fails
        // the test before the settle loop runs.
        method.invoke(module, params);

        // Runs the main looper until neither it, background tasks nor new starts have done anything
        // for a second, 60 seconds at most.
        long end = System.currentTimeMillis() + 60000;
        // Counts consecutive 100 ms rounds with no new output and an idle main looper; ten of them
        // end the loop, and any output resets the count to zero.
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            int before = events;
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates over a copy because printStarted adds newly opened activities to started.
            for (Activity shown : new ArrayList<>(started)) {
                printStarted(shown);
            }
            quiet = events == before && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(100);
        }
    }

    /**
     * Walks the nativePlugins groups and their plugins arrays in order and returns the class of
     * the first entry whose name matches.
     */
    private static String registeredClass(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                    if (name.equals(((JSONObject) plugin).getString("name"))) {
                        return ((JSONObject) plugin).getString("class");
                    }
                }
            }
        }
        throw new IllegalArgumentException("module not registered in dcloud_uniplugins.json: " + name);
    }

    private static Method jsMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + name + " in " + type.getName());
    }

    private void printStarted(Activity activity) {
        Intent intent;
        // getNextStartedActivity removes the intent it returns, so each start is printed once and
        // the loop ends when the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            print("started activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent));
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    print("  extra " + key + " = " + extras.get(key));
                }
            }
            // The app's own screens are opened, as the system would, so what they start shows too.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                try {
                    started.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                } catch (ClassNotFoundException e) {
                    print("  not in this app: " + intent.getComponent().getClassName());
                }
            }
        }
    }

    private void print(String line) {
        events++;
        System.out.println(line);
    }
}
