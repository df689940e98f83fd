package turkey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import assets.Assets;

/**
 * The turkey deck and the row of six slots it is dealt into. Five cards of each colour; "empty"
 * cards fill the row too but belong to nobody. A colour is in play while any of its turkeys is
 * still alive, in the deck or in the row.
 */
public class Deck {
    /**
     * EMPTY is in COLORS, so the deck holds 5 empty cards too, 25 in all.
     */
    public static final List<String> COLORS = Arrays.asList("blue", "green", "red", "yellow", "empty");
    public static final String EMPTY = "empty";
    public static final int PER_COLOR = 5;

    public final Group pile;
    public final List<CardSlot> slots;
    public final List<Card> allCards = new ArrayList<>();
    public final List<Card> drawPile = new ArrayList<>();
    /**
     * Turkeys that were shot.
     */
    public final List<Card> shotCards = new ArrayList<>();
    private final List<CardSlot> candidateSlots = new ArrayList<>();

    public Deck(String atlasPrefix, Group topPile, List<CardSlot> slots) {
        this.pile = topPile;
        this.slots = slots;
        for (String color : COLORS) {
            for (int i = 0; i < PER_COLOR; i++) {
                Card card = new Card(atlasPrefix, color);
                allCards.add(card);
                topPile.addActor(card);
            }
        }
    }

    /**
     * Every turkey back in the shuffled deck, the row empty and nobody aimed at.
     */
    public void reset() {
        drawPile.clear();
        shotCards.clear();
        for (Card card : allCards) {
            card.clearActions();
            card.slot = null;
            card.setHidden(false);
            card.getColor().a = 1f;
            card.setVisible(false);
            card.setRotation(0f);
            card.setScale(1f);
            pile.addActor(card);
            card.setPosition(0f, 0f);
            drawPile.add(card);
        }
        Collections.shuffle(drawPile);
        // Cards are stacked at 0,0 of the pile, and only the top one is visible.
        drawPile.get(0).setVisible(true);
        for (CardSlot slot : slots) {
            slot.card = null;
            slot.setAimed(false);
        }
    }

    /**
     * Deals the row, one card every 0.1 s.
     */
    public void prepare() {
        for (int i = 0; i < slots.size(); i++) {
            // Six deals run at 0, 0.1 .. 0.5 s. Each fills whichever slot is first empty when it
            // runs.
            pile.addAction(Actions.delay(i * 0.1f, Actions.run(this::dealNext)));
        }
    }

    public List<String> getRemainingColors() {
        List<String> colors = new ArrayList<>();
        for (String color : COLORS) {
            if (color.equals(EMPTY)) continue;
            for (Card card : allCards) {
                // A colour stays in play while any of its cards is not in shotCards, wherever that
                // card is.
                if (card.kind.equals(color) && !shotCards.contains(card)) {
                    colors.add(color);
                    break;
                }
            }
        }
        return colors;
    }

    public CardSlot getSlot(int index) {
        // Returns null outside the row, so the outer neighbours of the end slots are null.
        return index < 0 || index >= slots.size() ? null : slots.get(index);
    }

    /**
     * Takes a card out of its slot; it is put back by placeCard.
     */
    public void addCandidate(Card card) {
        for (CardSlot slot : slots) {
            if (slot.card == card) {
                slot.card = null;
                candidateSlots.add(slot);
            }
        }
        // Sorted by index, so clickOrder 0 is the frontmost freed slot.
        Collections.sort(candidateSlots, (a, b) -> a.index - b.index);
    }

    /**
     * Puts a card taken out by addCandidate into the free slot of that order, counted from the
     * front of the row.
     */
    public void placeCard(Card card, int clickOrder) {
        CardSlot slot = candidateSlots.get(clickOrder);
        placeInSlot(card, slot);
        boolean done = true;
        // The list is kept until every freed slot has a card again, so later orders still point at
        // the same slots.
        for (CardSlot s : candidateSlots) done &= s.card != null;
        if (done) candidateSlots.clear();
    }

    public void placeInSlot(Card card, CardSlot slot) {
        slot.card = card;
        // A null card just empties the slot.
        if (card == null) return;
        // A turkey hiding under this one moves along, 20 to the right and 20 down, so it peeks
        // out.
        if (card.slot != null) moveTo(card.slot, slot, 20f);
        moveTo(card, slot, 0f);
        card.toFront();
    }

    private void moveTo(Card card, CardSlot slot, float offset) {
        // Cards are children of the pile, so the slot's point is carried over into pile
        // coordinates.
        Vector2 p = pile.stageToLocalCoordinates(slot.localToStageCoordinates(new Vector2(offset, -offset)));
        card.setVisible(true);
        card.addAction(Actions.moveTo(p.x, p.y, 0.4f, Interpolation.fade));
    }

    /**
     * The top card of the deck goes to the first empty slot.
     */
    public void dealNext() {
        CardSlot slot = findEmptySlot();
        if (slot == null || drawPile.isEmpty()) return;
        Card card = drawPile.remove(0);
        // The next card becomes the visible top of the deck.
        if (!drawPile.isEmpty()) drawPile.get(0).setVisible(true);
        placeInSlot(card, slot);
    }

    public CardSlot findEmptySlot() {
        for (CardSlot slot : slots) if (slot.card == null) return slot;
        return null;
    }

    /**
     * Closes the gaps towards the front of the row and deals new cards at its back.
     */
    public void fillSlots() {
        // Each gap takes the nearest card behind it: cards at 0, 2 and 5 end at 0, 1 and 2. The
        // last slot has nothing behind it to check.
        for (int i = 0; i < slots.size() - 1; i++) {
            if (slots.get(i).card != null) continue;
            for (int j = i + 1; j < slots.size(); j++) {
                if (slots.get(j).card != null) {
                    placeInSlot(slots.get(j).card, slots.get(i));
                    slots.get(j).card = null;
                    break;
                }
            }
        }
        while (findEmptySlot() != null && !drawPile.isEmpty()) dealNext();
    }

    public void aimAt(CardSlot slot) {
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        slot.setAimed(true);
    }

    /**
     * Fires at a slot: the turkey on top is shot unless it is hidden or the card is empty. A
     * turkey hiding under it takes its place.
     */
    public void shoot(CardSlot slot) {
        slot.setAimed(false);
        Card card = slot.card;
        // A hidden turkey, an empty card or an empty slot loses only the aim.
        if (card == null || card.hidden || card.kind.equals(EMPTY)) return;
        Assets.getInstance().getSound("games/sittingturkey/sound/shot.mp3").play();
        shotCards.add(card);
        // The turkey hiding underneath, if any, takes over the slot.
        slot.card = card.slot;
        card.slot = null;
        card.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.visible(false)));
        if (slot.card != null) placeInSlot(slot.card, slot);
        fillSlots();
    }

    /**
     * The turkey of a slot hides under its neighbour's, which moves onto the slot.
     */
    public void cover(CardSlot slot, CardSlot side) {
        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        Card own = slot.card;
        Card other = side.card;
        // The neighbour's slot is emptied before it moves, so no card stands in two slots. own
        // stays under other through other.slot.
        side.card = null;
        other.slot = own;
        placeInSlot(other, slot);
        fillSlots();
    }

    public void swap(CardSlot a, CardSlot b) {
        Card card = a.card;
        placeInSlot(b.card, a);
        placeInSlot(card, b);
    }

    /**
     * The slot's turkey goes to the front of the row and those before it move back one place.
     */
    public void moveToFront(CardSlot slot) {
        // Successive swaps carry the turkey forward. From slot 3 that is three swaps, and slots 0
        // to 2 each move back one.
        for (int i = slot.index; i > 0; i--) swap(slots.get(i), slots.get(i - 1));
    }

    /**
     * The front card leaves the row for the bottom of the deck, and the row marches on.
     */
    public void moveFirstToBack() {
        CardSlot first = slots.get(0);
        Card card = first.card;
        first.card = null;
        returnToDeck(card);
        fillSlots();
    }

    /**
     * Every card of the row goes back into the deck, which is shuffled and dealt again.
     */
    public void clearSlots() {
        for (CardSlot slot : slots) {
            returnToDeck(slot.card);
            slot.card = null;
        }
        Collections.shuffle(drawPile);
        for (Card card : drawPile) card.setVisible(false);
        drawPile.get(0).setVisible(true);
        prepare();
    }

    /**
     * A shot turkey of the colour, or null.
     */
    public Card findShotCard(String color) {
        for (Card card : shotCards) if (card.kind.equals(color)) return card;
        return null;
    }

    /**
     * A shot turkey comes back to life at the bottom of the deck.
     */
    public void returnCard(Card card) {
        shotCards.remove(card);
        // The shot's fade-out is cancelled and the alpha restored before the card rejoins the
        // deck.
        card.clearActions();
        card.getColor().a = 1f;
        returnToDeck(card);
    }

    private void returnToDeck(Card card) {
        if (card == null) return;
        card.setHidden(false);
        Card under = card.slot;
        card.slot = null;
        drawPile.add(card);
        // A returned card goes to the bottom of the pile, so it shows only when the pile was
        // empty.
        card.setVisible(drawPile.size() == 1);
        card.addAction(Actions.sequence(Actions.moveTo(0f, 0f, 0.4f, Interpolation.fade)));
        card.toBack();
        // A turkey hiding under it goes back to the deck too; null ends the recursion.
        returnToDeck(under);
    }
}
