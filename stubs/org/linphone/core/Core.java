/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public final class Core {
    private final Config config = new Config();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private Account defaultAccount;
    private boolean dnsSearchEnabled = true;
    private GlobalState globalState = GlobalState.Off;

    public Config getConfig() {
        return config;
    }

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(params);
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public void addAccount(Account account) {
        accounts.add(account);
    }

    public Account[] getAccountList() {
        return accounts.toArray(new Account[0]);
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDnsSearchEnabled(boolean enabled) {
        dnsSearchEnabled = enabled;
    }

    public boolean isDnsSearchEnabled() {
        return dnsSearchEnabled;
    }

    public void start() {
        // Goes straight to On; the real core passes through Startup first.
        globalState = GlobalState.On;
    }

    public GlobalState getGlobalState() {
        return globalState;
    }

    /** No network here: nothing to send. */
    public void refreshRegisters() {
    }
}
