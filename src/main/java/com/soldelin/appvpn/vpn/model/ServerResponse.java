/*
 * Gson fills the two lists from the answer by field name, and a missing one stays null.
 */
package com.soldelin.appvpn.vpn.model;

import java.util.List;

public class ServerResponse {
    public List<Server> freeServers;
    public List<Server> paidServers;
}
