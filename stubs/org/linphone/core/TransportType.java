/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls, Dtls
}
