/*
 * Orders CleanItems by size, smallest first; CacheScanTask reverses it to list the largest folders
 * first.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import java.util.Comparator;

class SizeComparator implements Comparator{
    
    final CacheScanTask cacheScanTask;
    SizeComparator(CacheScanTask cst){
        cacheScanTask = cst;
    }
    
    public int compareSizes(CleanItem item1, CleanItem item2) {
        Long size1 = item1.getSize();
        Long size2 = item2.getSize();
        return size1.compareTo(size2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Anything other than a CleanItem throws ClassCastException at the cast.
        return compareSizes((CleanItem)o1, (CleanItem)o2);
    }
}
