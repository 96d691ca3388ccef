/*
 * A CheckBox that, on API 16 and lower, widens its left compound padding by the width of the
 * button drawable. It reads that drawable through reflection and caches it.
 */
package com.telsarix.v3mobilesecurity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import java.lang.reflect.Field;

public class CompatCheckBox extends CheckBox {

    /**
     * Cache filled by the first successful reflective read; it stays null until then.
     */
    private Drawable buttonDrawable = null;

    public CompatCheckBox(Context context) {
        super(context);
    }

    public CompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawable getButtonDrawable() {
        if (this.buttonDrawable != null) {
            return this.buttonDrawable;
        }
        // Two getSuperclass calls from a CompatCheckBox land on CompoundButton. Any failure is
        // swallowed and leaves the cache null, so the next call tries again.
        try {
            // Read the button drawable from the grandparent class's private field
            Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mButtonDrawable");
            field.setAccessible(true);
            this.buttonDrawable = (Drawable) field.get(this);
        } catch (Exception ex) {
        }
        return this.buttonDrawable;
    }

    @Override
    public int getCompoundPaddingLeft() {
        int result;
        // Above API 16 the superclass padding is returned unchanged.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            result = super.getCompoundPaddingLeft();
        }
        else{
            // On API 16 and lower, add the button drawable's width to the left padding
            result = super.getCompoundPaddingLeft();
            Drawable buttonDrawable = this.getButtonDrawable();
            if (buttonDrawable != null) {
                // For example, superclass padding 8 and a 32-pixel-wide drawable give 40; with no
                // drawable the padding stays 8.
                result += buttonDrawable.getIntrinsicWidth();
            }
        }
        return result;
    }
}
