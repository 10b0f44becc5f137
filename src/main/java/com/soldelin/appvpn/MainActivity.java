/*
 * Runs the main screen of an OpenVPN-based client and moves one connection through the states in
 * ConnectionState. A tap on the connect area calls connect(), which fetches a user, password and
 * config text over Volley. onConnect writes the config to a file, onSelectVPNProfile parses it
 * into a VpnProfile, and startVPN asks for VPN permission; the permission result then starts
 * OpenVPN on a worker thread behind a 60-second countdown dialog. Status changes arrive through
 * updateState and drive the button text, the state field and the follow-up screens. The OpenVPN
 * service is bound and the state listener registered only between onResume and onPause, so
 * mService may be null. A Retrofit call fills the stored server list, and a main-thread handler
 * reloads the traffic balance and VIP flag from Prefs every two seconds.
 */
package com.soldelin.appvpn;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soldelin.appvpn.Realm.App;
import com.soldelin.appvpn.Realm.RealmHelper;
import com.soldelin.appvpn.appsheet.AppInfo;
import com.soldelin.appvpn.appsheet.AppSheetAction;
import com.soldelin.appvpn.appsheet.AppSheetAdapter;
import com.soldelin.appvpn.appsheet.AppShowDialogAdapter;
import com.soldelin.appvpn.appsheet.VPNSheetActionsBuilder;
import com.soldelin.appvpn.faq.FaqActivity;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.share.GetMoreUsageActivity;
import com.soldelin.appvpn.share.ShareActivity;
import com.soldelin.appvpn.utils.AppUtils;
import com.soldelin.appvpn.utils.ShareUtils;
import com.soldelin.appvpn.vip.DividerItemDecoration;
import com.soldelin.appvpn.vip.GetVipActivity;
import com.soldelin.appvpn.vpn.ServerUtils;
import com.soldelin.appvpn.vpn.VPNActivity;
import com.soldelin.appvpn.vpn.model.Server;
import com.soldelin.appvpn.vpn.model.ServerConfig;
import com.soldelin.appvpn.vpn.model.ServerResponse;
import com.soldelin.appvpn.vpn.model.VPNServerClient;
import com.soldelin.hotvpn.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.CommonUtils;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.CustomerConfig;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as the navigation drawer listener, the app sheet click listener and the VPN status
 * listener. The status listener is registered in onResume and removed in onPause.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AppSheetAdapter.AppSheetActionListener, VpnStatus.StateListener {

    /**
     * Set to the inflated disconnect dialog layout each time showDisconnectDialog runs.
     */
    public View dialogLayout;

    /**
     * Filled by mConnection once the bind from onResume completes, and set back to null when the
     * service disconnects. showDisconnectDialog and disconnect read it.
     */
    protected OpenVPNService mService = null;

    /**
     * Bundle key for currentSessionTraffic. onSaveInstanceState writes it and onCreate reads it
     * back.
     */
    private final static String CURRENT_TRAFFIC = "CURRENT_TRAFFIC";

    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;

    @Bind(R.id.nav_view)
    NavigationView navigationView;

    @Bind(com.facebook.ads.R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.app_sheet)
    RecyclerView appSheetRecyclerView;

    @Bind(R.id.traffic_rest)
    AutofitTextView trafficRestTextView;

    @Bind(R.id.server_action_text)
    TextView serverActionText;

    @Bind(R.id.get_vip)
    ImageView getVipImageView;

    @Bind(R.id.choose_server_country)
    ImageView chooseServerImageView;

    @Bind(R.id.connect_background)
    RelativeLayout connectBackgroundLayout;

    @Bind(R.id.connect_action)
    TextView connectAction;

    @Bind(R.id.main_layout)
    LinearLayout mainLayout;

    @Bind(R.id.network_connection_layout)
    LinearLayout networkConnectionLayout;

    @Bind(R.id.open_wifi)
    Button openWiFiButton;

    @Bind(R.id.open_mobile)
    Button openMobileButton;

    /**
     * Bundle key for connectionState, which is stored as a Serializable enum.
     */
    private static final String STATE = "STATE";
    /**
     * Tag put on every Volley request from connect(), so that disconnect() can cancel all pending
     * requests with queue.cancelAll.
     */
    private static final String TAG = "jailbreakvpn";
    /**
     * Request code that lets onActivityResult tell the server picker result apart from the VPN
     * permission result, which uses 70.
     */
    private static final int GET_SERVER_REQUEST_CODE = 1364;
    /**
     * Length of the connect countdown in seconds. The timer runs for 60 * 1000 = 60000 ms and
     * ticks every 1000 ms.
     */
    private static final int DEFAULT_COUNTDOWN_VALUE = 60;
    private static float previousTraffic = 0;
    /**
     * Current screen state. onCreate restores it from the saved bundle or sets DISCONNECTED, and
     * the scan, connect and status callbacks change it after that.
     */
    private ConnectionState connectionState;
    private GestureDetector detector;
    /**
     * Traffic balance, loaded from the TRAFFIC_BALANCE preference on each traffic tick.
     * disconnect() writes it back for non-VIP users.
     */
    private float restTraffic;
    /**
     * App picker dialogs created by showAppSheet, kept here so that onPause can dismiss them.
     */
    private List<Dialog> dialogs;
    /**
     * Server for the next connect. connect() reloads it from DEFAULT_SERVER_ID before each
     * request.
     */
    private int serverId;
    private RequestQueue queue;
    /**
     * Holds the user name, password and config text parsed from the connect response.
     * onSelectVPNProfile copies the credentials into the profile.
     */
    private ServerConfig jailbreakVpn;
    /**
     * countDownTimer and modalDialog belong to the same connect attempt. The permission result
     * creates both, and ForceCancelTimer and the connected status clear them.
     */
    private CountDownTimer countDownTimer;
    private MaterialDialog modalDialog;
    private LayoutInflater inflater;
    private boolean isEmulator;
    private RelativeLayout connectedLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private VpnProfile mSelectedProfile;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private InterstitialAd mInterstitialAd;
    private Handler trafficHandler;
    /**
     * Rows for the app picker. showAppSheet fills it, and either dialog button or onPause empties
     * it, so the next open starts with an empty list.
     */
    private List<AppInfo> appInfoList = new ArrayList<>();
    private float[] previousY = {0, 0};
    /**
     * Set to true whenever VIP_EXPIRATION_DATE lies in the future. Nothing in this class sets it
     * back to false while the activity lives.
     */
    private boolean isUnlimitedVip = false;
    /**
     * Traffic of the running session in megabytes. It is raised to 1 when shown in the disconnect
     * dialog and reset to 0 on disconnect for non-VIP users.
     */
    private float currentSessionTraffic = 0;

    /**
     * Text sizes for the connect label. The small size is for longer status texts such as
     * connecting or scanning, and the big size is for connect and connected.
     */
    private float smallText=22;
    private float bigText=35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binding has to come before any use of the view fields below, which stay null until then.
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        navigationView.setNavigationItemSelectedListener(this);

        // The toggle links the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();



        // The dialog list, the request queue and the connect holder are created before any of the
        // paths below can connect or scan.
        dialogs = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        jailbreakVpn = new ServerConfig();
        Prefs prefs = Prefs.instance();



        // Analytics has to exist before the first Log call, because Log sends every message as an
        // event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (savedInstanceState != null) {
            currentSessionTraffic = savedInstanceState.getFloat(CURRENT_TRAFFIC);
        }

        // A stored expiry time later than now marks the user as VIP. The default of -1 never
        // passes this test, so users without the key take the other branch.
        long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1);
        if (vipExpirationDate > System.currentTimeMillis()) {
            isUnlimitedVip = true;
        } else {
            initUserState();
        }

        // Lets another component close this screen by broadcasting this action. The receiver is
        // removed in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("fucking_close_me"));
        // A restored state survives rotation. A missing bundle and a missing entry both fall back
        // to DISCONNECTED.
        if (savedInstanceState != null) {

            ConnectionState connectionState = (ConnectionState) savedInstanceState.getSerializable(STATE);
            if (connectionState != null) {
                this.connectionState = connectionState;
            } else {
                this.connectionState = ConnectionState.DISCONNECTED;
            }
        } else {
            this.connectionState = ConnectionState.DISCONNECTED;
        }

        // Auto-connect runs only from DISCONNECTED and only when the setting is on. With no stored
        // server the id is -1, and connectVPN shows a warning instead of connecting.
        if (this.connectionState == ConnectionState.DISCONNECTED) {
            String autoStartKey = getString(R.string.start_connect_pref_key);
            boolean isAutoStartVPN = Prefs.instance().getBoolean(autoStartKey, false);
            if (isAutoStartVPN) {
                serverId = Prefs.instance().getInt("DEFAULT_SERVER_ID", -1);
                connectVPN(serverId);
            }
        }

        initAdapter();

        // The default Long.MAX_VALUE is later than any current time, so the first launch always
        // scans and stores the time. After that the stored past time fails the test, and only a
        // restored SCAN or RETRY_SCAN state starts a new scan.
        long firstLaunchDate = prefs.getLong("FIRST_LAUNCH_DATE", Long.MAX_VALUE);
        if (firstLaunchDate > System.currentTimeMillis() || this.connectionState == ConnectionState.SCAN ||
                this.connectionState == ConnectionState.RETRY_SCAN) {
            prefs.putLong("FIRST_LAUNCH_DATE", System.currentTimeMillis());
            startScan();
        }



        initAdapter();

        // initUi draws the button and sets view visibility for whatever state the steps above
        // left.
        initUi();





        Log("Initiating");

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        long cacheExpiration = 0; // always fetch fresh values
        // On a successful fetch the values are activated and the update check runs again with
        // them. A failed fetch leaves the values that are already active.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log("Fetch Succeeded");
                            mFirebaseRemoteConfig.activateFetched();
                            Log("Initiating remote config");
                            Log("RemoteConfigLog:" + mFirebaseRemoteConfig.getString("force_update_app") + "'");


                            checkUpdate();
                        } else {
                            Log("Fetch failed");
                        }
                    }
                });

        configAds();


        //ensure_update_check
        checkUpdate();

        Log("running music");
        // BackgroundSoundService receives the raw resource to play in the music extra. The same
        // pattern is used for each sound cue below.
        Intent svc = new Intent(this, BackgroundSoundService.class);
        svc.putExtra("music", R.raw.intro);
        startService(svc);

        trafficHandler = new Handler(Looper.getMainLooper());
        // The runnable reposts itself from the finally block, so the two-second loop keeps running
        // even if updateTraffic throws, until onDestroy removes all callbacks.
        trafficHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    updateTraffic();
                } finally {
                    trafficHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
                }
            }
        });

        // Sets the connect label after initUi has run, so it replaces whatever label initUi chose
        // for a restored state.
        connectAction.setTextSize(bigText);
        connectAction.setText(R.string.connect_action);


    }


    /**
     * Prepares the interstitial ad object that showInterstitialAd loads later. isEmulator records
     * whether the ad library treats this device as a test device.
     */
    private void configAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        isEmulator = adRequest.isTestDevice(this);

        MobileAds.initialize(this, getString(R.string.admob_interstitial));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

    }

    /**
     * Reads force_update_app from remote config. Only the exact value yes blocks the screen, with
     * a dialog that cannot be dismissed; its button opens the store page and finishes the
     * activity. onCreate calls this once directly and again after each successful fetch.
     */
    public void checkUpdate() {
        final String message = mFirebaseRemoteConfig.getString("force_update_app");

        if (message.equals("yes")) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert_version_expired_title)
                    .cancelable(false)
                    .content(R.string.alert_version_expired_content)
                    .positiveText(R.string.update)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = AppUtils.openPlayStore(MainActivity.this, getPackageName());
                            startActivity(intent);

                            MainActivity.this.finish();
                        }
                    })
                    .show();
        } else {
            Log("App is upto date");
        }


    }


    /**
     * Back first closes an open drawer. Otherwise an exit confirmation appears, and only its
     * positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {


        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                View dialogLayout = View.inflate(this, R.layout.dialog_exit, null);
                dialogLayout.setVisibility(View.VISIBLE);

                // With no active VPN, the message changes to the text meant for a disconnected
                // user.
                if (this.connectionState == ConnectionState.DISCONNECTED) {
                    TextView message = dialogLayout.findViewById(R.id.message_dialog_exit);
                    message.setText(getString(R.string.leave_app_message_no_vpn));
                }

                new AlertDialog.Builder(this)
                        .setView(dialogLayout)

                        .setPositiveButton(getString(R.string.alert_no_internet_exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        })

                        .setNegativeButton(getString(R.string.cancel_action), null).show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is only logged, and back then
                // does nothing.
                Log("Adview is busy");
            }


        }

    }

    /**
     * Each known menu id opens its own screen. The drawer closes and true is returned for every
     * item, which marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share_app) {
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_get_vip) {
            openGetVipPage();
        } else if (id == R.id.nav_more_usage) {
            Intent intent = new Intent(this, GetMoreUsageActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        }


        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A sheet action without a package name opens the app picker. Otherwise an installed app is
     * launched and a missing one opens in the store. A package with no launch activity gives a
     * null intent, and the tap does nothing.
     */
    @Override
    public void onItemClick(AppSheetAction action) {
        if (action.packageName == null) {
            showAppSheet();
        } else {
            Intent intent;
            if (action.isInstalled) {
                intent = getPackageManager().getLaunchIntentForPackage(action.packageName);
            } else {
                intent = AppUtils.openPlayStore(this, action.packageName);
            }
            if (intent != null) {
                this.startActivity(intent);
            }

        }
    }

    @OnClick(R.id.get_vip)
    void openGetVipPage() {
        Intent intent = new Intent(this, GetVipActivity.class);
        startActivity(intent);
    }

    /**
     * The picked server comes back in onActivityResult under GET_SERVER_REQUEST_CODE.
     */
    @OnClick({R.id.choose_server_country})
    void openChooseServer() {

        Intent intent = new Intent(this, VPNActivity.class);
        startActivityForResult(intent, GET_SERVER_REQUEST_CODE);
    }

    /**
     * Both branches make the VIP icon visible. The flag only picks the image: vip_1 for VIP and
     * vip_0 otherwise.
     */
    private void updateUITrafficBalance() {


        if (!isUnlimitedVip) {

            getVipImageView.setVisibility(View.VISIBLE);
            getVipImageView.setImageResource(R.drawable.vip_0);

        } else {

            getVipImageView.setVisibility(View.VISIBLE);
            getVipImageView.setImageResource(R.drawable.vip_1);

        }

    }


    /**
     * Called every two seconds. It reloads the balance and VIP state and redraws the VIP icon only
     * when either one has changed. Example: on the first tick restTraffic is 0 and the preference
     * is absent, so -1 becomes 800 and is stored; 800 differs from 0, so the icon is redrawn. The
     * next tick reads 800 again and, with no VIP change, skips the redraw.
     */
    private void updateTraffic() {


        float prevRestTraffic = restTraffic;
        Prefs prefs = Prefs.instance();
        restTraffic = prefs.getFloat("TRAFFIC_BALANCE", -1);
        // -1 marks a missing value. A stored balance of exactly -1 would also be reset to 800.
        if (restTraffic == -1) {
            restTraffic = 800;
            prefs.putFloat("TRAFFIC_BALANCE", restTraffic);
        }

        boolean isPrevVIP = isUnlimitedVip;

        long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1);
        if (vipExpirationDate > System.currentTimeMillis()) {
            isUnlimitedVip = true;
        }

        if ((restTraffic != prevRestTraffic) || (isPrevVIP != isUnlimitedVip)) {
            updateUITrafficBalance();
        }
    }

    /**
     * Sets the button label and view visibility for each state. Only RETRY_SCAN shows the network
     * settings panel and hides the server chooser and server text, so the user can turn on Wi-Fi
     * or mobile data first.
     */
    private void initUi() {
        switch (connectionState) {

            case CONNECTED:
                connectAction.setTextSize(smallText);
                connectAction.setText(R.string.disconnect_action);
                networkConnectionLayout.setVisibility(View.GONE);
                chooseServerImageView.setVisibility(View.VISIBLE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;

            case DISCONNECTED:
                connectAction.setTextSize(bigText);
                connectAction.setText(R.string.connect_action);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;

            case CONNECTING:
                connectAction.setTextSize(smallText);
                connectAction.setText(R.string.connecting_action);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;

            case SCAN:
                connectAction.setTextSize(smallText);
                connectAction.setText(R.string.scanning_action);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;

            case RETRY_SCAN:
                connectAction.setTextSize(smallText);
                connectAction.setText(R.string.retry_scanning_action);
                chooseServerImageView.setVisibility(View.GONE);
                networkConnectionLayout.setVisibility(View.VISIBLE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Handles two request codes: 70 for the VPN permission prompt, and GET_SERVER_REQUEST_CODE for
     * the server picker. startVPN also calls the 70 case directly with RESULT_OK when permission
     * is already held. Any other code refreshes the VIP icon.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {

        switch (request) {

            // result of the VPN permission request started in startVPN()
            case 70:
                if (result == RESULT_OK) {


                    final LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                            .inflate(R.layout.dialog_connect, null);




                    final TextView countDownTextView = layout.findViewById(R.id.countdown);



                    MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .title("")
                            .cancelable(false)
                            .customView(layout, false).build();


                    // Any dialog or timer left from an earlier attempt is closed and cancelled
                    // first. This keeps a single countdown running and keeps modalDialog pointing
                    // at the dialog on screen.
                    if (modalDialog != null) {

                        modalDialog.dismiss();

                    }


                    modalDialog = dialog;

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    // Shows whole seconds left: with 59,400 ms remaining, 59400 / 1000 gives 59.
                    // If the timer reaches zero before a connected status arrives, onFinish hands
                    // over to change_server, which cancels the attempt.
                    countDownTimer = new CountDownTimer(DEFAULT_COUNTDOWN_VALUE * 1000, 1000) {


                        @Override
                        public void onTick(long leftTimeInMilliseconds) {
                            long seconds = leftTimeInMilliseconds / 1000;
                            countDownTextView.setText(String.valueOf(seconds));

                        }

                        @Override
                        public void onFinish() {
                            Log("user_c_n_connect_t_complete");
                            change_server();


                        }


                    };




                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    dialog.show();

                    // The dialog and countdown start before OpenVPN is launched on its own thread,
                    // so the launch does not block the UI thread.
                    countDownTimer.start();
                    new startOpenVpnThread().start();



                }
                // This branch means the user declined the VPN permission.
                // Tapping the dialog retries connect(). ForceCancelTimer() then clears any
                // countdown and disconnects.
                if (result == RESULT_CANCELED) {

                    Log("user_cancelled_vpn");
                    Log("user_cancelled_vpn");


                    Intent svc = new Intent(getApplicationContext(), BackgroundSoundService.class);
                    svc.putExtra("music", R.raw.vpnpermission);
                    startService(svc);
                    try {
                        connectedLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_user_canceled_vpn, null);
                        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                                .title("")
                                .cancelable(true)
                                .customView(connectedLayout, false).build();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        RelativeLayout okConnected = connectedLayout.findViewById(R.id.main_layout);
                        okConnected.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                dialog.dismiss();
                                connect();
                                Log("user_restarted_vpn");
                            }
                        });


                        Log("Vpn permission cancelled");
                        ForceCancelTimer();
                    } catch (Exception e) {
                        Log(e.getMessage());


                    }

                }
                break;

            case GET_SERVER_REQUEST_CODE:
                // data is read without a null check, so this branch depends on the picker
                // returning an intent with RESULT_OK. The flag comes from the stored default
                // country, with GB as the fallback. The chosen id then goes through connectVPN,
                // which rejects ids of 0 or less.
                if (result == RESULT_OK) {
                    serverId = data.getIntExtra("SERVER_ID", -1);
                    String flagCode = Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "GB");
                    chooseServerImageView.setImageResource(ServerUtils.getServerFlagByCode(flagCode));
                    jailbreakVpn.setServerId(serverId);
                    connectVPN(serverId);
                    // The break is inside the if, so a cancelled pick falls through to the super
                    // call.
                    break;
                }
                super.onActivityResult(request, result, data);
                break;

            default:

                updateUITrafficBalance();
                super.onActivityResult(request, result, data);

        }


    }


    /**
     * Acts by state: DISCONNECTED and CONNECTING start a new connect request, RETRY_SCAN scans
     * again, CONNECTED asks before disconnecting, and SCAN ignores the tap. Each case that acts
     * also rebuilds the app sheet.
     */
    @OnClick({R.id.connect_background})
    protected void startConnection() {
        switch (connectionState) {
            case DISCONNECTED:
            case CONNECTING:
                Log("Connecting");
                connect();
                initAdapter();
                break;
            case RETRY_SCAN:
                startScan();
                initAdapter();
                break;
            case CONNECTED:
                showDisconnectDialog();
                initAdapter();
                break;

        }
    }

    private void showDisconnectDialog() {

        try {


            dialogLayout = View.inflate(this, R.layout.dialog_disconnect, null);
            dialogLayout.setVisibility(View.VISIBLE);

            Dialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)

                    .setView(dialogLayout)
                    .setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.disconnect_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            disconnect();
                        }
                    }).create();
            TextView usedDataTraffic = dialogLayout.findViewById(R.id.used_data_traffic);



            // Converts the service's byte total to megabytes and shows at least 1. A total of
            // 5,242,880 bytes gives 5, while 300,000 bytes gives less than 1 and is raised to 1.
            // If the service is not bound, mService is null, so the access throws and the catch
            // logs instead of showing the dialog.
            currentSessionTraffic = mService.totalTraffic/(1024 * 1024);

            if(currentSessionTraffic <1){currentSessionTraffic =1;}



            // The #.## pattern prints at most two decimals and drops trailing zeros, so 5 prints
            // as 5 and 2.5 as 2.5.
            String currentTrafficFormatted = new DecimalFormat("#.##").format(currentSessionTraffic);
            usedDataTraffic.setText(currentTrafficFormatted + getString(R.string.connect_action_mb));
            dialog.show();
        } catch (Exception e) {

            Log("Adview is busy");

        }


    }


    /**
     * Tears down in order. It cancels pending connect requests so that a late response cannot
     * start OpenVPN again, marks the state and label as disconnected, marks the stored profile as
     * disconnected, and stops the tunnel if the service is bound. For non-VIP users it then resets
     * the session traffic and saves the balance.
     */
    private void disconnect() {
        connectBackgroundLayout.setBackgroundResource(R.drawable.on_btn_bg);
        queue.cancelAll(TAG);
        connectionState = ConnectionState.DISCONNECTED;
        initAdapter();
        connectAction.setTextSize(bigText);
        connectAction.setText(R.string.connect_action);
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mService != null && mService.getManagement() != null)
            mService.getManagement().stopVPN(false);

        if (!isUnlimitedVip) {

            currentSessionTraffic = 0;

            Prefs.instance().putFloat("TRAFFIC_BALANCE", restTraffic);

        }

        updateUITrafficBalance();
    }

    /**
     * Cancels the countdown and disconnects first, then offers either the server picker or a
     * promoted app, as the remote config decides. The catch shows a retry toast.
     */
    private void change_server() {
        Log("people_clicked_on_changing_server");

        try {

            // Cancelling first stops the timer and disconnects before the choice is shown. If no
            // timer exists, ForceCancelTimer only shows its timeout toast.
            ForceCancelTimer();


            connectedLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_changer_server, null);
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("")
                    .cancelable(true)
                    .customView(connectedLayout, false).build();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            RelativeLayout okConnected = connectedLayout.findViewById(R.id.main_layout);

            TextView connectionStatus = connectedLayout.findViewById(R.id.connection_status);

            // The remote value no selects the server picker text. Any other value shows the promo
            // app name.
            if(mFirebaseRemoteConfig.getString("show_advertisement_change_server").equals("no")){
                connectionStatus.setText("Report & Change Server");
            }

            else{

                connectionStatus.setText("Report & Try "+mFirebaseRemoteConfig.getString("promo_app_name"));
            }

            okConnected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    dialog.dismiss();
                    Toast("Report has been submitted please wait few hours so that we fix this problem for you");
                    if(mFirebaseRemoteConfig.getString("show_advertisement_change_server").equals("no")){
                        openChooseServer();
                    }else{




                        // Otherwise a store page opens, using the id taken from remote config.
                        // FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mFirebaseRemoteConfig.getString("show_advertisement_change_server")));
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(storeIntent);


                    }
                }
            });


        } catch (Exception e) {


            // Any failure while building the dialog ends with this toast.
            Toast("Please try again");
        }
    }


    /**
     * Fetches credentials and config for the stored default server with a tagged Volley GET.
     * Volley delivers the response listener on the main thread.
     */
    private void connect() {


        // The id is read from preferences on every call, so a server chosen in the picker or at
        // first start takes effect here.
        serverId = Prefs.instance().getInt("DEFAULT_SERVER_ID", -1);


        final String cmdURL = VPNServerClient.getBaseUrl() + "api/v2/vpnc.php?desiredid=" + serverId;

        Bundle params = new Bundle();
        params.putInt("server_id", serverId);

        mFirebaseAnalytics.logEvent("connectioned_started", params);


        Log(cmdURL);

        StringRequest stringReq = new StringRequest(Request.Method.GET, cmdURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        // A reply that starts with the error marker is only logged, with the
                        // marker removed, and no connection starts.
                        if (result.startsWith(getString(R.string.vpnerror))) {
                            Log(result.replaceAll(getString(R.string.vpnerror), ""));
                        } else {
                            // response lines are separated by '#', each prefixed with its key
                            String[] lines = result.split("#");
                            // Example: VPNUser:u1#VPNPassword:p1#VPNConfig:client<br>dev tun
                            // splits into three lines, giving user u1, password p1, and config
                            // text with <br> turned into CRLF. onConnect runs as soon as the
                            // config line is seen, so the user and password must come before it to
                            // reach the profile.
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].startsWith("VPNUser:")) {
                                    String value = lines[i].replaceAll("VPNUser:", "");
                                    Log("Got VPN user :" + value);
                                    jailbreakVpn.setUserName(value);
                                } else if (lines[i].startsWith("VPNPassword:")) {
                                    String value = lines[i].replaceAll("VPNPassword:", "");
                                    Log("Got VPN password");
                                    jailbreakVpn.setPassWord(value);
                                } else if (lines[i].startsWith("VPNConfig:")) {
                                    String config = lines[i].replaceAll("VPNConfig:", "").replaceAll("<br>", "\r\n");
                                    jailbreakVpn.setConfig(config);
                                    onConnect(config);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // mTry counts errors across calls and is not reset on success. Errors 1 to 10
                // retry at once. The 11th resets the counter to 0, plays a sound cue and shows the
                // retry-or-exit dialog.
                mTry++;

                if(mTry>10)
                {
                    mTry=0;

                        Intent svc = new Intent(getApplicationContext(), BackgroundSoundService.class);
                        svc.putExtra("music", R.raw.internetnotavailable);
                        startService(svc);


                        Log("internet_not_available");
                    try {


                        // Retry calls connect() again. Exit finishes the activity.
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.alert_no_internet_title)
                                .content(R.string.alert_no_internet_message)
                                .cancelable(true)
                                .positiveText(R.string.alert_no_internet_retry)
                                .negativeText(R.string.alert_no_internet_exit)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        connect();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        finish();
                                    }
                                })
                                .show();




                    }
                    catch (Exception e)
                    {

                        Toast("Please try again");
                    }


                }

                else
                {


                    connect();


                }




            }

        });


        // The tag lets disconnect() cancel this request while it is still queued or in flight.
        stringReq.setTag(TAG);
        queue.add(stringReq);
    }

    /**
     * Error counter used by the error listener in connect().
     */
    private int mTry = 0;

    private void Toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Ends a connect attempt by cancelling the countdown, closing its dialog and disconnecting. If
     * countDownTimer or modalDialog is null, the call throws before disconnect and only the
     * timeout toast is shown.
     */
    private void ForceCancelTimer() {


        try {


            Log("Forcecanceling Timer");


            countDownTimer.cancel();
            countDownTimer = null;
            modalDialog.dismiss();
            disconnect();
        } catch (Exception e) {

            Toast.makeText(this,"Connection timeout",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Writes the config text to the app's files directory, then builds, saves and starts a profile
     * from it. A write failure is logged and ends the call here, before any profile is touched.
     */
    private void onConnect(String config) {

        try {
            String filePath = getFilesDir().getPath() + "/" + CustomerConfig.Config_File_Name;
            Log("using config from : " + filePath);
            // Takes the path up to the last slash, which is the parent directory, and creates that
            // directory if it is missing.
            File file = new File(filePath.substring(0, filePath.lastIndexOf("/")));
            if (!file.exists()) {
                file.mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(filePath)) {
                os.write(config.getBytes());
            }
        } catch (Exception ex) {
            Log("Couldn't save vpn config : " + ex.getMessage());
            return;
        }


        // A null profile means parsing failed. That is logged, and no connection is attempted.
        VpnProfile vp = onSelectVPNProfile();
        if (vp != null) {
            onSaveProfile(vp);


            startVPN();
        } else
            Log("Vpn config is null!");

    }


    /**
     * Saves the selected profile and returns silently if checkProfile reports any error.
     * VpnService.prepare returns an intent only when the user has not yet granted VPN permission.
     * In that case the system prompt is shown with request code 70; otherwise the permission
     * handler is called directly as if permission had been granted.
     */
    private void startVPN() {
        ProfileManager.getInstance(this).saveProfile(this, mSelectedProfile);
        int error = mSelectedProfile.checkProfile(this);
        if (error != R.string.no_error_found) {
            return;
        }
        Intent intent = VpnService.prepare(this);

        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_password,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, 70);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {

            onActivityResult(70, RESULT_OK, null);
        }

    }

    /**
     * Launches OpenVPN for mSelectedProfile off the UI thread. A NullPointerException is logged
     * instead of escaping the thread.
     */
    private class startOpenVpnThread extends Thread {
        @Override
        public void run() {
            try {
                VPNLaunchHelper.startOpenVpn(mSelectedProfile, getBaseContext());
            } catch (NullPointerException ex) {
                Log.d("startOpenVpnThread ex", ex.getMessage());
            }
        }
    }



    /**
     * Gives the profile a name that no other stored profile has, adds it, and saves both the
     * profile and the profile list. It then becomes the profile that startVPN and the launch
     * thread use.
     */
    private void onSaveProfile(VpnProfile vp) {
        ProfileManager vpl = ProfileManager.getInstance(this);



        CommonUtils.setUniqueProfileName(MainActivity.this, vpl, vp);

        vpl.addProfile(vp);
        vpl.saveProfile(this, vp);
        vpl.saveProfileList(this);
        mSelectedProfile = vp;
    }


    /**
     * Parses the config file written by onConnect into a VpnProfile and fills in the credentials
     * from the connect response. Returns null on an I/O or parse error.
     */
    private VpnProfile onSelectVPNProfile() {
        String vpnProfilePath = getFilesDir().getPath() + "/" + CustomerConfig.Config_File_Name;

        try {
            File file = new File(vpnProfilePath);
            // A missing file shows an error dialog but does not return. The FileInputStream below
            // then throws FileNotFoundException, which is an IOException, so the method returns
            // null.
            if (!file.exists()) {
                CommonUtils.showDialog(MainActivity.this, "Error", "The Config File does not exist.", R.drawable.icon_user);
            }
            InputStream is = new FileInputStream(file);
            final ConfigParser cp = new ConfigParser();
            try (InputStreamReader isr = new InputStreamReader(is)) {
                cp.parseConfig(isr);
            }
            VpnProfile profile = cp.convertProfile();

            profile.mCaFilename = CommonUtils.embedFile(profile.mCaFilename);
            profile.mClientCertFilename = CommonUtils.embedFile(profile.mClientCertFilename);
            profile.mClientKeyFilename = CommonUtils.embedFile(profile.mClientKeyFilename);
            profile.mTLSAuthFilename = CommonUtils.embedFile(profile.mTLSAuthFilename);
            profile.mPKCS12Filename = CommonUtils.embedFile(profile.mPKCS12Filename, true);

            profile.mUsername = jailbreakVpn.getUserName();
            profile.mPassword = jailbreakVpn.getPassWord();
            return profile;
        } catch (IOException ex) {
            Log("Couldn't set vpn config : " + ex.getMessage());
        } catch (ConfigParser.ConfigParseError ex) {
            Log("Couldn't set vpn config : " + ex.getMessage());
        }
        return null;
    }

    /**
     * VpnStatus may call this from a thread other than the UI thread, so all work is posted to the
     * UI thread. The string resource id of the state decides the reaction; the status text, log
     * message and level are not used.
     */
    @Override
    public void updateState(final String status, String logmessage, final int resid, VpnStatus.ConnectionStatus level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    switch (resid) {
                        // All connecting phases share one look: the off background and the
                        // connecting label. connectionState is not changed here.
                        case R.string.state_connecting:
                        case R.string.state_wait:
                        case R.string.state_auth:
                        case R.string.state_get_config:
                        case R.string.state_assign_ip:
                        case R.string.state_add_routes:
                        case R.string.state_tcp_connect:
                        case R.string.state_resolve:


                            connectBackgroundLayout.setBackgroundResource(R.drawable.off_btn_bg);

                            connectAction.setTextSize(smallText);
                            connectAction.setText(R.string.connecting_action);
                            break;

                        // Stopped states mark the screen DISCONNECTED and rebuild the sheet, but
                        // leave the label as it is.
                        case R.string.state_disconnected:
                        case R.string.state_noprocess:
                        case R.string.state_exiting:
                        case R.string.unknown_state:
                            connectionState = ConnectionState.DISCONNECTED;
                            initAdapter();
                            break;

                        // A failed login cancels the attempt through change_server, which offers
                        // another server or the promo app.
                        case R.string.state_auth_failed:

                            change_server();

                            break;


                        case R.string.state_connected:

                            connectAction.setTextSize(bigText);
                            connectAction.setText(R.string.connected_action);


                            // The first connected status plays the connected sound cue, logs the
                            // event, shows an ad, opens ConnectedActivity, and then sets
                            // CONNECTED. A later connected status that arrives while the state is
                            // already CONNECTED only plays the change-server sound cue.
                            if (connectionState != ConnectionState.CONNECTED)

                            {


                                Intent svc = new Intent(getApplicationContext(), BackgroundSoundService.class);
                                svc.putExtra("music", R.raw.connected);
                                startService(svc);


                                Bundle params = new Bundle();
                                params.putInt("server_id", serverId);
                                mFirebaseAnalytics.logEvent("Connected", params);

                                showInterstitialAd();

                                Intent intent = new Intent(MainActivity.this, ConnectedActivity.class);
                                startActivity(intent);


                                connectionState = ConnectionState.CONNECTED;


                                connectBackgroundLayout.setBackgroundResource(R.drawable.off_btn_bg);

                            } else {

                                Intent svc = new Intent(getApplicationContext(), BackgroundSoundService.class);
                                svc.putExtra("music", R.raw.changeserver);
                                startService(svc);

                            }


                            // connection established: stop the countdown and close its dialog
                            try {
                                // countDownTimer or modalDialog may be null at this point, and the
                                // empty catch ignores the resulting exception.
                                countDownTimer.cancel();
                                modalDialog.dismiss();
                            } catch (Exception e) {
                            }


                            break;

                        // Reconnecting sets the label back to connecting but keeps
                        // connectionState. A following connected status therefore counts as a
                        // repeat if the state is still CONNECTED.
                        case R.string.state_reconnecting:


                            connectAction.setTextSize(smallText);
                            connectAction.setText(R.string.connecting_action);
                            connectBackgroundLayout.setBackgroundResource(R.drawable.off_btn_bg);
                            Bundle params = new Bundle();
                            params.putInt("server_id", serverId);
                            mFirebaseAnalytics.logEvent("reconnecting", params);
                            break;


                    }


                } catch (Exception e) {

                    // Views may already be gone while the activity is closing, so such failures
                    // are only logged.
                    Log("Activity is already dead");

                }


                // Every state change is also logged under its resource text, and through Log that
                // text is also sent to analytics.
                Log(getString(resid));
            }
        });


    }


    /**
     * Registers for VPN status and binds to the OpenVPN service each time the screen comes back.
     * onPause undoes both, so they are active only while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");


        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        updateUITrafficBalance();
    }


    // closes this activity when the close broadcast is received
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            finish();


        }
    };


    /**
     * Writes data to logcat and also logs it as an analytics event named by the text itself, with
     * empty parameters. Every call to this method therefore also becomes an analytics event.
     */
    public void Log(String data) {

        Log.v("jailbreakTAG", data);

        Bundle params = new Bundle();


        mFirebaseAnalytics.logEvent(data, params);


    }


    /**
     * Receives the local binder from OpenVPNService and keeps the service object in mService until
     * the connection drops.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };


    /**
     * Only dialogs added to the list, which are the app picker dialogs, are dismissed here, so
     * their windows do not outlive the activity. Their list of apps is cleared with them.
     */
    @Override
    protected void onPause() {
        // Undoes the bind and the state listener from onResume, so status updates stop reaching
        // updateState while the screen is paused.
        unbindService(mConnection);
        VpnStatus.removeStateListener(this);
        super.onPause();
        for (Dialog d : dialogs) {
            d.dismiss();
        }
        dialogs.clear();
        appInfoList.clear();
    }

    /**
     * Saves the state and the session traffic that onCreate restores when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, connectionState);
        outState.putFloat(CURRENT_TRAFFIC, currentSessionTraffic);
    }


    /**
     * Offline, the state becomes RETRY_SCAN and the network panel appears. Online, the state
     * becomes SCAN, the chooser shows a spinning progress icon, and the server list is fetched as
     * a first start. Both paths rebuild the sheet and redraw the UI for the new state.
     */
    private void startScan() {
        if (!isOnline()) {
            connectionState = ConnectionState.RETRY_SCAN;
            networkConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionState = ConnectionState.SCAN;

            chooseServerImageView.setImageResource(R.drawable.icon_progressbar);
            chooseServerImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));

            Toast.makeText(this, R.string.main_notify_no_p2p, Toast.LENGTH_LONG).show();
            initServerInfo(true);
        }
        initAdapter();
        initUi();
    }

    @OnClick(R.id.open_wifi)
    protected void openWiFiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @OnClick(R.id.open_mobile)
    protected void openMobileDataSettings() {
        startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. getActiveNetworkInfo returns null when there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isAvailable() && ni.isConnected();
    }

    /**
     * The stored servers are replaced on each response, marking free servers with false and paid
     * servers with true. On first start the first server of the user's tier becomes the default,
     * with its id and country code. An empty tier hides the chooser. The scan ends in DISCONNECTED.
     * An error status, which has no body, is taken as a failure and replaces nothing.
     */
    private void initServerInfo(final boolean isFirstStart) {
        // The call is enqueued, so its callbacks arrive later on the main thread, after startScan
        // has already shown the SCAN state.
        Call<ServerResponse> response = VPNServerClient.getService().servers();
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
                // An error status has no body. It ends as a failure, and the stored servers stay.
                if (response.body() == null) {
                    onFailure(call, new retrofit2.HttpException(response));
                    return;
                }
                connectionState = ConnectionState.DISCONNECTED;
                initUi();
                RealmHelper.clearServers();
                for (Server server : response.body().freeServers) {
                    RealmHelper.createServer(server.id, server.countryCode, server.countryName,
                            server.cityName, server.load, false);
                }
                for (Server server : response.body().paidServers) {
                    RealmHelper.createServer(server.id, server.countryCode, server.countryName,
                            server.cityName, server.load, true);
                }
                if (isFirstStart) {
                    List<Server> servers;
                    if (isUnlimitedVip) {
                        servers = response.body().paidServers;
                    } else {
                        servers = response.body().freeServers;
                    }

                    if (servers.size() > 0) {
                        serverId = servers.get(0).id;
                        String countryCode = servers.get(0).countryCode;
                        Prefs.instance().putInt("DEFAULT_SERVER_ID", serverId);
                        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", countryCode);
                        stopChooseServerAnimation();
                        initChooseServerButton(countryCode);
                    } else {
                        chooseServerImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                stopChooseServerAnimation();
                connectionState = ConnectionState.DISCONNECTED;
                initAdapter();
                initUi();
                chooseServerImageView.setVisibility(View.GONE);
            }
        });
    }

    private void stopChooseServerAnimation() {
        chooseServerImageView.clearAnimation();
    }

    /**
     * Shows the flag for a non-empty country code and a warning icon for a null or empty one.
     */
    private void initChooseServerButton(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            chooseServerImageView.setImageResource(ServerUtils.getServerFlagByCode(countryCode));
        } else {
            chooseServerImageView.setImageResource(R.drawable.warning);
        }
    }

    /**
     * Removes the close receiver registered in onCreate. The null token removes every pending
     * callback on trafficHandler, which ends the two-second traffic loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        if (trafficHandler != null) {
            trafficHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Accepts only ids above 0. Such an id becomes the stored default, the state turns CONNECTING,
     * and startConnection then calls connect(). The -1 default from an empty preference, or the
     * picker's -1 fallback, shows a warning toast instead.
     */
    private void connectVPN(int serverId) {
        if (serverId > 0) {
            Prefs.instance().putInt("DEFAULT_SERVER_ID", serverId);
            connectionState = ConnectionState.CONNECTING;
            initAdapter();

            Log("Trying to connect");

            startConnection();
        } else {
            Toast.makeText(this, R.string.incorrect_server_warning, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new sheet adapter from the share actions on every call and lays it out in a
     * three-column grid. Callers run it after state changes to refresh the sheet.
     */
    private void initAdapter() {
        AppSheetAdapter appSheetAdapter = new AppSheetAdapter(
                new VPNSheetActionsBuilder().setupCopy(this).getShareActions(), this, this);
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);

        appSheetRecyclerView.setAdapter(appSheetAdapter);
        appSheetAdapter.setListener(this);
        appSheetRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Builds the app picker from the apps stored in Realm, followed by every launcher app not
     * stored yet, skipping this app. Installed stored apps take their icon from the package. The
     * others use a stored drawable name, or a name derived from the package name when none is
     * stored.
     */
    private void showAppSheet() {
        View dialogContent = View.inflate(this, R.layout.dialog_servers, null);
        RecyclerView appRecycler = dialogContent.findViewById(R.id.servers_recycler);
        appRecycler.setLayoutManager(new LinearLayoutManager(this));
        appRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        Resources res = getResources();
        for(App app : RealmHelper.getApps()) {
            if(app.isInstalled()) {
                appInfoList.add(new AppInfo.Builder(app.getName(), app.getPackageName(), true, true)
                        .setIcon(AppUtils.getIconFromPackageName(this, app.getPackageName())).build());
            } else {
                String iconRes = app.getIconResource();
                if(iconRes == null) {
                    iconRes = ShareUtils.getIconByPackageName(res, app.getPackageName());
                }
                appInfoList.add(new AppInfo.Builder(app.getName(), app.getPackageName(), true, false)
                        .setIconRes(res.getIdentifier(iconRes, "drawable", getPackageName())).build());
            }
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo: appList) {
            String name = resolveInfo.loadLabel(pm).toString();
            String packageName = resolveInfo.activityInfo.packageName;
            // A package that is already stored appears once, from the stored list, and is not
            // added again as a launcher entry.
            if(RealmHelper.getAppsByPackageName(packageName).size() > 0) continue;
            if(TextUtils.equals(packageName, this.getPackageName())) continue;
            appInfoList.add(new AppInfo.Builder(name, packageName, false, true)
                    .setIcon(AppUtils.getIconFromPackageName(this, packageName)).build());
        }

        appRecycler.setAdapter(new AppShowDialogAdapter(appInfoList));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so one of the two buttons, or onPause(), always clears
        // appInfoList. Otherwise entries would pile up on the next open.
        Dialog dialog = builder.setCancelable(false)
                .setTitle(getString(R.string.add_dialog_title))
                .setView(dialogContent)
                .setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appInfoList.clear();
                    }
                })
                .setPositiveButton(getString(R.string.ok_action), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK replaces all stored apps with the entries marked as shown, then
                        // rebuilds the sheet. Apps that are not installed keep their icon as a
                        // resource name, so it can be looked up again when the picker reopens.
                        RealmHelper.clearApps();
                        for(AppInfo appInfo : appInfoList) {
                            if(appInfo.isShowed) {
                                RealmHelper.createApp(appInfo.name, appInfo.packageName, appInfo.isInstalled,
                                        appInfo.isInstalled ? null : getResources().getResourceName(appInfo.iconRes));
                            }
                        }
                        appInfoList.clear();
                        initAdapter();
                    }
                }).create();
        // Tracked so that onPause can dismiss it.
        dialogs.add(dialog);
        dialog.show();
    }

    private void initUserState() {
    }

    /**
     * Requests a new interstitial on every call and shows it as soon as it loads, with a sound
     * cue. A failed load does nothing.
     */
    private void showInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();

                Intent svc = new Intent(getApplicationContext(), BackgroundSoundService.class);
                svc.putExtra("music", R.raw.ads);
                startService(svc);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {


            }
        });
    }

    /**
     * CONNECTING is set only by connectVPN, SCAN and RETRY_SCAN only by startScan, and CONNECTED
     * only by the connected status, apart from restoring the saved state. DISCONNECTED is the
     * default and the end state of scans, disconnects and stopped statuses.
     */
    private enum ConnectionState {
        CONNECTED, DISCONNECTED, SCAN, RETRY_SCAN, CONNECTING
    }
}
