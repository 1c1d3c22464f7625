package app;

import java.util.TimerTask;

/**
 * Advances the screen's tick by one on every run and lets the listener repaint.
 */
public final class TickTask extends TimerTask {

    private GameScreen screen;
    private GameScreen listener;

    public TickTask(GameScreen screen, GameScreen listener) {
        this.screen = screen;
        this.listener = listener;
    }

    public final void run() {
        GameScreen.setTick(screen, GameScreen.getTick(screen) + 1);
        listener.onTimerTick();
    }
}
