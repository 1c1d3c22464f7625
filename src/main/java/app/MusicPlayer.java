package app;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music: one looped sound. Where the phone has no sound, the game goes on silent.
 */
public final class MusicPlayer {

    protected Player player;

    public MusicPlayer(GameScreen screen) {
    }

    public final void play() {

        try {
            // MicroEmulator closes a player once it stops, so each start takes a new one.
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream("/music.wav"), "audio/x-wav");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
            System.out.println("music ex ==> " + ex);
        }
    }

    public final void stop() {

        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
            System.out.println("music stop ex ==> " + ex);
        }
    }
}
