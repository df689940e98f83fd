/*
 * Runs a card-pairing round on a scene2d stage: buildScene creates a 53-card pile and four seats,
 * then a GobbletLogic setup step calls configureSeats followed by dealCards. Dealing shuffles the
 * pile, animates a split and regather, and deals round-robin. It then reveals hands and lets
 * checkRoundEnd strip pairs repeatedly before turns begin. Each turn the current seat takes one
 * card from the nearest earlier unfinished seat, through an animated pointer for AI seats or
 * through click listeners for the player; pairs are then checked and the next turn is scheduled.
 * Nearly all sequencing is done with delayed actions on the stage, so the delays between steps set
 * the order of events, and seats that finish are ranked through the onFinished callback that
 * configureSeats assigns.
 */
package com.jalnetor.screen.talmera;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.Strings;
import n8.Card;
import n8.GameOverDialog;
import n8.Seat;
import assets.Assets;
import dialog.ResultDialog;

/**
 * 老人牌游戏界面。
 */
public class TalmeRaScreen extends BaseGameScreen {
    /**
     * Group sized 278x369 whose centre (139, 184.5) is the pile position used throughout; with
     * transform off its children draw without the group's matrix.
     */
    public Group cardGroup;

    public Seat redSeat;
    public Seat blueSeat;
    public Seat yellowSeat;
    public Seat greenSeat;

    /**
     * Every card created in buildScene, in creation order; these cards are reused each round
     * rather than recreated.
     */
    public final List<Card> allCards = new ArrayList<>();
    /**
     * Shuffled copy of allCards that distributeCards empties from its end.
     */
    public final List<Card> drawPile = new ArrayList<>();
    /**
     * Seats taking part, in turn order; configureSeats fills it with four or two seats, and the
     * index arithmetic in playTurn and findPreviousSeat wraps over it.
     */
    public final List<Seat> seats = new ArrayList<>();
    /**
     * Seats in finishing order; its size is the end-of-game test in playTurn and selectSeat, and
     * its order becomes the results list.
     */
    public final List<Seat> matchedSeats = new ArrayList<>();

    public Image dimmer;
    public Label hintLabel;
    /**
     * Seat index that gets the first dealt card; selectSeat sets it to the first seat to finish,
     * so the next deal starts there, while configureSeats resets it to 0.
     */
    public int startIndex = 0;
    public boolean sameColorPairs = true;
    /**
     * Final x of the hint label, computed once in buildHint so the label can slide in from the
     * right edge to a centred position.
     */
    public float hintTargetX;

    public TalmeRaScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void showHelp() {
        ResultDialog dialog = new ResultDialog(metrics.getWidth(), metrics.getHeight(),
                "talmera", 4);
        dialog.show(stage);
    }

    @Override
    public void buildScene() {
        float sw = metrics.getWidth();
        float sh = metrics.getHeight();

        cardGroup = new Group();
        cardGroup.setSize(278f, 369f);
        cardGroup.setTransform(false);
        // Align 1 is Align.center, so the group's centre sits at the screen centre.
        cardGroup.setPosition(sw / 2, sh / 2, 1);
        stage.addActor(cardGroup);

        // 13 ranks in four suits plus one joker gives 53 cards.
        for (int i = 1; i <= 13; i++) {
            addCard(i + "_Club");
            addCard(i + "_Diamond");
            addCard(i + "_Heart");
            addCard(i + "_Spade");
        }
        addCard("joker");

        // The only non-AI seat sits at bottom centre (align 4 is bottom); the other three are
        // centred on the left, top and right edges and rotated to face the middle.
        redSeat = createSeat(false, "red", 0, 100, sw / 2, 0, 0, 4);
        blueSeat = createSeat(true, "blue", 90, 100, 100, sh / 2, -90, 1);
        yellowSeat = createSeat(true, "yel", 180, 140, sw / 2, sh - 100, 180, 1);
        greenSeat = createSeat(true, "green", -90, 100, sw - 100, sh / 2, 90, 1);

        buildHint(sw, sh);

        // The setup callback runs configureSeats before dealCards because dealing resets the hands
        // of the seats list that configureSeats fills.
        GobbletLogic logic = new GobbletLogic(sw, sh, (playerCount, sameColorPairs) -> {
            configureSeats(playerCount, sameColorPairs);
            dealCards();
        });
        logic.show(stage);
    }

    private void buildHint(float sw, float sh) {
        dimmer = new Image(Assets.getInstance().getWhitePixel());
        dimmer.setSize(sw, sh);
        // Starts fully transparent and untouchable so showHint can fade it to 0.6 alpha without
        // blocking clicks on the cards.
        dimmer.setColor(0, 0, 0, 0);
        dimmer.setVisible(false);
        dimmer.setTouchable(Touchable.disabled);
        stage.addActor(dimmer);

        hintLabel = new Label(Strings.get("select_a_card"),
                new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        hintLabel.setFontScale(1.6f);
        hintLabel.pack();
        hintTargetX = sw / 2 - hintLabel.getPrefWidth() / 2;
        // Parked at x = sw, just off the right edge, until showHint slides it in.
        hintLabel.setPosition(sw, sh - 400);
        hintLabel.setVisible(false);
        hintLabel.setTouchable(Touchable.disabled);
        stage.addActor(hintLabel);
    }

    public final Seat createSeat(boolean ai, String label, float rotation, float radius, float x, float y, float deg, int align) {
        Seat seat = new Seat(ai, label, rotation, radius);
        seat.setPosition(x, y, align);
        seat.setRotation(deg);
        seat.init();
        stage.addActor(seat);
        return seat;
    }

    public final void addCard(String name) {
        Card card = new Card(name);
        // Keep all cards at the initial pile position while stacking them.
        card.setPosition(139, 184.5f, 1);
        allCards.add(card);
        cardGroup.addActor(card);
    }

    private void dealCards() {
        matchedSeats.clear();
        drawPile.clear();
        drawPile.addAll(allCards);
        Collections.shuffle(drawPile);

        for (int i = 0; i < allCards.size(); i++) {
            Card card = allCards.get(i);
            // Cards come back from seats and matched piles scaled to 0.8 and rotated by tryMatch,
            // so every transform, action and leftover click listener is reset before they rejoin
            // cardGroup; addActor also detaches each card from its previous parent.
            card.clearActions();
            card.clearListeners();
            card.resetCard();
            card.setScale(1f);
            card.setRotation(0);
            card.setOrigin(card.getWidth() / 2, card.getHeight() / 2);
            cardGroup.addActor(card);
            card.setPosition(139, 184.5f, 1);
        }

        // resetHand runs after the pile is rebuilt and receives the mode chosen in configureSeats.
        for (int i = 0; i < seats.size(); i++) {
            seats.get(i).resetHand(sameColorPairs);
        }

        gatherCards();
    }

    public final void gatherCards() {
        // With 53 cards split is 26: indices 0–25 slide to x = -61 and 26–52 to x = 339. After 0.6
        // s each card returns to 139 after a random 0.1–0.6 s wait, so the last one arrives by 1.6
        // s, before distributeCards runs at 1.8 s.
        int split = drawPile.size() / 2;
        for (int i = 0; i < drawPile.size(); i++) {
            float dx = i < split ? -200f : 200f;
            drawPile.get(i).addAction(Seat.centeredMoveTo(139 + dx, 184.5f, 0.4f));
        }
        stage.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.run(() -> {
                    for (int i = 0; i < drawPile.size(); i++) {
                        drawPile.get(i).addAction(Actions.sequence(
                                Actions.delay(MathUtils.random(0.1f, 0.6f)),
                                Seat.centeredMoveTo(139, 184.5f, 0.4f)
                        ));
                    }
                })
        ));
        stage.addAction(Actions.sequence(
                Actions.delay(1.8f),
                Actions.run(this::distributeCards)
        ));
    }

    public final void distributeCards() {
        int seatIndex = startIndex;
        int step = 0;

        // Cards go round-robin from startIndex, each delayed 0.1 s more than the previous; with 53
        // cards and four seats from index 0, seat 0 gets 14 cards and the rest 13, and with two
        // seats the split is 27 and 26.
        while (!drawPile.isEmpty()) {
            Card card = drawPile.remove(drawPile.size() - 1);
            seats.get(seatIndex).dealCard(card, step * 0.1f);
            step++;
            seatIndex = (seatIndex + 1) % seats.size();
        }

        // For 53 cards step ends at 53, so hands are shown 6.3 s after dealing starts, 1 s after
        // the last card's delay; pair stripping starts 2 s after that.
        float totalDelay = step * 0.1f + 1f;
        stage.addAction(Actions.sequence(
                Actions.delay(totalDelay),
                Actions.run(() -> {
                    for (int i = 0; i < seats.size(); i++) {
                        seats.get(i).showHand();
                    }
                    stage.addAction(Actions.sequence(
                            Actions.delay(2f),
                            Actions.run(this::checkRoundEnd)
                    ));
                })
        ));
    }

    public final void checkRoundEnd() {
        // Every seat is tried once per pass rather than stopping at the first match, so several
        // seats can discard in the same pass; after any match the check repeats 1 s later, and
        // only a pass with no match starts play.
        boolean matched = false;
        for (int i = 0; i < seats.size(); i++) {
            if (tryMatch(seats.get(i))) {
                matched = true;
            }
        }
        if (matched) {
            stage.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.run(this::checkRoundEnd)
            ));
            return;
        }

        // With four seats index 1 is the blue seat, and with two seats it is the yellow seat.
        playTurn(1);
    }

    public final void playTurn(int index) {
        // Once every seat has a rank the chain of turns stops here, because no further turn is
        // scheduled.
        if (matchedSeats.size() >= seats.size()) {
            return;
        }

        // Wraps to 0 after the last seat; for example, index 3 of four gives next 0.
        final int next = (index + 1) >= seats.size() ? 0 : (index + 1);
        Runnable nextTurn = () -> playTurn(next);

        Seat current = seats.get(index);
        // Seats with no cards are passed over at once, recursing within the same frame.
        if (current.isFinished()) {
            playTurn(next);
            return;
        }

        // The card is taken from the nearest earlier unfinished seat, so cards are drawn in the
        // direction opposite to the turn order.
        int prevIndex = findPreviousSeat(index);
        Seat prev = seats.get(prevIndex);
        // Computer seats draw on their own; the player picks a card by clicking.
        if (current.isAi) {
            startMoveCard(current, prev, nextTurn);
        } else {
            startMoveWithDelay(current, prev, nextTurn);
        }
    }

    public final int findPreviousSeat(int index) {
        // Steps backwards with wraparound and skips finished seats; for example, for index 0 of
        // four it tries 3, then 2 if seat 3 is finished.
        int prev = index - 1;
        if (prev < 0) {
            prev = seats.size() - 1;
        }
        while (seats.get(prev).isFinished()) {
            prev--;
            if (prev < 0) {
                prev = seats.size() - 1;
            }
        }
        return prev;
    }

    public final void startMoveCard(Seat current, Seat prev, Runnable onDone) {
        // The source hand is opened 0.3 s before the pick so it is open when the pointer reaches
        // it.
        prev.openHand();
        stage.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(new MoveCardRunnable(this, prev, current, onDone))
        ));
    }

    public final void startMoveWithDelay(Seat current, Seat prev, Runnable onDone) {
        stage.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.run(new ShowCardRunnable(this, prev, current, onDone))
        ));
    }

    /**
     * Runs from a card click; listeners are stripped from every card in the source hand first, so
     * only one click takes effect.
     */
    public final void takeCard(Seat current, Seat prev, Card card, Runnable onDone) {
        for (int i = 0; i < prev.cards.size(); i++) {
            prev.cards.get(i).clearListeners();
        }
        prev.returnHome();
        prev.removeCard(card);
        prev.arrangeCards();
        transferCard(current, prev, card, onDone);
        hideHint();
    }

    public final void transferCard(Seat current, final Seat prev, Card card, Runnable onDone) {
        // The card's new owner is set before the 1 s delay, so tryMatch on this seat can already
        // pair it.
        current.receiveCard(card);
        Card.reparent(card, current);
        current.setCardSpacing(10f);
        prev.setCardSpacing(10f);

        // The card lands at (250, 100) in an AI seat's frame or (250, 200) in the player's; turn
        // receives true only when the player is the receiver, over 1 s.
        float tx = 250f;
        float ty = current.isAi ? 100f : 200f;
        TemporalAction move = Seat.centeredMoveTo(tx, ty, 0.4f);
        move.setInterpolation(Interpolation.fade);
        card.addAction(move);
        card.turn(!current.isAi, 1f);

        // Matching waits 1 s for the move and turn to finish; a successful pair plays the goal
        // sound, and onDone (the next turn) runs 0.6 s after the check either way.
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(() -> {
                    if (tryMatch(current)) {
                        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                    }
                    stage.addAction(Actions.sequence(
                            Actions.delay(0.6f),
                            Actions.run(onDone)
                    ));
                })
        ));
    }

    public final boolean tryMatch(Seat seat) {
        // A null result means no pair; otherwise the first two cards of the list are discarded.
        List<Card> pair = seat.findPair();
        if (pair == null) {
            return false;
        }

        seat.removeCard(pair.get(0));
        seat.removeCard(pair.get(1));
        seat.arrangeCards();

        // A random integer from -3 to 3, times 20, gives a shared tilt of -60 to 60 degrees in
        // 20-degree steps; the two cards land 50 px either side of the screen centre.
        float baseAngle = MathUtils.random(-3, 3) * 20;
        moveCardToSeat(seat, pair.get(0), -50, baseAngle);
        moveCardToSeat(seat, pair.get(1), 50, baseAngle);
        seat.setCardSpacing(10f);
        return true;
    }

    public final void moveCardToSeat(Seat seat, final Card card, float dx, float angle) {
        card.toFront();
        // The screen-centre target is converted into the seat's frame, which is the frame the card
        // is moved in before it is handed to cardGroup.
        Vector2 p = seat.stageToLocalCoordinates(new Vector2(metrics.getWidth() / 2 + dx, metrics.getHeight() / 2));

        // AI cards are turned as they land, while the player's cards are shrunk to 0.8 instead.
        if (seat.isAi) {
            card.turn(true, 0.8f);
        } else {
            card.addAction(Actions.scaleTo(0.8f, 0.8f, 0.4f));
        }

        TemporalAction move = Seat.centeredMoveTo(p.x, p.y, 0.4f);
        move.setInterpolation(Interpolation.fade);
        card.addAction(Actions.sequence(
                Actions.parallel(move, Actions.rotateTo(angle, 0.4f, Interpolation.fade)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the card to cardGroup only after the move and rotation finish, so
                        // it stays on the table until dealCards collects it.
                        Card.reparent(card, cardGroup);
                    }
                })
        ));
    }

    public final void selectSeat(Seat seat) {
        // The first seat to empty its hand becomes startIndex for the next deal.
        if (matchedSeats.isEmpty()) {
            startIndex = seats.indexOf(seat);
        }

        matchedSeats.add(seat);
        seat.setRank(matchedSeats.size());

        // When only one seat is left without a rank, it is appended last and marked the loser;
        // with four seats the third finisher triggers this, and with two seats the first finisher
        // does.
        if (matchedSeats.size() >= seats.size() - 1) {
            for (int i = 0; i < seats.size(); i++) {
                Seat other = seats.get(i);
                if (!matchedSeats.contains(other)) {
                    matchedSeats.add(other);
                    other.setRank(matchedSeats.size());
                    other.markLoser();
                }
            }
        }

        // A full ranking schedules the game-over dialog 1 s later.
        if (matchedSeats.size() >= seats.size()) {
            stage.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.run(this::showGameOver)
            ));
        }
    }

    private void showGameOver() {
        // Results list each seat's colorName in finishing order, first finisher first.
        List<String> results = new ArrayList<>();
        for (int i = 0; i < matchedSeats.size(); i++) {
            results.add(matchedSeats.get(i).colorName);
        }

        onGameOver();
        new GameOverDialog(metrics.getWidth(), metrics.getHeight(), game, results, new Runnable() {
            @Override
            public void run() {
                // Clearing the root's actions drops any delayed steps still queued on the stage
                // before the cards are redealt.
                onRoundFinished();
                stage.getRoot().clearActions();
                dealCards();
            }
        }).show(stage);
    }

    public final void configureSeats(int playerCount, boolean sameColorPairs) {
        this.sameColorPairs = sameColorPairs;
        seats.clear();
        startIndex = 0;

        // Any count other than 4 gives a two-seat game of red (the player) and yellow, which face
        // each other.
        if (playerCount == 4) {
            seats.add(redSeat);
            seats.add(blueSeat);
            seats.add(yellowSeat);
            seats.add(greenSeat);
        } else {
            seats.add(redSeat);
            seats.add(yellowSeat);
        }

        for (int i = 0; i < seats.size(); i++) {
            Seat s = seats.get(i);
            // Each seat reports finishing through this callback, which captures that seat and is
            // reassigned on every configuration.
            s.onFinished = () -> selectSeat(s);
        }
    }

    public final void showHint() {
        dimmer.setVisible(true);
        // Both are brought to the front each time so they draw over seats and cards that were
        // added or moved since.
        dimmer.toFront();
        dimmer.clearActions();
        dimmer.addAction(Actions.alpha(0.6f, 0.6f));

        hintLabel.setVisible(true);
        hintLabel.toFront();
        hintLabel.clearActions();
        // The label restarts from the right edge each time, even if a slide was still running.
        hintLabel.setX(metrics.getWidth());
        hintLabel.addAction(Actions.moveTo(hintTargetX, hintLabel.getY(), 0.4f));
    }

    public final void hideHint() {
        dimmer.clearActions();
        // Fades out and then hides, so the dimmer stops drawing only once it is transparent.
        dimmer.addAction(Actions.sequence(
                Actions.alpha(0f, 0.6f),
                Actions.visible(false)
        ));

        hintLabel.clearActions();
        hintLabel.addAction(Actions.sequence(
                Actions.moveTo(metrics.getWidth(), hintLabel.getY(), 0.4f),
                Actions.visible(false)
        ));
    }

    // Animates the seat's pointer reaching over to the other hand and back to the drawn card.
    public final void moveCard(final Seat prev, final Seat current, Card card, Runnable onDone) {
        Actor proxy = prev.pointer;
        proxy.toFront();

        // The pointer starts at current's point (250, 100) expressed in prev's frame, goes to y
        // 100, slides to x 500 and then to the card's centre (its position plus its centred
        // origin), and then hides and calls onDone.
        Vector2 p = prev.stageToLocalCoordinates(current.localToStageCoordinates(new Vector2(250f, 100f)));
        proxy.setPosition(p.x, p.y, 1);
        proxy.setVisible(true);

        MoveToAction move = Seat.centeredMoveTo(card.getX() + card.getOriginX(), card.getY() + card.getOriginY(), 0.4f);
        proxy.addAction(Actions.sequence(
                Actions.moveToAligned(p.x, 100f, 1, 0.6f),
                Actions.moveToAligned(500f, 100f, 1, 1f),
                move,
                Actions.visible(false),
                Actions.run(onDone)
        ));
    }

    /**
     * AI pick step: spaces out prev's hand, picks a random card and starts the pointer animation,
     * whose end hands off to AfterMoveRunnable.
     */
    private static class MoveCardRunnable implements Runnable {
        private final TalmeRaScreen screen;
        private final Seat prev;
        private final Seat current;
        private final Runnable done;

        private MoveCardRunnable(TalmeRaScreen screen, Seat prev, Seat current, Runnable done) {
            this.screen = screen;
            this.prev = prev;
            this.current = current;
            this.done = done;
        }

        @Override
        public void run() {
            prev.setCardSpacing(10f);
            Card card = prev.pickRandomCard();
            screen.moveCard(prev, current, card, new AfterMoveRunnable(this, card));
        }
    }

    /**
     * Runs when the pointer reaches the card: it moves the card to current through transferCard,
     * then re-lays out the source hand.
     */
    private static class AfterMoveRunnable implements Runnable {
        private final MoveCardRunnable outer;
        private final Card card;

        private AfterMoveRunnable(MoveCardRunnable outer, Card card) {
            this.outer = outer;
            this.card = card;
        }

        @Override
        public void run() {
            outer.screen.transferCard(outer.current, outer.prev, card, outer.done);
            outer.prev.arrangeCards();
        }
    }

    /**
     * Player pick step: dims the screen, brings prev's hand to the front, centres and opens it,
     * and 0.6 s later makes its cards clickable.
     */
    private static class ShowCardRunnable implements Runnable {
        private final TalmeRaScreen screen;
        private final Seat prev;
        private final Seat current;
        private final Runnable done;

        private ShowCardRunnable(TalmeRaScreen screen, Seat prev, Seat current, Runnable done) {
            this.screen = screen;
            this.prev = prev;
            this.current = current;
            this.done = done;
        }

        @Override
        public void run() {
            screen.showHint();
            prev.toFront();
            prev.focusAt(screen.metrics.getWidth() / 2, screen.metrics.getHeight() / 2);
            prev.openHand();
            screen.stage.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(new AddClickListenersRunnable(this))
            ));
        }
    }

    /**
     * Spreads the hand to spacing 20 and gives each card its own listener; takeCard clears them
     * all, so they last for a single pick.
     */
    private static class AddClickListenersRunnable implements Runnable {
        private final ShowCardRunnable outer;

        private AddClickListenersRunnable(ShowCardRunnable outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.prev.setCardSpacing(20f);
            for (int i = 0; i < outer.prev.cards.size(); i++) {
                final Card card = outer.prev.cards.get(i);
                card.addListener(new CardClickListener(this, card));
            }
        }
    }

    /**
     * Forwards a click to takeCard with the seats and the turn continuation saved by
     * ShowCardRunnable.
     */
    private static class CardClickListener extends ClickListener {
        private final AddClickListenersRunnable outer;
        private final Card card;

        private CardClickListener(AddClickListenersRunnable outer, Card card) {
            this.outer = outer;
            this.card = card;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            outer.outer.screen.takeCard(outer.outer.current, outer.outer.prev, card, outer.outer.done);
        }
    }
}
