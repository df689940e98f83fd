/*
 * Exercises the main menu in the shared TestGame window. The tests launch every listed game and
 * come back, follow the pack-locked flow with its download overlays and the bot or two-player
 * choice, open the back-key exit dialog, and switch the language. openMenu calls showMenu and
 * advances a tenth of a second so the menu is built before the tests inspect it. The helpers read
 * the stage on the game thread.
 */
package com.jalnetor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.AssetPackController;
import com.jalnetor.MainGame;
import com.jalnetor.TestGame;
import com.jalnetor.screen.tiktaktoe.TiktaktoeScreen;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

import util.Strings;

public class MenuScreenTest {

    private static MenuScreen openMenu() throws Exception {
        MainGame game = TestGame.get();
        TestGame.run(game::showMenu);
        TestGame.advance(0.1f);
        return (MenuScreen) game.getScreen();
    }

    /**
     * The actor the stage finds under a point of the world, as a touch there would.
     */
    private static Actor actorAt(final MenuScreen menu, final float x, final float y) throws Exception {
        // With touchable set to true, hit skips actors that ignore touches, so it finds the actor
        // that a tap at that point would reach.
        return TestGame.call(() -> menu.stage.hit(x, y, true));
    }

    private static boolean toastShows(final MenuScreen menu) throws Exception {
        return TestGame.call(() -> {
            // Any Label sitting directly on the stage counts as the toast, so this holds only
            // while no other top-level Label is shown.
            for (Actor actor : menu.stage.getActors()) if (actor instanceof Label) return true;
            return false;
        });
    }

    @Test
    public void everyEntryOpensItsGameAndTheGameReturnsToTheMenu() throws Exception {
        MainGame game = TestGame.get();
        for (String[] row : MenuScreen.GAME_ROWS) {
            for (String entry : row) {
                // Entries have the form "name:…"; only the part before the first colon is passed
                // to launchGame.
                final String name = entry.split(":")[0];
                final MenuScreen menu = openMenu();
                TestGame.run(() -> menu.launchGame(name));
                // launchGame must replace the menu; if a MenuScreen is still showing, the entry
                // did not open a game.
                assertFalse(name + " opens a game, not a toast", game.getScreen() instanceof MenuScreen);
                TestGame.advance(0.1f);
                TestGame.run(game::showMenu);
                assertTrue(game.getScreen() instanceof MenuScreen);
            }
        }
        // A game's own back key leads to the menu too.
        final TiktaktoeScreen tiktaktoe = TestGame.open(TiktaktoeScreen::new);
        TestGame.run(() -> tiktaktoe.stage.keyDown(Input.Keys.ESCAPE));
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void aLockedGameDownloadsThePackThenABotEntryAsksForTheOpponent() throws Exception {
        MainGame game = TestGame.get();
        final MenuScreen menu = openMenu();
        assertFalse(menu.packReady);
        // All 50 entries start locked while the pack is missing.
        assertEquals("every game waits for the pack", 50, menu.lockedCount);
        TestGame.run(() -> menu.onGameClick("tiktaktoe", true));
        assertSame("a locked game does not open", menu, game.getScreen());
        assertNotNull("the locked dialog shows", TestGame.find("btClose"));
        TestGame.advance(0.2f);
        // The click has requested the pack, so its state has moved past NOT_REQUESTED.
        assertTrue(TestGame.call(() -> game.assetPack.getState() != AssetPackController.State.NOT_REQUESTED));
        // Real sleeps let the download progress in wall-clock time, which advance does not move;
        // this first check catches it midway, with a progress label ending in "%".
        Thread.sleep(1500);
        TestGame.advance(0.1f);
        assertTrue("the overlays count the download", TestGame.call(() ->
                menu.downloadItems.first().progressLabel.isVisible()
                        && menu.downloadItems.first().progressLabel.getText().toString().endsWith("%")));
        // After the further wait the download is expected to be complete: nothing is locked, the
        // overlays are gone, the locked dialog has closed and a toast is shown.
        Thread.sleep(2000);
        TestGame.advance(0.1f);
        assertTrue(menu.packReady);
        assertEquals(0, menu.lockedCount);
        assertEquals(0, (int) TestGame.call(() -> menu.downloadItems.size));
        assertNull("the locked dialog closes once the pack is there", TestGame.find("btClose"));
        assertTrue(toastShows(menu));

        // With the pack present, the same click opens the opponent choice; btBot must open the
        // game in "bot" mode, and bt2Player must set "2player".
        TestGame.run(() -> menu.onGameClick("tiktaktoe", true));
        TestGame.tap(TestGame.find("btBot"));
        assertTrue(game.getScreen() instanceof TiktaktoeScreen);
        assertEquals("bot", game.getPlayMode());
        final MenuScreen again = openMenu();
        TestGame.run(() -> again.onGameClick("tiktaktoe", true));
        TestGame.tap(TestGame.find("bt2Player"));
        assertEquals("2player", game.getPlayMode());
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() throws Exception {
        final MenuScreen menu = openMenu();
        // ESCAPE on the menu must open the exit dialog, and btNo must close it and keep the same
        // menu showing.
        TestGame.run(() -> menu.stage.keyDown(Input.Keys.ESCAPE));
        Actor no = TestGame.find("btNo");
        assertNotNull("the exit dialog shows", no);
        TestGame.tap(no);
        assertNull(TestGame.find("btNo"));
        assertSame(menu, TestGame.get().getScreen());
    }

    @Test
    public void anotherLanguageRebuildsTheMenuInIt() throws Exception {
        MainGame game = TestGame.get();
        final MenuScreen menu = openMenu();
        try {
            float w = menu.metrics.getWidth();
            float h = menu.metrics.getHeight();
            // Taps the touchable actor found at 82 units in from the top-right corner of the
            // world; that tap must bring up the bt_es choice.
            TestGame.tap(actorAt(menu, w - 10 - 72, h - 10 - 72));
            TestGame.tap(TestGame.find("bt_es"));
            assertTrue(game.getScreen() instanceof MenuScreen);
            // The reference comparison shows that a new MenuScreen replaced the old one.
            assertFalse("the menu is built anew", menu == game.getScreen());
            assertEquals("es", TestGame.call(Strings::getLanguage));
            assertEquals("Sí", TestGame.call(() -> Strings.get("yes")));
            Properties english = new Properties(), spanish = new Properties();
            english.load(new InputStreamReader(getClass().getResourceAsStream("/strings/strings_en.properties"), StandardCharsets.UTF_8));
            spanish.load(new InputStreamReader(getClass().getResourceAsStream("/strings/strings_es.properties"), StandardCharsets.UTF_8));
            // Both resource files must define the same set of keys, so a text missing from the
            // Spanish file fails here.
            assertEquals("every English text has a Spanish one", english.keySet(), spanish.keySet());
        } finally {
            // Language is held by Strings and outlives this test, so English is restored even when
            // an assertion fails.
            TestGame.run(() -> Strings.setLanguage("en"));
        }
    }
}
