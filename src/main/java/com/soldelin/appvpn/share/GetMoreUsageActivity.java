/*
 * Reads the balance once at creation and shows it through a format string. The two buttons open
 * ShareActivity and GetVipActivity, and the figure shown is not refreshed when the user comes
 * back.
 */
package com.soldelin.appvpn.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.vip.GetVipActivity;
import com.soldelin.hotvpn.R;

/**
 * Shows the traffic balance in MB, and leads to sharing the app or getting VIP.
 */
public class GetMoreUsageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more_usage);
        // A missing key gives 0. The value is passed as a float argument, so the traffic_balance
        // string must take a float format.
        float balance = Prefs.instance().getFloat("TRAFFIC_BALANCE", 0);
        ((TextView) findViewById(R.id.traffic_balance)).setText(getString(R.string.traffic_balance, balance));
        findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack under the share flow.
                startActivity(new Intent(GetMoreUsageActivity.this, ShareActivity.class));
            }
        });
        findViewById(R.id.get_vip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetMoreUsageActivity.this, GetVipActivity.class));
            }
        });
    }
}
