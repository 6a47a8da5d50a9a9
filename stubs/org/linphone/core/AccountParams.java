/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

/**
 * Each setting is a plain in-memory field, and setters only store values.
 */
public final class AccountParams {
    private Address identityAddress;
    private Address serverAddress;
    private boolean pushNotificationAllowed;
    private boolean registerEnabled;

    public void setIdentityAddress(Address address) {
        identityAddress = address;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setServerAddress(Address address) {
        serverAddress = address;
    }

    public Address getServerAddress() {
        return serverAddress;
    }

    public void setPushNotificationAllowed(boolean allowed) {
        pushNotificationAllowed = allowed;
    }

    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }
}
