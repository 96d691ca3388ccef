/*
 * Deletes every file in the given array on a background thread, passing each absolute path to
 * PGFileUtils.deleteFile.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import java.io.File;

final class FileDeleteThread extends Thread {

    final File[] files;

    FileDeleteThread(File[] _files) {
        files = _files;
    }

    @Override
    public void run() {
        for (File file : files) {
            PGFileUtils.deleteFile(file.getAbsolutePath());
        }
    }
}
