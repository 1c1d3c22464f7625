/*
 * Checks the pause menu's sound icon against real audio, taking music as playing when any Clip
 * runs on this machine's mixers. Turning sound off stops playback and stores the setting, turning
 * it on restarts it, and leaving for the main menu stops it.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.Test;

public class SoundTest {

    /** Whether a sound clip is playing on any of this machine's mixers, within a second. */
    private static boolean musicPlaying(boolean expected) throws Exception {

        // Polls up to 20 times 50 ms until the reading matches, then returns the last reading, so
        // a slow start or stop doesn't fail the check.
        for (int i = 0; i < 20 && musicPlaying() != expected; i++) {
            Thread.sleep(50);
        }
        return musicPlaying();
    }

    private static boolean musicPlaying() {

        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                if (line instanceof Clip && ((Clip) line).isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void selectSoundIcon(GameScreen screen) {
        // Stopping the timer keeps ticks out of the key presses that follow: pause, move right to
        // the second icon, select.
        screen.stopTimer();
        Phone.press(screen, -7);
        Phone.press(screen, -4);
        Phone.press(screen, -5);
    }

    @Test
    public void pauseMenuSoundToggleStopsAndStartsTheMusicAndIsStored() throws Exception {

        GameScreen screen = Phone.play(1);
        assertTrue(Settings.soundOn);
        assertTrue(musicPlaying(true));

        selectSoundIcon(screen);
        assertFalse(Settings.soundOn);
        assertFalse(musicPlaying(false));
        new Settings(screen);
        assertFalse(Settings.soundOn);

        selectSoundIcon(screen);
        assertTrue(musicPlaying(true));
        // Forcing the field false shows that the next value comes from the store.
        Settings.soundOn = false;
        new Settings(screen);
        assertTrue(Settings.soundOn);

        // The third icon returns to the main menu, which stops the music.
        screen.stopTimer();
        Phone.press(screen, -7);
        Phone.press(screen, -4);
        Phone.press(screen, -4);
        Phone.press(screen, -5);
        assertSame(Phone.midlet.menuScreen, Phone.current());
        assertFalse(musicPlaying(false));
    }
}
