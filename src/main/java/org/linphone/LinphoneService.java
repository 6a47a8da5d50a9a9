/*
 * Ties the LinphoneManager's life to this service: the manager is dropped before the superclass
 * teardown, and isReady, which ServiceWaitThread polls, is true exactly while it exists. onBind
 * returns null, so the service is only started, never bound.
 */
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import manager.LinphoneManager;

/** The phone service: it makes the LinphoneManager and keeps it while it runs. */
public class LinphoneService extends Service {
    public static boolean isReady() {
        return LinphoneManager.getInstance() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.create();
    }

    @Override
    public void onDestroy() {
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
