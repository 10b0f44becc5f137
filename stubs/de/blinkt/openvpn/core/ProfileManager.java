/*
 * Stand-in for the OpenVPN engine's profile store: profiles are kept as files in the app's files
 * dir, their list and the connected one in the app's preferences.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProfileManager {
    private static final String PREFS = "VPNList";
    private static final String CONNECTED = "connectedProfile";
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            // Starts empty in each process, since saved profiles are never read back, unlike the
            // real manager, which loads its list from preferences.
            instance = new ProfileManager();
        }
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.mUuid.toString(), profile);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(context.getFileStreamPath(profile.mUuid + ".vp")))) {
            out.writeObject(profile);
        } catch (IOException e) {
            Log.e("ProfileManager", "Couldn't save profile " + profile.mName, e);
        }
    }

    public void saveProfileList(Context context) {
        Set<String> uuids = new HashSet<>(profiles.keySet());
        prefs(context).edit().putStringSet("vpnlist", uuids).apply();
    }

    static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(CONNECTED, profile.mUuid.toString()).apply();
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(CONNECTED).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
