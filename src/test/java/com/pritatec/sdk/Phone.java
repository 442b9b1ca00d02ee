package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import translate.TranslateServer;

/**
 * The host's part: gives the device a phone's shared storage, runs the translation stand-in and
 * starts the app as the launcher does.
 */
class Phone {
    private static boolean serving;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setUp() throws Exception {
        // Without shared storage getObbDir() is null.
        ShadowEnvironment.addExternalDir("sdcard");
        if (!serving) {
            TranslateServer.start();
            serving = true;
        }
    }

    /** Launches the manifest's launcher activity. */
    static ActivityController<? extends Activity> launcher() throws Exception {
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Launches the app and lets the splash's 3 s pass; returns the activity that it started. */
    @SuppressWarnings("unchecked")
    static ActivityController<MyMainActivity> launch() throws Exception {
        Activity splash = launcher().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return (ActivityController<MyMainActivity>) start(shadowOf(splash).getNextStartedActivity());
    }
}
