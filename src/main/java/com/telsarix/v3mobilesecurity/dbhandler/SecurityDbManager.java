/*
 * Stores and reads the app's security data through Sugar ORM model classes: private-gallery
 * entries, logs, call-block numbers, a short second number list, and cards. Callers pick a table
 * with the int codes below and pass or receive wrapper objects (PGalleryItem, LogItem,
 * BlockedNumber, CardItem). The private to* and convert* helpers translate between wrappers and
 * models in both directions. Most write methods return 0 on success and -1 otherwise, and read
 * methods return null for table codes they do not handle. Log writes trim the oldest rows
 * afterwards so that general and category 3 logs stay bounded; the class keeps no state of its
 * own.
 */
package com.telsarix.v3mobilesecurity.dbhandler;

import android.content.Context;

import com.telsarix.v3mobilesecurity.dbhandler.model.CallBlockModel;
import com.telsarix.v3mobilesecurity.dbhandler.model.CardModel;
import com.telsarix.v3mobilesecurity.dbhandler.model.LogModel;
import com.telsarix.v3mobilesecurity.dbhandler.model.PGalleryModel;
import com.telsarix.v3mobilesecurity.dbhandler.model.TwoNumberModel;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SecurityDbManager {

    /**
     * Table codes taken by loadByType, saveByType, saveBatch, updateItem, queryByType, clearTable
     * and deleteByType, each of which handles its own subset. DB_LOG_TABLE_NUM and
     * DB_REAL_LOG_TABLE_NUM both map to LogModel rows.
     */
    private static final int DB_PRIVATE_GALLERY_TABLE_NUM = 0;
    private static final int DB_LOG_TABLE_NUM = 1;
    private static final int DB_CALLBLOCK_TABLE_NUM = 2;
    private static final int DB_TWO_NUMBER_TABLE_NUM = 3;
    private static final int DB_CARD_LOG_TABLE_NUM = 4;
    private static final int DB_REAL_LOG_TABLE_NUM = 5;

    /**
     * Upper bound that saveCallBlock checks before each insert.
     */
    private static final int CALL_BLOCK_MAX_COUNT = 100;
    private static final int TWO_NUMBER_MAX_COUNT = 10;

    /**
     * Values of the LogModel category column. Category 4 logs are read by malware type, category 3
     * through getLogsByCategory, and every other category counts as a general log.
     */
    private static final int LOG_CATEGORY_REALTIME = 3;
    private static final int LOG_CATEGORY_MAL = 4;

    /**
     * Row limits for getRecentLogs and getLogsByCategory, and the page size for getMalLogs and
     * getMalLogsBefore.
     */
    private static final int LOG_MAX_COUNT = 200;
    private static final int LOG_MAX_COUNT_CATEGORY_3 = 100;
    private static final int LOG_PAGE_COUNT = 50;

    /**
     * Values passed as subCat to queryByType and deleteByType to choose which card column is
     * matched.
     */
    private static final int CARD_QUERY_CATEGORY = 1;
    private static final int CARD_QUERY_TYPE = 2;
    private static final int CARD_QUERY_ID = 3;
    private static final int CARD_QUERY_STATE = 6;

    public SecurityDbManager() {
    }

    public SecurityDbManager(Context context) {

    }

    /**
     * A null input gives an empty list rather than null, as in the other list converters below.
     */
    private ArrayList<PGalleryItem> convertGalleryModels(ArrayList<PGalleryModel> models) {
        ArrayList<PGalleryItem> galleryItems = new ArrayList<>();

        if(models != null) {
            for(PGalleryModel model : models)
                galleryItems.add(new PGalleryItem(model));
        }

        return galleryItems;
    }

    private PGalleryModel toGalleryModel(PGalleryItem item)
    {
        // The model keeps time as text, so the long timestamp is stored as its decimal string.
        return new PGalleryModel(item.getPgOriPath(),item.getPgThumbnailPath(),item.getOriPath(),item.getThumbnailPath(),item.getDegree(),item.getName(),Long.toString(item.getTime()),item.getPinCode(),item.getFileType());
    }

    private CallBlockModel toCallBlockModel(BlockedNumber item)
    {
        return new CallBlockModel(item.getPhoneNumber(),item.getBlockType());
    }

    private TwoNumberModel toTwoNumberModel(BlockedNumber item)
    {
        return new TwoNumberModel(item.getPhoneNumber());
    }

    private LogModel toLogModel(LogItem item) {
        return  new LogModel(item.getCategory(),item.getTime(),item.getState(),item.getMalname(),item.getMaltype(),item.getFilepath(),item.getEnginever(),item.getPackagename());
    }

    private ArrayList<LogModel> toLogModels(ArrayList<LogItem> items) {
        ArrayList<LogModel> models = new ArrayList<>();

        if(items != null) {
            for(LogItem item : items) {
                models.add(toLogModel(item));
            }
        }

        return models;
    }

    private ArrayList<LogItem> toLogEntries(ArrayList<LogModel> models) {
        ArrayList<LogItem> items = new ArrayList<>();

        if(models != null)
            for(LogModel model : models) {
                LogItem item = new LogItem(model);
                items.add(item);
            }

        return items;
    }

    private CardModel toCardModel(CardItem item) {
        return  new CardModel(item.getCategory(),item.getTime(),item.getType(),item.getResult(),item.getKind(),item.getState(),item.getPath(),item.getWeakpoint(),item.getLasttime());
    }

    private ArrayList<CardModel> toCardModels(ArrayList<CardItem> entries) {
        ArrayList<CardModel> models = new ArrayList<>();

        if(entries != null) {
            for(CardItem item : entries) {
                CardModel model = toCardModel(item);
                models.add(model);
            }
        }

        return models;
    }

    private ArrayList<CardItem> toCardEntries(ArrayList<CardModel> models) {
        ArrayList<CardItem> items = new ArrayList<>();

        if(models != null) {
            for (CardModel model : models) {
                CardItem item = new CardItem(model);
                items.add(item);
            }
        }

        return items;
    }

    private ArrayList<BlockedNumber> toCallBlockEntries(ArrayList<CallBlockModel> models) {
        ArrayList<BlockedNumber> items = new ArrayList<>();

        if(models != null) {
            for (CallBlockModel model : models) {
                BlockedNumber item = new BlockedNumber(model);
                items.add(item);
            }
        }

        return items;
    }

    private ArrayList<BlockedNumber> toTwoNumberEntries(ArrayList<TwoNumberModel> models) {
        ArrayList<BlockedNumber> items = new ArrayList<>();

        if(models != null) {
            for (TwoNumberModel model : models) {
                // The two-number model holds only the number, so each wrapper gets block type 0.
                BlockedNumber item = new BlockedNumber(model.phonenumber, 0);
                items.add(item);
            }
        }

        return items;
    }

    private ArrayList<CardItem> loadCards() {
        // The cast relies on Sugar's listAll returning an ArrayList.
        ArrayList<CardModel> models = (ArrayList<CardModel>)CardModel.listAll(CardModel.class);
        return toCardEntries(models);
    }

    private ArrayList<BlockedNumber> loadCallBlocks() {
        ArrayList<CallBlockModel> models = (ArrayList<CallBlockModel>)CallBlockModel.listAll(CallBlockModel.class);
        return toCallBlockEntries(models);
    }

    private ArrayList<BlockedNumber> loadTwoNumbers() {
        ArrayList<TwoNumberModel> models = (ArrayList<TwoNumberModel>)TwoNumberModel.listAll(TwoNumberModel.class);
        return toTwoNumberEntries(models);
    }

    /**
     * Returns null for the two log tables and for unknown codes. Gallery rows come newest id
     * first; the other tables come in listAll order.
     */
    public ArrayList<?> loadByType(int type) {
        ArrayList<?> items = null;

        switch(type) {
        case DB_PRIVATE_GALLERY_TABLE_NUM:
            items = loadGalleryItems();
            break;
        case DB_CALLBLOCK_TABLE_NUM:
            items = loadCallBlocks();
            break;
        case DB_TWO_NUMBER_TABLE_NUM:
            items = loadTwoNumbers();
            break;
        case DB_CARD_LOG_TABLE_NUM:
            items = loadCards();
            break;
        default:
            break;
        }

        return items;
    }

    /**
     * Sets the card's time to the current millisecond count, moving it toward the front of
     * time-DESC card queries. Returns -1 for a negative id or when no card has that id.
     */
    public int touchCard(long id) {
        int res = -1;

        if(id >= 0) {
            CardModel current = CardModel.findById(CardModel.class, id);
            if (current != null) {
                current.time = Long.toString(System.currentTimeMillis());
                current.save();
                res = 0;
            }
        }

        return res;
    }

    /**
     * Copies only card type and state, or log state, onto the stored row. For those two tables it
     * returns 0 even when no row has the item's id; null items and other tables give -1.
     */
    public int updateItem(int type, Object item) {
        int res = -1;
        if (item != null) {
            switch (type) {
                case DB_CARD_LOG_TABLE_NUM: {
                    CardItem card = (CardItem)item;
                    CardModel current = CardModel.findById(CardModel.class, card.getId());
                    if (current != null) {
                        current.type = card.getType();
                        current.state = card.getState();
                        current.save();
                    }
                    res = 0;
                    break;
                }
                case DB_LOG_TABLE_NUM: {
                    LogItem log = (LogItem)item;
                    LogModel current = LogModel.findById(LogModel.class, log.getId());
                    if(current != null) {
                        current.state = log.getState();
                        current.save();
                    }
                    res = 0;
                    break;
                }
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * The item must be the wrapper class that matches the table code, or the cast throws
     * ClassCastException.
     */
    public int saveByType(int type, Object item) {
        int res = -1;

        if(item != null) {
            switch (type) {
                case DB_PRIVATE_GALLERY_TABLE_NUM:
                    res = saveGallery((PGalleryItem)item);
                    break;
                case DB_CALLBLOCK_TABLE_NUM:
                    res = saveCallBlock((BlockedNumber)item);
                    break;
                case DB_TWO_NUMBER_TABLE_NUM:
                    res = saveTwoNumber((BlockedNumber)item);
                    break;
                case DB_CARD_LOG_TABLE_NUM:
                    res = saveCard((CardItem)item);
                    break;
                case DB_LOG_TABLE_NUM:
                case DB_REAL_LOG_TABLE_NUM:
                    res = saveLog((LogItem)item);
                    break;
                default:
                    break;
            }
        }

        return res;
    }

    /**
     * Card and log batches are inserted in one transaction through saveInTx. Call-block and
     * two-number batches return 0 but store nothing, and a null or empty list returns -1.
     */
    public int saveBatch(int type, ArrayList<?> items) {
        int res = -1;

        if(items != null && items.size() > 0) {
            ArrayList models;
            switch (type) {

                case DB_CARD_LOG_TABLE_NUM:
                    models = toCardModels((ArrayList<CardItem>) items);
                    if(models != null && models.size() > 0)
                        SugarRecord.saveInTx(models);
                    res = 0;
                    break;
                case DB_LOG_TABLE_NUM:
                case DB_REAL_LOG_TABLE_NUM:
                    models = toLogModels((ArrayList<LogItem>) items);
                    if(models != null && models.size() > 0)
                        SugarRecord.saveInTx(models);
                    // keep only the newest 300 general logs
                    long count = countGeneralLogs() - 300;
                    // Unlike saveLog, a batch trims only general logs and leaves category 3 alone.
                    // Example: with 320 general rows, count is 20, and the 20 rows with the
                    // smallest time are deleted.
                    if(count > 0) {
                        models = (ArrayList<LogModel>)Select.from(LogModel.class)
                                .where(Condition.prop("category").notEq(LOG_CATEGORY_MAL), Condition.prop("category").notEq(LOG_CATEGORY_REALTIME))
                                .orderBy("time ASC")
                                .limit(Long.toString(count)).list();
                        if(models != null && models.size() > 0)
                            SugarRecord.deleteInTx(models);
                    }
                    res = 0;
                    break;

                case DB_CALLBLOCK_TABLE_NUM:

                case DB_TWO_NUMBER_TABLE_NUM:
                    res = 0;
                    break;

                default:
                    break;
            }
        }

        return res;
    }

    private int saveGallery(PGalleryItem item) {
        int res = -1;

        if(item != null) {
            PGalleryModel model = toGalleryModel(item);
            if(model.save() > 0)
                res = 0;
        }

        return res;
    }

    /**
     * The insert runs only while fewer than CALL_BLOCK_MAX_COUNT rows exist, so the table stops at
     * 100. Numbers are not checked for duplicates before saving.
     */
    private int saveCallBlock(BlockedNumber item) {
        int res = -1;

        if(item != null) {
            if(CALL_BLOCK_MAX_COUNT > countCallBlocks()) {
                CallBlockModel model = toCallBlockModel(item);
                if(model.save() > 0)
                    res = 0;
            }
        }

        return res;
    }

    /**
     * The insert runs only when the current row count is not exactly TWO_NUMBER_MAX_COUNT.
     */
    private int saveTwoNumber(BlockedNumber item) {
        int res = -1;

        if(item != null) {
            if(TWO_NUMBER_MAX_COUNT != countTwoNumbers()) {
                TwoNumberModel model = toTwoNumberModel(item);
                if(model.save() > 0)
                    res = 0;
            }
        }

        return res;
    }

    private int saveLog(LogItem item) {
        int res = -1;

        if(item != null) {
            LogModel model = toLogModel(item);
            if(model.save() > 0) {
                // keep only the newest 300 general logs and 300 category 3 logs
                long count = countGeneralLogs() - 300;
                // Trimming runs after the insert, so the new row is counted. Example: 303 general
                // rows give count 3, and the three rows with the smallest time are deleted.
                if(count > 0) {
                    ArrayList<LogModel> records = (ArrayList<LogModel>)Select.from(LogModel.class)
                            .where(Condition.prop("category").notEq(LOG_CATEGORY_MAL), Condition.prop("category").notEq(LOG_CATEGORY_REALTIME))
                            .orderBy("time ASC")
                            .limit(Long.toString(count)).list();
                    if(records != null && records.size() > 0)
                        SugarRecord.deleteInTx(records);
                }

                // Category 3 is also capped at 300 rows, though getLogsByCategory returns only its
                // newest 100.
                count = countCategory3Logs() - 300;
                if(count > 0) {
                    ArrayList<LogModel> records = (ArrayList<LogModel>)Select.from(LogModel.class)
                            .where(Condition.prop("category").eq(LOG_CATEGORY_REALTIME))
                            .orderBy("time ASC")
                            .limit(Long.toString(count)).list();
                    if(records != null && records.size() > 0)
                        SugarRecord.deleteInTx(records);
                }
                res = 0;
            }
        }

        return res;
    }

    private int saveCard(CardItem item) {
        int res = -1;

        if(item != null) {
            CardModel model = toCardModel(item);
            if(model.save() > 0)
                res = 0;
        }

        return res;
    }

    /**
     * Matches one column against key: phonenumber for the call-block and two-number tables, and
     * category or type for cards (chosen by subCat), newest time first. Returns null for the
     * gallery table, the log table, unknown codes, and any other card subCat.
     */
    public ArrayList<?> queryByType(int type, int subCat, Object key) {
        ArrayList<?> items = null;

        List<?> records;
        switch (type) {
            case DB_PRIVATE_GALLERY_TABLE_NUM:
                break;
            case DB_LOG_TABLE_NUM:
                break;
            case DB_CALLBLOCK_TABLE_NUM:
                records = (ArrayList<CallBlockModel>)Select.from(CallBlockModel.class)
                        .where(Condition.prop("phonenumber").eq(key))
                        .list();
                items = toCallBlockEntries((ArrayList<CallBlockModel>)records);
                break;
            case DB_TWO_NUMBER_TABLE_NUM:
                records = (ArrayList<TwoNumberModel>)Select.from(TwoNumberModel.class)
                        .where(Condition.prop("phonenumber").eq(key))
                        .list();
                items = toTwoNumberEntries((ArrayList<TwoNumberModel>)records);
                break;
            case DB_CARD_LOG_TABLE_NUM:
                String field;
                if(CARD_QUERY_CATEGORY == subCat)
                    field = "category";
                else if(CARD_QUERY_TYPE == subCat)
                    field = "type";
                else
                    break;
                records = (ArrayList<CardModel>)Select.from(CardModel.class)
                        .where(Condition.prop(field).eq(key))
                        .orderBy("time DESC")
                        .list();
                items = toCardEntries((ArrayList<CardModel>)records);
                break;
        }

        return items;
    }

    /**
     * Deletes every row of the chosen table. DB_LOG_TABLE_NUM clears all log categories, while
     * DB_REAL_LOG_TABLE_NUM is not handled and returns -1.
     */
    public int clearTable(int type) {
        int res = -1;

        switch (type) {

            case DB_PRIVATE_GALLERY_TABLE_NUM:
                PGalleryModel.deleteAll(PGalleryModel.class);
                res = 0;
                break;
            case DB_LOG_TABLE_NUM:
                LogModel.deleteAll(LogModel.class);
                res = 0;
                break;
            case DB_CALLBLOCK_TABLE_NUM:
                CallBlockModel.deleteAll(CallBlockModel.class);
                res = 0;
                break;
            case DB_TWO_NUMBER_TABLE_NUM:
                TwoNumberModel.deleteAll(TwoNumberModel.class);
                res = 0;
                break;
            case DB_CARD_LOG_TABLE_NUM:
                CardModel.deleteAll(CardModel.class);
                res = 0;
                break;

        }

        return res;
    }

    /**
     * Returns -1 for a null key, an unknown table, or a card subCat other than ID, TYPE or STATE.
     * A gallery key must be a PGalleryItem and is matched on its pg original path. For
     * CARD_QUERY_ID the key must be a boxed Long so the (long) cast works. The log table deletes
     * nothing yet returns 0.
     */
    public int deleteByType(int type, int subCat, Object key) {
        int res = -1;

        if(key != null) {
            ArrayList<?> items;
            CardModel item;
            switch (type) {
                case DB_PRIVATE_GALLERY_TABLE_NUM:
                    items = (ArrayList<PGalleryModel>)Select.from(PGalleryModel.class)
                            .where(Condition.prop("pgoripath").eq(((PGalleryItem)key).getPgOriPath())).list();
                    if(items != null && items.size() > 0) {
                        SugarRecord.deleteInTx(items);
                    }
                    res = 0;
                    break;
                case DB_LOG_TABLE_NUM:
                    res = 0;
                    break;
                case DB_CALLBLOCK_TABLE_NUM:
                    items = (ArrayList<CallBlockModel>)Select.from(CallBlockModel.class)
                            .where(Condition.prop("phonenumber").eq(key)).list();
                    if(items != null && items.size() > 0) {
                        SugarRecord.deleteInTx(items);
                    }
                    res = 0;
                    break;
                case DB_TWO_NUMBER_TABLE_NUM:
                    items = (ArrayList<TwoNumberModel>)Select.from(TwoNumberModel.class)
                            .where(Condition.prop("phonenumber").eq(key)).list();
                    if(items != null && items.size() > 0) {
                        SugarRecord.deleteInTx(items);
                    }
                    res = 0;
                    break;
                case DB_CARD_LOG_TABLE_NUM:
                    if(subCat == CARD_QUERY_ID) {
                        item = CardModel.findById(CardModel.class, (long)key);
                        if(item != null) {
                            item.delete();
                        }
                        res = 0;
                    }
                    else if(subCat == CARD_QUERY_TYPE) {
                        items = (ArrayList<CardModel>)Select.from(CardModel.class).where(Condition.prop("type").eq(key)).list();
                        if(items != null && items.size() > 0) {
                            SugarRecord.deleteInTx(items);
                        }
                        res = 0;
                    }
                    else if(subCat == CARD_QUERY_STATE) {
                        items = (ArrayList<CardModel>)Select.from(CardModel.class).where(Condition.prop("state").eq(key)).list();
                        if(items != null && items.size() > 0) {
                            SugarRecord.deleteInTx(items);
                        }
                        res = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        return res;
    }

    public long countGalleryItems() {
        return PGalleryModel.count(PGalleryModel.class);
    }

    /**
     * Counts across all categories, unlike getMalLogs, which reads only category 4.
     */
    public long countLogsByMalType(int malType) {
        return Select.from(LogModel.class).where(Condition.prop("maltype").eq(malType)).count();
    }

    /**
     * First page: the 50 highest-id category 4 logs of this malware type. To get the next page,
     * pass the smallest id of this page to getMalLogsBefore.
     */
    public ArrayList<LogItem> getMalLogs(int malType) {
        ArrayList<LogModel> now = (ArrayList<LogModel>)Select.from(LogModel.class).where(Condition.prop("category").eq(LOG_CATEGORY_MAL), Condition.prop("maltype").eq(malType))
                .orderBy("ID DESC")
                .limit(Integer.toString(LOG_PAGE_COUNT))
                .list();
        return toLogEntries(now);
    }

    /**
     * Paging by ID < lastID keeps pages from overlapping even when new rows arrive between calls.
     */
    public ArrayList<LogItem> getMalLogsBefore(int malType, long lastID) {
        ArrayList<LogModel> now = (ArrayList<LogModel>)Select.from(LogModel.class)
                .where(Condition.prop("category").eq(LOG_CATEGORY_MAL),
                        Condition.prop("maltype").eq(malType),
                        Condition.prop("ID").lt(lastID))
                .orderBy("ID DESC")
                .limit(Integer.toString(LOG_PAGE_COUNT))
                .list();
        return toLogEntries(now);
    }

    public long countCallBlocks() {
        return CallBlockModel.count(CallBlockModel.class);
    }

    public long countTwoNumbers() {
        return TwoNumberModel.count(TwoNumberModel.class);
    }

    public LogItem findLogByFilePath(String filePath) {
        LogItem item = null;

        // Several logs can share a path; the one with the greatest time is returned, or null if
        // none matches.
        LogModel model = Select.from(LogModel.class)
                .where(Condition.prop("filepath").eq(filePath))
                .orderBy("time DESC")
                .first();

        if(model != null) {
            item = new LogItem(model);
        }

        return item;
    }

    public ArrayList<PGalleryItem> loadGalleryItems() {
        ArrayList<PGalleryModel> records = (ArrayList<PGalleryModel>)Select.from(PGalleryModel.class).orderBy("ID DESC").list();
        return convertGalleryModels(records);
    }

    public long countCategory3Logs() {
        return Select.from(LogModel.class)
                .where(Condition.prop("category").eq(LOG_CATEGORY_REALTIME))
                .count();
    }

    public long countGeneralLogs() {
        return Select.from(LogModel.class)
                .where(Condition.prop("category").notEq(LOG_CATEGORY_MAL), Condition.prop("category").notEq(LOG_CATEGORY_REALTIME))
                .count();
    }

    public ArrayList<LogItem> getRecentLogs() {
        // Returns category 3 rows mixed with general logs, newest first, up to 200 in total.
        ArrayList<LogModel> now = (ArrayList<LogModel>)Select.from(LogModel.class).where(Condition.prop("category").notEq(LOG_CATEGORY_MAL))
                .orderBy("time DESC")
                .limit(Integer.toString(LOG_MAX_COUNT))
                .list();
        return toLogEntries(now);
    }

    public ArrayList<LogItem> getLogsByCategory(int category) {
        // Category 3 returns at most 100 rows; any other category returns at most 200.
        int limit = LOG_MAX_COUNT;
        if(category == LOG_CATEGORY_REALTIME)
            limit = LOG_MAX_COUNT_CATEGORY_3;
        ArrayList<LogModel> now = (ArrayList<LogModel>)Select.from(LogModel.class).where(Condition.prop("category").eq(category))
                .orderBy("time DESC")
                .limit(Integer.toString(limit))
                .list();
        return toLogEntries(now);
    }

    public long countCards() {
        return CardModel.count(CardModel.class);
    }

    public int deleteLogsByMalType(int malType) {
        int res = -1;
        // Returns the deleteInTx result, or -1 when no row matches, so -1 here can simply mean
        // there was nothing to delete.
        ArrayList<LogModel> items = (ArrayList<LogModel>)Select.from(LogModel.class)
                .where(Condition.prop("category").eq(LOG_CATEGORY_MAL),
                        Condition.prop("maltype").eq(malType))
                .list();
        if(items != null && items.size() > 0) {
            res = SugarRecord.deleteInTx(items);
        }
        return res;
    }
}
