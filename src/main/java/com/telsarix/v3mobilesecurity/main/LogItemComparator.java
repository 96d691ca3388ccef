package com.telsarix.v3mobilesecurity.main;

import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;

import java.util.Comparator;

final class LogItemComparator
    implements Comparator
{

    // Orders by type, then newest first; items both above type 103 are ordered by time only
    public int compareItems(CardItem carditem, CardItem carditem1)
    {
        int result = 1;
        if(carditem.getType() > 103 && carditem1.getType() > 103) {
            // Times are parsed as longs, so a non-numeric time throws NumberFormatException.
            result = Long.valueOf(Long.parseLong(carditem1.getTime())).compareTo(Long.valueOf(Long.parseLong(carditem.getTime())));
        }
        else if (carditem.getType() <= carditem1.getType()) {
            // Reached when at most one type is above 103; the lower type sorts first, and equal
            // types put the newer first.
            if (carditem.getType() < carditem1.getType()) {
                result = -1;
            } else {
                result = Long.valueOf(Long.parseLong(carditem1.getTime())).compareTo(Long.valueOf(Long.parseLong(carditem.getTime())));
            }
        }
        return result;
    }

    public int compare(Object obj, Object obj1)
    {
        CardItem carditem = (CardItem)obj;
        CardItem carditem1 = (CardItem)obj1;
        return compareItems(carditem, carditem1);
    }
}
