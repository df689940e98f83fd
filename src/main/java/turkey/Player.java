package turkey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.sittingturkey.SittingTurkeyScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A seat of Sitting Turkey, played by the computer: three action cards in hand, one played a
 * turn, then one drawn. Every action card works on the row of six slots; the computer plays the
 * card whose best slot scores highest, scoring a slot down when it shows its own colour.
 */
public class Player {
    public final SittingTurkeyScreen screen;
    public final Group seat;
    public final String color;
    public final List<Card> hand = new ArrayList<>();
    /**
     * Runs at the start of this player's next turn: the end of a hide.
     */
    public Runnable pending;

    public Player(SittingTurkeyScreen screen, Group seat, String color) {
        this.screen = screen;
        this.seat = seat;
        this.color = color;
    }

    public void reset() {
        hand.clear();
        pending = null;
    }

    /**
     * Draws the first three cards.
     */
    public void enter() {
        // A hand starts with three cards; each turn plays one and draws one.
        for (int i = 0; i < 3; i++) addCard(screen.getPiles().popCard());
        layoutHand();
    }

    public void takeTurn() {
        runPending();
        screen.runDelayed(new Runnable() {
            @Override
            public void run() {
                // The computer plays its pick after 1 s.
                playCard(pickAction());
            }
        }, 1f);
    }

    public final void runPending() {
        if (pending != null) pending.run();
        // Cleared after it runs, so a hide lasts only until this player's next turn.
        pending = null;
    }

    /**
     * The card whose best slot scores highest, among the cards that can be played at all.
     */
    public Action pickAction() {
        List<Action> actions = new ArrayList<>();
        for (Card card : hand) {
            Action action = createAction(card);
            action.evaluate();
            actions.add(action);
        }
        // Highest bestScore first. A card with no slot has -2, below any slot score, so it sorts
        // last.
        Collections.sort(actions, (a, b) -> b.bestScore - a.bestScore);
        for (Action action : actions) {
            if (action.hasCandidates()) return action;
        }
        // When no card can be played anywhere, the first card is played to no effect.
        return actions.get(0);
    }

    public void playCard(final Action action) {
        // The card leaves the hand, and the hand is laid out again, before it flies to the middle.
        hand.remove(action.card);
        layoutHand();
        screen.getPiles().playToMiddle(action.card, new Runnable() {
            @Override
            public void run() {
                onCardPlayed(action);
            }
        });
    }

    public void onCardPlayed(final Action action) {
        screen.runDelayed(new Runnable() {
            @Override
            public void run() {
                // Both delays count from the card reaching the middle: the action runs at 1 s and
                // the next step at 3 s.
                action.executeBest();
            }
        }, 1f);
        screen.runDelayed(this::advanceTurn, 3f);
    }

    /**
     * Ends the turn: the game may be over; else a card is drawn and the next player moves.
     */
    public void advanceTurn() {
        // Checked before drawing, so a finished game draws no card.
        screen.checkWinner();
        if (screen.isFinished()) return;
        addCard(screen.getPiles().popCard());
        layoutHand();
        screen.runDelayed(screen::nextTurn, 1f);
    }

    public void addCard(Card card) {
        hand.add(card);
        SittingTurkeyScreen.moveActorToGroup(card, seat);
        // Only a shown hand lies face up.
        card.setFaceUp(showsHand());
    }

    public boolean showsHand() {
        return false;
    }

    /**
     * The computer's cards lie fanned over its piece.
     */
    public void layoutHand() {
        for (int i = 0; i < hand.size(); i++) {
            Card card = hand.get(i);
            float offset = i - (hand.size() - 1) / 2f;
            card.clearActions();
            // The hand is fanned: three cards at offsets -1, 0 and 1 sit 30 apart, turned 15, 0
            // and -15 degrees, at half size.
            card.addAction(Actions.parallel(
                    Actions.moveToAligned(seat.getWidth() / 2f + offset * 30f, seat.getHeight() / 2f, Align.center, 0.4f, Interpolation.fade),
                    Actions.rotateTo(-offset * 15f, 0.4f),
                    Actions.scaleTo(0.5f, 0.5f, 0.4f)));
        }
    }

    public Deck deck() {
        return screen.getDeckInstance();
    }

    public Action createAction(Card card) {
        // Any kind not listed, action16 among them, makes a ReviveAction.
        switch (card.kind) {
            case "action0":
                return new ShootAction(card);
            case "action1":
                return new AimAction(card);
            case "action2":
                return new HideAction(card);
            case "action3":
                return new DoubleAimAction(card);
            case "action4":
                return new QuickShotAction(card);
            case "action5":
                return new DoubleShotAction(card);
            case "action6":
                return new MoveAimAction(card, 1);
            case "action7":
                return new MoveAimAction(card, -1);
            case "action8":
                return new MisfireAction(card);
            case "action9":
                return new StepAction(card, -1);
            case "action10":
                return new StepAction(card, 1);
            case "action11":
                return new ReshuffleAction(card);
            case "action12":
                return new MarchAction(card);
            case "action13":
                return new ToFrontAction(card);
            case "action14":
                return new RearrangeAction(card);
            case "action15":
                return new CoverAction(card);
            default:
                return new ReviveAction(card);
        }
    }

    /**
     * What an action card does to the row. evaluate finds the slots it can be played on, each with
     * a score for the computer.
     */
    public abstract class Action {
        public final Card card;
        public final List<CardSlot> candidates = new ArrayList<>();
        public final Map<CardSlot, Integer> scores = new HashMap<>();
        public int bestScore;

        public Action(Card card) {
            this.card = card;
        }

        public abstract boolean canPlay(CardSlot slot);

        public abstract void execute(CardSlot slot);

        public void evaluate() {
            candidates.clear();
            scores.clear();
            for (CardSlot slot : deck().slots) {
                // Every slot starts at 0, and canPlay may raise or lower its score. Only slots
                // holding a card are asked.
                scores.put(slot, 0);
                if (slot.card != null && canPlay(slot)) candidates.add(slot);
            }
            // Shuffled before the stable sort, so equal scores are chosen at random.
            Collections.shuffle(candidates);
            Collections.sort(candidates, (a, b) -> scores.get(b) - scores.get(a));
            // -2 marks a card with no slot, since slot scores run from -1 to 2.
            bestScore = candidates.isEmpty() ? -2 : scores.get(candidates.get(0));
        }

        public boolean hasCandidates() {
            return !candidates.isEmpty();
        }

        public void executeBest() {
            // Without candidates nothing happens.
            if (!candidates.isEmpty()) execute(candidates.get(0));
        }

        /**
         * The person's play: the slot is chosen on the row, unless there is only one.
         */
        public void start(final Runnable onDone) {
            // A single candidate is played without asking.
            if (candidates.size() == 1) {
                execute(candidates.get(0));
                onDone.run();
                return;
            }
            screen.selectSlot(candidates, slot -> {
                execute(slot);
                onDone.run();
            });
        }

        /**
         * Lets the person choose the second slot among the sides, then runs the two-slot move.
         */
        public final void chooseSide(final CardSlot slot, List<CardSlot> sides, final SidePlay play, final Runnable onDone) {
            if (sides.size() == 1) {
                play.play(slot, sides.get(0));
                onDone.run();
                return;
            }
            screen.selectSlot(sides, side -> {
                play.play(slot, side);
                onDone.run();
            });
        }

        /**
         * The colour a slot shows the computer: that of a turkey hiding there, else its card's.
         */
        public String colorOf(CardSlot slot) {
            Card top = slot.card;
            // A turkey hiding under the top card decides the colour. slot.card must not be null.
            return top.slot != null ? top.slot.kind : top.kind;
        }

        public boolean hasColor(CardSlot slot, String c) {
            // True when the colour is on top or hiding underneath.
            return slot.card.kind.equals(c) || slot.card.slot != null && slot.card.slot.kind.equals(c);
        }

        public boolean isPresent(CardSlot slot) {
            return slot != null && slot.card != null;
        }

        public void setScore(CardSlot slot, int score) {
            scores.put(slot, score);
        }

        /**
         * 1 for another player's turkey, 0 for an empty card, -1 for the player's own.
         */
        public int targetScore(CardSlot slot) {
            if (colorOf(slot).equals(color)) return -1;
            return colorOf(slot).equals(Deck.EMPTY) ? 0 : 1;
        }

        public CardSlot side(CardSlot slot, int direction) {
            // Null past either end of the row.
            return deck().getSlot(slot.index + direction);
        }

        /**
         * The present sides that pass the test, those not of the player's colour first.
         */
        public List<CardSlot> sides(CardSlot slot, SideTest test) {
            List<CardSlot> list = new ArrayList<>();
            for (int direction = -1; direction <= 1; direction += 2) {
                CardSlot side = side(slot, direction);
                if (!isPresent(side) || !test.accepts(side)) continue;
                // Own-colour sides go last and the others first. get(0) therefore prefers another
                // colour, and the last entry is an own side whenever there is one.
                if (colorOf(side).equals(color)) list.add(side);
                else list.add(0, side);
            }
            return list;
        }
    }

    public interface SideTest {
        boolean accepts(CardSlot side);
    }

    public interface SidePlay {
        void play(CardSlot slot, CardSlot side);
    }

    /**
     * Shoots an aimed slot.
     */
    public class ShootAction extends Action {
        public ShootAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (!slot.isAimed()) return false;
            // Any own turkey in the slot, on top or hiding, scores -1, even under another colour's
            // card.
            setScore(slot, hasColor(slot, color) ? -1 : targetScore(slot));
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().shoot(slot);
        }
    }

    /**
     * Aims at a slot not yet aimed at.
     */
    public class AimAction extends Action {
        public AimAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (slot.isAimed()) return false;
            setScore(slot, targetScore(slot));
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().aimAt(slot);
        }
    }

    /**
     * Hides a turkey until its player's next turn; a hidden turkey cannot be shot.
     */
    public class HideAction extends Action {
        public HideAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            Card target = slot.card;
            // Hidden turkeys, empty cards and turkeys covering another cannot be hidden.
            if (target.hidden || target.kind.equals(Deck.EMPTY) || target.slot != null) return false;
            // Hiding one's own aimed turkey scores 2, the highest of any action; anything else
            // scores -1.
            setScore(slot, colorOf(slot).equals(color) && slot.isAimed() ? 2 : -1);
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            final Card target = slot.card;
            target.setHidden(true);
            // The turkey comes out at the start of this player's next turn.
            pending = () -> target.setHidden(false);
        }
    }

    /**
     * Aims at two neighbouring slots.
     */
    public class DoubleAimAction extends Action {
        public DoubleAimAction(Card card) {
            super(card);
        }

        private boolean free(CardSlot side) {
            return !side.isAimed();
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (slot.isAimed()) return false;
            List<CardSlot> sides = sides(slot, this::free);
            if (sides.isEmpty()) return false;
            // Scored by the last side, the worse one for the player.
            setScore(slot, targetScore(sides.get(sides.size() - 1)));
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            // The computer aims at the first side, another colour's when there is one.
            aimBoth(slot, sides(slot, this::free).get(0));
        }

        private void aimBoth(CardSlot slot, CardSlot side) {
            deck().aimAt(slot);
            deck().aimAt(side);
        }

        @Override
        public void start(final Runnable onDone) {
            // The person picks the slot, then its neighbour when there are two.
            screen.selectSlot(candidates, slot -> chooseSide(slot, sides(slot, this::free), this::aimBoth, onDone));
        }
    }

    /**
     * Shoots any slot, aimed or not.
     */
    public class QuickShotAction extends Action {
        public QuickShotAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            // Every slot with a card can be chosen; shoot leaves hidden and empty cards standing.
            setScore(slot, targetScore(slot));
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().shoot(slot);
        }
    }

    /**
     * Shoots two neighbouring aimed slots.
     */
    public class DoubleShotAction extends Action {
        public DoubleShotAction(Card card) {
            super(card);
        }

        private boolean aimed(CardSlot side) {
            return side.isAimed();
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (!slot.isAimed() || sides(slot, this::aimed).isEmpty()) return false;
            setScore(slot, targetScore(slot));
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            // The computer shoots the first aimed side, another colour's when there is one.
            shootBoth(slot, sides(slot, this::aimed).get(0));
        }

        /**
         * The slot further back is shot first, so the row closing up does not move the other.
         */
        private void shootBoth(CardSlot slot, CardSlot side) {
            CardSlot back = slot.index > side.index ? slot : side;
            CardSlot front = back == slot ? side : slot;
            deck().shoot(back);
            deck().shoot(front);
        }

        @Override
        public void start(final Runnable onDone) {
            screen.selectSlot(candidates, slot -> chooseSide(slot, sides(slot, this::aimed), this::shootBoth, onDone));
        }
    }

    /**
     * Moves an aim one slot along the row, to a slot not aimed at.
     */
    public class MoveAimAction extends Action {
        public final int direction;

        public MoveAimAction(Card card, int direction) {
            super(card);
            this.direction = direction;
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (!slot.isAimed()) return false;
            // Moving the aim off an own turkey scores 1. Moving it onto one overrides that with
            // -1.
            if (colorOf(slot).equals(color)) setScore(slot, 1);
            CardSlot side = side(slot, direction);
            // There is no slot past the row's end. A neighbour without a card may still take the
            // aim.
            if (side == null || side.isAimed()) return false;
            if (isPresent(side) && colorOf(side).equals(color)) setScore(slot, -1);
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().aimAt(side(slot, direction));
            slot.setAimed(false);
        }
    }

    /**
     * The shot at an aimed slot goes astray and hits a neighbour.
     */
    public class MisfireAction extends Action {
        public MisfireAction(Card card) {
            super(card);
        }

        private boolean any(CardSlot side) {
            return true;
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (!slot.isAimed()) return false;
            List<CardSlot> sides = sides(slot, this::any);
            if (sides.isEmpty()) return false;
            // Scores -1 when either neighbour is the player's own, else 0.
            if (colorOf(sides.get(sides.size() - 1)).equals(color)) setScore(slot, -1);
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            misfire(slot, sides(slot, this::any).get(0));
        }

        private void misfire(CardSlot slot, CardSlot side) {
            // The aim is cleared and the neighbour shot; a hidden or empty neighbour loses
            // nothing.
            slot.setAimed(false);
            deck().shoot(side);
        }

        @Override
        public void start(final Runnable onDone) {
            screen.selectSlot(candidates, slot -> chooseSide(slot, sides(slot, this::any), this::misfire, onDone));
        }
    }

    /**
     * The player's turkey changes places with its neighbour in front (-1) or behind (1).
     */
    public class StepAction extends Action {
        public final int direction;

        public StepAction(Card card, int direction) {
            super(card);
            this.direction = direction;
        }

        private boolean ownAimed(CardSlot slot) {
            return slot != null && slot.card != null && colorOf(slot).equals(color) && slot.isAimed();
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            // The player's turkey may be on top or hiding.
            if (!hasColor(slot, color)) return false;
            CardSlot side = side(slot, direction);
            // Scores 1 when either slot shows an aimed own turkey.
            if (ownAimed(slot) || ownAimed(side)) setScore(slot, 1);
            // Stepping forward onto another own turkey scores -1.
            if (direction < 0 && isPresent(side) && hasColor(side, color)) setScore(slot, -1);
            // Playable only with a card next to it on that side.
            return isPresent(side);
        }

        @Override
        public void execute(CardSlot slot) {
            deck().swap(slot, side(slot, direction));
        }
    }

    /**
     * The whole row goes back into the deck, which is shuffled and dealt again.
     */
    public class ReshuffleAction extends Action {
        public ReshuffleAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            // Any slot with a card qualifies, so the card is playable, at score 0, whenever the
            // row holds one.
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().clearSlots();
        }

        @Override
        public void start(Runnable onDone) {
            // No slot is chosen; MarchAction and ReviveAction keep this too.
            execute(null);
            onDone.run();
        }
    }

    /**
     * The front card leaves for the bottom of the deck and the row marches on.
     */
    public class MarchAction extends ReshuffleAction {
        public MarchAction(Card card) {
            super(card);
        }

        @Override
        public void execute(CardSlot slot) {
            deck().moveFirstToBack();
        }
    }

    /**
     * The player's turkey runs to the front of the row.
     */
    public class ToFrontAction extends Action {
        public ToFrontAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            // The front turkey has nowhere to go.
            if (!hasColor(slot, color) || slot.index == 0) return false;
            // Scores 1 only when the slot is aimed and shows the player's own colour.
            if (colorOf(slot).equals(color) && slot.isAimed()) setScore(slot, 1);
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            deck().moveToFront(slot);
        }
    }

    /**
     * The row is put in a new order: at random by the computer, card by card by the person.
     */
    public class RearrangeAction extends Action {
        public RearrangeAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (colorOf(slot).equals(color) && slot.isAimed()) setScore(slot, 1);
            return true;
        }

        private List<Card> rowCards() {
            List<Card> cards = new ArrayList<>();
            for (CardSlot slot : deck().slots) if (slot.card != null) cards.add(slot.card);
            return cards;
        }

        @Override
        public void execute(CardSlot slot) {
            List<Card> cards = rowCards();
            // All row cards are freed first. The candidate slots are then every filled slot in row
            // order, and card i goes to the i-th.
            for (Card c : cards) deck().addCandidate(c);
            Collections.shuffle(cards);
            for (int i = 0; i < cards.size(); i++) deck().placeCard(cards.get(i), i);
        }

        @Override
        public void start(Runnable onDone) {
            // The person picks the cards one by one through the screen.
            screen.selectCards(rowCards(), onDone);
        }
    }

    /**
     * The player's turkey hides under a neighbour of another colour, which takes its slot.
     */
    public class CoverAction extends Action {
        public CoverAction(Card card) {
            super(card);
        }

        private boolean pickable(CardSlot slot) {
            Card top = slot.card;
            // Only a bare turkey qualifies: nothing under it, not hidden and not empty.
            return top != null && top.slot == null && !top.hidden && !top.kind.equals(Deck.EMPTY);
        }

        private boolean other(CardSlot side) {
            return pickable(side) && !colorOf(side).equals(color);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            if (!pickable(slot) || !colorOf(slot).equals(color)) return false;
            if (sides(slot, this::other).isEmpty()) return false;
            if (slot.isAimed()) setScore(slot, 1);
            return true;
        }

        @Override
        public void execute(CardSlot slot) {
            List<CardSlot> sides = sides(slot, this::other);
            // Unlike the other two-slot cards, the computer picks the side at random.
            deck().cover(slot, sides.get(MathUtils.random(sides.size() - 1)));
        }

        @Override
        public void start(final Runnable onDone) {
            screen.selectSlot(candidates, slot -> chooseSide(slot, sides(slot, this::other), deck()::cover, onDone));
        }
    }

    /**
     * One of the player's shot turkeys comes back, at the bottom of the deck.
     */
    public class ReviveAction extends ReshuffleAction {
        public ReviveAction(Card card) {
            super(card);
        }

        @Override
        public boolean canPlay(CardSlot slot) {
            // Playable on any filled slot while the player has a shot turkey; the score stays 0.
            return deck().findShotCard(color) != null;
        }

        @Override
        public void execute(CardSlot slot) {
            Card shot = deck().findShotCard(color);
            // With no shot turkey left, nothing happens.
            if (shot != null) deck().returnCard(shot);
        }
    }
}
