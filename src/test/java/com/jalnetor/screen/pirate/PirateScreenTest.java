/*
 * Drives the pirate screen through TestGame and checks it by reading the screen's own fields. The
 * first test plays a whole round: two non-trap slots are stabbed, then the trap slot ends the
 * round, and a new round starts. The second test checks the geometry of a right-side slot, whose
 * mask and knife positions are mirrored. After each tap or advance, the tests assert the touchable
 * state of the start button, the slot group or each slot.
 */
package com.jalnetor.screen.pirate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import org.junit.Test;

import slot.PirateSlot;

public class PirateScreenTest {

    @Test
    public void stabbingTheTrapSlotLaunchesThePirateAndANewRoundCanStart() throws Exception {
        PirateScreen screen = TestGame.open(PirateScreen::new);
        // The rounds counter is read before play as a baseline, so the later check is relative
        // rather than absolute; a missing key counts as 0.
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        TestGame.advance(2.7f);
        assertEquals(Touchable.enabled, screen.startButton.getTouchable());
        TestGame.tap(screen.startButton);
        assertEquals(Touchable.enabled, screen.slotGroup.getTouchable());

        PirateSlot trap = null;
        int stabbed = 0;
        for (PirateSlot slot : screen.slotButtons) {
            if (slot.isTrap()) {
                trap = slot;
            } else if (stabbed < 2) {
                TestGame.tap(slot);
                // The second tap on the same slot must not count twice: activeSlots has to stay at
                // 2 after the loop.
                TestGame.tap(slot);
                stabbed++;
                assertFalse("a stabbed slot takes no second knife", slot.isTouchable());
            }
        }
        assertNotNull("one slot is the trap", trap);
        assertEquals(2, screen.activeSlots.size);
        assertEquals(Touchable.enabled, screen.slotGroup.getTouchable());

        TestGame.tap(trap);
        assertEquals(Touchable.disabled, screen.slotGroup.getTouchable());
        TestGame.advance(1.8f);
        // The counter is expected to grow by exactly one once 1.8 seconds have passed after the
        // trap tap.
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));

        TestGame.advance(1.5f);
        assertEquals(Touchable.enabled, screen.startButton.getTouchable());
        TestGame.tap(screen.startButton);
        int traps = 0;
        for (PirateSlot slot : screen.slotButtons) {
            // After the restart every slot, including the ones stabbed last round, must be
            // touchable again, and exactly one must be the trap.
            assertTrue(slot.isTouchable());
            if (slot.isTrap()) traps++;
        }
        assertEquals(1, traps);
    }

    @Test
    public void aRightSideSlotMirrorsItsMaskAndEditsTheConfigInPlace() throws Exception {
        PirateScreen screen = TestGame.open(PirateScreen::new);
        PirateSlot left = screen.slotButtons.get(0);
        PirateSlot right = screen.slotButtons.get(6);
        float[] mask = screen.slots[6].maskVertices;
        assertEquals(screen.slots[0].maskVertices[0], left.getMaskVertexX(0), 0.01f);
        // For slot 6 the X of mask vertex 0 is the slot width minus the stored value, so a width
        // of 100 and a stored 20 give 80.
        assertEquals(right.getWidth() - mask[0], right.getMaskVertexX(0), 0.01f);

        float x = mask[2], y = mask[3];
        // Vertex 1 is stored at indices 2 and 3 of the same array held in slots[6], which is why
        // the change is read back from mask.
        TestGame.run(() -> right.moveMaskVertex(1, 5, 2));
        assertEquals("moving right moves a mirrored point towards the slot's left edge", x - 5, mask[2], 0.01f);
        assertEquals(y + 2, mask[3], 0.01f);
        float knifeX = right.getKnifeX();
        // On a mirrored slot, moving the knife by +3 lowers getKnifeX by 3.
        TestGame.run(() -> right.moveKnife(3, 0));
        assertEquals(knifeX - 3, right.getKnifeX(), 0.01f);
    }
}
