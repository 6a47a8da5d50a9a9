/*
 * Saves AccountSession.current as Gson JSON under one key of SecurePrefs and reads it back, so a
 * session outlasts the process; onLoginFinished saves whatever current holds at the moment of the
 * call.
 */
package com.netsapiens.snapmobileandroid.utilities;

import android.content.Context;

import com.google.gson.Gson;

import prefs.PrefUtils;

import session.AccountSession;

public final class AccountStore {
    private static final String SESSION_KEY = "account_session";

    /** The stored session, or null when none is stored. */
    public static AccountSession load(Context context) {
        // When the key is absent, getString returns null and Gson's fromJson returns null for a
        // null string, which gives the "none stored" result.
        return new Gson().fromJson(PrefUtils.getSecurePrefs(context).getString(SESSION_KEY, null), AccountSession.class);
    }

    public static void onLoginFinished(Context context) {
        PrefUtils.getSecurePrefs(context).edit().putString(SESSION_KEY, new Gson().toJson(AccountSession.current)).apply();
    }
}
