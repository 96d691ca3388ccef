/*
 * Reacts to call-state changes. On ringing, only the first event in each debounce window runs
 * CallBlocker.blockCall, and the number of a passed call is kept. When the phone goes idle with a
 * kept number, it may show BlockNoticeDialog for a number not found in contacts. It may also lock
 * the screen when a stored flag is set, and then it clears the kept number. Every step uses
 * CallBlockSettings.appContext, which an earlier service event sets.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.app.admin.DevicePolicyManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

final class CallStateListener extends PhoneStateListener {
   @Override
   public void onCallStateChanged(int state, String incomingNumber) {
      if (state == TelephonyManager.CALL_STATE_RINGING) {
         if(CallBlocker.tryAcquireDebounce()) {
            int result = CallBlocker.blockCall(CallBlockSettings.appContext, incomingNumber);
            // RESULT_PASS means the call was allowed; its number is kept so the idle branch can
            // check it.
            if (result == CallBlockTypeNames.RESULT_PASS) {
               CallBlocker.setCurrentNumber(incomingNumber);
            } else {
               // A blocked call clears the number, so the following idle state does nothing.
               CallBlocker.setCurrentNumber(null);
            }
         }

      } else if (state == TelephonyManager.CALL_STATE_IDLE) {
         String number = CallBlocker.getCurrentNumber();
         if (number != null) {
            Cursor contacts = null;
            PreferenceStore store = new PreferenceStore(CallBlockSettings.appContext);
            // The unknown-number notice is on by default.
            boolean showNotice = store.getBoolean("prefer_unknwon_alert", true);
            boolean hidden = CallBlocker.isHiddenNumber(number);
            if (showNotice && !hidden) {
               try {
                  Uri contactQuery = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(number));
                  contacts = CallBlockSettings.appContext.getContentResolver().query(contactQuery, null, null, null, null);
                  // Only an empty result counts as unknown; a null cursor shows nothing.
                  if (contacts != null && contacts.getCount() == 0) {
                     new BlockNoticeDialog(CallBlockSettings.appContext, number).show();
                     // Cleared here and again below, where the second clear covers every other
                     // path.
                     CallBlocker.setCurrentNumber(null);
                  }
               } catch (Exception e) {

               } finally {
                  if (contacts != null) {
                     contacts.close();
                  }
               }
            }

            // The lock runs on idle for every passed call, whether or not the notice was shown.
            boolean lockEnabled = store.getBoolean("ATLockStateKey", false);
            if (lockEnabled) {
               DevicePolicyManager dpm = (DevicePolicyManager)CallBlockSettings.appContext.getSystemService("device_policy");
               dpm.lockNow();
            }
            CallBlocker.setCurrentNumber(null);
         }

      }
   }
}
