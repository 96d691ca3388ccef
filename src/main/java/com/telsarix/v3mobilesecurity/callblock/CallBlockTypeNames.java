/*
 * Shared constants for call blocking: hidden-number labels, result and reason codes, preference
 * keys and limits. It also has helpers that turn a reason code into display text and that read or
 * reset the stored block count. RESULT_PASS means a call is let through, the negative codes are
 * built-in block reasons, and other codes index the cb_reason string array.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

public class CallBlockTypeNames {

   public static final char PLUS_PREFIX = '+';

   public static final String NUMBER_UNAVAILABLE = "Unavailable";
   public static final String NUMBER_ANONYMOUS = "Anonymous";
   public static final String NUMBER_RESTRICTED = "Restricted";

   /**
    * Kept distinct from the negative built-in reason codes.
    */
   public static final int RESULT_PASS = 101;
   public static final int REASON_CLIR = -2;
   public static final int REASON_INTERNATIONAL = -3;
   public static final int REASON_PREFIX_MATCH = -4;
   public static final int REASON_OTHER = -1;

   public static final String PREF_CLIR_BLOCK = "prefer_clir_block";
   public static final String PREF_INTERNATIONAL_BLOCK = "prefer_international_block";

   /**
    * These key strings must stay exactly as they are, because changing them loses the saved
    * values.
    */
   public static final String PREF_BLOCK_COUNT = "perfer_cb_cnt";

   public static final String PREF_UNKNOWN_ALERT = "prefer_unknwon_alert";

   public static final int MAX_BLOCK_COUNT = 100;
   public static final int PREFIX_LIMIT = 10;

   /**
    * Callers holding codes -2, -3 or -4 go through getReasonLabel, which handles those codes
    * before reaching this array lookup.
    */
   public static String getReasonText(Context context, int reason) {
      return reason == REASON_OTHER ?
              context.getResources().getString(R.string.BLOCK_DES03) :
              context.getResources().getStringArray(R.array.cb_reason)[reason];
   }

   public static void resetBlockCount(Context context) {
      PreferenceStore prefs = new PreferenceStore(context);
      prefs.putInt(PREF_BLOCK_COUNT, 0);
   }

   public static int getBlockCount(Context context) {
      PreferenceStore prefs = new PreferenceStore(context);
      return prefs.getInt(PREF_BLOCK_COUNT, 0);
   }

   /**
    * Example: REASON_INTERNATIONAL (-3) returns BLOCK_TXT02, while code 1 falls to the default and
    * returns the second cb_reason entry.
    */
   public static String getReasonLabel(Context context, int reason) {
      String label;
      switch (reason) {
         case REASON_CLIR:
            label = context.getString(R.string.BLOCK_TXT01);
            break;
         case REASON_INTERNATIONAL:
            label = context.getString(R.string.BLOCK_TXT02);
            break;
         case REASON_PREFIX_MATCH:
            label = context.getString(R.string.BLOCK_TXT03);
            break;
         default:
            label = getReasonText(context, reason);
            break;
      }

      return label;
   }
}
