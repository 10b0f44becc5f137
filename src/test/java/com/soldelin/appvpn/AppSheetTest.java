/*
 * Checks the main screen's app sheet under Robolectric. Apps are installed into the shadow package
 * manager with a launcher entry. The picker dialog that the sheet opens is driven through its
 * check boxes and positive button, and the new tile is clicked to see which activity starts. A
 * stored app whose package is not installed must open its store page instead.
 */
package com.soldelin.appvpn;

import static com.soldelin.appvpn.AppHost.row;
import static com.soldelin.appvpn.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelin.appvpn.Realm.RealmHelper;
import com.soldelin.hotvpn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app sheet's tiles and its picker. */
@RunWith(RobolectricTestRunner.class)
public class AppSheetTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Registers the package, then a launcher activity named packageName + ".Main" with a MAIN
     * filter in the LAUNCHER category. getLaunchIntentForPackage resolves only such an activity,
     * so without the filter the launch intent checked at the end of the first test would be null.
     */
    private void installLauncherApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void pickedAppGetsATileThatLaunchesIt() throws Exception {
        installLauncherApp("com.example.maps", "Maps");
        installLauncherApp("com.example.notes", "Notes");
        MainActivity main = host.startMain();
        // Before any pick, row 0 opens the picker. After one pick the sheet counts 2 rows with
        // Notes at 0, so the picker's row follows the picked tiles.
        row(main.appSheetRecyclerView, 0).performClick();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView apps = (RecyclerView) picker.findViewById(R.id.servers_recycler);
        assertEquals(2, apps.getAdapter().getItemCount());
        // The picker's row order is not fixed here, so Notes is found by its label rather than by
        // its position.
        for (int i = 0; i < 2; i++) {
            View app = row(apps, i);
            if (text(app.findViewById(R.id.app_name)).equals("Notes")) {
                app.findViewById(R.id.app_check).performClick();
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> true);

        assertEquals(2, main.appSheetRecyclerView.getAdapter().getItemCount());
        View tile = row(main.appSheetRecyclerView, 0);
        assertEquals("Notes", text(tile.findViewById(R.id.app_name)));
        tile.performClick();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage("com.example.notes");
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(launch.filterEquals(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void storedAppThatIsNotInstalledOpensItsStorePage() throws Exception {
        // Radio is only stored, never installed, so its tile has nothing to launch and the click
        // opens the store page built from its package name.
        RealmHelper.createApp("Radio", "com.example.radio", false, null);
        MainActivity main = host.startMain();
        row(main.appSheetRecyclerView, 0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.radio",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
