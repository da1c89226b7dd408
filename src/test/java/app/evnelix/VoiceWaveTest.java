/*
 * Checks the voice wave view's animation through its exposed fields. Bars stay within half the
 * view height and rise above a quarter of it. After startWaiting, all bars are back at zero and
 * the view switches to loading dots. Starting again during waiting returns the view to waving.
 * Repeated wave, wait and stop cycles keep one listener on the loading animator. The look comes
 * from the pinned resource ids.
 */
package app.evnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.alarmwidget.VoiceAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.Color;
import app.resources.Dimen;

@RunWith(RobolectricTestRunner.class)
public class VoiceWaveTest {
    @Before
    public void setUp() {
        Device.reset();
    }

    @Test
    public void barsWaveWithinTheViewThenRecoverIntoTravellingDots() {
        VoiceAnimationView wave = VoiceWaveExample.wave();
        wave.startVoiceAnimation(0);
        float highest = 0;
        for (int i = 0; i < 10; i++) {
            Device.pass(100);
            for (float height : wave.mDistanceYArrays) {
                // For a view 200 px high, every bar must stay between 0 and 100.
                assertTrue(height >= 0 && height <= wave.getHeight() / 2f);
                highest = Math.max(highest, height);
            }
        }
        // Over ten 100 ms steps at least one bar must pass a quarter of the height, 50 px for a
        // 200 px view, so a wave stuck near zero fails.
        assertTrue(highest > wave.getHeight() / 4f);
        wave.startWaiting(0);
        Device.pass(300);
        for (float height : wave.mDistanceYArrays) {
            assertEquals(0f, height, 0f);
        }
        assertEquals(VoiceWaveView.LOADING_START, wave.mAnimationFlag);
        float dots = 0;
        for (int i = 0; i < 10; i++) {
            Device.pass(100);
            for (float height : wave.mLoadingDistanceYArrays) {
                dots = Math.max(dots, height);
            }
        }
        // The tallest dot height must be a quarter of the view height within 1 px, for example 50
        // ± 1 for a 200 px view.
        assertEquals(wave.getHeight() / 4f, dots, 1f);
    }

    @Test
    public void startingAgainWhileWaitingOrRecoveringWavesWithoutDots() {
        VoiceAnimationView wave = VoiceWaveExample.wave();
        wave.startVoiceAnimation(0);
        Device.pass(500);
        wave.startWaiting(0);
        Device.pass(400);
        // A restart 400 ms into waiting must bring the waving set back.
        wave.startVoiceAnimation(0);
        Device.pass(100);
        assertEquals(VoiceWaveView.ANIMATION_START, wave.mAnimationFlag);
        assertTrue(wave.mVoiceWavingAnimatorSet.isRunning());
        wave.startWaiting(0);
        Device.pass(100);
        // The second restart comes only 100 ms into waiting, covering an earlier point of the
        // recovery.
        wave.startVoiceAnimation(0);
        Device.pass(400);
        assertEquals(VoiceWaveView.ANIMATION_START, wave.mAnimationFlag);
    }

    @Test
    public void eachLoadingStopRecoversTheDotsOnce() {
        VoiceAnimationView wave = VoiceWaveExample.wave();
        for (int cycle = 0; cycle < 3; cycle++) {
            wave.startVoiceAnimation(0);
            Device.pass(500);
            wave.startWaiting(0);
            Device.pass(400);
            // Exactly one listener after each cycle: a listener added on every startWaiting
            // without removal would show 2 on the second cycle.
            assertEquals(1, wave.mLoadingAnimator.getListeners().size());
            wave.stopVoiceAnimation(0);
            Device.pass(200);
        }
    }

    @Test
    public void itsLookComesFromTheResourcesAtThePinnedIds() {
        // The app.resources constants must equal the generated R ids.
        assertEquals(Color.dot_color, R.color.dot_color);
        assertEquals(Dimen.dot_radius, R.dimen.dot_radius);
        assertEquals(Dimen.animation_view_width, R.dimen.animation_view_width);
        assertEquals(Dimen.animation_view_height, R.dimen.animation_view_height);
        assertEquals(Dimen.voice_waving_base_height, R.dimen.voice_waving_base_height);
        assertEquals(Dimen.voice_waving_init_min_height_1, R.dimen.voice_waving_init_min_height_1);
        assertEquals(Dimen.voice_waving_min_height, R.dimen.voice_waving_min_height);
        VoiceAnimationView wave = VoiceWaveExample.wave();
        assertEquals(Device.app().getResources().getDimensionPixelSize(R.dimen.animation_view_width), wave.getWidth());
        assertEquals(Device.app().getResources().getDimensionPixelOffset(R.dimen.dot_radius), wave.mDotRadius);
        assertEquals(Device.app().getColor(R.color.dot_color), wave.mPaint.getColor());
    }
}
