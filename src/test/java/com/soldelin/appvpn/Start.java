/*
 * Builds MainActivity directly through Robolectric and waits for the first scan, using a condition
 * that accepts either outcome. It then reads the screen's views, the stored Prefs and the latest
 * toast into one printed report. It asserts nothing, so a failed or missing answer still prints.
 */
package com.soldelin.appvpn;

import android.view.View;

import com.soldelin.appvpn.pref.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a fresh install, on Robolectric as its Android host, against the stub API
 * server, lets it run until its first scan has answered and prints what the main screen shows.
 * It is the README's start command, kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A successful scan stores DEFAULT_SERVER_ID, 1 with the API's list. A failed scan hides
        // the chooser instead, as in ServersTest, so either change ends the wait.
        boolean answered = host.runUntil(() -> Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) != -1
                || main.chooseServerImageView.getVisibility() != View.VISIBLE);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < main.appSheetRecyclerView.getAdapter().getItemCount(); i++) {
            // The separator goes before every tile but the first, so three tiles print as "a, b,
            // c".
            tiles.append(i > 0 ? ", " : "").append(AppHost.text(AppHost.row(main.appSheetRecyclerView, i)
                    .findViewById(com.soldelin.hotvpn.R.id.app_name)));
        }
        // When no answer came, the heading says so and the report shows whatever the screen holds
        // then. A missing country code prints "none" and a missing toast prints null.
        System.out.println("\n== Main screen after the first scan" + (answered ? "" : " (no answer in 20 s)")
                + "\nConnect button:  " + AppHost.text(main.connectAction)
                + "\nServer chooser:  " + (main.chooseServerImageView.getVisibility() == View.VISIBLE
                ? "visible, " + AppHost.image(main.chooseServerImageView) : "hidden")
                + " (DEFAULT_SERVER_ID " + Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) + ", "
                + Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "none") + ")"
                + "\nServer text:     " + AppHost.text(main.serverActionText)
                + "\nWi-Fi/mobile:    " + (main.networkConnectionLayout.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + "\nVIP badge:       " + AppHost.image(main.getVipImageView)
                + "\nApp sheet tiles: " + tiles
                + "\nToast:           " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n");
    }
}
