/*
 * Tests the launcher's routing and startup through LaunchApp. Each test seeds preferences, files
 * or a stored AccountSession, launches, and checks which activity was started, what was written
 * back and how the SIP core was set up. A local server answers 403 to every request at the token
 * endpoint. After each test, stop tears down both the service and that server so that launches
 * don't share a LinphoneManager.
 */
package org.linphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import api.AccountApiStub;

import auth.TokenStore;

import com.google.gson.Gson;
import com.netsapiens.snapmobileandroid.fragments.tabs.ChatAndSMSFragment;
import com.netsapiens.snapmobileandroid.login.LoginActivity;
import com.netsapiens.snapmobileandroid.login.LoginFragment;
import com.netsapiens.snapmobileandroid.utilities.AccountStore;

import java.io.File;
import java.util.Map;

import manager.LinphoneManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.call.CallActivity;
import org.linphone.call.CallIncomingActivity;
import org.linphone.core.Account;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.GlobalState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import prefs.PrefUtils;

import screens.ContactsTabFragment;
import screens.HistoryTabFragment;

import secure.SecurePrefs;

import session.AccountSession;

@RunWith(RobolectricTestRunner.class)
public class LinphoneLauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SecurePrefs secure = PrefUtils.getSecurePrefs(app);
    private final AccountApiStub api;

    public LinphoneLauncherActivityTest() throws Exception {
        // Port 0 lets the system choose a free loopback port, which storeSipSession reads back
        // through getPort.
        api = new AccountApiStub(0);
    }

    @After
    public void stop() {
        LaunchApp.stop();
        api.stop();
    }

    private SharedPreferences apiPrefs() {
        return app.getSharedPreferences(app.getString(R.string.api_pref), Context.MODE_PRIVATE);
    }

    /**
     * Takes the next entry from Robolectric's record of started activities, so each call consumes
     * one; null means none is left.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Gson reads these lenient literals, with unquoted names and single quotes, and fields not
     * named stay null or false, so each test sets only what it needs.
     */
    private static AccountSession session(String json) {
        return new Gson().fromJson(json, AccountSession.class);
    }

    /**
     * Writing the current app version first keeps a later launch from wiping data, as the first
     * test shows; then the session is saved as a finished login would save it.
     */
    private void store(AccountSession session) {
        secure.edit().putString("app_version", "4.0.2").apply();
        AccountSession.current = session;
        AccountStore.onLoginFinished(app);
    }

    /**
     * The server address is srvHost with the given port, which may be empty, and apiDomain points
     * authenticate at the local server.
     */
    private void storeSipSession(String port, boolean usingConfig) {
        store(session("{sipUsername:user,userId:user-id,sipPassword:secret,sipDomain:example.org,displayName:Alice,transport:Tls,srvHost:srv-host,"
                + "license:lic-1,apiUser:api-user,basicAuth:'Basic abc',apiDomain:'http://127.0.0.1:" + api.getPort() + "',sipPort:'" + port + "',usingConfig:" + usingConfig + "}"));
    }

    @Test
    public void newVersionClearsAppDataOnceKeepingChosenValues() throws Exception {
        // Both entries sit in the app's data directory, the parent of the cache directory; only
        // old.txt is expected to go.
        File old = new File(app.getCacheDir().getParent(), "old.txt");
        File lib = new File(app.getCacheDir().getParent(), "lib");
        old.createNewFile();
        lib.createNewFile();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibration.enable", false).putString("theme", "dark").apply();
        secure.edit().putString("user", "alice").putString("accesstoken", "old").apply();
        apiPrefs().edit().putString("mobile number", "5550100").putFloat("mic_gain_db", 3.5f).putBoolean("image_permission", true).putString("tenants", "old").apply();

        LaunchApp.launch(new Intent());

        assertFalse(old.exists());
        assertTrue(lib.exists());
        // Of the default preferences, only vibration.enable survives; theme is dropped.
        assertEquals(Map.of("vibration.enable", false), PreferenceManager.getDefaultSharedPreferences(app).getAll());
        // In secure_prefs, user survives, the access token is removed and the current version is
        // written.
        assertEquals("alice", secure.getString("user", null));
        assertNull(secure.getString("accesstoken", null));
        assertEquals("4.0.2", secure.getString("app_version", null));
        // Of the api_pref values, the phone number and mic gain are kept, tenants is removed and
        // image_permission is reset to false.
        assertEquals(Map.of("mobile number", "5550100", "mic_gain_db", 3.5f, "image_permission", false), apiPrefs().getAll());

        // A second launch, now with the version stored, must leave the recreated file alone, so
        // the wipe happens once.
        old.createNewFile();
        LaunchApp.stop();
        LaunchApp.launch(new Intent());
        assertTrue(old.exists());
    }

    @Test
    public void noSessionOrSipDomainOpensLoginWithLaunchBundle() throws Exception {
        // The tel: number +1-555-0100 should reach login as NumberToDial 15550100, digits only,
        // with other extras such as session_id passed on.
        LaunchApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+1-555-0100")).putExtra("session_id", "s1"));

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("15550100", login.getStringExtra("NumberToDial"));
        assertEquals("s1", login.getStringExtra("session_id"));

        LaunchApp.stop();
        // A stored session with an empty sipDomain is treated like no session.
        store(session("{sipDomain:''}"));
        LaunchApp.launch(new Intent());
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void callPushesOpenCallScreensOnlyWithMicrophonePermission() throws Exception {
        // A sip domain together with stored ui_configs is the state in which launches go past
        // login.
        store(session("{sipDomain:example.org}"));
        apiPrefs().edit().putString("ui_configs", "{}").apply();
        Intent ring = new Intent().putExtra("action", "ring").putExtra("number", "100").putExtra("callId", "c1");
        Intent answer = new Intent().putExtra("action", "answer");

        // Without RECORD_AUDIO, both pushes fall back to LinphoneActivity.
        for (Intent push : new Intent[] {ring, answer}) {
            LaunchApp.launch(push);
            LaunchApp.stop();
            assertEquals(LinphoneActivity.class.getName(), nextScreen());
        }

        // With the microphone granted, ring opens the incoming-call screen with GoToCall and the
        // push's number and callId, and answer opens CallActivity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LaunchApp.launch(ring);
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIncomingActivity.class.getName(), incoming.getComponent().getClassName());
        assertTrue(incoming.getBooleanExtra("GoToCall", false));
        assertEquals("100", incoming.getStringExtra("number"));
        assertEquals("c1", incoming.getStringExtra("callId"));
        LaunchApp.stop();
        LaunchApp.launch(answer);
        assertEquals(CallActivity.class.getName(), nextScreen());
    }

    @Test
    public void uiConfigsOpenMainScreenWithLaunchBundle() throws Exception {
        store(session("{sipDomain:example.org}"));
        apiPrefs().edit().putString("ui_configs", "{}").apply();

        // The dial number reaches LinphoneActivity both as the NumberToDial extra and in the
        // static numberToDial.
        LaunchApp.launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")));

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(LinphoneActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("5550100", main.getStringExtra("NumberToDial"));
        assertEquals("5550100", LinphoneActivity.numberToDial);
    }

    @Test
    public void lockedKeyguardRoutesAtOnceWithoutServiceAndLogsMissingManager() {
        // A locked keyguard makes the launcher route straight away in onCreate: no service is
        // started, login opens, and the missing manager is logged.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        Robolectric.buildActivity(LinphoneLauncherActivity.class).create();

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(ShadowLog.getLogsForTag("LinphoneLauncherActivity").stream()
                .anyMatch(log -> log.msg.equals("LinphoneManager hasn't yet been created")));
    }

    @Test
    public void storedSessionBuildsSipAccountAndApiRefusesSignIn() throws Exception {
        // TokenStore is static, so it is cleared first; the last asserts show that a refused
        // sign-in leaves it empty.
        TokenStore.accessToken = null;
        TokenStore.refreshToken = null;
        storeSipSession("5061", false);

        LinphoneLauncherActivity launcher = LaunchApp.launch(new Intent());

        Core core = LinphoneManager.getCore();
        Account account = core.getDefaultAccount();
        assertArrayEquals(new Account[] {account}, core.getAccountList());
        // The identity is sip:sipUsername@sipDomain, with the session's display name.
        assertEquals("sip:user@example.org", account.getParams().getIdentityAddress().asStringUriOnly());
        assertEquals("Alice", account.getParams().getIdentityAddress().getDisplayName());
        // Port 5061 with usingConfig false gives the server srvHost:5061 with the session's TLS
        // transport and turns DNS search off.
        assertEquals("sip:srv-host:5061;transport=tls", account.getParams().getServerAddress().asStringUriOnly());
        AuthInfo auth = core.getAuthInfoList()[0];
        assertArrayEquals(new String[] {"user", "user-id", "secret", "example.org"},
                new String[] {auth.getUsername(), auth.getUserid(), auth.getPassword(), auth.getDomain()});
        assertFalse(core.isDnsSearchEnabled());
        assertTrue(account.getParams().isRegisterEnabled());
        assertEquals(GlobalState.On, core.getGlobalState());
        // The launch also copies the SIP password, and the transport as Gson JSON, into
        // secure_prefs.
        assertEquals("secret", secure.getString("linphone_password", null));
        assertEquals("\"Tls\"", secure.getString("linphone_transport", null));

        // The server recorded one POST carrying basicAuth plus the license and API user, and its
        // 403 shows up in AccountSession's log.
        assertEquals("[POST /oauth2/token Basic abc {\"license\":\"lic-1\",\"username\":\"api-user\"}]", api.received.toString());
        assertTrue(ShadowLog.getLogsForTag("AccountSession").stream().anyMatch(log -> log.msg.contains("HTTP 403")));
        assertNull(nextScreen());
        assertFalse(launcher.isFinishing());
        assertNull(TokenStore.accessToken);
        assertNull(TokenStore.refreshToken);
    }

    @Test
    public void dnsSearchStaysOnWithoutPortOrWithConfig() throws Exception {
        // An empty port keeps DNS search on and leaves the port out of the server address.
        storeSipSession("", false);
        LaunchApp.launch(new Intent());
        assertTrue(LinphoneManager.getCore().isDnsSearchEnabled());
        assertEquals("sip:srv-host;transport=tls", LinphoneManager.getCore().getDefaultAccount().getParams().getServerAddress().asStringUriOnly());

        LaunchApp.stop();
        // usingConfig true keeps DNS search on even with port 5061; the address has no transport
        // parameter because this session names none.
        store(session("{sipDomain:example.org,srvHost:srv-host,sipPort:'5061',usingConfig:true}"));
        LaunchApp.launch(new Intent());
        assertTrue(LinphoneManager.getCore().isDnsSearchEnabled());
        assertEquals("sip:srv-host:5061", LinphoneManager.getCore().getDefaultAccount().getParams().getServerAddress().asStringUriOnly());
    }

    @Test
    public void finishLoginStoresLoginAndOpensMainScreen() throws Exception {
        // The version is stored so that launch does not wipe data, and the first nextScreen call
        // discards the screen that launch opened.
        secure.edit().putString("app_version", "4.0.2").apply();
        LinphoneLauncherActivity launcher = LaunchApp.launch(new Intent());
        nextScreen();
        AccountSession.current = session("{tenants:tenant-1,accountName:account-1,apiUser:api-user,license:lic-1,apiDomain:'http://api.test',"
                + "basicAuth:'Basic abc',authToken:auth-1,sipDomain:example.org}");
        TokenStore.accessToken = "access-1";
        TokenStore.refreshToken = "refresh-1";
        LoginFragment.accountName = "login-account";
        HistoryTabFragment.reloadState = 0;
        ContactsTabFragment.reloadState = 0;
        ChatAndSMSFragment.reloadState = 0;
        // Seconds since the epoch, taken before the call, give the lower bound of the expiry
        // window.
        long now = System.currentTimeMillis() / 1000L;

        LinphoneLauncherActivity.instance.finishLogin();

        Map<String, ?> stored = apiPrefs().getAll();
        // The expiry depends on the clock, so it is removed and checked separately: it must be
        // 3600 seconds ahead, with one second of slack.
        long expires = (Long) stored.remove(app.getString(R.string.token_expires));
        assertTrue(expires >= now + 3600 && expires <= now + 3601);
        // finishLogin copies the session into api_pref under its own keys, sets both logged-in
        // flags and clears logout.
        assertEquals(Map.of("tenants", "tenant-1", "account", "account-1", "user", "api-user", "license", "lic-1", "domain", "http://api.test",
                "basic_auth", "Basic abc", "auth_token", "auth-1", "loggedin", true, "logout", false, "logged_in", true), stored);
        assertEquals(Map.of("logged_in", true), PreferenceManager.getDefaultSharedPreferences(app).getAll());
        assertEquals("login-account", secure.getString(app.getString(R.string.account_key), null));
        assertEquals("access-1", secure.getString("accesstoken", null));
        assertEquals("refresh-1", secure.getString("refreshtoken", null));
        // All three tab fragments are marked for reload by setting reloadState to 1.
        assertArrayEquals(new int[] {1, 1, 1}, new int[] {HistoryTabFragment.reloadState, ContactsTabFragment.reloadState, ChatAndSMSFragment.reloadState});
        // Matching Gson JSON shows that AccountStore saved the current session field for field.
        assertEquals(new Gson().toJson(AccountSession.current), new Gson().toJson(AccountStore.load(app)));
        assertEquals(LinphoneActivity.class.getName(), nextScreen());
        assertTrue(launcher.isFinishing());

        // With no session, finishLogin leaves no tenants entry, removing the one the first call
        // wrote.
        AccountSession.current = null;
        LinphoneLauncherActivity.instance.finishLogin();
        assertFalse(apiPrefs().contains("tenants"));
    }
}
