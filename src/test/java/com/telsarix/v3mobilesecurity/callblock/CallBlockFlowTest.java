/*
 * Drives call blocking end to end under Robolectric. PhoneProvider stands in for the call log and
 * contacts, and ShadowTelephonyManager call-state changes stand in for real calls.
 * SecurityDbManager is read back to check what the screens and the call listener saved. ring feeds
 * one call through the listening StaticService. clearServiceTargets and the drain loops reset
 * static and queued state, so a service built from the next started-service intent comes from what
 * the current test did.
 */
package com.telsarix.v3mobilesecurity.callblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.main.ActivityWifiOnlyNoti;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.main.MenuNavigator;
import com.telsarix.v3mobilesecurity.service.StaticService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Call block: the unknown-caller notice, adding from the call log and contacts, the no-SIM path. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opens the app's own store over the same Application, so rows written by the screens and by
     * the call listener can be read back here.
     */
    private final SecurityDbManager db = new SecurityDbManager(app);

    /** A phone's call-log or contacts provider: rows go in by insert; data/<id> reads one row, a filter URI those with its number. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * One table holds the columns of both the call log and contacts; columns a row does not
         * set stay null.
         */
        private SQLiteDatabase rows;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database tied to this instance, so each
            // setupContentProvider registration starts with an empty table and call-log rows never
            // mix with contact rows.
            rows = SQLiteDatabase.create(null);
            rows.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, number, type, date, name, data1, display_name)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the insert URI with the new row id appended, for example data/1 for the
            // first contact; addContact hands that URI back so it can serve as the picked contact.
            return ContentUris.withAppendedId(uri, rows.insert("t", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI with a filter segment matches data1, the phone-number column, against its last
            // segment, ignoring the caller's selection.
            if (uri.getPathSegments().contains("filter")) {
                return rows.query("t", projection, "data1=?", new String[] {uri.getLastPathSegment()}, null, null, order);
            }
            // A two-segment path such as data/1 from insert reads one row by id; this is how the
            // picked contact URI resolves.
            if (uri.getPathSegments().size() == 2) {
                return rows.query("t", projection, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, order);
            }
            // Anything else, such as the call-log base URI, runs the caller's own projection,
            // selection and order.
            return rows.query("t", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows; these tests only insert and
         * read.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The number is stored exactly as given, dashes included, so any normalising seen later comes
     * from the app.
     */
    private Uri addContact(String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Kim");
        return app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /**
     * Higher dates count as newer; the dates here only need to differ to fix the list order.
     */
    private void addCall(String number, int type, long date) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, date);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /** A call rings and ends; then the 600 ms window that drops repeated ringing closes. */
    private static void ring(ShadowTelephonyManager phone, String number) {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Runs whatever was posted to the main looper within that time before the next call
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void pickReason(int position) {
        // getView builds a fresh row view, so its click reaches the handler only because the
        // adapter wires the listener while building the row. Picking a row both sets the reason
        // and saves the number; the reason stored equals the row position (0 gives 0, 1 gives 1).
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reasonList);
        reasons.getAdapter().getView(position, null, reasons).findViewById(R.id.reason).performClick();
    }

    /** As in a new process: earlier tests may have left StaticService targets. */
    private static void clearServiceTargets() {
        // Both the pending set and the target map are emptied, so registration in this test starts
        // from nothing.
        org.robolectric.util.ReflectionHelpers.<java.util.Set<?>>getStaticField(StaticService.class, "pendingTargets").clear();
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(StaticService.class, "serviceTargets").clear();
    }

    private int reasonOf(String number) {
        // Takes the first type-2 hit for the number, so the number must already be saved or get(0)
        // fails.
        return ((BlockedNumber) db.queryByType(2, 0, number).get(0)).getReason();
    }

    @Test
    public void unknownCallerGetsTheNoticeAfterAnAllowedCallAndCanBlockIt() {
        // Only contacts is registered here; ringing from a contact must not bring the notice.
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        addContact("0107777777");
        // A listed number, which must not bring the notice either.
        db.saveByType(2, new BlockedNumber("0101234567", 0));
        // the app registers call block with StaticService, which starts the call-state listening
        clearServiceTargets();
        // Unregistering first makes registration run inside this test, so the started-service
        // intent is there to build from.
        CallBlockSettings.unregister(app);
        CallBlockSettings.register(app);
        Robolectric.buildService(StaticService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));

        // a contact, a hidden caller and a listed number (not ended by Robolectric) get no notice
        for (String number : new String[] {"0107777777", "Anonymous", "0101234567"}) {
            ring(phone, number);
            // No dialog has been shown at all yet, so the latest dialog stays null for all three
            // numbers.
            assertNull(ShadowDialog.getLatestDialog());
        }

        // repeated ringing within the window is dropped: the notice names the first caller
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0105550000");
        ring(phone, "0106660000");
        // The cast also checks that the dialog shown is a BlockNoticeDialog.
        BlockNoticeDialog notice = (BlockNoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The first ringing number, formatted into BLOCK_ENDCALL_DES01, not the second.
        assertEquals(app.getString(R.string.BLOCK_ENDCALL_DES01, "0105550000"),
                ((TextView) notice.findViewById(R.id.number)).getText().toString());
        // Rejecting closes the notice, saves the caller with REASON_OTHER and shows
        // BLOCK_ENDCALL_TOAST02.
        notice.findViewById(R.id.rejectCall).performClick();
        assertFalse(notice.isShowing());
        assertEquals(CallBlockTypeNames.REASON_OTHER, reasonOf("0105550000"));
        assertEquals(app.getString(R.string.BLOCK_ENDCALL_TOAST02), ShadowToast.getTextOfLatestToast());

        // left alone, the notice fades out after five seconds
        ring(phone, "0109990000");
        notice = (BlockNoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Six seconds is past the five-second fade, so the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(notice.isShowing());

        // switched off on the call-block screen: no notice
        new PreferenceStore(app).putBoolean(CallBlockTypeNames.PREF_UNKNOWN_ALERT, false);
        ring(phone, "0108880000");
        // No new dialog appeared, so the latest is still the faded notice.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void numbersAreAddedFromTheCallLogAndFromContacts() {
        // Call log and contacts each get their own provider instance and table.
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        addCall("0103333333", CallLog.Calls.INCOMING_TYPE, 1000);
        addCall("0104444444", CallLog.Calls.MISSED_TYPE, 2000);
        addCall("0103333333", CallLog.Calls.OUTGOING_TYPE, 3000);
        // An empty number stands for a hidden caller, which the list must leave out.
        addCall("", CallLog.Calls.INCOMING_TYPE, 4000);
        Uri picked = addContact("010-555-6666");

        CBMainActivity main = Robolectric.buildActivity(CBMainActivity.class).setup().get();
        // direct_number, addNumber and select_calllog lead from the number list to the call-log
        // picker.
        main.findViewById(R.id.direct_number).performClick();
        main.findViewById(R.id.addNumber).performClick();
        main.findViewById(R.id.select_calllog).performClick();
        // newest first, one row per number with its count, the hidden caller left out
        ListView log = main.findViewById(R.id.list_calllog);
        // Trace: 0103333333 has calls at 1000 and 3000, 0104444444 one at 2000, and the empty
        // number is dropped. Newest first puts 0103333333 (3000) at row 0 with (2) and 0104444444
        // at row 1.
        assertEquals(2, log.getAdapter().getCount());
        TextView count = log.getAdapter().getView(0, null, log).findViewById(R.id.calllog_count);
        assertEquals("(2)", count.getText().toString());
        // Row 1 is 0104444444; reason row 0 saves it with reason 0.
        log.performItemClick(null, 1, 1);
        pickReason(0);
        assertEquals(0, reasonOf("0104444444"));

        main.findViewById(R.id.addNumber).performClick();
        main.findViewById(R.id.select_calllog).performClick();
        ((ListView) main.findViewById(R.id.list_calllog)).performItemClick(null, 1, 1);
        // Choosing the same number again gives this toast instead of a second copy; the final
        // count of 2 confirms nothing was added.
        assertEquals(app.getString(R.string.BLOCK_DINPUT_TOAST01), ShadowToast.getTextOfLatestToast());

        // the contacts app hands back the picked phone row
        main.onBackPressed();
        // The contact button asks for a phone row with ACTION_PICK on Phone.CONTENT_URI.
        main.findViewById(R.id.btn_contact).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // The result carries the inserted data/<id> URI, which PhoneProvider resolves by id.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        pickReason(1);
        // Saved as 0105556666: the dashes of 010-555-6666 are gone.
        assertEquals(1, reasonOf("0105556666"));
        // The call-log number and the contact; the repeated call-log pick added nothing.
        assertEquals(2, db.countCallBlocks());
    }

    @Test
    @Config(shadows = CallBlockTest.EndingTelecom.class)
    public void sideMenuShowsTheNoSimNoticeOrOpensCallBlock() {
        // The EndingTelecom shadow from the annotation lets endCall succeed, which is what lets
        // the blocked call at the end be counted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.lvSideMenu);
        int position = 7;
        // Row 7 is checked to be call block before the menu is clicked by position.
        assertEquals(MenuNavigator.MENU_CALL_BLOCK, menu.getItemIdAtPosition(position));
        // Empties the queue of started activities, so the next one read is the one the menu click
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen started by itself
        }

        // no device id: no SIM
        menu.performItemClick(null, position, MenuNavigator.MENU_CALL_BLOCK);
        // No device id is set, so the app opens ActivityWifiOnlyNoti instead of call block.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWifiOnlyNoti.class.getName(), next.getComponent().getClassName());
        ActivityWifiOnlyNoti notice = Robolectric.buildActivity(ActivityWifiOnlyNoti.class, next).setup().get();
        assertEquals(app.getString(R.string.HIDE_DMOS_SETT_TXT05),
                ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
        notice.findViewById(R.id.btnClose).performClick();
        // The close button finishes the notice screen.
        assertTrue(notice.isFinishing());

        // a SIM: the app asks for what call block needs; granted, the call-block screen
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
        // With a device id set, the menu click takes the other branch.
        phone.setDeviceId("356938035643809");
        menu.performItemClick(null, position, MenuNavigator.MENU_CALL_BLOCK);
        // The dialog's request button starts the runtime permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.requestBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The same code is passed back to onRequestPermissionsResult below.
        assertEquals(5006, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).containsAll(java.util.Arrays.asList(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS)));
        // Granting in the shadow first lets checks made inside the result callback pass. Clearing
        // targets and queued starts makes the service intent read afterwards come from this grant.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        clearServiceTargets();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the main screen started by itself
        }
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        main.onRequestPermissionsResult(5006, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(CBMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a listed number calls: the call is ended and counted
        db.saveByType(2, new BlockedNumber("0101234567", 0));
        // Builds and starts the service from the intent queued after the grant, so calls are
        // listened for.
        Robolectric.buildService(StaticService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ring(phone, "0101234567");
        // endCall succeeded through EndingTelecom, so the call counts once.
        assertEquals(1, CallBlockTypeNames.getBlockCount(app));
    }
}
