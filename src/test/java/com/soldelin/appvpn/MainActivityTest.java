/*
 * Covers the main screen outside connecting. This includes its first start through VPNApplication,
 * the start-connect setting, the drawer's items and their screens, force update, the back key,
 * recreation with its saved state, the close broadcast and the sound service. Drawer checks open
 * the drawer without animation, then advance the looper clock so the close animation finishes
 * before isDrawerOpen is read. Remote config values and Prefs are set before the activity starts,
 * since the tests expect them to take effect on that start.
 */
package com.soldelin.appvpn;

import static com.soldelin.appvpn.AppHost.image;
import static com.soldelin.appvpn.AppHost.state;
import static com.soldelin.appvpn.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.soldelin.appvpn.faq.FaqActivity;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.share.GetMoreUsageActivity;
import com.soldelin.appvpn.share.ShareActivity;
import com.soldelin.appvpn.vip.GetVipActivity;
import com.soldelin.hotvpn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's start, drawer, settings, back, force update, close broadcast and sounds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Opens without animation. The layout request plus idle lets the drawer lay out in its open
     * position before a test acts on it.
     */
    private static void openDrawer(MainActivity main) {
        main.drawer.openDrawer(GravityCompat.START, false);
        main.drawer.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the drawer is open once its slide has ended. */
    private static boolean drawerOpen(MainActivity main) {
        // One second of looper time covers the close animation. computeScroll steps the drawer's
        // settling, which otherwise advances only while drawing, so the open flag read afterwards
        // is the final one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return main.drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startsThroughTheApplicationWithBoundViews() throws Exception {
        MainActivity main = host.startMain();
        assertTrue(main.getApplication() instanceof VPNApplication);
        assertEquals("Connect", text(main.connectAction));
        assertEquals("vip_0", image(main.getVipImageView));
        // The delta of 0 demands exactly 800. The -1 default makes an unset balance fail.
        assertEquals(800, Prefs.instance().getFloat("TRAFFIC_BALANCE", -1), 0);
        // The first service started is the sound service. Its "music" extra must be the intro
        // sound, and the default 0 makes a missing extra fail.
        Intent sound = shadowOf(host.app).getNextStartedService();
        assertEquals(R.raw.intro, sound.getIntExtra("music", 0));
    }

    @Test
    public void settingsSwitchMakesTheNextStartConnect() throws Exception {
        Prefs.instance().putLong("FIRST_LAUNCH_DATE", 1);
        SettingsActivity settings = host.start(SettingsActivity.class, null);
        // The settings screen keeps its preference fragment in android.R.id.content. Checking the
        // switch stores the start-connect setting for the next start.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((SwitchPreference) fragment.findPreference(settings.getString(R.string.start_connect_pref_key))).setChecked(true);

        // With the setting on but no DEFAULT_SERVER_ID stored, the start only shows the incorrect
        // server warning. Once server 2 is stored, the next start connects by itself.
        host.startMain();
        assertEquals(settings.getString(R.string.incorrect_server_warning), ShadowToast.getTextOfLatestToast());

        Prefs.instance().putInt("DEFAULT_SERVER_ID", 2);
        MainActivity main = host.startMain();
        assertTrue(host.runUntil(() -> state(main).equals("CONNECTED")));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndGetVipStaysUnpaid() throws Exception {
        MainActivity main = host.startMain();
        // The two arrays are matched by index, so they must keep the same length and order.
        int[] items = {R.id.nav_share_app, R.id.nav_get_vip, R.id.nav_more_usage, R.id.nav_settings, R.id.nav_faq};
        Class<?>[] screens = {ShareActivity.class, GetVipActivity.class, GetMoreUsageActivity.class,
                SettingsActivity.class, FaqActivity.class};
        for (int i = 0; i < items.length; i++) {
            openDrawer(main);
            // The handler is called directly with the menu item, so no click on the drawer's view
            // is needed. Each item must start its screen and close the drawer.
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(drawerOpen(main));
        }

        ShareActivity share = host.start(ShareActivity.class, null);
        // The share screen starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.soldelin.hotvpn"));

        GetVipActivity vip = host.start(GetVipActivity.class, null);
        // With purchases unpaid, the status shows vip_unpaid and VIP_EXPIRATION_DATE is never
        // written, so getLong returns its -1 default.
        vip.findViewById(R.id.buy_vip).performClick();
        assertEquals(vip.getString(R.string.vip_unpaid), text(vip.findViewById(R.id.vip_status)));
        assertEquals(-1, Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1));
    }

    @Test
    public void forceUpdateShowsADialogThatCannotBeDismissed() throws Exception {
        FirebaseRemoteConfig.publish(Collections.singletonMap("force_update_app", "yes"));
        MainActivity main = host.startMain();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Not cancelable, so back or a touch outside cannot dismiss it. Only the positive button
        // leaves, opening the store page and finishing the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.soldelin.hotvpn",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() throws Exception {
        MainActivity main = host.startMain();
        openDrawer(main);
        // The first back only closes the open drawer and shows no dialog. The second asks before
        // exit with the message for the case without a VPN.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertEquals(null, ShadowDialog.getLatestDialog());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.leave_app_message_no_vpn), text(dialog.findViewById(R.id.message_dialog_exit)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> true);
        assertTrue(main.isFinishing());
    }

    @Test
    public void stateSurvivesRecreateAndCloseBroadcastFinishes() throws Exception {
        Prefs.instance().putLong("FIRST_LAUNCH_DATE", 1);
        Prefs.instance().putInt("DEFAULT_SERVER_ID", 1);
        // Built through its own controller rather than host.startMain, because the test needs
        // controller.recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().connectBackgroundLayout.performClick();
        assertTrue(host.runUntil(() -> state(controller.get()).equals("CONNECTED")));
        // The second click opens the disconnect dialog, but no button is pressed, so the
        // connection stays up through the recreate.
        controller.get().connectBackgroundLayout.performClick();

        MainActivity main = controller.recreate().get();
        Bundle saved = new Bundle();
        // Called directly so the test can read what the recreated activity stores. CURRENT_TRAFFIC
        // 1 is the traffic that ConnectTest shows as 1 MB.
        main.onSaveInstanceState(saved);
        assertEquals("CONNECTED", state(main));
        assertEquals(1, saved.getFloat("CURRENT_TRAFFIC"), 0);

        main.sendBroadcast(new Intent("fucking_close_me"));
        // The broadcast reaches its receiver on the main looper, so idle must run before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Ends the recreated activity's lifecycle within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void soundServicePlaysTheGivenSoundToItsEnd() {
        List<DataSource> played = new ArrayList<>();
        // Every data source handed to the player is recorded and given an 800 ms duration with no
        // preparation delay. Idling 1 s therefore outlasts the sound, and the service stops itself
        // only after that.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        BackgroundSoundService service = (BackgroundSoundService) host.service(BackgroundSoundService.class);
        service.onStartCommand(new Intent().putExtra("music", R.raw.connected), 0, 1);
        // The service plays the sound named by the "music" extra from an android.resource address
        // built from the package and the resource id.
        assertEquals(DataSource.toDataSource("android.resource://com.soldelin.hotvpn/" + R.raw.connected), played.get(0));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
