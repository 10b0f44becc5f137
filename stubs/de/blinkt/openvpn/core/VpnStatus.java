/* Stand-in for the OpenVPN engine's status hub: the service reports states, listeners get them. */
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public enum ConnectionStatus {
        LEVEL_CONNECTED, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_NOTCONNECTED, LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public static void addStateListener(StateListener listener) {
        // No duplicate check and no replay of the last state here; the real VpnStatus does both.
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resid, ConnectionStatus level) {
        Log.i("OpenVPN", state + " " + message);
        for (StateListener listener : listeners) {
            listener.updateState(state, message, resid, level);
        }
    }

    public static void logError(int resourceId) {
        Log.e("OpenVPN", "error, string resource " + resourceId);
    }
}
