/* Stand-in for the OpenVPN engine's helpers that the app calls while it imports a config. */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CommonUtils {

    public static String embedFile(String filename) {
        return embedFile(filename, false);
    }

    /** Puts the content of a named file into the profile; inline data and null stay as they are. */
    public static String embedFile(String filename, boolean base64) {
        if (filename == null || filename.startsWith(VpnProfile.INLINE_TAG)) {
            return filename;
        }
        try {
            byte[] data = Files.readAllBytes(Paths.get(filename));
            return VpnProfile.INLINE_TAG + (base64 ? Base64.encodeToString(data, Base64.NO_WRAP)
                    : new String(data, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return filename;
        }
    }

    public static void setUniqueProfileName(Context context, ProfileManager manager, VpnProfile profile) {
        String name = profile.mName;
        for (int i = 1; manager.getProfileByName(name) != null; i++) {
            name = profile.mName + " (" + i + ")";
        }
        profile.mName = name;
    }

    public static void showDialog(Activity activity, String title, String message, int icon) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
