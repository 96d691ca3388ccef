/*
 * Provides static file helpers: a streaming copy, reading a whole file into memory, deletion, and
 * checks on existence and size. The path-based checks return false or -1 rather than throwing for
 * null or empty paths.
 */
package com.telsarix.mobilecommon.Util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        int n = 0;
        byte[] buffer = new byte[1024];
        while (true)
        {
            n = is.read(buffer);
            if (-1 == n)
            {
                break;
            }

            os.write(buffer, 0, n);
        }
    }

    /**
     * Returns null for a null file. A file over Integer.MAX_VALUE bytes, or one that yields fewer
     * bytes than file.length() reported, raises IOException.
     */
    public static byte[] readFileBytes(File file) throws IOException
    {
        byte[] buffer = null;
        if (null != file)
        {
            InputStream input = new FileInputStream(file);

            long fileSize = file.length();

            if (fileSize > Integer.MAX_VALUE)
            {
                input.close();
                throw new IOException("File is too large " + file.getName());
            }
            buffer = new byte[(int) fileSize];
            int offset = 0;
            int numRead = 0;
            // Loops because one read may return fewer bytes than asked. A -1 stops the loop early
            // and leaves offset short of the length.
            while (offset < buffer.length && (numRead = input.read(buffer, offset, buffer.length - offset)) >= 0)
            {
                offset += numRead;
            }

            if (offset < buffer.length)
            {
                input.close();
                throw new IOException("Could not completely read file " + file.getName());
            }

            input.close();
        }

        return buffer;
    }

    /**
     * Returns true unless the file exists and delete reports failure. Any exception, such as from
     * a null name, gives false.
     */
    public static boolean deleteFile(String fileName)
    {
        boolean retVal = false;
        try
        {
            File delFile = new File(fileName);
            // a file that does not exist counts as deleted
            boolean deleted = true;
            if (delFile.exists() && true != delFile.delete())
            {
                deleted = false;
            }
            retVal = deleted;
        }
        catch (IllegalArgumentException e)
        {

        }
        catch (Exception e)
        {

        }
        return retVal;
    }

    public static boolean isNonEmptyFile(String path)
    {
        boolean retVal = true;
        if ((null == path) || (0 == path.length()))
        {
            retVal = false;
        }
        else
        {
            File file = new File(path);

            // A missing path, a directory or a zero-length file all yield false.
            if ((null == file) || (true != file.exists()) || (true != file.isFile()) || (file.length() <= 0))
            {
                retVal = false;
            }
        }
        return retVal;
    }

    public static long getFileSize(String path)
    {
        // -1 marks a null or empty path, or a path that is not an existing regular file. An empty
        // file gives 0.
        long fileSize = -1;

        if ((null != path) && (0 != path.length()))
        {
            File file = new File(path);

            if (null != file && file.isFile() && file.exists())
            {
                fileSize = file.length();
            }
        }
        return fileSize;
    }
}
