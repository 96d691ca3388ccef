/*
 * Drives the private gallery end to end under Robolectric. Pictures and a video are written into a
 * camera folder and registered in an in-memory provider under the "media" authority, hidden
 * through PGFileTransfer, then reached through the main menu, the selection and grid screens, the
 * pager, the video player and the expired-licence screen. setUp points external storage at
 * PGFileUtils.STORAGE_ROOT, empties it and registers a fresh provider; tearDown resets the auth
 * status and the DataSource transform. Background work is waited on by await, which turns the main
 * looper until a condition holds or 15 seconds pass. The last two tests check the hidden file's
 * layout, decrypt failure and fallback, and the selection size limit.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.main.MenuNavigator;
import com.telsarix.v3mobilesecurity.main.PremiumDialog;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.decoder.PrivateImageDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** J private gallery: open, hide, restore/delete, play, expired screen; the hidden format and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PrivateGalleryTest {
    /**
     * MediaStore's files URI has authority "media", so inserts and queries through it reach
     * MediaStoreStandIn once setUp registers it.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads the app's own gallery records, so tests can check what PGFileTransfer and the screens
     * wrote or removed.
     */
    private final SecurityDbManager db = new SecurityDbManager(context);
    /**
     * DCIM/Camera under the storage root, remade empty by setUp; its folder name is the bucket
     * name "Camera" that bucket() and the assertions use.
     */
    private File camera;

    /** The device's media store as the picker reads it; a deleted row takes its file along. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * A single table, created in onCreate; query and delete ignore their Uri, so every URI
         * under the authority reads the same rows.
         */
        SQLiteDatabase table;

        @Override public boolean onCreate() {
            // create(null) gives a memory-only database, so each provider instance starts with no
            // rows.
            table = SQLiteDatabase.create(null);
            // date_added and orientation are declared but list() never fills them, so they stay
            // null.
            table.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added"
                    + " INTEGER, media_type INTEGER, _size INTEGER, orientation INTEGER, bucket_display_name TEXT)");
            return true;
        }
        /**
         * Selection, arguments and sort order pass straight to the table; no grouping is applied.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return table.query("files", p, s, a, null, null, o); }
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, table.insert("files", null, v)); }
        /**
         * Changes nothing and reports zero rows.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) {
            // The files named by matching rows are deleted first, while the rows can still be
            // read; j2 asserts afterwards that both the originals and their rows are gone.
            try (Cursor c = query(u, new String[] {"_data"}, s, a, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            // Returns the count of rows removed.
            return table.delete("files", s, a);
        }
    }

    /**
     * Size is read from disk at call time, so the file must be fully written before it is listed;
     * media_type 1 is MediaStore's image type and 3 its video type.
     */
    private void list(File f, int mediaType) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("media_type", mediaType);
        v.put("_size", f.length());
        v.put("bucket_display_name", f.getParentFile().getName());
        context.getContentResolver().insert(FILES, v);
    }

    /**
     * Each test starts from an empty storage tree holding only the camera folder, a new media
     * table, stats for the root, granted permissions and auth status 1.
     */
    @Before
    public void setUp() {
        // the root the gallery fixed when first loaded, emptied for each test
        File root = new File(PGFileUtils.STORAGE_ROOT);
        // Environment's external storage is pointed at the same root, so code reading either path
        // sees the same files.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Wiping before mkdirs removes anything a previous test left, the private folder included.
        wipe(root);
        camera = new File(root, "DCIM/Camera");
        camera.mkdirs();
        // A new provider instance per test, so rows from a previous test are not seen.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Registers block counts for the root so StatFs queries on it return these numbers.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        AuthManager.getInstance(context).setAuthStatus(1);
    }

    @After
    public void tearDown() {
        // The AuthManager instance comes from getInstance, so the status is set back to 0 to keep
        // it from carrying into other tests.
        AuthManager.getInstance(context).setAuthStatus(0);
        // Drops the file-descriptor transform j4 installs.
        DataSource.reset();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; listFiles is
     * null for a plain file or a missing path, so single files are deleted and absent paths
     * ignored.
     */
    private static void wipe(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) wipe(child);
        file.delete();
    }

    /**
     * Each round advances the main looper 200 ms, running what was posted, then sleeps 20 ms so
     * worker threads progress; it returns quietly on timeout, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowMainLooper().idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Runs what was posted in the round where the condition became true.
        shadowMainLooper().idle();
    }

    /** A real 40x30 picture in the camera folder, listed in the media store. */
    private File picture(String name, Bitmap.CompressFormat format) throws Exception {
        // A fixed 40x30 size lets j1 check that decoding a hidden file gives back these
        // dimensions.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 affects only JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
        list(file, 1);
        return file;
    }

    /** Hides what the media store lists, as EncryptTask does item by item. */
    private void hideAll() {
        // Each listed row is hidden with a new PGFileTransfer given null as its second argument; a
        // false result fails the test at once.
        for (PGalleryItem item : PGFileUtils.queryAllMediaFiles(context, new long[1])) {
            assertTrue(new PGFileTransfer(context, null).encrypt(item));
        }
    }

    /**
     * Asserts the started intent's target class before building the activity from it, so a wrong
     * navigation fails here.
     */
    private static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * j3 and j4 pass 0 to view hidden items; the size test passes 1 for the pick grid.
     */
    private PGMultiViewActivity bucket(int showType) {
        return open(PGMultiViewActivity.class, new Intent(context, PGMultiViewActivity.class)
                .putExtra("ACTIVITY_SEND_SHOW_TYPE", showType).putExtra("ACTIVITY_SEND_BUCKET_NAME", "Camera"));
    }

    /**
     * The adapter is set and filled by a background load, so it waits for the count; the assert
     * after await turns a timeout into a clear failure.
     */
    private static GridView grid(Activity activity, int id, int count) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(id);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    private static void tap(GridView grid, int position, boolean longPress) {
        // A fresh cell is built from the adapter and its image view clicked, so no laid-out child
        // is needed.
        View cell = grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_pg_grid_item);
        if (longPress) cell.performLongClick(); else cell.performClick();
    }

    @Test
    public void j1SideMenuOpensHiddenGroupsGridSingleViewAndIntruderPhotos() throws Exception {
        picture("a.png", Bitmap.CompressFormat.PNG);
        picture("b.jpg", Bitmap.CompressFormat.JPEG);
        hideAll();
        File intruders = new File(new PincodeMugshotStore(context, 3).getDirPath());
        intruders.mkdirs();
        Files.write(new File(intruders, "1.jpg").toPath(), new byte[] {1});
        PinCodeUtil.savePincode(context, "1357");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lvSideMenu);
        int row = 0;
        while (menu.getAdapter().getItemId(row) != MenuNavigator.MENU_PRIVATE_GALLERY) row++;
        // Clears activities started during setup, so the next started activity is the one the menu
        // opens.
        shadowOf(main).clearNextStartedActivities();
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, MenuNavigator.MENU_PRIVATE_GALLERY);
        // The menu shows a PIN dialog first; the PIN saved above unlocks it.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pincode_input)).setText("1357");
        pin.findViewById(R.id.input_done).performClick();

        PGSelectionActivity groups = open(PGSelectionActivity.class, shadowOf(main).getNextStartedActivity());
        // Two groups: first the intruder photos, titled by PASW_ERR_PIC_LIST_TTL02, then the
        // Camera bucket of the two hidden pictures.
        GridView groupGrid = grid(groups, R.id.grid_pg_selection, 2);
        assertEquals(context.getString(R.string.PASW_ERR_PIC_LIST_TTL02), groups.adapter.getGroupTitle(0));
        assertEquals("Camera", groups.adapter.getGroupTitle(1));

        groupGrid.performItemClick(null, 1, -1);
        PGMultiViewActivity hidden = open(PGMultiViewActivity.class, shadowOf(groups).getNextStartedActivity());
        // Tapping cell 1 opens the pager at that same position.
        tap(grid(hidden, R.id.grid_pg_grid, 2), 1, false);
        shadowMainLooper().idle();
        assertEquals(1, ((ViewPager) hidden.findViewById(R.id.pager_pg_single)).getCurrentItem());
        // the page decoder reads the hidden file back as the picture it was
        Bitmap page = new PrivateImageDecoder().decode(hidden, Uri.fromFile(new File(hidden.getItems().get(1).getPgOriPath())));
        assertEquals(40, page.getWidth());
        assertEquals(30, page.getHeight());

        // the intruder photos: their group, and the launcher the PIN screens' viewer calls
        groupGrid.performItemClick(null, 0, -1);
        assertEquals(3, shadowOf(groups).getNextStartedActivity().getIntExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 0));
        // The launcher given 1 opens a grid holding the single intruder file written above.
        PGLauncher.start(groups, 1);
        grid(open(PGMultiViewActivity.class, shadowOf(groups).getNextStartedActivity()), R.id.grid_pg_grid, 1);
    }

    @Test
    public void j2PickedPhotosAreMovedIntoThePrivateFolderRecordedAndBackedUp() throws Exception {
        File png = picture("a.png", Bitmap.CompressFormat.PNG);
        File jpg = picture("b.jpg", Bitmap.CompressFormat.JPEG);

        PGSelectionActivity hiddenGroups = Robolectric.buildActivity(PGSelectionActivity.class).setup().get();
        // The add action lists the device's folders; only DCIM/Camera holds pictures, so there is
        // one.
        shadowOf(hiddenGroups).clickMenuItem(R.id.action_pg_add);
        PGSelectionActivity folders = open(PGSelectionActivity.class, shadowOf(hiddenGroups).getNextStartedActivity());
        grid(folders, R.id.grid_pg_selection, 1).performItemClick(null, 0, -1);
        PGMultiViewActivity pick = open(PGMultiViewActivity.class, shadowOf(folders).getNextStartedActivity());
        GridView grid = grid(pick, R.id.grid_pg_grid, 2);
        tap(grid, 0, false);
        tap(grid, 1, false);
        assertEquals(2, pick.getSelectedCount());
        shadowOf(pick).clickMenuItem(R.id.action_pg_hide);
        // Hiding is finished when the screen is back at show type 0 and lists the two hidden
        // items.
        await(() -> pick.getShowType() == 0 && grid.getAdapter().getCount() == 2);

        assertFalse(png.exists());
        assertFalse(jpg.exists());
        try (Cursor left = context.getContentResolver().query(FILES, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
        // Exactly the two hidden files are in the private folder.
        assertEquals(2, new File(PGFileUtils.PRIVATE_DIR).listFiles().length);
        PGalleryItem record = db.loadGalleryItems().get(0);
        // Record order is not assumed; the a.png record is picked by name.
        if (!record.getName().equals("a.png")) record = db.loadGalleryItems().get(1);
        assertEquals(png.getAbsolutePath(), record.getOriPath());
        // Here getThumbnailPath returns the bucket name.
        assertEquals("Camera", record.getThumbnailPath());
        // After hiding, a database file named by DB_NAME is expected under VMS at the storage
        // root.
        assertTrue(new File(PGFileUtils.STORAGE_ROOT, "VMS/" + context.getString(R.string.DB_NAME)).exists());
    }

    @Test
    public void j3RestoreBringsTheFileBackAndRescansItDeleteRemovesIt() throws Exception {
        File png = picture("a.png", Bitmap.CompressFormat.PNG);
        picture("b.jpg", Bitmap.CompressFormat.JPEG);
        byte[] pngBytes = Files.readAllBytes(png.toPath());
        hideAll();

        PGMultiViewActivity hidden = bucket(0);
        GridView grid = grid(hidden, R.id.grid_pg_grid, 2);
        // The long press selects a.png whichever position it got.
        tap(grid, hidden.getItems().get(0).getName().equals("a.png") ? 0 : 1, true);
        shadowOf(hidden).clickMenuItem(R.id.action_pg_recovery);
        // Waiting also for busy to clear lets the restore finish updating the grid before the next
        // taps.
        await(() -> png.exists() && !hidden.busy);
        assertArrayEquals(pngBytes, Files.readAllBytes(png.toPath()));
        // Only the restored file goes to the media scanner; the b.jpg record is the one left.
        assertEquals(Collections.singleton(png.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(1, db.countGalleryItems());

        // Position 0 now holds b.jpg, the only hidden item.
        tap(grid, 0, true);
        shadowOf(hidden).clickMenuItem(R.id.action_pg_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing the last hidden item finishes the screen with result code 300.
        await(hidden::isFinishing);
        assertEquals(0, db.countGalleryItems());
        assertEquals(0, new File(PGFileUtils.PRIVATE_DIR).listFiles().length);
        assertEquals(300, shadowOf(hidden).getResultCode());
    }

    @Test
    public void j4HiddenVideoPlaysFromBehindTheHeader() throws Exception {
        File clip = new File(camera, "clip.mp4");
        // 4096 zero bytes suffice; playback is simulated, so the content is never decoded.
        Files.write(clip.toPath(), new byte[4096]);
        list(clip, 3);
        hideAll();
        // Every source reports 61000 ms, which the label shows as 01:01: 61 s is one minute and
        // one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        // Each file-descriptor source becomes a string holding its offset, so the test can read
        // where in the hidden file playback starts.
        DataSource.setFileDescriptorTransform((fd, offset) -> "hidden file from byte " + offset);

        PGMultiViewActivity hidden = bucket(0);
        tap(grid(hidden, R.id.grid_pg_grid, 1), 0, false);
        shadowMainLooper().idle();
        ((ViewPager) hidden.findViewById(R.id.pager_pg_single)).getChildAt(0)
                .findViewById(R.id.img_pg_pager_item_video).performClick();
        PGVideoPlayerActivity player = open(PGVideoPlayerActivity.class, shadowOf(hidden).getNextStartedActivity());
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface_pg_player);
        // The fake holder never creates a surface, so its callbacks are called by hand to start
        // playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowMainLooper().idle();
        assertTrue(player.mediaPlayer.isPlaying());
        // Playback reads from byte 17, the same count of bytes the layout test finds added in
        // front of each hidden file.
        assertEquals(DataSource.toDataSource("hidden file from byte 17"), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals("clip.mp4", player.getSupportActionBar().getTitle().toString());
        assertEquals("01:01", ((TextView) player.findViewById(R.id.text_pg_player_time_duration)).getText().toString());
        // The button toggles, pausing the player that was playing.
        player.findViewById(R.id.btn_pg_player).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void j5ExpiredLicenceShowsTheGateRestoresAllOrGoesPremium() throws Exception {
        File png = picture("a.png", Bitmap.CompressFormat.PNG);
        // the licence server's stand-in answers "expired"
        AuthManager.getInstance(context).setAuthStatus(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rlGalleryBtn).performClick();
        // With nothing hidden, the gallery button leads to PremiumDialog, not the expired screen.
        assertEquals(PremiumDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        hideAll();
        main.findViewById(R.id.rlGalleryBtn).performClick();
        // Once items are hidden, the same button starts PGExpiredActivity for a result.
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        PGExpiredActivity screen = open(PGExpiredActivity.class, gate.intent);
        screen.findViewById(R.id.btn_pg_expired_restore).performClick();
        // The screen's result is fed back to MainActivity, which then restores every hidden item.
        shadowOf(main).receiveResult(gate.intent, shadowOf(screen).getResultCode(), null);
        await(() -> png.exists() && db.countGalleryItems() == 0);
        assertTrue(png.exists());
        assertEquals(Collections.singleton(png.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());

        hideAll();
        // The launcher given 5 also leads to the expired screen.
        PGLauncher.start(main, 5);
        gate = shadowOf(main).getNextStartedActivityForResult();
        screen = open(PGExpiredActivity.class, gate.intent);
        screen.findViewById(R.id.btn_pg_expired_premium).performClick();
        shadowOf(main).receiveResult(gate.intent, shadowOf(screen).getResultCode(), null);
        // The premium button's result makes MainActivity open PremiumInfoActivity.
        assertEquals("com.telsarix.v3mobilesecurity.auth.PremiumInfoActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenFileIsHeaderAndOriginalBytesDamagedFileStaysAndMissingFolderIsRemade() throws Exception {
        File png = picture("a.png", Bitmap.CompressFormat.PNG);
        byte[] original = Files.readAllBytes(png.toPath());
        PGalleryItem item = PGFileUtils.queryAllMediaFiles(context, new long[1]).get(0);
        PGFileTransfer transfer = new PGFileTransfer(context, null);
        assertTrue(transfer.encrypt(item));
        // The hidden file is the original with 17 bytes in front; "VMSPRIVATEGALLERY", stored in
        // the pin code field, has 17 characters.
        assertEquals(original.length + 17, new File(item.getPgOriPath()).length());
        assertEquals("VMSPRIVATEGALLERY", item.getPinCode());
        // the origin folder is gone: it is made again
        wipe(camera);
        // decrypt remakes the deleted camera folder, writes the original bytes back and removes
        // the hidden file.
        assertTrue(transfer.decrypt(item));
        assertArrayEquals(original, Files.readAllBytes(png.toPath()));
        assertFalse(new File(item.getPgOriPath()).exists());

        // cut short inside its header: nothing is written back and the record stays
        list(png, 1);
        // The restored file is listed and hidden again, so there is one record.
        hideAll();
        PGalleryItem hidden = db.loadGalleryItems().get(0);
        byte[] whole = Files.readAllBytes(new File(hidden.getPgOriPath()).toPath());
        // Seven bytes, fewer than the 17 of the header, so decrypt fails, writes no file and keeps
        // the record.
        Files.write(new File(hidden.getPgOriPath()).toPath(), "VMSPRIV".getBytes());
        assertFalse(transfer.decrypt(hidden));
        assertFalse(png.exists());
        assertEquals(1, db.countGalleryItems());

        // the folder cannot be made (a file holds its parent's name): back at the storage root
        Files.write(new File(hidden.getPgOriPath()).toPath(), whole);
        wipe(camera.getParentFile());
        // An empty file at DCIM's path means DCIM/Camera cannot be created.
        Files.write(camera.getParentFile().toPath(), new byte[0]);
        assertTrue(transfer.decrypt(hidden));
        // The file is written to the storage root under its own name and the record is removed.
        assertTrue(new File(PGFileUtils.STORAGE_ROOT, "a.png").exists());
        assertEquals(0, db.countGalleryItems());
    }

    @Test
    public void itemsOfTwoGigabytesOrMoreCannotBeSelected() throws Exception {
        picture("a.png", Bitmap.CompressFormat.PNG);
        picture("b.jpg", Bitmap.CompressFormat.JPEG);
        PGMultiViewActivity pick = bucket(1);
        GridView grid = grid(pick, R.id.grid_pg_grid, 2);
        // getItems gives the grid's live items; item 0 gets 2^31, 2147483648, through setSyncTime
        // and item 1 one less.
        pick.getItems().get(0).setSyncTime(2147483648L);
        pick.getItems().get(1).setSyncTime(2147483647L);
        tap(grid, 0, false);
        // The first stays unselected and a dialog shows HIDE_CADI_MESG_DES01; the second, just
        // under 2^31, is selected.
        assertEquals(0, pick.getSelectedCount());
        assertEquals(context.getString(R.string.HIDE_CADI_MESG_DES01),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        tap(grid, 1, false);
        assertEquals(1, pick.getSelectedCount());
    }
}
