/*
 * Removes files in the private folder that no stored gallery item points to, and does it on a
 * background thread. With no items at all it deletes every listed file; otherwise it keeps only
 * the files whose absolute path equals some item's PgOriPath.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class OrphanFileCleaner extends Thread {
    final ArrayList list;
    final File[] files;

    OrphanFileCleaner(ArrayList _list, File[] _files) {
        list = _list;
        files = _files;
    }

    @Override
    public void run() {
        boolean isDeleteAll = false;

        // DB에 PGalleryItem이 없는 경우는 남은 파일들을 모두 고아파일로 간주
        if ( list == null || list.size() <= 0 ) {
            isDeleteAll = true;
        }

        if ( isDeleteAll == true ) {
            for (File file : files) {
                PGFileUtils.deleteFile(file.getAbsolutePath());
            }
        } else {

            // Matching is by exact string, so kept paths must equal File.getAbsolutePath() of the
            // listed files; encrypt builds them from ensureDir's absolute directory.
            Set<String> filePaths = new HashSet<String>();
            ArrayList<PGalleryItem> uncases = list;
            for (PGalleryItem item : uncases) {
                filePaths.add(item.getPgOriPath());
            }

            for (File f : files) {
                String path = f.getAbsolutePath();
                if ( !filePaths.contains(path) ) {
                    PGFileUtils.deleteFile(path);
                }
            }

        }
    }
}
