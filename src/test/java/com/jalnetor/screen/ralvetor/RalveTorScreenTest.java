/*
 * Tests the slingshot screen through its physics bodies. The cross helper moves pucks straight
 * into the band beyond the bar. The sling helper presses a puck, drags the finger, holds it 0.4
 * seconds and lets go. zone1 and zone2 count the pucks on each side, and a side that reaches zero
 * wins the round for its player. While that round is being scored, further crossings change no
 * count. After a reset each zone must hold five pucks.
 */
package com.jalnetor.screen.ralvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

import puck.GobbletLogic;

public class RalveTorScreenTest {
    /**
     * A new screen is assigned before each test, so no state carries over between tests.
     */
    private RalveTorScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(RalveTorScreen::new);
        TestGame.advance(0.2f);
    }

    /** Takes hold of a puck, drags the finger by (dx, dy) board pixels and keeps it down a while. */
    private void sling(final GobbletLogic puck, final float dx, final float dy) throws Exception {
        // to is created outside the first run block so that the release in the second block uses
        // the same screen point.
        final Vector2 to = new Vector2();
        TestGame.run(() -> {
            Stage stage = screen.stage;
            Vector2 from = puck.localToStageCoordinates(new Vector2(puck.getWidth() / 2, puck.getHeight() / 2));
            to.set(from).add(dx, dy);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchDragged((int) to.x, (int) to.y, 0);
        });
        // The finger stays down for 0.4 seconds between the drag and the release.
        TestGame.advance(0.4f);
        TestGame.run(() -> screen.stage.touchUp((int) to.x, (int) to.y, 0, 0));
    }

    /** Puts pucks into the band just beyond the bar on the given side, as if they had crossed. */
    private void cross(final int side, final GobbletLogic... pucks) throws Exception {
        TestGame.run(() -> {
            for (int i = 0; i < pucks.length; i++) {
                // Pucks are lined up from x 3 in steps of 1.2 physics units, at y 10.2 for side 2
                // or 9 for side 1. For example, three pucks go to x 3, 4.2 and 5.4.
                pucks[i].body.setTransform(3f + i * 1.2f, side == 2 ? 10.2f : 9f, 0f);
            }
        });
        // The 0.1-second advance lets the screen take in the new positions before the zones are
        // checked.
        TestGame.advance(0.1f);
    }

    @Test
    public void playerOneScoresWhenTheLastPuckOfTheSideIsSlungThroughTheGap() throws Exception {
        // Moving four of side 1's pucks across leaves zone1 at 1 and raises zone2 to 9.
        cross(2, screen.pucks1[0], screen.pucks1[1], screen.pucks1[3], screen.pucks1[4]);
        assertEquals(1, screen.zone1.size);
        assertEquals(9, screen.zone2.size);
        assertEquals(0, screen.wins1);

        // The sling drags 800 board pixels straight up.
        sling(screen.pucks1[2], 0, 800);
        TestGame.advance(1f);
        // A y above 10.4 means the slung puck ended up past the bar.
        assertTrue(screen.pucks1[2].body.getPosition().y > 10.4f);
        assertEquals(0, screen.zone1.size);
        assertEquals(1, screen.wins1);
        assertEquals(0, screen.wins2);
        assertEquals("1", screen.label1.getText().toString());

        TestGame.advance(0.5f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the result banner shows", ok);
        TestGame.tap(ok);
        assertFalse(screen.resetting);
        assertEquals(5, screen.zone1.size);
        assertEquals(5, screen.zone2.size);
        // The reset puts pucks1[2] back at y 2.5 in physics units.
        assertEquals(2.5f, screen.pucks1[2].body.getPosition().y, 0.01f);
        // wins1 is kept across the reset.
        assertEquals(1, screen.wins1);
    }

    @Test
    public void aPuckKnockedBackCountsForItsSideAgainAndAnEmptiedSideScores() throws Exception {
        GobbletLogic puck = screen.pucks2[0];
        // A side-2 puck moved to side 1 raises zone1 to 6; moving it back makes it count for side
        // 2 again.
        cross(1, puck);
        assertEquals(6, screen.zone1.size);
        assertEquals(4, screen.zone2.size);
        cross(2, puck);
        assertEquals(5, screen.zone1.size);
        assertEquals(5, screen.zone2.size);

        // Moving all of side 2's pucks across empties zone2, which scores a win for player 2.
        cross(1, screen.pucks2);
        assertEquals(0, screen.zone2.size);
        assertEquals(1, screen.wins2);
        assertEquals(0, screen.wins1);
        // While the round is scored, pucks crossing change nothing.
        cross(2, screen.pucks1);
        // zone1 stays at 10 and wins1 stays at 0 even though side 1 was just emptied.
        assertEquals(10, screen.zone1.size);
        assertEquals(0, screen.wins1);
    }
}
