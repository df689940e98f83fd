/*
 * Plays a pocky round on the stage and checks it. First it finds a stick that no other stick
 * covers and pulls it aside. Then it keeps tapping the selected, tied stick until nothing lies
 * over its middle, which tips the box. Finally it checks the game-over dialog and the reset that
 * returns every stick to tileGroup. Whether a stick is covered is judged by a stage hit test at
 * the stick's centre.
 */
package com.jalnetor.screen.pocky;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.Test;

import pocky.PockyTile;

public class PockyScreenTest {

    /**
     * The stick a tap on the middle of this stick reaches: itself or one lying over it.
     */
    private static Actor stickUnderTap(PockyScreen screen, PockyTile tile) throws Exception {
        // The hit test runs with touchable set to true, so the topmost touchable actor at the
        // centre is returned, and sticks already made untouchable are passed over.
        return TestGame.call(() -> {
            Vector2 point = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2f, tile.getHeight() / 2f));
            return screen.stage.hit(point.x, point.y, true);
        });
    }

    @Test
    public void sticksComeOutUntilTheTiedOneTipsTheBoxThenARoundStartsOver() throws Exception {
        PockyScreen screen = TestGame.open(PockyScreen::new);
        TestGame.advance(0.7f);
        assertNotNull(screen.selected);
        PockyTile loose = null;
        for (PockyTile tile : screen.tiles) {
            // A tile counts as loose only when the hit at its own centre returns itself; if
            // several qualify, the last one found is kept.
            if (tile != screen.selected && stickUnderTap(screen, tile) == tile) loose = tile;
        }
        TestGame.tap(loose);
        TestGame.advance(0.8f);
        assertSame("a loose stick is laid aside", screen.root, loose.getParent());
        assertFalse(loose.isTouchable());

        boolean tipped = false;
        // The loop allows at most 14 pulls. When another stick covers the selected one, the two
        // taps are expected to lay that covering stick aside in root while the box stays unlocked.
        for (int pull = 0; pull < 14 && !tipped; pull++) {
            Actor stick = stickUnderTap(screen, screen.selected);
            TestGame.tap(screen.selected);
            if (stick == screen.selected) {
                tipped = true;
            } else {
                TestGame.tap(screen.selected);
                TestGame.advance(0.8f);
                assertSame("a loose stick is laid aside", screen.root, stick.getParent());
                assertFalse(screen.locked);
            }
        }
        // locked is asserted only after a further 0.4 seconds.
        TestGame.advance(0.4f);
        assertTrue("the tied stick tips the box", screen.locked);
        TestGame.advance(1f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("game over shows", ok);

        TestGame.tap(ok);
        // Tapping OK removes the result actor at once, while the sticks are checked only after 1.2
        // more seconds.
        assertNull(TestGame.find("result"));
        TestGame.advance(1.2f);
        assertFalse(screen.locked);
        for (PockyTile tile : screen.tiles) {
            assertSame(screen.tileGroup, tile.getParent());
            assertTrue(tile.isTouchable());
        }
    }
}
