/*
 * Orders File objects by length, largest first, so a sort puts the biggest file at index 0.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import java.io.File;
import java.util.Comparator;

final class FileSizeComparator implements Comparator {

    /**
     * Returns -1 when f0 is longer, 0 when equal, and 1 otherwise; lengths 10 and 5 give -1.
     */
    public int compareFileLength(File f0, File f1) {
        int result = 0;

        long len0 = f0.length();
        long len1 = f1.length();
        if ( len0 > len1 ) {
            result = -1;
        } else if ( len0 == len1 ) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFileLength((File)lhs, (File)rhs);
    }
}
