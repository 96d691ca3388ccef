/*
 * Checks call blocking below the flow level. The number screen (CBMainActivity) and the prefix
 * screens (CBPrefixListActivity, CBAddPrefix) add and remove rows through their UI.
 * CallBlocker.blockCall is called directly with numbers to check the code it returns for each
 * rule. Rows seeded with saveByType and switches set through PreferenceStore decide each outcome.
 * EndingTelecom applies only where @Config names it, and only there are blocked calls counted,
 * notified and logged.
 */
package com.telsarix.v3mobilesecurity.callblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.main.LogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

/** Call block: the number list, the prefix list, CallBlocker's decision and the blocked-call log. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SecurityDbManager db = new SecurityDbManager(context);

    /** Robolectric's endCall always fails; this one ends the call as a phone would. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            // Returning true lets the count, notification and log steps run; without this shadow
            // the count stays 0.
            return true;
        }
    }

    private static void clickRow(ListView list, int position, int id) {
        // getView builds a fresh row, so the click works only because the adapter sets the
        // listener while building it.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the asserts read the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberAddedByDirectInputWithReasonIsListedAndDeleted() {
        CBMainActivity main = Robolectric.buildActivity(CBMainActivity.class).setup().get();
        main.findViewById(R.id.direct_number).performClick();
        // With nothing saved, the empty-list view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyblockphonenumber).getVisibility());
        main.findViewById(R.id.addNumber).performClick();
        main.findViewById(R.id.direct_input).performClick();
        ((EditText) main.findViewById(R.id.number)).setText("0101234567");
        // The add menu item opens the reason dialog for the typed number.
        shadowOf(main).clickMenuItem(R.id.action_cb_add);
        // Reason row 3: stored as reason 3 and shown as Harassment.
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reasonList), 3, R.id.reason);

        ListView list = main.findViewById(R.id.callblocklist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        TextView category = list.getAdapter().getView(0, null, list).findViewById(R.id.blocked_category);
        assertEquals("Harassment", category.getText().toString());
        assertEquals(3, ((BlockedNumber) db.queryByType(2, 0, "0101234567").get(0)).getReason());

        // btn_x on row 0 asks for confirmation; confirm() accepts it, the row goes and the empty
        // view returns.
        clickRow(list, 0, R.id.btn_x);
        confirm();
        assertEquals(0, db.countCallBlocks());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyblockphonenumber).getVisibility());
    }

    @Test
    public void prefixAddedInCBAddPrefixIsListedAndDeleted() {
        CBPrefixListActivity prefixes = Robolectric.buildActivity(CBPrefixListActivity.class).setup().get();
        assertEquals(View.VISIBLE, prefixes.findViewById(R.id.emptyblockprefixnumber).getVisibility());
        shadowOf(prefixes).clickMenuItem(R.id.action_cb_add);
        Intent next = shadowOf(prefixes).getNextStartedActivity();
        assertEquals(CBAddPrefix.class.getName(), next.getComponent().getClassName());

        CBAddPrefix add = Robolectric.buildActivity(CBAddPrefix.class, next).setup().get();
        // Add stays disabled until a prefix is typed.
        assertFalse(add.findViewById(R.id.btn_add).isEnabled());
        ((EditText) add.findViewById(R.id.edit_prefix)).setText("070");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(true, add.isFinishing());

        // A fresh list activity reads the saved prefix back.
        prefixes = Robolectric.buildActivity(CBPrefixListActivity.class).setup().get();
        ListView list = prefixes.findViewById(R.id.prefixlist);
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0, R.id.btn_x);
        confirm();
        assertEquals(0, db.countTwoNumbers());
        assertEquals(View.VISIBLE, prefixes.findViewById(R.id.emptyblockprefixnumber).getVisibility());
    }

    @Test
    @Config(shadows = EndingTelecom.class)
    public void blockedCallsAreEndedNotifiedCountedAndLogged() {
        // One listed number, the prefix 070 and hidden-caller blocking on: each blocked call below
        // hits a different rule.
        db.saveByType(2, new BlockedNumber("0101234567", 0));
        db.saveByType(3, new BlockedNumber("070", 0));
        new PreferenceStore(context).putBoolean(CallBlockTypeNames.PREF_CLIR_BLOCK, true);

        // An unlisted number passes with 101 and is not counted.
        assertEquals(101, CallBlocker.blockCall(context, "0109999999"));
        assertEquals(0, CallBlockTypeNames.getBlockCount(context));
        // 0 is the listed number's reason, -4 the 070 prefix hit, and -2 a null number taken as
        // hidden; all three are counted.
        assertEquals(0, CallBlocker.blockCall(context, "0101234567"));
        assertEquals(-4, CallBlocker.blockCall(context, "0705550000"));
        assertEquals(-2, CallBlocker.blockCall(context, null));
        assertEquals(3, CallBlockTypeNames.getBlockCount(context));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the newest line names the hidden caller
        CharSequence[] lines = shadowOf(nm).getNotification("call.block", 1105).extras
                .getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(context.getString(R.string.BLOCK_TXT01), lines[1].toString());

        // Log mode 3 lists the blocked calls, one row for each of the three above.
        LogActivity log = Robolectric.buildActivity(LogActivity.class, new Intent(context, LogActivity.class)
                .putExtra(LogActivity.EXTRA_LOG_MODE, 3)).setup().get();
        assertEquals(3, ((ListView) log.findViewById(R.id.lvLogs)).getAdapter().getCount());
    }

    @Test
    public void rulesAreCheckedHiddenThenInternationalThenPrefixThenList() {
        PreferenceStore prefs = new PreferenceStore(context);
        // +82101234 is both listed with reason 2 and matched by the prefix +82, so the returned
        // code shows which rule won.
        db.saveByType(2, new BlockedNumber("+82101234", 2));
        db.saveByType(3, new BlockedNumber("+82", 0));
        // hidden numbers and international calls pass unless switched on
        assertEquals(101, CallBlocker.blockCall(context, "Anonymous"));
        // Hidden and international blocking are off, so the prefix rule decides: -4.
        assertEquals(-4, CallBlocker.blockCall(context, "+82101234"));
        prefs.putBoolean(CallBlockTypeNames.PREF_CLIR_BLOCK, true);
        prefs.putBoolean(CallBlockTypeNames.PREF_INTERNATIONAL_BLOCK, true);
        // restricted is taken as hidden, like Anonymous.
        assertEquals(-2, CallBlocker.blockCall(context, "restricted"));
        // International is checked before prefix, giving -3 instead of -4.
        assertEquals(-3, CallBlocker.blockCall(context, "+82101234"));
        // 0019876 matches no prefix and is not listed, so the international rule alone gives -3.
        assertEquals(-3, CallBlocker.blockCall(context, "0019876"));
        db.deleteByType(3, -1, "+82");
        prefs.putBoolean(CallBlockTypeNames.PREF_INTERNATIONAL_BLOCK, false);
        // With the prefix gone and international off, only the list matches, giving the stored
        // reason 2.
        assertEquals(2, CallBlocker.blockCall(context, "+82101234"));
        // Robolectric's endCall fails, so nothing is counted
        assertEquals(0, CallBlockTypeNames.getBlockCount(context));
    }

    @Test
    public void aShortNumberPassesWithInternationalBlockingOn() {
        new PreferenceStore(context).putBoolean(CallBlockTypeNames.PREF_INTERNATIONAL_BLOCK, true);
        // A two-digit number is not taken as international, so it passes with 101.
        assertEquals(101, CallBlocker.blockCall(context, "15"));
    }
}
