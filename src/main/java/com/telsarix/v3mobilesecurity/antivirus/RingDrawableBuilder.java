/*
 * Collects colours and widths through chained setters and passes them to the RingProgressDrawable
 * constructor in build. Any value left unset stays 0.
 */
package com.telsarix.v3mobilesecurity.antivirus;

/**
 * Builder for the RingProgressDrawable.
 */
public class RingDrawableBuilder {
    int outlineColor;
    int ringColor;
    int ringWidth;
    int outlineWidth;

    /**
     * A zero outlineWidth makes the drawable skip its outline circle, and a zero ringWidth draws
     * the arc with a zero-width stroke.
     */
    public RingProgressDrawable build() {
        return new RingProgressDrawable(outlineColor, ringColor, ringWidth, outlineWidth);
    }

    public RingDrawableBuilder withOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        return this;
    }

    public RingDrawableBuilder withRingColor(int ringColor) {
        this.ringColor = ringColor;
        return this;
    }

    public RingDrawableBuilder withRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        return this;
    }

    public  RingDrawableBuilder withOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
        return this;
    }
}
