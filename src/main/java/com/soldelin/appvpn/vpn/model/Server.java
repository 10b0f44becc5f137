/*
 * Realm stores these public fields as a Server row; RealmHelper writes them and VPNActivity reads
 * them.
 */
package com.soldelin.appvpn.vpn.model;

import io.realm.RealmObject;

/**
 * A VPN server as the API lists it, and as it is stored; paid is set when it is stored.
 */
public class Server extends RealmObject {
    public int id;
    public String countryCode;
    public String countryName;
    public String cityName;
    public int load;
    public boolean paid;
}
