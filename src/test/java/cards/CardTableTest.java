/*
 * Builds a small scene-graph board and hands its deck to CardTable, then checks dealing, covering
 * and shooting through the table's public fields: slots, drawPile and cardsByColor. Further tests
 * check when a pair card may be played, what happens when the draw pile is empty, and how a
 * HumanPlayer lays out its hand. Each table test starts from its own table() call.
 */
package cards;

import CalmeVo.GUIData.IAction.ITextureAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import java.util.Arrays;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Sitting Turkey (older build): the colour deck deals a row of six, a covering card is shot first
 * and uncovers the card under it, hidden and "empty" cards cannot be shot, and a pair card only
 * plays on the player's own colour.
 */
public class CardTableTest {

    /**
     * Builds the minimal tree CardTable is given: a deck group holding a "card" template whose
     * "img" image carries a texture action named "set", plus six board groups slot0 to slot5.
     * resetDeck runs before fillSlots, so the slots are dealt from a filled pile.
     */
    private static CardTable table() {
        IGroup board = new IGroup(new Group());
        IGroup deck = group(board, "deck");
        IImage img = add(group(deck, "card"), "img", new IImage(new Image()));
        ITextureAction set = new ITextureAction();
        set.name = "set";
        img.acList.Add(set);
        // Six slot groups match the row of six that the tests index as 0 to 5.
        for (int i = 0; i < 6; i++) group(board, "slot" + i);
        CardTable table = new CardTable(deck);
        table.resetDeck();
        table.fillSlots();
        return table;
    }

    /**
     * The card currently in a slot, or null when the slot is bare, as the empty-pile test relies
     * on.
     */
    private static IActor card(CardTable table, int slot) {
        return table.slots.get(slot).GetObject("card");
    }

    @Test
    public void theRowIsDealtAndAShotUncoversTheCardUnderneath() {
        CardTable table = table();
        // 25 cards in all, less the six dealt into the slots, leaves 19 in the draw pile.
        assertEquals(25, table.allCards.size());
        assertEquals(19, table.drawPile.size());
        for (int i = 0; i < 6; i++) assertNotNull(card(table, i));
        // Compared as an ordered list, so getColorsInPlay must return the four colours in exactly
        // this order.
        assertEquals(Arrays.asList("blue", "green", "red", "yellow"), table.getColorsInPlay());

        IActor under = card(table, 0);
        int top = 1;
        while (card(table, top).GetParam("color", "blue").equals("empty")) top++;
        IActor cover = card(table, top);
        String color = cover.GetParam("color", "blue");
        // The covering card must land in slot 0 with the old card stored as its "cover" object,
        // and dealing the replacement takes one more card from the pile, 19 down to 18.
        table.coverCard(table.slots.get(0), table.slots.get(top));
        assertSame(cover, card(table, 0));
        assertSame(under, cover.GetObject("cover"));
        // The row closes up and the last slot is dealt again.
        for (int i = 0; i < 6; i++) assertNotNull(card(table, i));
        assertEquals(18, table.drawPile.size());

        int left = table.cardsByColor.get(color).size();
        // Shooting must take one card off the covering colour's list and put the stored card back
        // into the slot.
        table.shootCard(table.slots.get(0));
        assertSame(under, card(table, 0));
        assertEquals(left - 1, table.cardsByColor.get(color).size());
    }

    @Test
    public void hiddenAndEmptyCardsCannotBeShot() {
        CardTable table = table();
        IActor empty = card(table, 2);
        // Both an "empty" colour here and a "hide" flag below must leave the card in its slot when
        // shot.
        empty.SetParam("color", "empty");
        table.shootCard(table.slots.get(2));
        assertSame(empty, card(table, 2));

        IActor hidden = card(table, 3);
        hidden.SetParam("hide", true);
        table.shootCard(table.slots.get(3));
        assertSame(hidden, card(table, 3));
    }

    @Test
    public void aPairCardPlaysOnlyOnTheOwnColourWithANeighbour() {
        CardTable table = table();
        IGroup seat = new IGroup(new Group());
        seat.SetParam("color", "red");
        Player player = new Player(seat);
        // The action is an inner-class instance bound to a player whose seat colour is red.
        Player.Action left = player.new LeftPairAction(new IActor(new Actor()));
        for (int i = 0; i < 6; i++) card(table, i).SetParam("color", "blue");
        IGroup first = table.slots.get(0), second = table.slots.get(1);

        card(table, 1).SetParam("color", "red");
        assertFalse(left.canPlay(first));
        // With the "aim" flag set, slot 1 becomes playable, and with a blue left neighbour the
        // score written onto the slot is 1.
        second.SetParam("aim", true);
        assertTrue(left.canPlay(second));
        assertEquals(1, (int) second.GetParam("score", 0));
        // The first slot has no left neighbour.
        card(table, 0).SetParam("color", "red");
        assertFalse(left.canPlay(first));
        // A left neighbour of the own colour makes the swap a bad one.
        assertTrue(left.canPlay(second));
        assertEquals(-1, (int) second.GetParam("score", 0));
    }

    @Test
    public void anEmptyPileLeavesTheSlotBareAndTheComputerPassesOverIt() {
        CardTable table = table();
        // Emptying the pile and baring slot 5 before fillSlots shows that refilling from an empty
        // pile leaves the slot null.
        table.drawPile.clear();
        table.slots.get(5).PutObject("card", null);
        table.fillSlots();
        assertNull(card(table, 5));

        // evaluate must leave the bare slot out, so only five of the six slots remain as
        // candidates.
        Player.Action take = new Player(new IGroup(new Group())).new TakeAction(new IActor(new Actor()));
        take.evaluate();
        assertEquals(5, take.candidates.size());
        assertFalse(take.candidates.contains(table.slots.get(5)));
    }

    @Test
    public void theHumanHandIsLaidOutVisibleAcrossTheBoard() {
        IGroup seat = new IGroup(new Group());
        seat.GetActor().setSize(600, 200);
        HumanPlayer human = new HumanPlayer(seat);
        for (int i = 0; i < 3; i++) {
            IGroup card = new IGroup(new Group());
            card.GetActor().setSize(100, 150);
            // Alpha starts at 0, so the check below shows that layoutAll brings each card to full
            // opacity.
            card.GetActor().getColor().a = 0;
            add(card, "img", new IImage(new Image()));
            human.addCard(card.GetActor());
        }
        human.layoutAll();
        for (Actor card : human.cards) {
            // One second of act lets the layout's actions run; each card must then be opaque and
            // lie within the seat's 600 width.
            card.act(1f);
            assertEquals(1f, card.getColor().a, 0f);
            assertTrue(card.getX() >= 0 && card.getX() + card.getWidth() <= 600);
        }
    }
}
