/*
 * One button runs a purchase of VIP_SKU and shows paid or unpaid depending on the time it returns.
 * VPNActivity later reads the stored date to decide whether paid servers are listed.
 */
package com.soldelin.appvpn.vip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.hotvpn.R;

/**
 * The VIP offer. A paid purchase stores its end as VIP_EXPIRATION_DATE.
 */
public class GetVipActivity extends AppCompatActivity {
    private static final String VIP_SKU = "vip_month";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_vip);
        final TextView status = (TextView) findViewById(R.id.vip_status);
        findViewById(R.id.buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is treated as milliseconds since the epoch, because it is compared
                // with currentTimeMillis.
                long expirationDate = StoreBilling.purchase(GetVipActivity.this, VIP_SKU);
                // Only a future time counts. 0 or a past time leaves any earlier stored date as it
                // was.
                if (expirationDate > System.currentTimeMillis()) {
                    Prefs.instance().putLong("VIP_EXPIRATION_DATE", expirationDate);
                    status.setText(R.string.vip_paid);
                } else {
                    status.setText(R.string.vip_unpaid);
                }
            }
        });
    }
}
