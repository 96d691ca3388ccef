/*
 * Serves image tiles to the subsampling image view from a file whose leading bytes are skipped
 * before decoding. init opens the URI path, skips ahead, builds a region decoder and returns the
 * image size. decodeRegion then decodes requested rectangles until recycle releases the decoder.
 * init must run first, because decodeRegion and recycle both use the decoder it creates.
 */
package com.telsarix.v3mobilesecurity.privategallery.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RegionDecoder implements ImageRegionDecoder {
    private BitmapRegionDecoder decoder;
    private final Object lock = new Object();
    /**
     * Holds how many bytes skip actually passed over, which can be fewer than asked for; it stays
     * -1 until init and appears only in the decode error message.
     */
    private long skippedBytes = -1;

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        Bitmap decodeRegion;
        // The lock serializes decodes, so tile requests from several threads never use the shared
        // decoder at once.
        synchronized (this.lock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // RGB_565 stores two bytes per pixel instead of four; a sample size of 4 yields a
            // bitmap a quarter as wide and high as the region.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeRegion = this.decoder.decodeRegion(sRect, options);
            if (decodeRegion == null) {
                throw new RuntimeException("null bitmap returned, skip length : " + this.skippedBytes);
            }
        }
        return decodeRegion;
    }

    @Override
    public Point init(Context context, Uri uri) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(uri.getPath()));
            // 앞쪽 17바이트를 건너뛰고 디코딩한다
            this.skippedBytes = fileInputStream.skip(17);
            this.decoder = BitmapRegionDecoder.newInstance(fileInputStream, false);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return new Point(this.decoder.getWidth(), this.decoder.getHeight());
    }

    @Override
    public boolean isReady() {
        return this.decoder != null && !this.decoder.isRecycled();
    }

    @Override
    public void recycle() {
        this.decoder.recycle();
    }
}
