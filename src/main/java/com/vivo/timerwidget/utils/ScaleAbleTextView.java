/*
 * A TextView that can appear in RemoteViews layouts and can cap its text size at a font level read
 * from the maxFontLevel attribute. Every size change funnels into the two-argument setTextSize.
 * That method finds the level of the system font scale and, above the cap, rescales the size to
 * the capped level's factor.
 */
package com.vivo.timerwidget.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.FontSizeUtils;

import android.widget.TextView;

@RemoteViews.RemoteView
public class ScaleAbleTextView extends TextView {
    private static final String TAG = "ScaleAbleTextView";
    private final Context mContext;
    private int mMaxLevel;

    public ScaleAbleTextView(Context context) {
        this(context, null);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initScaleAttribute(context, attrs);
    }

    private void initScaleAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScaleAbleTextView);
        // -1 means no cap, and sizes pass through unchanged.
        mMaxLevel = a.getInt(R.styleable.ScaleAbleTextView_maxFontLevel, -1);
        a.recycle();
        // getTextSize() returns pixels, and routing it back through setTextSize lets the cap apply
        // to the size set from XML.
        setTextSize(getTextSize());
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Whatever unit is passed, size is applied as pixels at the end.
        if (mMaxLevel != -1) {
            final float fontScale = mContext.getResources().getConfiguration().fontScale;
            final float[] levels = FontSizeUtils.getFontSizeLevels();
            // 1-based level of the current font scale; 3 when it exceeds all known levels
            int fontSize = 0;
            float threshold;
            do {
                if (fontSize >= levels.length) {
                    fontSize = 3;
                    break;
                }
                // The 0.001 margin lets a scale equal to a level's value count as that level
                // despite float rounding.
                threshold = levels[fontSize] + 0.001F;
                fontSize++;
            } while (!(fontScale < threshold));
            final float[] fontSizeLevels = FontSizeUtils.getFontSizeLevels();
            // mMaxLevel > 0 keeps the index mMaxLevel - 1 from going negative, and the length
            // check skips the fallback level 3 when fewer than three levels exist.
            if (mMaxLevel > 0 && fontSize > 0 &&
                    fontSize > mMaxLevel && fontSize <= fontSizeLevels.length) {
                final float scaleFontSize = fontSizeLevels[mMaxLevel - 1];
                // This step divides out the system scale and applies the capped factor: size 60 at
                // fontScale 1.5 with a capped factor of 1.2 gives 60 / 1.5 * 1.2 = 48.
                float fontSizePx = size / mContext.getResources().getConfiguration().fontScale;
                size = fontSizePx * scaleFontSize;
            }
        }

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
