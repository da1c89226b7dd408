/*
 * Lets the voice wave drawing of VoiceWaveView run inside a RemoteViews layout by exposing its
 * animation states as remotable methods taking an int. Each method sets one of three flags through
 * setAnimationFlag and records in mIsAnimating whether the wave is running, which stops a repeated
 * start from setting the start flag again. The paint is recoloured at construction and again on
 * each size change.
 */
package com.vivo.timerwidget.alarmwidget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.ColorScheme;

import app.evnelix.VoiceWaveView;

/**
 * @description 语音小部件voice widget。将原有的VoiceWaveView可以运行在桌面。
 */
@RemoteViews.RemoteView
public class VoiceAnimationView extends VoiceWaveView {

    private static final int STOP_ANIMATING_FLAG = 0;
    private static final int START_ANIMATING_FLAG = 1;
    private static final int WAIT_ANIMATING_FLAG = 2;
    private boolean mIsAnimating = false;

    /**
     * With icon colouring on, the wave uses the scheme's single foreground colour and the shader
     * is cleared so it cannot override that colour; otherwise a left-to-right gradient at mid
     * height spans the width, so for a 200 by 80 view it runs from (0,40) to (200,40) with the
     * medium colour at x=100.
     */
    private void setPaintColor() {
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mPaint.setColor(ColorScheme.getInstance().foreColor);
            mPaint.setShader(null);
        } else {
            int randomColorStart = getResources().getColor(R.color.voice_start_color);
            int randomColorMedium = getResources().getColor(R.color.voice_medium_color);
            int randomColorEnd = getResources().getColor(R.color.voice_end_color);
            Shader xShader = new LinearGradient(0, getHeight() / 2.0f, getWidth(), getHeight() / 2.0f,
                    new int[]{randomColorStart, randomColorMedium, randomColorEnd},
                    new float[]{0, 0.5f, 1.0f}, Shader.TileMode.REPEAT);
            mPaint.setShader(xShader);
        }
    }

    public VoiceAnimationView(Context context) {
        this(context, null, 0);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintColor();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In the constructor the view has not been laid out, so its width is 0; the gradient is
        // rebuilt here to span the measured width.
        setPaintColor();
    }

    @RemotableViewMethod
    public void resetView(int widgetIndex) {
        setAnimationFlag(STOP_ANIMATING_FLAG);
        mIsAnimating = false;
    }

    @RemotableViewMethod
    public void startWaiting(int widgetIndex) {
        // Waiting ends the waving, so a later start runs it again.
        setAnimationFlag(WAIT_ANIMATING_FLAG);
        mIsAnimating = false;
    }

    @RemotableViewMethod
    public void startVoiceAnimation(int widgetIndex) {
        if (mIsAnimating) {
            return;
        }
        setAnimationFlag(START_ANIMATING_FLAG);
        mIsAnimating = true;
    }

    @RemotableViewMethod
    public void stopVoiceAnimation(int widgetIndex) {
        setAnimationFlag(STOP_ANIMATING_FLAG);
        mIsAnimating = false;
    }
}
