/*
 * Holds the signed-in account as one shared instance, current, which the static getters read with
 * a null check and AccountStore saves as JSON. authenticate posts the license and API user as JSON
 * to apiDomain's /oauth2/token, sending basicAuth as Authorization when it is set. Only an HTTP
 * 200 reply stores both tokens in TokenStore, copies the access token into authToken and, if
 * asked, has the launcher's finishLogin run; any other status or failure is only logged.
 */
package session;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.linphone.LinphoneLauncherActivity;
import org.linphone.R;
import org.linphone.core.TransportType;

import auth.TokenStore;

import logging.Logger;

public class AccountSession {
    private static final String TAG = "AccountSession";

    /**
     * The static getters return null while this is null.
     */
    public static AccountSession current;

    public String tenants;
    public String accountName;
    public String userId;
    public String license;
    public String apiDomain;
    public String apiUser;
    public String basicAuth;
    public String authToken;
    public String sipUsername;
    public String sipPassword;
    public String sipDomain;
    public String displayName;
    public TransportType transport;
    public String sipPort;
    public String srvHost;
    public boolean usingConfig;

    public static String getAccountName() {
        return current != null ? current.accountName : null;
    }

    public static String getUserName() {
        return current != null ? current.apiUser : null;
    }

    public static String getUserId() {
        return current != null ? current.userId : null;
    }

    /**
     * Reads the logout flag from the api_pref preferences, giving false when it was never written.
     */
    public static boolean getLogoutFlag(Context context) {
        return context.getSharedPreferences(context.getString(R.string.api_pref), Context.MODE_PRIVATE).getBoolean(context.getString(R.string.logout_key), false);
    }

    /**
     * Asks the API for tokens; on success keeps them and, if finishLoginOnSuccess, finishes the
     * login on the main thread. The request runs on a thread of its own unless waitForReply is set.
     */
    public void authenticate(final String license, final String apiDomain, final String apiUser, final Context context, final boolean waitForReply, final boolean finishLoginOnSuccess) {
        // The exchange is one Runnable so the same code can run on the caller's thread or on a new
        // thread named authenticate, the name LaunchApp joins on.
        Runnable request = () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(apiDomain + "/oauth2/token").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                if (basicAuth != null) {
                    connection.setRequestProperty("Authorization", basicAuth);
                }
                JsonObject body = new JsonObject();
                // For lic-1 and api-user the body is {"license":"lic-1","username":"api-user"},
                // with fields in insertion order.
                body.addProperty("license", license);
                body.addProperty("username", apiUser);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any non-200 status ends here, leaving TokenStore and authToken as they were.
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.error(TAG, "Authentication refused: HTTP " + code);
                    return;
                }
                // A reply that lacks either field makes get return null, so getAsString throws and
                // the catch below logs it.
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                TokenStore.accessToken = reply.get("access_token").getAsString();
                TokenStore.refreshToken = reply.get("refresh_token").getAsString();
                authToken = TokenStore.accessToken;
                if (finishLoginOnSuccess) {
                    // Posting to the main looper runs finishLogin on the UI thread even when this
                    // Runnable runs on the authenticate thread.
                    new Handler(context.getMainLooper()).post(() -> LinphoneLauncherActivity.instance.finishLogin());
                }
            } catch (IOException | RuntimeException e) {
                Logger.error(TAG, "Authentication failed: " + e);
            }
        };
        // With waitForReply the caller blocks until the reply is handled; otherwise this returns
        // at once and any result comes later.
        if (waitForReply) {
            request.run();
        } else {
            new Thread(request, "authenticate").start();
        }
    }
}
