/*
 * Stand-in for com.autofit.et.lib.AutoFitEditText (the "AutoFitEditText" library), which no
 * reachable registry serves in the version the app calls. Written from its callers only
 * (ChargeFragment, layout fragment_charge): an EditText whose text size shrinks so that its text
 * fits the width, never below setMinTextSize(float), and never above the size it was given
 * (android:textSize or setTextSize). setEnableSizeCache(boolean) turns a per-text cache of fitted
 * sizes on or off.
 */
package com.autofit.et.lib;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class AutoFitEditText extends EditText {

    /** Largest size in px: the one from XML or the latest setTextSize call. */
    private float maxTextSize;
    /** Smallest size in px the text may shrink to. */
    private float minTextSize;
    private boolean enableSizeCache = true;
    /** Fitted size per text, valid for cacheWidth only. */
    private final Map<String, Float> sizeCache = new HashMap<>();
    private int cacheWidth = -1;
    private final TextPaint probe = new TextPaint();
    /** False while TextView's constructor runs (it calls onTextChanged before our fields exist). */
    private boolean ready;
    private boolean fitting;

    public AutoFitEditText(Context context) {
        this(context, null);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = Math.min(maxTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
        ready = true;
    }

    /** Sets the smallest text size, in pixels, that fitting may shrink to. */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        sizeCache.clear();
        refit();
    }

    /** Turns the per-text cache of fitted sizes on (the default) or off. */
    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
        refit();
    }

    /** A size set from outside becomes the new upper bound; the text is then fitted again. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (ready && !fitting) {
            maxTextSize = getTextSize();
            sizeCache.clear();
            refit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    /** Sets the largest text size in [min, max] at which the text fits the current width. */
    void refit() {
        if (!ready || fitting) return;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) return; // not laid out yet: onSizeChanged fits it later
        float size = fittedSize(getText() == null ? "" : getText().toString(), width);
        if (size != getTextSize()) {
            fitting = true;
            try {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } finally {
                fitting = false;
            }
        }
    }

    private float fittedSize(String text, int width) {
        if (enableSizeCache) {
            if (width != cacheWidth) {
                sizeCache.clear();
                cacheWidth = width;
            }
            Float cached = sizeCache.get(text);
            if (cached != null) return cached;
        }
        float low = minTextSize;
        float high = Math.max(maxTextSize, minTextSize);
        float size;
        if (fits(text, high, width)) {
            size = high;
        } else {
            // Binary search to half a pixel; low is the floor even if the text still overflows.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width)) low = mid; else high = mid;
            }
            size = low;
        }
        if (enableSizeCache) sizeCache.put(text, size);
        return size;
    }

    private boolean fits(String text, float size, int width) {
        probe.set(getPaint());
        probe.setTextSize(size);
        for (String line : text.split("\n", -1)) {
            if (probe.measureText(line) > width) return false;
        }
        return true;
    }
}
