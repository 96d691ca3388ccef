/*
 * Draws a circular progress arc, plus an optional outline circle, sized to the smaller side of its
 * bounds unless a ring size has been set. Progress is stored in degrees: setProgress scales a
 * fraction by 360 and getProgress divides it back. The property-name constants match the names of
 * the progress, ringSize, ringAlpha and ringWidth getter and setter pairs. Two alphas, ringAlpha
 * and the standard drawable alpha, are multiplied together for every stroke.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 링 프로그레스바를 그릴 drawable
 */
public class RingProgressDrawable extends Drawable {
    /**
     * The current progress, a value between 0 and 1
     */
    public static final String PROGRESS_PROPERTY = "progress";

    public static final String RING_SIZE_PROPERTY = "ringSize";
    public static final String RING_ALPHA_PROPERTY = "ringAlpha";
    public static final String RING_WIDTH_PROPERTY = "ringWidth";

    /**
     * the maximum number of degrees.
     */
    private static final int PROGRESS_MAX = 360;
    private static final int RING_ALPHA_MAX = 255;

    /**
     * The paint object used to draw the ring.
     */
    private final Paint paint = new Paint();


    /**
     * The object's bounds as a RectF.
     */
    private final RectF boundsFloat;

    /**
     * Holds the degrees swept (0 to 360 for fractions 0 to 1), not the fraction itself, so writing
     * this public field directly skips both the scaling and the redraw.
     */
    public float progress;


    public int ringWidth;
    public int outlineWidth;

    public float ringSize;
    /**
     * Valid range is 0 to 255; setRingAlpha folds values above 255 back into that range.
     */
    public int ringAlpha;

    /**
     * Alpha set through setAlpha, applied on top of ringAlpha.
     */
    private int drawableAlpha = RING_ALPHA_MAX;

    /**
     * Records the smaller side of the bounds when draw first sized the ring; getInitSize returns
     * it.
     */
    private float initSize;

    /**
     * Color of outline of the ring.
     */
    public int outlineColor;
    public int ringColor;

    /**
     * Starts at 0 progress, full ring alpha, and ringSize 0, which tells draw to size the ring
     * from its bounds.
     */
    RingProgressDrawable(int outlineColor, int ringColor, int ringWidth, int outlineWidth) {
        paint.setAntiAlias(true);

        boundsFloat = new RectF();

        this.initSize = 0f;
        this.progress = 0f;

        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.ringWidth = ringWidth;

        this.ringSize = 0f;
        this.ringAlpha = RING_ALPHA_MAX;

        this.outlineWidth = outlineWidth;
    }

    private int getMinimalSize(int width, int height) {
        if (width < height) {
            return width;
        } else {
            return height;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // A ringSize of 0 means unset, so draw takes the smaller side: 200x300 bounds give 200.
        // Setting ringSize back to 0 makes the next draw recompute it.
        if (ringSize == 0f) {
            initSize = getMinimalSize(bounds.width(), bounds.height());
            ringSize = initSize;
        }

        // Draw outline
        float radius = ringSize / 2 - (float) (ringWidth / 2);

        // The radius above keeps the ring stroke inside ringSize. With ringSize 200 and ringWidth
        // 10 the radius is 100 - 5 = 95, so the stroke spans 90 to 100. The half width uses
        // integer division, so ringWidth 9 subtracts 4.
        if (outlineWidth > 0) {
            paint.setColor(outlineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineWidth);
            // Combines both alphas: ringAlpha 255 with drawableAlpha 128 gives 128, and 128 with
            // 128 gives 16384/255 = 64 after integer division.
            paint.setAlpha(ringAlpha * drawableAlpha / RING_ALPHA_MAX);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        }

        // Draw ring
        float left = (bounds.width() - radius * 2) / 2;
        // The arc box is centred using only width and height, measured from 0,0, while the outline
        // uses bounds.centerX and centerY; the two coincide when the bounds start at 0,0.
        float top = (bounds.height() - radius * 2) / 2;
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        // With round caps, each end of the arc extends half the stroke width past its angle.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(ringAlpha * drawableAlpha / RING_ALPHA_MAX);
        boundsFloat.set(left, top, left + radius * 2, top + radius * 2);
        // Starts at -90 degrees, the 12 o'clock position, and sweeps clockwise by progress
        // degrees; setProgress(0.25f) gives 90 degrees, a quarter ring ending at 3 o'clock.
        canvas.drawArc(boundsFloat, -90, progress, false, paint);
    }

    public float getInitSize() {
        return initSize;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the ring leaves most of its bounds unpainted and draws
        // with alpha.
        return PixelFormat.TRANSLUCENT;
    }

    public int getOutlineColor() {
        return this.outlineColor;
    }

    public int getOutlineWidth() {
        return this.outlineWidth;
    }

    public float getProgress() {
        // Converts the stored degrees back to a fraction, so 180 degrees returns 0.5.
        return progress / PROGRESS_MAX;
    }

    public int getRingAlpha() {
        return this.ringAlpha;
    }

    public int getRingColor() {
        return this.ringColor;
    }

    public float getRingSize() {
        return this.ringSize;
    }

    public int getRingWidth() {
        return this.ringWidth;
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept apart from ringAlpha, so a caller's setAlpha scales the ring's own fade instead of
        // replacing it.
        this.drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // A single paint draws both the outline and the ring, so the filter affects both.
        paint.setColorFilter(cf);
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidateSelf();
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setProgress(float progress) {
        this.progress = progress * PROGRESS_MAX;
        invalidateSelf();
    }

    public void setRingAlpha(int ringAlpha) {
        // Values above 255 are mirrored downward, so an animation running from 0 to 510 fades in
        // and then back out: 300 becomes 210 and 510 becomes 0.
        if (ringAlpha > RING_ALPHA_MAX) {
            this.ringAlpha = RING_ALPHA_MAX * 2 - ringAlpha;
        } else {
            this.ringAlpha = ringAlpha;
        }
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    public void setRingSize(float ringSize) {
        this.ringSize = ringSize;
        invalidateSelf();
    }


    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidateSelf();
    }
}
