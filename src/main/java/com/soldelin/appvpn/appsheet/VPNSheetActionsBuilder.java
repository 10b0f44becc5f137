/*
 * setupCopy must be called first to supply the Context. getShareActions then reads every stored
 * App from Realm, picks a live icon or a drawable of this app for each one, and appends the add
 * tile.
 */
package com.soldelin.appvpn.appsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.soldelin.appvpn.Realm.App;
import com.soldelin.appvpn.Realm.RealmHelper;
import com.soldelin.appvpn.utils.AppUtils;
import com.soldelin.appvpn.utils.ShareUtils;
import com.soldelin.hotvpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app sheet's tiles: one for each stored app, installed when it can be launched now, and
 * last the add tile.
 */
public class VPNSheetActionsBuilder {
    private Context context;

    public VPNSheetActionsBuilder setupCopy(Context context) {
        this.context = context;
        return this;
    }

    public List<AppSheetAction> getShareActions() {
        List<AppSheetAction> actions = new ArrayList<>();
        Resources res = context.getResources();
        for (App app : RealmHelper.getApps()) {
            String packageName = app.getPackageName();
            // The install state is checked now through the launch intent, and the stored
            // isInstalled is not read. A package without a launcher activity counts as not
            // installed.
            boolean installed = context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
            Drawable icon = null;
            int iconRes = 0;
            if (installed) {
                icon = AppUtils.getIconFromPackageName(context, packageName);
            } else {
                String iconName = app.getIconResource();
                // A stored icon name is used first; otherwise one is derived from the package
                // name.
                if (iconName == null) {
                    iconName = ShareUtils.getIconByPackageName(res, packageName);
                }
                // getIdentifier returns 0 when no such drawable exists.
                iconRes = res.getIdentifier(iconName, "drawable", context.getPackageName());
            }
            actions.add(new AppSheetAction(app.getName(), packageName, installed, icon, iconRes));
        }
        // The add tile always comes last, with a null package name to mark it.
        actions.add(new AppSheetAction(context.getString(R.string.add_app), null, false, null, R.drawable.icon_add));
        return actions;
    }
}
