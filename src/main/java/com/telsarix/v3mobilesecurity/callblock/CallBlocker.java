/*
 * Decides whether an incoming call is blocked and ends it if so. classifyCall checks hidden
 * numbers, then international numbers, stored prefixes and stored numbers, and returns RESULT_PASS
 * or a reason code. blockCall ends a blocked call through the platform API or reflection. On
 * success it shows a notification, logs the block, raises the stored block count and asks the main
 * screen to refresh. Static state holds the debounce flag, which DebounceResetTask clears after
 * DEBOUNCE_MS, and the number of the last passed call for CallStateListener's idle handling.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.main.LogRecorder;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class CallBlocker {
   /**
    * Window for tryAcquireDebounce.
    */
   private static final int DEBOUNCE_MS = 600;
   /**
    * Set by tryAcquireDebounce and cleared by DebounceResetTask; while it is true, further ringing
    * events are ignored.
    */
   static boolean debouncing = false;
   private static String currentNumber;

   private static Runnable resetTask = new DebounceResetTask();
   /**
    * Created when the class loads, so it binds to the looper of the thread that loads the class,
    * and that thread must have one.
    */
   private static Handler handler = new Handler();

   public static int blockCall(Context context, String phoneNumber) {
      // Classification runs first, and RESULT_PASS skips every attempt to end the call.
      int type = classifyCall(context, phoneNumber);
      boolean blocked = false;
      // Ending the call is tried through TelecomManager (API 28+) or ITelephony first, and through
      // the IMS service only if that fails.
      if (type != CallBlockTypeNames.RESULT_PASS) {
         try {
            // From API 28 the public TelecomManager.endCall is used (it needs ANSWER_PHONE_CALLS).
            // Below that the hidden ITelephony.endCall, which later platforms dropped, is called
            // by reflection.
            if (Build.VERSION.SDK_INT >= 28) {
               blocked = ((TelecomManager)context.getSystemService("telecom")).endCall();
            } else {
               TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
               Class<?> clazz = Class.forName(tm.getClass().getName());
               Method m = clazz.getDeclaredMethod("getITelephony");
               if (m != null) {
                  m.setAccessible(true);
                  Object service = m.invoke(tm);
                  service.getClass().getMethod("endCall").invoke(service);
               }
               // Set once the reflective calls return; any exception skips this line and leaves
               // blocked false.
               blocked = true;
            }
         } catch (Exception e) {
         }

         // Fallback used only when the earlier path failed or threw.
         if (!blocked) {
            try {
               Class<?> clazzIms = Class.forName("com.sec.android.internal.ims.IIMSTelephony$Stub");
               blocked = endCallViaService(context, clazzIms);
            } catch (Exception e) {
            }
         }
      }

      if (blocked) {
         NotificationHelper callBlock = new NotificationHelper(context);

         String contactName = ContactLookup.lookupContactName(context, phoneNumber);
         String reasonText = CallBlockTypeNames.getReasonLabel(context, type);

         String blockedName = phoneNumber;
         // For hidden callers the log gets a fixed label and the notification gets a null number.
         if (type == CallBlockTypeNames.REASON_CLIR) {
            blockedName = context.getString(R.string.BLOCK_CARD_TXT01);
            phoneNumber = null;
         }

         callBlock.showCallBlock(phoneNumber, contactName, reasonText);
         LogRecorder.getInstance(context).logStatus(type, blockedName);

         PreferenceStore pref = new PreferenceStore(context);
         // Read, increment and write of the counter: a stored 4 becomes 5.
         int currCnt = pref.getInt(CallBlockTypeNames.PREF_BLOCK_COUNT, 0);
         pref.putInt(CallBlockTypeNames.PREF_BLOCK_COUNT, ++currCnt);
         MainActivity.requestCallBlockRefresh();
      }

      // The reason is returned whether or not the call was actually ended.
      return type;
   }

   public static String getCurrentNumber() {
      return currentNumber;
   }

   public static void setCurrentNumber(String blockNumber) {
      currentNumber = blockNumber;
   }

   // get IMS end call
   private static boolean endCallViaService(Context context, Class<?> imsTelephonyClass) {
      // Starts as true and becomes false on any exception during the service lookup or the endCall
      // invocation.
      boolean blocked = true;
      try {
         ClassLoader cl = context.getClassLoader();
         Class<?> clazzSM = cl.loadClass("android.os.ServiceManager");
         Method m = clazzSM.getMethod("checkService", String.class);
         // checkService is static, so the class object passed as the receiver is ignored. A
         // missing service ends in an exception further down, which is caught and gives false.
         Object[] binderArgs = {m.invoke(clazzSM, "imsphone")};
         Method stubAsInterface = imsTelephonyClass.getMethod("asInterface", IBinder.class);
         Object servInterface = stubAsInterface.invoke(null, binderArgs);
         Method endCallMethod = servInterface.getClass().getMethod("endCall");
         endCallMethod.invoke(servInterface);
      } catch (Exception e) {
         blocked = false;
      }

      return blocked;
   }

   private static int classifyCall(Context context, String number) {
      PreferenceStore prefs = new PreferenceStore(context);
      boolean allowHidden = prefs.getBoolean("prefer_clir_block", false);
      // Both settings default to off, so without stored values hidden calls pass and only the
      // prefix and number lists can block.
      boolean allowInternational = prefs.getBoolean("prefer_international_block", false);
      int reason;
      // Hidden numbers are checked first, so the international check, which reads charAt(0), never
      // sees a null or empty number. That check also runs only when its setting is on.
      if (isHiddenNumber(number)) {
         // A true value here means hidden calls are blocked (REASON_CLIR); false lets them through.
         if (allowHidden) {
            reason = CallBlockTypeNames.REASON_CLIR;
         } else {
            reason = CallBlockTypeNames.RESULT_PASS;
         }
      } else if (allowInternational && isInternationalNumber(number)) {
         reason = CallBlockTypeNames.REASON_INTERNATIONAL;
      } else {
         SecurityDbManager manager = new SecurityDbManager(context);
         ArrayList<BlockedNumber> items = (ArrayList<BlockedNumber>) manager.loadByType(3);
         if (items != null && items.size() > 0) {
            Iterator<BlockedNumber> iterator = items.iterator();

            // a stored prefix matching the start of the number blocks the call
            while (iterator.hasNext()) {
               BlockedNumber entry = iterator.next();
               // regionMatches compares the whole prefix with the start of the number, and a
               // prefix longer than the number fails. Example: prefix 070 matches 0701234 but not
               // 0170.
               if (number.regionMatches(0, entry.getNumber(), 0, entry.getNumber().length())) {
                  // The first matching prefix wins, and the exact-number lookup is skipped.
                  return CallBlockTypeNames.REASON_PREFIX_MATCH;
               }
            }
         }

         // Exact stored numbers (type 2) are checked only after prefixes, and the reason of the
         // first match is returned.
         ArrayList<BlockedNumber> entries = (ArrayList<BlockedNumber>) manager.queryByType(2, 0, number);
         if (entries != null && entries.size() > 0) {
            reason = entries.get(0).getReason();
         } else {
            reason = CallBlockTypeNames.RESULT_PASS;
         }
      }

      return reason;
   }

   /**
    * Returns true only for the first call in each DEBOUNCE_MS window. The reset is posted to the
    * handler, so the flag clears only when its looper runs the task.
    */
   public static boolean tryAcquireDebounce() {
      boolean first = !debouncing;
      if (first) {
         debouncing = true;
         handler.removeCallbacks(resetTask);
         handler.postDelayed(resetTask, DEBOUNCE_MS);
      }

      return first;
   }

   /**
    * Null or empty numbers count as hidden, as do the three labels in any letter case, for example
    * anonymous.
    */
   public static boolean isHiddenNumber(String number) {
      return TextUtils.isEmpty(number) ||
              number.equalsIgnoreCase("Unavailable") ||
              number.equalsIgnoreCase("Anonymous") ||
              number.equalsIgnoreCase("Restricted");
   }

   private static boolean isInternationalNumber(String number) {
      // Takes the first three characters, or the whole number if it is shorter. Example: 0021234
      // and +44 match, while 01 does not. The number must be non-empty for charAt(0).
      String prefix = number.length() >= 3 ? number.substring(0, 3) : number;
      return prefix.equals("001") || prefix.equals("002") || '+' == number.charAt(0);
   }
}
