/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

/**
 * Immutable, unlike the real AuthInfo, which has setters and keeps realm.
 */
public final class AuthInfo {
    private final String username;
    private final String userid;
    private final String password;
    private final String domain;

    AuthInfo(String username, String userid, String password, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
