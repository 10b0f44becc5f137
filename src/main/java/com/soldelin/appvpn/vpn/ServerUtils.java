/*
 * Maps a country code to the flag drawable id used by the server rows.
 */
package com.soldelin.appvpn.vpn;

import com.soldelin.hotvpn.R;

public class ServerUtils {

    public static int getServerFlagByCode(String countryCode) {
        // Case is ignored, so "de" gives flag_de. Any other code gives flag_unknown, and a null
        // code throws.
        switch (countryCode.toUpperCase()) {
            case "US":
                return R.drawable.flag_us;
            case "DE":
                return R.drawable.flag_de;
            case "NL":
                return R.drawable.flag_nl;
            case "FR":
                return R.drawable.flag_fr;
            case "GB":
                return R.drawable.flag_gb;
            case "SG":
                return R.drawable.flag_sg;
            default:
                return R.drawable.flag_unknown;
        }
    }
}
