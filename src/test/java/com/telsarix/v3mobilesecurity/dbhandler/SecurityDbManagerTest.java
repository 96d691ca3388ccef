/*
 * Round-trips each record kind through SecurityDbManager. saveByType, queryByType and deleteByType
 * take a type code that matches the record passed: 4 with a CardItem, 1 with a LogItem, 2 with a
 * BlockedNumber and 0 with a PGalleryItem. Each returns 0 on success. SugarContext is started
 * before each test and terminated after it, so the Sugar models have a context while a test runs.
 * The block list refuses saves past 100 rows.
 */
package com.telsarix.v3mobilesecurity.dbhandler;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.orm.SugarContext;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The app's records through the Sugar models: cards, logs, blocked numbers, gallery items. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDbManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SecurityDbManager db = new SecurityDbManager(context);

    @Before
    public void setUp() {
        SugarContext.init(context);
    }

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    @Test
    public void recordsRoundTrip() {
        CardItem card = new CardItem();
        card.setCategory(1);
        card.setType(CardItem.LEVEL_100);
        card.setResult("Android-Trojan/Test");
        card.setPath("/sdcard/x.apk");
        card.setTime(Long.toString(System.currentTimeMillis()));
        assertEquals(0, db.saveByType(4, card));
        // Queried back with 2 and LEVEL_100; the first hit is the card just saved.
        CardItem savedCard = (CardItem) db.queryByType(4, 2, CardItem.LEVEL_100).get(0);
        assertEquals("Android-Trojan/Test", savedCard.getResult());
        assertEquals("/sdcard/x.apk", savedCard.getPath());

        LogItem log = new LogItem();
        log.setCategory(4);
        log.setMaltype(1);
        log.setMalname("Android-Trojan/Test");
        log.setFilepath("/sdcard/x.apk");
        log.setTime(Long.toString(System.currentTimeMillis()));
        assertEquals(0, db.saveByType(1, log));
        // The log is found by its file path and counted by malware type 1.
        assertEquals("Android-Trojan/Test", db.findLogByFilePath("/sdcard/x.apk").getMalname());
        assertEquals(1, db.countLogsByMalType(1));

        assertEquals(0, db.saveByType(2, new BlockedNumber("0101234", 2)));
        BlockedNumber number = (BlockedNumber) db.queryByType(2, -1, "0101234").get(0);
        assertEquals(2, number.getReason());

        PGalleryItem photo = new PGalleryItem();
        photo.setOriPath("/sdcard/DCIM/a.jpg");
        photo.setPgOriPath("/sdcard/VMS/O/1");
        photo.setName("a.jpg");
        photo.setTime(1L);
        assertEquals(0, db.saveByType(0, photo));
        ArrayList<PGalleryItem> photos = db.loadGalleryItems();
        assertEquals("/sdcard/VMS/O/1", photos.get(0).getPgOriPath());

        // Deleting by number returns 0 and leaves no blocked numbers.
        assertEquals(0, db.deleteByType(2, -1, "0101234"));
        assertEquals(0, db.countCallBlocks());
    }

    @Test
    public void blockListStopsAtItsLimit() {
        for (int i = 0; i < 100; i++) {
            // "0100" + i gives 100 distinct numbers, from 01000 to 010099.
            assertEquals(0, db.saveByType(2, new BlockedNumber("0100" + i, 0)));
        }
        // The 101st save returns -1 and stores nothing, so the count stays at 100.
        assertEquals(-1, db.saveByType(2, new BlockedNumber("0109999", 0)));
        assertEquals(100, db.countCallBlocks());
    }
}
