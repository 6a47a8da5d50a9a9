/*
 * Entry activity that decides where the app goes on launch. It wipes local data once whenever the
 * stored app version differs and makes sure the background service is running. It then routes to
 * login, an incoming or active call screen or the main activity, or, when no UI configs are
 * stored, configures and registers a SIP account on the core. finishLogin persists the session
 * after login and opens the main activity. The static instance and the session in
 * AccountSession.current are shared with other classes, and startNextActivity reloads that session
 * from AccountStore before each routing decision.
 */
package org.linphone;

import prefs.PrefUtils;

import secure.SecurePrefs;

import manager.LinphoneManager;

import screens.ContactsTabFragment;
import screens.HistoryTabFragment;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.netsapiens.snapmobileandroid.fragments.tabs.ChatAndSMSFragment;
import com.netsapiens.snapmobileandroid.login.LoginActivity;
import com.netsapiens.snapmobileandroid.login.LoginFragment;
import com.netsapiens.snapmobileandroid.utilities.AccountStore;

import session.AccountSession;

import settings.AppSettings;

import base.BaseActivity;

import auth.TokenStore;

import startup.ServiceWaitThread;

import compat.PermissionCompat;

import java.io.File;

import org.linphone.call.CallActivity;
import org.linphone.call.CallIncomingActivity;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.TransportType;

import logging.Logger;

public class LinphoneLauncherActivity extends BaseActivity {
    /**
     * Set in onCreate to the most recently created launcher, giving other classes a static handle
     * to it.
     */
    public static LinphoneLauncherActivity instance;
    /**
     * Created in onCreate before the service is started or ServiceWaitThread is launched.
     */
    public Handler handler;

    /**
     * Walks a tree depth-first and deletes every non-directory entry; directories themselves are
     * emptied but not deleted. Returns true only when every nested file delete succeeded, and true
     * for an empty directory or one whose listing is null.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean bo = true;
        if (fileOrDirectory.isDirectory()) {
            String[] strings = fileOrDirectory.list();

            if (strings != null) {
                for (String s : strings) {
                    // The recursive call comes first in the condition, so one failed delete does
                    // not stop later siblings from being processed; it only latches the result to
                    // false.
                    if (deleteRecursive(new File(fileOrDirectory, s)) && bo) {
                        bo = true;
                    } else {
                        bo = false;
                    }
                }
            }
        } else {
            bo = fileOrDirectory.delete();
        }

        return bo;
    }

    /**
     * Builds the extras for the call screens: a GoToCall flag plus the action, number, callername
     * and callId strings, each null when absent from the incoming extras. The argument must not be
     * null.
     */
    public static Bundle createCallBundle(Bundle bundle) {
        Bundle newBundle = new Bundle();

        newBundle.putBoolean("GoToCall", true);

        newBundle.putString("action", bundle.getString("action"));
        newBundle.putString("number", bundle.getString("number"));
        newBundle.putString("callername", bundle.getString("callername"));
        newBundle.putString("callId", bundle.getString("callId"));

        return newBundle;
    }

    /**
     * Builds extras for the login or main activity. With both arguments null the bundle is empty;
     * otherwise the chat and session keys are copied from bundle when it exists, and NumberToDial
     * is always put, possibly as null.
     */
    public static Bundle buildLaunchBundle(Intent intent, Bundle bundle) {
        Bundle returnBun = new Bundle();
        if (intent != null || bundle != null) {
            if (bundle != null) {
                returnBun.putString("starting_screen", bundle.getString("starting_screen"));
                returnBun.putString("session_id", bundle.getString("session_id"));
                returnBun.putString("timestamp", bundle.getString("timestamp"));
                returnBun.putString("number", bundle.getString("number"));
                returnBun.putString("participants", bundle.getString("participants"));
                returnBun.putString("session_name", bundle.getString("session_name"));
            }

            String dialString = null;
            if (intent != null && intent.getData() != null) {
                dialString = intent.getData().toString();
                // Keeps only the digits of the data URI, so tel:555-0100 becomes 5550100.
                dialString = dialString.replaceAll("\\D", "");
            }

            returnBun.putString("NumberToDial", dialString);

            if (dialString != null) {
                // Also handed to the main activity through its static field, but only when a dial
                // string was found.
                LinphoneActivity.numberToDial = dialString;
            }
        }

        return returnBun;
    }

    /**
     * Deletes every entry in the app's data directory (the cache directory's parent) except lib,
     * then clears the default, secure and api preference stores. Before each clear it reads the
     * values to keep, and it writes them back afterwards.
     */
    public final void clearAppData() {
        File cacheDirectory = getCacheDir();
        if (cacheDirectory != null && cacheDirectory.getParent() != null) {
            File directory = new File(cacheDirectory.getParent());

            if (directory.exists()) {
                String[] arrstring = directory.list();
                if (arrstring != null) {
                    for (String string : arrstring) {
                        if (string.equals("lib")) {
                            continue;
                        }
                        deleteRecursive(new File(directory, string));
                    }
                }
            }
        }

        // keep some things from main prefs that we don't want cleared
        SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before the clear; defaults to true when the key was never set.
        final boolean vibrationEnabled = PrefUtils.getBoolean(mainPrefs, "vibration.enable", true);
        mainPrefs.edit().clear().apply();

        // put back removed stuff
        mainPrefs.edit().putBoolean("vibration.enable", vibrationEnabled).apply();

        // A failure to open the secure store is printed and skipped, so the api preferences below
        // are still reset.
        try {
            final SecurePrefs prefs = PrefUtils.getSecurePrefs(this);
            final String user = PrefUtils.getString(prefs, "user", null);
            final String contacts = PrefUtils.getString(prefs, "phone_contacts", null);

            prefs.edit().clear().apply();
            prefs.edit().putString("user", user).apply();
            prefs.edit().putString("phone_contacts", contacts).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.api_pref), MODE_PRIVATE);
        final String number = PrefUtils.getString(prefs, "mobile number", null);
        final float gain = PrefUtils.getMicGain(prefs);
        // Only the mobile number and microphone gain survive this clear.
        prefs.edit().clear().apply();
        prefs.edit().putString("mobile number", number).apply();
        prefs.edit().putFloat("mic_gain_db", gain).apply();
        // reset this here since we just cleared it
        prefs.edit().putBoolean("image_permission", false).apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        if (getResources().getBoolean(R.bool.orientation_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.launch_layout);

        //code that will work only first time app is run after an update
        try {
            // Runs clearAppData when the stored app_version is missing or differs from the
            // hard-coded version, then records the new one. The version is written after the wipe
            // because the wipe clears this secure store too.
            final SecurePrefs prefs = PrefUtils.getSecurePrefs(this);
            final String storedVersion = prefs.getString("app_version", null);
            if (storedVersion == null || !storedVersion.equals("4.0.2")) {
                Logger.info("LinphoneLauncherActivity", "App version changed, went from " + storedVersion + " to 4.0.2");
                clearAppData();
                prefs.edit().putString("app_version", "4.0.2").apply();
            }
        } catch (Exception e) {
            Logger.error("LinphoneLauncherActivity", "Cannot clear app data");
            e.printStackTrace();
        }

        handler = new Handler();
        // When the service is already ready, routing happens at once. While the device is locked
        // the service is not started here and routing also proceeds at once; otherwise the service
        // is started and a ServiceWaitThread is started with this activity.
        if (!LinphoneService.isReady()) {
            if (((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
                startNextActivity();
            } else {
                try {
                    startService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
                    new ServiceWaitThread(this).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            startNextActivity();
        }
    }

    /**
     * Persists the current session after login and opens the main activity. Session fields fall
     * back to null when AccountSession.current is null. The logged-in flag is written as loggedin
     * and logged_in in the api store and as logged_in in the default store.
     */
    public final void finishLogin() {
        Logger.info("LinphoneLauncherActivity", "New refresh token: " + (TokenStore.refreshToken != null ? "***" : "null"));

        // store login status
        Logger.verbose("LinphoneLauncherActivity", "User called finishLogin");
        SharedPreferences.Editor editor = this.getSharedPreferences(this.getString(R.string.api_pref), MODE_PRIVATE).edit();
        editor.putString(this.getString(R.string.tenants_key), AccountSession.current != null ? AccountSession.current.tenants : null);
        editor.putString(this.getString(R.string.account_key), AccountSession.getAccountName());
        editor.putString(this.getString(R.string.user_key), AccountSession.getUserName());
        editor.putString(this.getString(R.string.license_key), AccountSession.current != null ? AccountSession.current.license : null);
        editor.putString(this.getString(R.string.domain_key), AccountSession.current != null ? AccountSession.current.apiDomain : null);
        editor.putString(this.getString(R.string.basicauth_key), AccountSession.current != null ? AccountSession.current.basicAuth : null);
        editor.putString(this.getString(R.string.auth_key), AccountSession.current != null ? AccountSession.current.authToken : null);
        // Expiry is stored in epoch seconds one hour ahead; for example, a current time of
        // 1,700,000,000,000 ms gives 1,700,000,000 + 3600 = 1,700,003,600.
        editor.putLong(this.getString(R.string.token_expires), (System.currentTimeMillis() / 1000L) + 3600L); // 1 hour in seconds
        editor.putBoolean("loggedin", true);
        editor.putBoolean(this.getString(R.string.logout_key), AccountSession.getLogoutFlag(this));
        editor.putBoolean("logged_in", true);
        editor.apply();

        SharedPreferences.Editor mainEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        mainEditor.putBoolean("logged_in", true);
        mainEditor.apply();

        // Tokens and the account name go to the secure store; a failure there is printed and login
        // still completes.
        try {
            final SecurePrefs prefs = PrefUtils.getSecurePrefs(this);
            prefs.edit().putString(this.getString(R.string.account_key), LoginFragment.accountName).apply();
            prefs.edit().putString("refreshtoken", TokenStore.refreshToken).apply();
            prefs.edit().putString("accesstoken", TokenStore.accessToken).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reload state of 1 is set on the history, chat and contacts tabs before the main
        // activity opens.
        HistoryTabFragment.reloadState = 1;

        try {
            ChatAndSMSFragment.reloadState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContactsTabFragment.reloadState = 1;

        AccountStore.onLoginFinished(this);

        // finish removes the launcher from the back stack, so Back from the main activity does not
        // return here.
        startActivity(new Intent().setClass(this, LinphoneActivity.class));
        finish();
    }

    /**
     * Chooses the next screen from the launch intent's extras and the session freshly loaded from
     * AccountStore. The checks run in order: login when remote provisioning is pending or no
     * usable account exists, the incoming call screen for action ring, the call screen for action
     * answer, then the main activity or, without stored UI configs, in-place SIP account setup.
     */
    public final void startNextActivity() {
        Bundle b = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            b = getIntent().getExtras();
        }
        AccountSession.current = AccountStore.load(this);
        // first_remote_provisioning defaults to true when missing, so with autoset_linphone_config
        // on, login is shown until that config value becomes false. An empty sipDomain counts as
        // no account.
        if ((getResources().getBoolean(R.bool.autoset_linphone_config) && AppSettings.getInstance().getConfig().getBool("app", "first_remote_provisioning", true)) || AccountSession.current == null || AccountSession.current.sipDomain.isEmpty()) {
            Logger.info("LinphoneLauncherActivity", "ERROR 1, kicking to login");
            startActivity(new Intent(this, LoginActivity.class).putExtras(buildLaunchBundle(getIntent(), b)));
        } else if (b != null && b.getString("action") != null && b.getString("action").equals("ring") && PermissionCompat.checkPermission(
                this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Ring and answer are honoured only when RECORD_AUDIO is granted; without it they fall
            // through to the last branch like a normal launch.
            Logger.info("LinphoneLauncherActivity", "Starting incoming call activity");
            startActivity(new Intent(this, CallIncomingActivity.class).putExtras(createCallBundle(b)));
        } else if (b != null && b.getString("action") != null && b.getString("action").equals("answer") && PermissionCompat.checkPermission(
                this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            Logger.info("LinphoneLauncherActivity", "Starting call activity");
            startActivity(new Intent(this, CallActivity.class).putExtras(createCallBundle(b)));
        } else {
            // Stored UI configs select the main activity; without them no activity is started here
            // and the account is set up on the core instead.
            if (PrefUtils.getUiConfigs(this) != null) {

                Log.d("LinphoneLauncherActivity", "onCreate: UIConfigs are not null");

                Logger.info("LinphoneLauncherActivity", "Starting main Linphone activity");
                Intent i = new Intent(this, LinphoneActivity.class);
                i.putExtras(buildLaunchBundle(getIntent(), b));
                startActivity(i);
            } else {
                AccountSession.current = AccountStore.load(this);

                final String username = AccountSession.current.sipUsername;
                final String userId = AccountSession.getUserId();
                final String password = AccountSession.current.sipPassword;
                final String displayName = AccountSession.current.displayName;
                final String prefix = "";
                final String domain = AccountSession.current.sipDomain;
                final TransportType transportType = AccountSession.current.transport;

                Logger.info("GenericLogin", "Username: " + username + ", UserID: " + userId + ", Password: ***" + ", DisplayName: " + displayName + ", Prefix: " + prefix + ", Domain: " + domain);

                // Nothing is configured when the core does not exist yet, leaving only the
                // refreshState call below.
                final Core core = LinphoneManager.getCore();
                if (core != null) {

                    // Disable STUN keep-alives
                    AppSettings settings = AppSettings.getInstance();
                    Logger.debug("***disableStun***");
                    // A STUN keep-alive value of 0 is written into the shared config before the
                    // account is created.
                    settings.getConfig().setInt("rtp", "stun_keepalives", 0);

                    // Credentials for the SIP account
                    AuthInfo authInfo = Factory.instance().createAuthInfo(username, userId, password, null, null, domain, null);

                    AccountParams params = core.createAccountParams();

                    // A SIP account is identified by an identity address on the form sip:username@domain
                    String identity = "sip:" + username + "@" + domain;
                    Address identityAddress = Factory.instance().createAddress(identity);
                    if (identityAddress != null) {
                        identityAddress.setDisplayName(displayName);
                    }
                    params.setIdentityAddress(identityAddress);

                    String port = AccountSession.current.sipPort;

                    String address;
                    // A non-empty port goes after the host: host sip.example.org, port 5061 and
                    // TLS give <sip:sip.example.org:5061;transport=tls>. An empty port gives
                    // <sip:sip.example.org;transport=tls>, and a null transport leaves out the
                    // transport parameter.
                    if (port != null && !port.equals("")) {
                        address = "<sip:" + AccountSession.current.srvHost + ":" + AccountSession.current.sipPort + (transportType == null ? "" : ";transport=" + transportType.name().toLowerCase()) + ">";
                    } else {
                        address = "<sip:" + AccountSession.current.srvHost + (transportType == null ? "" : ";transport=" + transportType.name().toLowerCase()) + ">";
                    }

                    // Proxy server address
                    Address serverAddress = Factory.instance().createAddress(address);
                    if (serverAddress != null && transportType != null) {
                        serverAddress.setTransport(AccountSession.current.transport);
                    }
                    params.setServerAddress(serverAddress);

                    core.setDnsSearchEnabled(true); // You can turn off to go faster off SRV when you have a IP address
                    // DNS search stays on unless an explicit port was given for an account not
                    // using config, so SRV lookup is kept whenever the port is empty.
                    if (port != null && !port.equals("")) {
                        if (!AccountSession.current.usingConfig) {
                            core.setDnsSearchEnabled(false);
                        }
                    }

                    // Push notifications
                    params.setPushNotificationAllowed(false);
                    params.setRegisterEnabled(true);

                    // Auth info is added before the account, and the account is made default
                    // before the core starts, so it registers with the credentials already in
                    // place.
                    final Account account = core.createAccount(params);

                    // Now that our AuthInfo and AccountParams are filled, we can add them to the Core
                    core.addAuthInfo(authInfo);
                    core.addAccount(account);

                    // Use the new account as default
                    core.setDefaultAccount(account);

                    // Start the core so the account registers
                    core.start();

                    // store things
                    try {
                        // Every SIP field is also saved in the secure store. The transport is
                        // saved as Gson JSON, or as null when none is set, and a store failure is
                        // only printed.
                        final SecurePrefs prefs = PrefUtils.getSecurePrefs(this);
                        prefs.edit().putString("linphone_username", username).apply();
                        prefs.edit().putString("linphone_user_id", userId).apply();
                        prefs.edit().putString("linphone_password", password).apply();
                        prefs.edit().putString("linphone_domain", domain).apply();
                        prefs.edit().putString("linphone_display_name", displayName).apply();
                        prefs.edit().putString("linphone_prefix", prefix).apply();
                        prefs.edit().putString("linphone_transport", transportType == null ? null : new Gson().toJson(transportType)).apply();
                        prefs.edit().putString("linphone_port", AccountSession.current.sipPort).apply();
                        prefs.edit().putString("linphone_srv", AccountSession.current.srvHost).apply();
                        prefs.edit().putBoolean("linphone_using_config", AccountSession.current.usingConfig).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AccountSession.current.authenticate(AccountSession.current.license, AccountSession.current.apiDomain, AccountSession.current.apiUser, this, false, true);
                }
            }
        }

        // Runs after every branch. getClass throws NullPointerException when getInstance returns
        // null, and the RuntimeException catch reports that as the manager not yet existing.
        try {
            LinphoneManager linphoneManager = LinphoneManager.getInstance();
            linphoneManager.getClass();
            LinphoneManager.refreshState();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Logger.error("LinphoneLauncherActivity", "LinphoneManager hasn't yet been created");
        }
    }
}
