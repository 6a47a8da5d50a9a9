package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import manager.LinphoneManager;

/** The phone service: it makes the LinphoneManager and keeps it while it runs. */
public class LinphoneService extends Service {
    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.create();
        ready = true;
    }

    @Override
    public void onDestroy() {
        ready = false;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
