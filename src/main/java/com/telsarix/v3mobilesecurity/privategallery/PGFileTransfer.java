/*
 * Hides a media file by copying it into the private folder behind a fixed header, and restores it
 * by copying back everything after that header. encrypt and decrypt each choose the paths, call
 * copyWithHeader, and then update the database and remove either the source entry or the partial
 * output. copyWithHeader copies in chunks and reports each chunk to the optional DurationCallback,
 * which can also stop the copy.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.privategallery.callback.DurationCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class PGFileTransfer {

    /**
     * 숨긴 파일 앞에 붙는 header. 복원할 때 이 길이만큼 건너뛰므로
     * 변경하면 기존에 숨긴 파일을 올바르게 복원할 수 없다.
     */
    private static final String HEADER = "VMSPRIVATEGALLERY";

    /**
     * At most 8 MiB are requested per transferTo call.
     */
    private static final int CHUNK_SIZE = (8 * 1024 * 1024);
    private static final int MODE_ENCRYPT = 0;
    private static final int MODE_DECRYPT = 1;

    private Context context;
    private SecurityDbManager dbHelper;
    private DurationCallback progress;

    public PGFileTransfer(Context _context, DurationCallback _cb) {
        context = _context;
        progress = _cb;
        dbHelper = new SecurityDbManager();
    }

    /**
     * Returns true only if every byte was copied and both channels closed without error. In
     * encrypt mode the header goes first and the whole source follows, so a 100-byte file becomes
     * 117 bytes; in decrypt mode reading starts at header.length(), giving back the 100 bytes.
     */
    private boolean copyWithHeader(String path, String header, String out, int mode) {
        boolean result = true;

        File src = null;
        File dst = null;

        FileChannel srcChannel = null;
        FileChannel dstChannel = null;

        try {
            src = new File(path);
            dst = new File(out);
            srcChannel = new FileInputStream(src).getChannel();
            dstChannel = new FileOutputStream(dst).getChannel();

            long offset = 0;
            long chunk  = 0;
            long size   = 0;
            long wrote  = 0;


            if (mode == PGFileTransfer.MODE_ENCRYPT) {
                ByteBuffer buffer = ByteBuffer.allocate(header.getBytes().length);
                buffer.put(header.getBytes());
                buffer.flip();

                int opos = buffer.array().length;
                while (buffer.hasRemaining()) {
                    dstChannel.write(buffer);
                }
                size = srcChannel.size(); // 원본에서 복사할 영역의 크기는 파일 전체이다.
                dstChannel.position(opos);
            } else {
                offset  = header.length();
                // A source shorter than the header gives a negative size, which transferTo rejects
                // as a count, so the method returns false.
                size = srcChannel.size() - offset;
            }
            // chunk is not shrunk near the end, because transferTo copies only what remains past
            // the position; an empty source skips the loop and returns true.
            chunk = Math.min(CHUNK_SIZE, size);

            while (wrote != size) {
                // When the callback's canSeek() returns true the copy stops and reports false, and
                // the caller then deletes the partial output.
                if ( progress != null && progress.canSeek() ) {
                    result = false;
                    break;
                }
                long transferred = srcChannel.transferTo(offset + wrote, chunk, dstChannel);
                wrote += transferred;

                // callback
                if ( progress != null ) {
                    progress.onSeek(transferred);
                }
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if ( srcChannel != null ) {
                try { srcChannel.close(); } catch (Exception e) { result = false; }
            }
            if ( dstChannel != null ) {
                try { dstChannel.close(); } catch (Exception e) { result = false; }
            }
        }

        return result;
    }

    public boolean encrypt(PGalleryItem item) {

        boolean result = false;

        String oriPath = item.getOriPath();
        String dirPath = PGFileUtils.ensureDir(PGFileUtils.PRIVATE_DIR);

        if (dirPath != null) {
            // The name is the current time in milliseconds, incremented until no file of that name
            // exists in the private folder.
            long stamp     = System.currentTimeMillis();
            while (new File(dirPath + "/" + stamp).exists()) {
                stamp++;
            }
            String name    = Long.toString(stamp);
            String secPath = dirPath + "/" + name;

            result = copyWithHeader(oriPath, PGFileTransfer.HEADER, secPath, PGFileTransfer.MODE_ENCRYPT);
            // On success the item records the hidden path and the header string, is saved under
            // type 0, and its MediaStore row is removed; on failure the partial copy is deleted.
            if (result) {
                item.setPgOriPath(secPath);
                item.setPinCode(PGFileTransfer.HEADER);
                dbHelper.saveByType(0, item);
                PGFileUtils.deleteMediaById(context, item.getId());
            } else {
                PGFileUtils.deleteFile(secPath);
            }
        }

        return result;
    }

    public boolean decrypt(PGalleryItem item) {

        boolean result = false;

        String path = item.getPgOriPath();
        if ( path != null ) {
            // Restores into the original parent folder, recreating it if needed, or into the
            // storage root when that fails.
            String newpath = PGFileUtils.ensureParentDir(item.getOriPath());
            if(newpath == null){
                newpath = PGFileUtils.getStorageRoot() +"/"+ item.getName() ;
            }else {
                newpath = newpath + "/" + item.getName();
            }
            result = copyWithHeader(path, PGFileTransfer.HEADER, newpath, PGFileTransfer.MODE_DECRYPT);
            // The database row and the hidden file are removed only after a full copy, so a failed
            // restore leaves the hidden copy in place.
            if (result) {
                dbHelper.deleteByType(0, -1, item);
                PGFileUtils.deleteFile(path);
            } else {
                PGFileUtils.deleteFile(newpath);
            }
        }
        else
        {
            // Without a hidden path nothing is copied; an analytics event with the name, original
            // path and type is sent and false is returned.
            AnalyticsReporter.sendEvent(
                    "갤러리잠금", "오류", "pgfile path is null",
                    String.format(Locale.getDefault(), "Name:%s, PGOrigin:%s, Type:%d", (item.getName() == null ? "null" : item.getName()),
                            (item.getOriPath() == null ? "null" : item.getOriPath()), item.getFileType()));
        }

        return result;
    }
}
