/*
 * Drives a real ShutTheBoxScreen in the shared TestGame window to check behaviour the game screens
 * share: the help dialog and its page bounds, and the request for a rating after finished rounds.
 * Every step that touches the stage or the settings runs on the game thread through TestGame.call
 * or run.
 */
package com.jalnetor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;
import com.jalnetor.screen.shutthebox.ShutTheBoxScreen;

import dialog.ResultDialog;
import org.junit.Test;

public class BaseGameScreenTest {

    /**
     * Scans the stage's top-level actors on the game thread and returns null once the dialog has
     * been removed.
     */
    private static ResultDialog openDialog(BaseGameScreen screen) throws Exception {
        return TestGame.call(() -> {
            for (Actor actor : screen.stage.getActors()) {
                if (actor instanceof ResultDialog) return (ResultDialog) actor;
            }
            return null;
        });
    }

    @Test
    public void helpButtonOpensThePagesOfTheGame() throws Exception {
        ShutTheBoxScreen screen = TestGame.open(ShutTheBoxScreen::new);
        TestGame.tap(TestGame.find("btHelp"));
        ResultDialog dialog = openDialog(screen);
        assertEquals("shutthebox", dialog.gameId);
        assertEquals(1, dialog.currentPage);

        // Pages are kept within 1 to 4: asking for page 9 lands on 4, and asking for 0 lands on 1.
        TestGame.run(() -> dialog.showPage(9));
        assertEquals("turning past the end stays on the last page", 4, dialog.currentPage);
        TestGame.run(() -> dialog.showPage(0));
        assertEquals(1, dialog.currentPage);

        TestGame.advance(0.3f);
        TestGame.tap(dialog.panel.findActor("btClose"));
        assertNull("the close button removes the pages", openDialog(screen));
    }

    @Test
    public void everyThirdFinishedRoundAsksTheMenuForARating() throws Exception {
        ShutTheBoxScreen screen = TestGame.open(ShutTheBoxScreen::new);
        Preferences settings = TestGame.call(() -> screen.game.getSettings());
        TestGame.run(() -> {
            // Both settings are reset first, because the shared game keeps its preferences across
            // tests.
            settings.putInteger("rounds_played", 0);
            settings.putBoolean("need_show_rate", false);
            screen.onRoundFinished();
            screen.onRoundFinished();
        });
        assertFalse(settings.getBoolean("need_show_rate", false));
        // The third call takes the count from 2 to 3, and only this call sets the flag.
        TestGame.run(screen::onRoundFinished);
        assertTrue(settings.getBoolean("need_show_rate", false));
        assertEquals(3, settings.getInteger("rounds_played", 0));
    }
}
