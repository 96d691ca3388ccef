/*
 * Installs fake packages with chosen permissions and opens the adviser from MainActivity's side
 * menu, then checks the category counts and the detail screen of one category. install is static
 * and is shared with RuleParserTest. setUp makes AsyncTask work run inline and clears the privacy
 * tree held by AppAnalysis, so the rules are parsed again before apps are sorted. openFromSideMenu
 * follows the started intent into CategoryListActivity and idles the main looper so that posted
 * scan results reach the list.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/** O1 side menu Adviser: installed apps sorted into the rule categories; O2 category detail. */
@RunWith(RobolectricTestRunner.class)
public class AdviserTest {

    /**
     * Registers a package whose requested permissions are the given list and gives it an icon, so
     * screens that load app icons find one.
     */
    static void install(String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable());
    }

    @Before
    public void setUp() {
        install("com.example.recorder", "android.permission.RECORD_AUDIO", "android.permission.INTERNET",
                "android.permission.READ_CONTACTS");
        install("com.example.maps", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET");
        install("com.example.notes", "android.permission.INTERNET");
        // the background scan runs at once; the rules come again from the shipped asset
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) { r.run(); }
        });
        // AppAnalysis comes from getInstance and may still hold a tree set by another test; null
        // leaves it with none.
        AppAnalysis.getInstance(RuntimeEnvironment.getApplication()).setPrivacyTree(null);
    }

    private CategoryListActivity openFromSideMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lvSideMenu);
        // Side menu item 2; performItemClick needs a row view, its position and its id, all taken
        // from the adapter.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, menu.getAdapter().getItemId(2));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), started.getComponent().getClassName());
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, started).setup().get();
        shadowMainLooper().idle();
        return list;
    }

    /**
     * Formats a category row as name=count, so it can be compared exactly.
     */
    private static String row(CategoryListActivity list, int pos) {
        CategoryListActivity.CategoryListItems row = (CategoryListActivity.CategoryListItems)
                ((ListView) list.findViewById(R.id.category_list)).getItemAtPosition(pos);
        return row.ca_name + "=" + row.count;
    }

    @Test
    public void sideMenuAdviserSortsInstalledAppsIntoCategories() {
        CategoryListActivity list = openFromSideMenu();
        // Rows 10, 13 and 14 follow the rule order: recorder asks for RECORD_AUDIO, maps asks for
        // ACCESS_FINE_LOCATION, and no installed app asks for message permissions.
        assertEquals("Eavesdropping=1", row(list, 10));
        assertEquals("Location access=1", row(list, 13));
        assertEquals("Message access=0", row(list, 14));
        // flagged apps: recorder and maps; notes asks only for the internet
        assertEquals("2", ((TextView) list.findViewById(R.id.total_app)).getText().toString());
    }

    @Test
    public void categoryDetailShowsAppInfoAndUninstalls() {
        CategoryListActivity list = openFromSideMenu();
        ListView categories = (ListView) list.findViewById(R.id.category_list);
        int pos = 10; // Eavesdropping
        categories.performItemClick(categories.getAdapter().getView(pos, null, categories), pos, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        // The extra carries the category's lowercase key, not its shown name.
        assertEquals("eavesdropping", started.getStringExtra(PersonalAdviserConst.SelectedCategory));

        ActivityController<CategoryDetailActivity> controller =
                Robolectric.buildActivity(CategoryDetailActivity.class, started).setup();
        CategoryDetailActivity detail = controller.get();
        assertEquals("Apps that can record audio with the microphone.",
                ((TextView) detail.findViewById(R.id.description)).getText().toString());
        ListView apps = (ListView) detail.findViewById(R.id.app_list);
        // Only recorder requests RECORD_AUDIO, so one app is listed.
        assertEquals(1, apps.getCount());
        View row = apps.getAdapter().getView(0, null, apps);

        // a tap on the row shows the app's details with the categories it fell into
        View top = row.findViewById(R.id.top_layout);
        // A down and then an up at the same point make a tap on top_layout; the dialog it opens is
        // read as the latest dialog.
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 10, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("com.example.recorder", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());
        String shown = ((TextView) dialog.findViewById(R.id.category)).getText().toString();
        // recorder also requests READ_CONTACTS, so its dialog names a second category.
        assertTrue(shown, shown.contains("Eavesdropping") && shown.contains("Contacts access"));

        row.findViewById(R.id.btn_info).performClick();
        Uri app = Uri.parse("package:com.example.recorder");
        // filterEquals compares action and data among other fields, so the settings screen and the
        // uninstall request are each matched by their action and package URI.
        assertTrue(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app).filterEquals(shadowOf(detail).getNextStartedActivity()));
        row.findViewById(R.id.btn_del).performClick();
        assertTrue(new Intent(Intent.ACTION_DELETE, app).filterEquals(shadowOf(detail).getNextStartedActivity()));

        // once uninstalled, the app leaves the list when the screen comes back
        shadowOf(detail.getPackageManager()).deletePackage("com.example.recorder");
        // Pausing and resuming shows the list without recorder, which the package manager no
        // longer has.
        controller.pause().resume();
        assertEquals(0, apps.getCount());
    }
}
