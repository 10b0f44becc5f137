/* Stand-in for the OpenVPN engine's build settings: where the app keeps the config it downloads. */
package de.blinkt.openvpn.core;

public class CustomerConfig {
    public static final String Config_File_Name = "vpn/client.ovpn";
}
