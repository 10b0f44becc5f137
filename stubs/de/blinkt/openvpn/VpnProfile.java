/*
 * Stand-in for the OpenVPN engine's profile (the engine is a native program on a device and is not
 * rebuilt here). It holds what ConfigParser reads from a config and what the caller adds.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    public static final String INLINE_TAG = "[[INLINE]]";

    public final UUID mUuid = UUID.randomUUID();
    public String mName;
    public String mServerName;
    public int mServerPort = 1194;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;
    public String mUsername;
    public String mPassword;

    public VpnProfile(String name) {
        mName = name;
    }

    /** R.string.no_error_found when the profile can be started, else the string of its fault. */
    public int checkProfile(Context context) {
        // Only a missing server is caught here; the real checkProfile also checks keys,
        // certificates and other settings.
        if (TextUtils.isEmpty(mServerName)) {
            return R.string.no_remote_defined;
        }
        return R.string.no_error_found;
    }
}
