/*
 * Has no screen of its own: it builds a text share carrying the store link, opens the system
 * chooser and finishes at once.
 */
package com.soldelin.appvpn.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldelin.appvpn.utils.AppUtils;
import com.soldelin.hotvpn.R;

/**
 * Shares this app's store link through the system share sheet.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the data string of the store intent is used; that intent is never started.
        String link = AppUtils.openPlayStore(this, getPackageName()).getDataString();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + link);
        startActivity(Intent.createChooser(send, getString(R.string.nav_share_app)));
        finish();
    }
}
