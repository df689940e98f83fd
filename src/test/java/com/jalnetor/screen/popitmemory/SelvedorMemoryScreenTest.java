/*
 * Plays the memory game. The run starts at three buttons, and a tap during playback is ignored.
 * Repeating the run in full adds a fourth button and resets stepIndex to 0. A wrong button after a
 * correct first one locks the board and shows the game-over dialog, and OK restores a three-button
 * run.
 */
package com.jalnetor.screen.popitmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.List;

import r8.GobbletLogic;

import org.junit.Test;

public class SelvedorMemoryScreenTest {

    @Test
    public void repeatingTheRunGrowsItAndAWrongButtonEndsTheGame() throws Exception {
        SelvedorMemoryScreen screen = TestGame.open(SelvedorMemoryScreen::new);
        TestGame.advance(0.5f);
        assertEquals(3, screen.sequence.size());
        TestGame.tap(screen.sequence.get(1));
        assertFalse("taps during the playback are ignored", screen.locked);

        TestGame.advance(2.2f);
        // The loop iterates over a copy because the last correct tap grows sequence, and changing
        // a list while a for-each walks it would throw.
        for (GobbletLogic button : new ArrayList<>(screen.sequence)) TestGame.tap(button);
        assertEquals(4, screen.sequence.size());
        assertEquals(0, screen.stepIndex);

        TestGame.advance(3f);
        List<GobbletLogic> wrong = new ArrayList<>(screen.tiles);
        // wrong holds only tiles outside the run, so its first tile cannot match sequence.get(1),
        // the expected second step.
        wrong.removeAll(screen.sequence);
        TestGame.tap(screen.sequence.get(0));
        TestGame.tap(wrong.get(0));
        assertTrue(screen.locked);
        TestGame.advance(1.2f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the game-over dialog shows", ok);

        TestGame.tap(ok);
        assertNull(TestGame.find("result"));
        assertFalse(screen.locked);
        assertEquals(3, screen.sequence.size());
    }
}
