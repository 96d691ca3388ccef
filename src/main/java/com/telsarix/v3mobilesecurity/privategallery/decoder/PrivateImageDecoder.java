package com.telsarix.v3mobilesecurity.privategallery.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;

import java.io.File;
import java.io.FileInputStream;

/**
 * Decodes a whole hidden image for the preview. Like RegionDecoder, it skips the 17-byte header
 * that PGFileTransfer puts in front of the original file.
 */
public class PrivateImageDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        Bitmap bitmap;
        long skippedBytes;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(uri.getPath()));
            // 앞쪽 17바이트를 건너뛰고 디코딩한다
            skippedBytes = fileInputStream.skip(17);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        if (bitmap == null) {
            throw new RuntimeException("null bitmap returned, skip length : " + skippedBytes);
        }
        return bitmap;
    }
}
