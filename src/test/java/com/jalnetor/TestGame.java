package com.jalnetor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.screen.BaseScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * One MainGame in a real window (under Xvfb on a machine without a display), shared by every
 * test. Tests run their steps on the game's thread and move time on by hand: the window's own
 * frames draw nothing.
 */
public final class TestGame {
    /**
     * One frame of game time; advance renders whole frames of this length.
     */
    public static final float FRAME = 1f / 30f;
    private static MainGame game;

    private TestGame() {
    }

    /**
     * Synchronized, so tests calling at once still share one window and one game.
     */
    public static synchronized MainGame get() throws InterruptedException {
        if (game != null) return game;
        final CountDownLatch created = new CountDownLatch(1);
        final MainGame started = new MainGame() {
            @Override
            public void create() {
                super.create();
                // Counted down only after MainGame's own create, so get returns a game that is
                // fully set up.
                created.countDown();
            }

            // The window's loop calls render every frame; left empty, screens move only when a
            // test calls advance.
            @Override
            public void render() {
                // Game time moves only in advance, so a slow machine plays the same game.
            }
        };
        Thread thread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(540, 960);
            // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer, an 8-bit stencil
            // buffer and no multisampling.
            config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
            config.disableAudio(true);
            // The constructor runs the window's loop on this thread until the app exits, which
            // makes this thread the game's thread.
            new Lwjgl3Application(started, config);
        }, "game");
        // A daemon thread, so the still-running loop does not keep the JVM alive after the tests
        // end.
        thread.setDaemon(true);
        thread.start();
        if (!created.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game window did not open");
        // Set only once create has run; after a timeout game stays null and the next get opens
        // another window.
        game = started;
        return game;
    }

    /**
     * Runs the call on the game's thread and returns its result.
     */
    public static <T> T call(final Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        get();
        Gdx.app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable t) {
                // Every Throwable is caught, so a failed assertion on the game's thread still
                // counts down instead of leaving this thread waiting.
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game thread did not answer");
        // Exceptions reach the test as they are; Errors are wrapped in an AssertionError, so JUnit
        // reports them as failures.
        if (failure.get() instanceof Exception) throw (Exception) failure.get();
        if (failure.get() != null) throw new AssertionError(failure.get());
        return result.get();
    }

    public static void run(final Runnable step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    /**
     * Creates a screen on the game's thread and opens it the way the menu does.
     */
    public static <S extends Screen> S open(final Function<MainGame, S> screenFactory) throws Exception {
        return call(() -> {
            S screen = screenFactory.apply(game);
            game.switchScreen(screen);
            return screen;
        });
    }

    /**
     * Renders the current screen for the given seconds of game time.
     */
    public static void advance(final float seconds) throws Exception {
        int frames = 0;
        // Rounds up to whole frames: 0.05 s gives 2 frames, 1.5 s about 45.
        for (float t = 0; t < seconds; t += FRAME) frames++;
        // A second at a time, so a long stretch on a slow machine stays within call's wait.
        for (int done = 0; done < frames; done += 30) {
            // 45 frames run as one call of 30 and one of 15.
            final int count = Math.min(30, frames - done);
            run(() -> {
                for (int frame = 0; frame < count; frame++) game.getScreen().render(FRAME);
            });
        }
    }

    /**
     * The actor of that name on the current screen's stage, or null.
     */
    public static Actor find(final String name) throws Exception {
        // The current screen must be a BaseScreen; otherwise the ClassCastException reaches the
        // caller through call.
        return call(() -> ((BaseScreen) game.getScreen()).stage.getRoot().findActor(name));
    }

    /**
     * Touches the middle of an actor and lets go, through the stage's own hit test.
     */
    public static void tap(final Actor actor) throws Exception {
        run(() -> {
            Stage stage = ((BaseScreen) game.getScreen()).stage;
            // The middle is turned into stage coordinates, then into screen coordinates, because
            // Stage.touchDown and touchUp take screen coordinates.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
            stage.stageToScreenCoordinates(point);
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }
}
