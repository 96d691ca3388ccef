/*
 * Raw Comparator for CardItem lists: compare casts both arguments and delegates to compareItems,
 * so a non-CardItem element throws ClassCastException.
 */
package com.telsarix.v3mobilesecurity.main;

import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;

import java.util.Comparator;

final class LogItemComparator
    implements Comparator
{

    // Orders by type, then newest first; items both above type 103 are ordered by time only
    public int compareItems(CardItem lhs, CardItem rhs)
    {
        // Stays 1 when lhs has the larger type, so lower types sort first; types 101 and 100 give
        // 1.
        int result = 1;
        if(lhs.getType() > 103 && rhs.getType() > 103) {
            // Times are decimal strings parsed as long; comparing rhs to lhs sorts newest first,
            // e.g. lhs 2000 and rhs 1000 give -1.
            result = Long.valueOf(Long.parseLong(rhs.getTime())).compareTo(Long.valueOf(Long.parseLong(lhs.getTime())));
        }
        else if (lhs.getType() <= rhs.getType()) {
            if (lhs.getType() < rhs.getType()) {
                result = -1;
            } else {
                result = Long.valueOf(Long.parseLong(rhs.getTime())).compareTo(Long.valueOf(Long.parseLong(lhs.getTime())));
            }
        }
        return result;
    }

    public int compare(Object lhsObject, Object rhsObject)
    {
        CardItem lhs = (CardItem)lhsObject;
        CardItem rhs = (CardItem)rhsObject;
        return compareItems(lhs, rhs);
    }
}
