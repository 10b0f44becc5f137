/*
 * Presses the main screen's connect button and follows the app through the server request, the VPN
 * engine start and the dialogs that come after. The cases are a full connect and disconnect, a
 * failed login, an error reply, a broken config, unreachable requests and a refused VPN
 * permission. Each test first stores a default server id as an earlier launch would, then polls
 * host.runUntil with a condition on the connection state, the log or the latest dialog. runUntil
 * returns a boolean, so every wait is asserted.
 */
package com.soldelin.appvpn;

import static com.soldelin.appvpn.AppHost.state;
import static com.soldelin.appvpn.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.vpn.VPNActivity;
import com.soldelin.hotvpn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;

/** Connect and disconnect through the stub API server and the VPN engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Rule
    public final AppHost host = new AppHost();

    private MainActivity main;

    /** Starts after an earlier launch that stored serverId as the default. */
    private void startWithServer(int serverId) {
        // FIRST_LAUNCH_DATE is non-zero, so this start is not a fresh install. A fresh install
        // runs its own first scan and picks server 1, as ServersTest shows.
        Prefs.instance().putLong("FIRST_LAUNCH_DATE", 1);
        Prefs.instance().putInt("DEFAULT_SERVER_ID", serverId);
        main = host.startMain();
    }

    /**
     * Matches a substring anywhere in a message under the tag jailbreakTAG, so only a distinctive
     * part of the text is needed. With no entries under the tag it returns false.
     */
    private boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jailbreakTAG")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An engine start is recognised by the de.blinkt.openvpn.PROFILE extra. The sound service
     * intents, which carry "music" instead, never count.
     */
    private boolean engineStarted() {
        for (Intent intent : shadowOf(host.app).getAllStartedServices()) {
            if (intent.hasExtra("de.blinkt.openvpn.PROFILE")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectsThenDisconnects() throws Exception {
        startWithServer(1);
        main.connectBackgroundLayout.performClick();
        assertTrue(host.runUntil(() -> state(main).equals("CONNECTED")));
        assertEquals("Connected", text(main.connectAction));
        assertEquals(ConnectedActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second click while connected opens the disconnect dialog. It shows 1 MB, the same
        // traffic that MainActivityTest finds saved as CURRENT_TRAFFIC 1 after connecting to
        // server 1.
        main.connectBackgroundLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1 MB", text(dialog.findViewById(R.id.used_data_traffic)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> state(main).equals("DISCONNECTED")));
        assertEquals("Connect", text(main.connectAction));
    }

    @Test
    public void failedLoginOffersAnotherServer() throws Exception {
        // Published before startMain so the value is in place when the activity starts. With it
        // set to "no", the dialog's click below is expected to start VPNActivity at once.
        FirebaseRemoteConfig.publish(Collections.singletonMap("show_advertisement_change_server", "no"));
        startWithServer(4);
        main.connectBackgroundLayout.performClick();
        // The null check keeps the condition from throwing while no dialog is shown yet. The view
        // check skips any other dialog that is latest first.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.connection_status) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Report & Change Server", text(dialog.findViewById(R.id.connection_status)));
        dialog.findViewById(R.id.main_layout).performClick();
        assertEquals(VPNActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("DISCONNECTED", state(main));
    }

    @Test
    public void vpnErrorReplyChangesNothing() throws Exception {
        startWithServer(999);
        main.connectBackgroundLayout.performClick();
        // The state never changes on this path, so the wait is on the log. With desiredid=999,
        // ApiServer finds no account and replies "vpnerror No server with id 999", which the app
        // logs.
        assertTrue(host.runUntil(() -> logged("No server with id 999")));
        assertEquals("DISCONNECTED", state(main));
        assertFalse(engineStarted());
    }

    @Test
    public void brokenConfigStartsNoEngine() throws Exception {
        startWithServer(9);
        main.connectBackgroundLayout.performClick();
        assertTrue(host.runUntil(() -> logged("Couldn't set vpn config")));
        assertFalse(engineStarted());
    }

    @Test
    public void eleventhFailedRequestShowsNoInternetDialogWhoseExitFinishes() throws Exception {
        startWithServer(1);
        // Set after startMain, so the start itself still reaches the server and only the requests
        // of this connect go to port 1 on the loopback address, where they fail.
        System.setProperty("vpn.api.base", "http://127.0.0.1:1/");
        main.connectBackgroundLayout.performClick();
        // Only a MaterialDialog ends the wait, so an AlertDialog shown earlier does not end it.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No internet", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedPermissionOffersRetry() throws Exception {
        // A non-null prepare result means VpnService.prepare asks for the user's consent, so the
        // app must start that request for a result before it can connect.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        startWithServer(1);
        main.connectBackgroundLayout.performClick();
        // peek leaves the request queued and the get below removes it. That way the wait after the
        // retry click can pass only on a new request.
        assertTrue(host.runUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED stands for the user refusing. The retry dialog must then show, and its
        // click must ask again.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.main_layout));
        dialog.findViewById(R.id.main_layout).performClick();
        assertTrue(host.runUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
    }
}
