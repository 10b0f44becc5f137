/*
 * Stand-in for the OpenVPN engine's service (the tunnel itself is native code on a device and is
 * not rebuilt here). Started with a profile, it reports through VpnStatus: connecting, then auth
 * failed when the profile has no user name or password, else a TCP connect to the profile's remote
 * decides connected or not connected. stopVPN closes the connection and reports disconnected.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE = "de.blinkt.openvpn.PROFILE";
    private static final int CONNECT_TIMEOUT = 10000;

    /** Bytes that the tunnel moved in this session. */
    public float totalTraffic = 0;
    private final IBinder binder = new LocalBinder();
    private OpenVPNManagement management;
    private Socket tunnel;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    public OpenVPNManagement getManagement() {
        return management;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final VpnProfile profile = (VpnProfile) intent.getSerializableExtra(EXTRA_PROFILE);
        management = new OpenVPNManagement() {
            @Override
            public boolean stopVPN(boolean replaceConnection) {
                closeTunnel();
                // replaceConnection is ignored here.
                VpnStatus.updateStateString("DISCONNECTED", "", R.string.state_disconnected,
                        VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                return true;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(profile);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void connect(VpnProfile profile) {
        VpnStatus.updateStateString("CONNECTING", "", R.string.state_connecting,
                VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        if (TextUtils.isEmpty(profile.mUsername) || TextUtils.isEmpty(profile.mPassword)) {
            VpnStatus.updateStateString("AUTH_FAILED", "", R.string.state_auth_failed,
                    VpnStatus.ConnectionStatus.LEVEL_AUTH_FAILED);
            return;
        }
        Socket socket = new Socket();
        try {
            // Only a TCP handshake is tried, so any host that accepts TCP on that port counts as
            // connected, even one not running OpenVPN, while a server that listens only on UDP, as
            // OpenVPN does by default, ends in NOPROCESS.
            socket.connect(new InetSocketAddress(profile.mServerName, profile.mServerPort), CONNECT_TIMEOUT);
        } catch (IOException e) {
            VpnStatus.updateStateString("NOPROCESS", String.valueOf(e.getMessage()), R.string.state_noprocess,
                    VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }
        synchronized (this) {
            closeTunnel();
            tunnel = socket;
        }
        ProfileManager.setConnectedVpnProfile(this, profile);
        VpnStatus.updateStateString("CONNECTED", "", R.string.state_connected,
                VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
    }

    private synchronized void closeTunnel() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            tunnel = null;
        }
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        super.onDestroy();
    }
}
