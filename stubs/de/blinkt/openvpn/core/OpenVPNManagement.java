/* Stand-in for the OpenVPN engine's control channel: the service's running connection. */
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    /**
     * The real interface has more methods.
     */
    boolean stopVPN(boolean replaceConnection);
}
