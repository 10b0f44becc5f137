/*
 * Covers the first-launch server scan and the server picker. A fresh start stores the server list,
 * chooses a default and shows its flag. Starting with no active network moves to RETRY_SCAN with
 * the network buttons shown until a connect click scans again. A failed or error scan hides the
 * chooser and keeps what is stored. The picker's result, fed back to the main screen, changes the
 * default and connects.
 */
package com.soldelin.appvpn;

import static com.soldelin.appvpn.AppHost.image;
import static com.soldelin.appvpn.AppHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelin.appvpn.Realm.RealmHelper;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.vpn.VPNActivity;
import com.soldelin.hotvpn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-launch scan, its offline and failure paths, and the server picker. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstScanStoresServersAndChoosesTheFirstFreeOne() throws Exception {
        MainActivity main = host.startMain();
        // DISCONNECTED is the state the tests wait for once the scan has answered. The counts 6
        // and 4 are those the tests expect from the API's server list, and server 1 in US becomes
        // the default.
        assertTrue(host.runUntil(() -> state(main).equals("DISCONNECTED")));
        assertEquals(6, RealmHelper.getServers(true).size());
        assertEquals(4, RealmHelper.getServers(false).size());
        assertEquals(1, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
        assertEquals("US", Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", null));
        assertEquals("flag_us", image(main.chooseServerImageView));
    }

    @Test
    public void offlineStartOffersNetworkSettingsAndScansAgain() throws Exception {
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored later. With it set to null, the
        // start finds no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = host.startMain();
        assertEquals("RETRY_SCAN", state(main));
        assertEquals(View.VISIBLE, main.networkConnectionLayout.getVisibility());
        main.openWiFiButton.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        host.runUntil(() -> true);
        main.openMobileButton.performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // With the network restored, a connect click scans again. The scan stores server 1 and
        // hides the network layout.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.runUntil(() -> true);
        main.connectBackgroundLayout.performClick();
        assertTrue(host.runUntil(() -> Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) == 1));
        assertEquals(View.GONE, main.networkConnectionLayout.getVisibility());
    }

    @Test
    public void failedScanHidesTheChooser() throws Exception {
        // Set before startMain, so the first scan itself cannot reach the server.
        System.setProperty("vpn.api.base", "http://127.0.0.1:1/");
        MainActivity main = host.startMain();
        assertTrue(host.runUntil(() -> main.chooseServerImageView.getVisibility() == View.GONE));
        assertEquals("DISCONNECTED", state(main));
    }

    @Test
    public void errorStatusKeepsTheStoredServers() throws Exception {
        RealmHelper.createServer(2, "DE", "Germany", "Berlin", 10, false);
        // Appending missing/ sends the scan to a path for which ApiServer registers no handler, so
        // the reply carries an error status. The one server stored beforehand must survive.
        System.setProperty("vpn.api.base", System.getProperty("vpn.api.base") + "missing/");
        MainActivity main = host.startMain();
        assertTrue(host.runUntil(() -> main.chooseServerImageView.getVisibility() == View.GONE));
        assertEquals(1, RealmHelper.getServers(false).size());
    }

    @Test
    public void pickedServerIsShownAndConnected() throws Exception {
        MainActivity main = host.startMain();
        assertTrue(host.runUntil(() -> state(main).equals("DISCONNECTED")));
        main.chooseServerImageView.performClick();
        // The same request intent starts the picker here and is passed back with its result, so
        // the main screen can match the answer to its request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        VPNActivity picker = host.start(VPNActivity.class, pick);
        RecyclerView servers = (RecyclerView) picker.findViewById(R.id.servers_recycler);
        assertEquals(4, servers.getAdapter().getItemCount());
        // Row 1 is Germany, server 2. The picker stores DE before the main screen gets the result,
        // which is why DE is checked before receiveResult.
        servers.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("DE", Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", null));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("flag_de", image(main.chooseServerImageView));
        assertEquals(2, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
        assertTrue(host.runUntil(() -> state(main).equals("CONNECTED")));
    }
}
