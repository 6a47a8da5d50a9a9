/*
 * Runs the app's launch path under Robolectric as the device would: it resolves the package's
 * MAIN/LAUNCHER activity and starts it with a given intent. It creates the LinphoneService that
 * this activity asked for, then joins the ServiceWaitThread and authenticate threads and drains
 * the main looper so that their posted work has run. LinphoneLauncherActivityTest reuses launch
 * and stop, and stop must run between launches to destroy the service.
 */
package org.linphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import startup.ServiceWaitThread;

/** The start (mvn test -Dtest=LaunchApp): does the phone's part and prints the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * This is the service from the last launch, kept so that stop can destroy it; because it is
     * static, only one launch is tracked at a time.
     */
    private static ServiceController<LinphoneService> service;

    /** Opens the MAIN/LAUNCHER activity with the intent and the service it starts. */
    static LinphoneLauncherActivity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String launcher = app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent.setClassName(app, launcher)).setup().get();
        // Robolectric only records startService, so the service is built and created here; if the
        // activity started none, no service is built and LinphoneManager stays null.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(LinphoneService.class, started).create();
        }
        // The wait thread is joined and its posted startNextActivity is run first, so that an
        // authenticate thread started there already exists for the second search.
        joinThenIdle(thread -> thread instanceof ServiceWaitThread);
        joinThenIdle(thread -> thread.getName().equals("authenticate"));
        return (LinphoneLauncherActivity) activity;
    }

    /**
     * getAllStackTraces lists only live threads, so a thread that has already ended is skipped;
     * idle then runs whatever the joined threads posted to the main looper.
     */
    private static void joinThenIdle(Predicate<Thread> which) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (which.test(thread)) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void stop() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    @Test
    public void start() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println(next == null ? "No screen opened" : "Opened " + next.getComponent().getClassName() + " with extras " + next.getExtras());
        stop();
    }
}
