/*
 * Tests drive everything through one loop. runUntil idles the main looper, hands any newly started
 * service intents to one cached instance per service class, and repeats until a condition holds.
 * Services are cached so that the OpenVPNService instance bound in before is the same one that
 * later start commands reach.
 */
package com.soldelin.appvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Android host's part, which Robolectric leaves to its caller: it points the app at the stub
 * API server, binds OpenVPNService, runs the services that the app starts and gives MediaPlayer
 * its media. After each test it ends the activities that were started and clears the published
 * remote config. A rule of the tests and the Start launcher.
 */
public class AppHost extends ExternalResource {
    /**
     * Static and created once per JVM under the class lock, so every test and every AppHost
     * instance share one server.
     */
    private static ApiServer server;
    public Application app;
    /**
     * One instance per service class, created on first use and reused for every later start or
     * bind.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Every activity started through start, so after can tear them down in the order they were
     * started.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private Intent bindVpn;
    /**
     * How many entries of the started-services list have been handled; later calls take only the
     * new ones.
     */
    private int startedServices;

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        synchronized (AppHost.class) {
            if (server == null) {
                server = new ApiServer(0);
            }
        }
        // Set for each test before any client is built, since getBaseUrl reads it on every call.
        System.setProperty("vpn.api.base", server.baseUrl());
        // The user has granted the VPN permission.
        ShadowVpnService.setPrepareResult(null);
        // Every data source reports a length of 800 ms and no preparation delay, so players can be
        // created and started without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(800, 0));
        bindVpn = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        // A binder must be ready before any activity binds, so the service is created here and its
        // onBind result is registered for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service(OpenVPNService.class).onBind(bindVpn));
    }

    public Service service(Class<?> type) {
        return services.computeIfAbsent(type,
                t -> Robolectric.buildService(t.asSubclass(Service.class)).create().get());
    }

    /** Runs the main looper and the services started since the last call, until done or 20 s. */
    public boolean runUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs posted tasks such as API callbacks; these may start services,
            // which the next step then handles in the same turn.
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                // Returns false instead of throwing, so the caller decides whether a timeout fails
                // the test.
                return false;
            }
            Thread.sleep(10);
        }
    }

    public MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Lets each main screen's scan end, as it would otherwise end in the next test, then pauses and
     * ends the activities that were started, as leaving the app would.
     */
    @Override
    protected void after() {
        for (ActivityController<?> controller : activities) {
            if (controller.get() instanceof MainActivity) {
                try {
                    // A false return, meaning the scan was still running after 20 s, is ignored;
                    // only an exception fails here.
                    runUntil(() -> !state((MainActivity) controller.get()).equals("SCAN"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            controller.pause().stop().destroy();
        }
        FirebaseRemoteConfig.publish(Collections.<String, String>emptyMap());
    }

    /** MainActivity's connection state, as it saves it. */
    public static String state(MainActivity main) {
        Bundle saved = new Bundle();
        main.onSaveInstanceState(saved);
        // String.valueOf turns a missing entry into the text "null", so an absent state never
        // throws.
        return String.valueOf(saved.getSerializable("STATE"));
    }

    /** The view of a list row, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The index counts laid-out children, so it matches the adapter position only while the
        // list is not scrolled. A row below the 1920-pixel height gives null.
        return list.getChildAt(position);
    }

    private void startServices() throws ClassNotFoundException {
        List<Intent> started;
        try {
            started = shadowOf(app).getAllStartedServices();
        } catch (ConcurrentModificationException e) {
            return; // a thread of the app is starting one now: it is taken on the next turn
        }
        while (startedServices < started.size()) {
            // The post-increment makes the startId passed below one-based: the first intent gets
            // 1, the second 2.
            Intent intent = started.get(startedServices++);
            // Robolectric lists bound services with the started ones; binding starts nothing.
            if (!intent.filterEquals(bindVpn)) {
                // The intent must name its component. Its class is loaded by that name, and the
                // cached instance receives the start command.
                service(Class.forName(intent.getComponent().getClassName())).onStartCommand(intent, 0, startedServices);
            }
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The name of the drawable resource that an ImageView shows. */
    public static String image(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id);
    }
}
