/*
 * Wires MainActivity's views to their layout ids and sends five button clicks to its methods. bind
 * looks up each view in source through the Finder, casts it to the type of the target field and
 * stores it there. unbind sets the same fourteen fields back to null. bind has to run after the
 * layout is set, because a required view that cannot be found makes the lookup fail with the
 * quoted description. The target parameter is final so that the anonymous click listeners can call
 * back into it.
 */
package com.soldelin.appvpn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The toolbar id comes from a different R class than the other ids. The quoted string is
        // the description used in the error if the view is missing.
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // Every other id comes from com.soldelin.hotvpn.R, the same R class that MainActivity
        // imports for its @Bind ids.
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.drawer_layout, "field 'drawer'");
        target.drawer = finder.castView(view, com.soldelin.hotvpn.R.id.drawer_layout, "field 'drawer'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.nav_view, "field 'navigationView'");
        target.navigationView = finder.castView(view, com.soldelin.hotvpn.R.id.nav_view, "field 'navigationView'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.app_sheet, "field 'appSheetRecyclerView'");
        target.appSheetRecyclerView = finder.castView(view, com.soldelin.hotvpn.R.id.app_sheet, "field 'appSheetRecyclerView'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.traffic_rest, "field 'trafficRestTextView'");
        target.trafficRestTextView = finder.castView(view, com.soldelin.hotvpn.R.id.traffic_rest, "field 'trafficRestTextView'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.server_action_text, "field 'serverActionText'");
        target.serverActionText = finder.castView(view, com.soldelin.hotvpn.R.id.server_action_text, "field 'serverActionText'");
        // A view that has both a field and a click method gets a description naming both. The same
        // view reference receives the listener after the cast.
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.get_vip, "field 'getVipImageView' and method 'openGetVipPage'");
        target.getVipImageView = finder.castView(view, com.soldelin.hotvpn.R.id.get_vip, "field 'getVipImageView'");
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // first one, so a quick double tap calls openGetVipPage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openGetVipPage();
            }
        });
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.choose_server_country, "field 'chooseServerImageView' and method 'openChooseServer'");
        target.chooseServerImageView = finder.castView(view, com.soldelin.hotvpn.R.id.choose_server_country, "field 'chooseServerImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openChooseServer();
            }
        });
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.connect_background, "field 'connectBackgroundLayout' and method 'startConnection'");
        target.connectBackgroundLayout = finder.castView(view, com.soldelin.hotvpn.R.id.connect_background, "field 'connectBackgroundLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startConnection();
            }
        });
        // Views without a click method get only the lookup and the cast.
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.connect_action, "field 'connectAction'");
        target.connectAction = finder.castView(view, com.soldelin.hotvpn.R.id.connect_action, "field 'connectAction'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.main_layout, "field 'mainLayout'");
        target.mainLayout = finder.castView(view, com.soldelin.hotvpn.R.id.main_layout, "field 'mainLayout'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.network_connection_layout, "field 'networkConnectionLayout'");
        target.networkConnectionLayout = finder.castView(view, com.soldelin.hotvpn.R.id.network_connection_layout, "field 'networkConnectionLayout'");
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.open_wifi, "field 'openWiFiButton' and method 'openWiFiSettings'");
        target.openWiFiButton = finder.castView(view, com.soldelin.hotvpn.R.id.open_wifi, "field 'openWiFiButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openWiFiSettings();
            }
        });
        view = finder.findRequiredView(source, com.soldelin.hotvpn.R.id.open_mobile, "field 'openMobileButton' and method 'openMobileDataSettings'");
        target.openMobileButton = finder.castView(view, com.soldelin.hotvpn.R.id.open_mobile, "field 'openMobileButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openMobileDataSettings();
            }
        });
    }

    /**
     * Clears only the field references. The click listeners set in bind stay attached to the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.drawer = null;
        target.navigationView = null;
        target.appSheetRecyclerView = null;
        target.trafficRestTextView = null;
        target.serverActionText = null;
        target.getVipImageView = null;
        target.chooseServerImageView = null;
        target.connectBackgroundLayout = null;
        target.connectAction = null;
        target.mainLayout = null;
        target.networkConnectionLayout = null;
        target.openWiFiButton = null;
        target.openMobileButton = null;
    }
}
