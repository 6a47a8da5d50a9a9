/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

public final class Factory {
    private static final Factory instance = new Factory();

    public static Factory instance() {
        return instance;
    }

    public Core createCore() {
        return new Core();
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain, String algorithm) {
        // Drops ha1, realm and algorithm, which the real factory keeps.
        return new AuthInfo(username, userid, passwd, domain);
    }

    /** Parses a SIP address; null when it can't be parsed. */
    public Address createAddress(String address) {
        return Address.parse(address);
    }
}
