/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

public final class Account {
    private final AccountParams params;

    Account(AccountParams params) {
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }
}
