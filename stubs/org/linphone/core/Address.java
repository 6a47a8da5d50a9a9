/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Address {
    /** An optional display name, quoted or not, before a URI in angle brackets. */
    private static final Pattern NAME_ADDR = Pattern.compile("\\s*\"?([^\"<]*?)\"?\\s*<([^>]*)>\\s*");
    /**
     * Only the sip: scheme matches, so a sips: address gives null in this stub, while liblinphone
     * accepts sips: addresses.
     */
    private static final Pattern SIP_URI = Pattern.compile("\\s*sip:(?:([^@:;\\s]+)@)?([\\w.-]+)(?::(\\d{1,5}))?((?:;[^;\\s]+)*)\\s*");

    private String username;
    private String domain;
    private int port;
    private String displayName;
    private TransportType transport = TransportType.Udp;

    static Address parse(String text) {
        Matcher nameAddr = NAME_ADDR.matcher(text);
        boolean named = nameAddr.matches();
        Matcher uri = SIP_URI.matcher(named ? nameAddr.group(2) : text);
        if (!uri.matches()) {
            return null;
        }
        Address address = new Address();
        address.displayName = named && !nameAddr.group(1).isEmpty() ? nameAddr.group(1) : null;
        address.username = uri.group(1);
        address.domain = uri.group(2);
        address.port = uri.group(3) == null ? 0 : Integer.parseInt(uri.group(3));
        for (String param : uri.group(4).split(";")) {
            if (param.toLowerCase().startsWith("transport=")) {
                address.transport = null;
                for (TransportType type : TransportType.values()) {
                    if (type.name().equalsIgnoreCase(param.substring("transport=".length()))) {
                        address.transport = type;
                    }
                }
                if (address.transport == null) {
                    return null;
                }
            }
        }
        return address;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    /** The URI alone, with the transport as a parameter when it is not UDP. */
    public String asStringUriOnly() {
        return "sip:" + (username != null ? username + "@" : "") + domain + (port > 0 ? ":" + port : "")
                + (transport != TransportType.Udp ? ";transport=" + transport.name().toLowerCase() : "");
    }
}
