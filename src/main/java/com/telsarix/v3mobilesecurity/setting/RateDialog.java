/*
 * Rating-prompt logic built on two preferences: a start date recorded by initRateDate, and a state
 * moving through SHOWN, LATER and DONE. shouldShowRate measures days from that start date,
 * advances the state and reports whether to show the prompt. buildDialog shows the alert. Its
 * buttons and "never" checkbox are handled by three listener classes that reach back into this
 * object's context and alertDialog fields.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.widget.CheckBox;

import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RateDialog extends Dialog {

    /**
     * Package-visible so the listeners can open preferences and start activities through it.
     */
    Context context;
    /**
     * Set by buildDialog; RateDialogDismissListener dismisses the alert through this field.
     */
    AlertDialog alertDialog;
    private DialogInterface.OnClickListener okListener = new RateOpenStoreListener(this);
    private DialogInterface.OnClickListener dismissListener = new RateDialogDismissListener(this);

    public RateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Writes today's date and the SHOWN state only when no date is stored yet, so repeated calls
     * keep the first date.
     */
    public void initRateDate() {
        PreferenceStore prefs = new PreferenceStore(context);
        String rateDate = prefs.getString(SettingConstants.RATE_DATE_KEY, "");
        if (rateDate.length() <= 0) {
            Time now = new Time();
            now.setToNow();
            SimpleDateFormat df = new SimpleDateFormat(SettingConstants.DATE_FORMAT);
            String currentDate = df.format(new Date());
            prefs.putString(SettingConstants.RATE_DATE_KEY, currentDate);
            prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_SHOWN);
        }
    }

    public boolean shouldShowRate() {
        boolean ret = false;

        PreferenceStore prefs = new PreferenceStore(context);
        int rateStatus = prefs.getInt(SettingConstants.RATE_DONE_KEY, 0);
        // Once the state is DONE this method returns false and changes nothing.
        if (rateStatus != SettingConstants.RATE_STATE_DONE) {
            Time now = new Time();
            now.setToNow();
            String rateDate = prefs.getString(SettingConstants.RATE_DATE_KEY, null);

            SimpleDateFormat df = new SimpleDateFormat(SettingConstants.DATE_FORMAT);
            String currentDate = df.format(new Date());
            // Both dates use DATE_FORMAT, so daysBetween parses them the same way.
            int diff = DateUtils2.daysBetween(SettingConstants.DATE_FORMAT, currentDate, rateDate);

            // With a diff of 11 to 29 and state SHOWN, the prompt shows once and the state moves
            // to LATER. At 30 or more, it shows once more and the state becomes DONE. For example,
            // diff 15 with SHOWN returns true, diff 15 with LATER returns false, and diff 30
            // returns true.
            if ((diff > 10) && (diff < 30) && (rateStatus == SettingConstants.RATE_STATE_SHOWN)) {
                prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_LATER);
                ret = true;
            } else if (diff >= 30) {
                prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_DONE);
                ret = true;
            }

        }

        return ret;
    }

    public void buildDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Each click on the box, checking or unchecking, stores DONE at once through
        // RateNeverCheckListener.
        CheckBox never = new CheckBox(context);
        never.setText(context.getString(R.string.SET_ABOUT_RATING_CHK01));
        never.setTextColor(ContextCompat.getColor(context, R.color.K));
        never.setOnClickListener(new RateNeverCheckListener(this));
        // Shifts the checkbox right by 10 dp, converted to pixels.
        never.setTranslationX(CardRepository.dpToPx(context, 10));

        dialogBuilder.setMessage(R.string.SET_ABOUT_RATING_DES01);
        dialogBuilder.setTitle(R.string.SET_ABOUT_RATING_TTL01);

        dialogBuilder.setView(never);
        dialogBuilder.setPositiveButton(context.getString(R.string.SET_ABOUT_RATING_BTN02), okListener);
        dialogBuilder.setNegativeButton(R.string.SET_ABOUT_RATING_BTN01, dismissListener);
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        dialogBuilder.setCancelable(false);

        // show() builds and displays the alert, and the kept result lets the dismiss listener
        // close it.
        alertDialog = dialogBuilder.show();
    }

}
