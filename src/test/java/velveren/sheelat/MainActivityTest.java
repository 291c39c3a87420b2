/*
 * Robolectric tests for the home screen, run against a database filled from the sample catalogue.
 * Because Robolectric only records started activities, each test reads the intent MainActivity
 * sent and builds the target list screen from it with listOf, then reads row texts with nameAt.
 * They cover search, the category and singer lists, a tap through to Download, the Firebase
 * switches copied into prefAds, the menu, and the storage permission asked on start.
 */
package velveren.sheelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity main;
    private ShadowActivity.PermissionsRequest permissionRequest;

    @Before
    public void fillDatabaseAndOpenHome() throws Exception {
        Catalogue.launch(Catalogue.SAMPLE);
        app = RuntimeEnvironment.getApplication();
        // Drops the activities Splash started during the load; the second clear below drops what
        // MainActivity started while it was set up.
        shadowOf(app).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept because the permission test checks this first request made on start.
        permissionRequest = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ListView listOf(Class<? extends android.app.Activity> screen, Intent intent) {
        // Runs the full setup, so the list is already filled from the intent's extras.
        return (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.list);
    }

    static String nameAt(ListView list, int position) {
        // For these adapters an item is the text shown in that row, so the cast to String holds.
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void searchSuggestsNamesAndOpensMatchesOrNotFound() {
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.autoCompliteSearch);
        // The sample catalogue yields five search suggestions.
        assertEquals(5, search.getAdapter().getCount());

        // Empty text sets an error on the field and starts nothing.
        main.btnSearch(null);
        assertNotNull(search.getError());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Part of a name is enough: "الفخر" finds the one row "شيلة الفخر".
        search.setText("الفخر");
        main.btnSearch(null);
        ListView results = listOf(ListSearch.class, opened(ListSearch.class));
        assertEquals(1, results.getCount());
        assertEquals("شيلة الفخر", nameAt(results, 0));

        // A search without matches opens NotFound instead of an empty list.
        search.setText("غير موجودة");
        main.btnSearch(null);
        opened(NotFound.class);
    }

    @Test
    public void categoryButtonsListRowsOfTheirTag() {
        main.btnMostClicked(null);
        ListView most = listOf(ListNabil.class, opened(ListNabil.class));
        // Two sample rows carry the most-clicked tag, listed in this order.
        assertEquals(2, most.getCount());
        assertEquals("شيلة الفخر", nameAt(most, 0));
        assertEquals("شيلة العز", nameAt(most, 1));
        main.btnAmazeClicked(null);
        assertEquals("شيلة الوفاء", nameAt(listOf(ListNabil.class, opened(ListNabil.class)), 0));
        main.btnNewClicked(null);
        assertEquals("شيلة المجد", nameAt(listOf(ListNabil.class, opened(ListNabil.class)), 0));
        main.btnRequestClicked(null);
        assertEquals("شيلة الطلب", nameAt(listOf(ListNabil.class, opened(ListNabil.class)), 0));
    }

    @Test
    public void singersAreListedOnceAndTapListsTheirRows() {
        main.btnMonshedClicked(null);
        ListView singers = listOf(ListNabilMonshed.class, opened(ListNabilMonshed.class));
        // Five rows but three distinct singers; the first singer has two rows, and the tap below
        // lists them.
        assertEquals(3, singers.getCount());
        assertEquals("سالم", nameAt(singers, 0));

        singers.performItemClick(null, 0, 0);
        ListView rows = listOf(ListNabil.class, opened(ListNabil.class));
        assertEquals(2, rows.getCount());
        assertEquals("شيلة الوفاء", nameAt(rows, 0));
    }

    @Test
    public void tapOnRowOpensDownloadWithItsId() {
        main.btnMostClicked(null);
        ListView most = listOf(ListNabil.class, opened(ListNabil.class));
        // Position 1 is the second row, "شيلة العز"; the id sent must be getOneData of that name
        // and must map back to it.
        most.performItemClick(null, 1, 1);
        int id = opened(Download.class).getIntExtra("KEYDATA", -1);
        assertEquals(new DatabaseHandler(app).getOneData("شيلة العز"), id);
        assertEquals("شيلة العز", new DatabaseHandler(app).getOneIntData(id).getName());
    }

    @Test
    public void remoteSwitchesReachPrefs() {
        // The test expects values written under Ads and ask to appear in prefAds as AdsMode and
        // AskMode with no further step.
        FirebaseDatabase.getInstance().getReference("Ads").setValue("startapp");
        FirebaseDatabase.getInstance().getReference("ask").setValue("true");
        SharedPreferences prefs = app.getSharedPreferences("prefAds", Context.MODE_PRIVATE);
        assertEquals("startapp", prefs.getString("AdsMode", null));
        assertEquals("true", prefs.getString("AskMode", null));
    }

    @Test
    public void menuOpensAboutAndShares() {
        shadowOf(main).clickMenuItem(R.id.about);
        opened(About.class);

        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the app's package id as the id query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=velveren.sheelat"));
    }

    @Test
    public void storagePermissionIsAskedOnStartWithRationaleAfterDenial() {
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequest.requestedPermissions[0]);

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class);
        // Set after building the activity but before setup, so the second start shows the
        // rationale dialog first; its positive button (button1) then asks for the permission
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        again.setup();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(again.get()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
