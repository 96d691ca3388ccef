/*
 * Finds the display name of the contact whose stored number, with separators stripped, equals the
 * given number exactly. It queries the phone filter URI and walks the rows until the first equal
 * number, then returns that row's name. It returns null when an input is null, nothing matches or
 * the query throws.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactLookup {

    public static String lookupContactName(Context context, String phoneNumber) {

        String name = null;

        if (context == null || phoneNumber == null)
            return name;

        Cursor cursor = null;

        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            // The filter can return loose matches, so each row is compared exactly. Example: input
            // 0101234 matches a stored 010-1234 but not +82101234.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String inputNumber = phoneNumber;
                    String outputNumber = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                    if (inputNumber.equals(outputNumber)) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed on every path, including exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }
}
