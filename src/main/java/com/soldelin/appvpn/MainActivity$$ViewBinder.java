package com.soldelin.appvpn;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

import me.grantland.widget.AutofitTextView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    public MainActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the layout lacks the id. The quoted text names the field or
        // method in that error.
        View view = (View)finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = (Toolbar)finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.drawer_layout, "field \'drawer\'");
        target.drawer = (DrawerLayout)finder.castView(view, com.soldelin.hotvpn.R.id.drawer_layout, "field \'drawer\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.nav_view, "field \'navigationView\'");
        target.navigationView = (NavigationView)finder.castView(view, com.soldelin.hotvpn.R.id.nav_view, "field \'navigationView\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.app_sheet, "field \'appSheetRecyclerView\'");
        target.appSheetRecyclerView = (RecyclerView)finder.castView(view, com.soldelin.hotvpn.R.id.app_sheet, "field \'appSheetRecyclerView\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.traffic_rest, "field \'trafficRestTextView\'");
        target.trafficRestTextView = (AutofitTextView)finder.castView(view, com.soldelin.hotvpn.R.id.traffic_rest, "field \'trafficRestTextView\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.server_action_text, "field \'serverActionText\'");
        target.serverActionText = (TextView)finder.castView(view, com.soldelin.hotvpn.R.id.server_action_text, "field \'serverActionText\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.get_vip, "field \'getVipImageView\' and method \'openGetVipPage\'");
        target.getVipImageView = (ImageView)finder.castView(view, com.soldelin.hotvpn.R.id.get_vip, "field \'getVipImageView\'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openGetVipPage();
            }
        });
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.choose_server_country, "field \'chooseServerImageView\' and method \'openChooseServer\'");
        target.chooseServerImageView = (ImageView)finder.castView(view, com.soldelin.hotvpn.R.id.choose_server_country, "field \'chooseServerImageView\'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openChooseServer();
            }
        });
        // This view is both a bound field and the connect button. Its clicks go to
        // startConnection(), which branches on the current state.
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.connect_background, "field \'connectBackgroundLayout\' and method \'startConnection\'");
        target.connectBackgroundLayout = (RelativeLayout)finder.castView(view, com.soldelin.hotvpn.R.id.connect_background, "field \'connectBackgroundLayout\'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startConnection();
            }
        });
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.connect_action, "field \'connectAction\'");
        target.connectAction = (TextView)finder.castView(view, com.soldelin.hotvpn.R.id.connect_action, "field \'connectAction\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.main_layout, "field \'mainLayout\'");
        target.mainLayout = (LinearLayout)finder.castView(view, com.soldelin.hotvpn.R.id.main_layout, "field \'mainLayout\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.network_connection_layout, "field \'networkConnectionLayout\'");
        target.networkConnectionLayout = (LinearLayout)finder.castView(view, com.soldelin.hotvpn.R.id.network_connection_layout, "field \'networkConnectionLayout\'");
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.open_wifi, "field \'openWiFiButton\' and method \'openWiFiSettings\'");
        target.openWiFiButton = (Button)finder.castView(view, com.soldelin.hotvpn.R.id.open_wifi, "field \'openWiFiButton\'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openWiFiSettings();
            }
        });
        view = (View)finder.findRequiredView(source, com.soldelin.hotvpn.R.id.open_mobile, "field \'openMobileButton\' and method \'openMobileDataSettings\'");
        target.openMobileButton = (Button)finder.castView(view, com.soldelin.hotvpn.R.id.open_mobile, "field \'openMobileButton\'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openMobileDataSettings();
            }
        });
    }

    /**
     * After unbind every field is null, so callbacks that arrive later must not touch these views.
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
