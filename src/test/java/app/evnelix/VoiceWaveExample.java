/*
 * Drives the voice wave view through a waving phase and a waiting phase and prints the view's bar
 * heights and dot heights every 300 ms. Its wave helper builds the view that VoiceWaveTest also
 * uses.
 */
package app.evnelix;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.alarmwidget.VoiceAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Example: the voice wave. Started, nine bars wave; stopped, they recover and turn into travelling
 * dots. Run: mvn -B test -Dtest=VoiceWaveExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceWaveExample {

    /**
     * Shared with VoiceWaveTest. The view is added with wrap_content and one frame is run, so
     * getWidth and getHeight hold its laid-out size, which the tests compare against.
     */
    static VoiceAnimationView wave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        VoiceAnimationView wave = new VoiceAnimationView(activity);
        window.addView(wave, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(window);
        Device.frame();
        return wave;
    }

    /**
     * Rounds each height to the nearest pixel for printing, for example {2.4, 7.6} gives "[2, 8]".
     */
    static String heights(float[] values) {
        int[] rounded = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            rounded[i] = Math.round(values[i]);
        }
        return Arrays.toString(rounded);
    }

    @Test
    public void run() {
        Device.reset();
        VoiceAnimationView wave = wave();
        // Half the view height is the upper bound that VoiceWaveTest asserts for every bar.
        System.out.println("view " + wave.getWidth() + "x" + wave.getHeight() + ", bars wave up to " + wave.getHeight() / 2);
        wave.startVoiceAnimation(0);
        for (int i = 1; i <= 3; i++) {
            Device.pass(300);
            System.out.println("waving, " + (i * 300) + " ms: bar heights " + heights(wave.mDistanceYArrays));
        }
        wave.startWaiting(0);
        Device.pass(300);
        // Prints true when waiting has moved the flag to LOADING_START.
        System.out.println("stopped, 300 ms: bar heights " + heights(wave.mDistanceYArrays) + ", dots " + (wave.mAnimationFlag == VoiceWaveView.LOADING_START));
        for (int i = 1; i <= 3; i++) {
            Device.pass(300);
            System.out.println("dots travelling: dot heights " + heights(wave.mLoadingDistanceYArrays));
        }
    }
}
