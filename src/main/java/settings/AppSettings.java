/*
 * Eager singleton whose getConfig reads the current SIP core's Config, so LinphoneManager.create
 * must have run first.
 */
package settings;

import manager.LinphoneManager;

import org.linphone.core.Config;

/** The app's settings, kept in the SIP core's configuration. */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public Config getConfig() {
        return LinphoneManager.getCore().getConfig();
    }
}
