/*
 * Shows the static FAQ layout and does nothing beyond setting that view.
 */
package com.soldelin.appvpn.faq;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soldelin.hotvpn.R;

public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
