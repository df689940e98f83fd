package n8;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import assets.Assets;
import util.Strings;

/**
 * One player's place at the Old Maid table: the hand, fanned around a point below it, the hand
 * that reaches over to draw, and the rank the player finished with.
 */
public class Seat extends Group {
    public static final float WIDTH = 500f;
    public static final float HEIGHT = 300f;

    public final boolean isAi;
    public final String colorName;
    public final List<Card> cards = new ArrayList<>();
    public Actor pointer;
    /**
     * Runs once when the hand has been emptied.
     */
    public Runnable onFinished;

    /**
     * Turns the rank label so that it reads upright whatever the seat's own rotation.
     */
    private final float labelRotation;
    /**
     * How far below the cards the point lies that they fan around.
     */
    private final float radius;
    private float spacing = 10f;
    private boolean sameColorPairs;
    private boolean finished;
    private float homeX, homeY;
    private Label rankLabel;

    public Seat(boolean ai, String colorName, float rotation, float radius) {
        this.isAi = ai;
        this.colorName = colorName;
        this.labelRotation = rotation;
        this.radius = radius;
        setSize(WIDTH, HEIGHT);
        setOrigin(Align.center);
    }

    /**
     * Builds the seat's plate, pointer and rank label; called once the seat stands where it
     * belongs.
     */
    public void init() {
        homeX = getX();
        homeY = getY();
        Image plate = new Image(Assets.getInstance().getRegion("games/talmera/atlas0/seat_" + colorName + ".png"));
        plate.setPosition(WIDTH / 2f, 0f, Align.bottom);
        plate.setTouchable(Touchable.disabled);
        addActor(plate);

        rankLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        rankLabel.setTouchable(Touchable.disabled);
        rankLabel.setVisible(false);
        addActor(rankLabel);

        Image hand = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        hand.setTouchable(Touchable.disabled);
        hand.setVisible(false);
        addActor(hand);
        pointer = hand;
    }

    /**
     * Empties the hand for a new deal. With sameColorPairs only two cards of one value and one
     * colour make a pair.
     */
    public void resetHand(boolean sameColorPairs) {
        this.sameColorPairs = sameColorPairs;
        cards.clear();
        finished = false;
        spacing = 10f;
        rankLabel.setVisible(false);
        pointer.clearActions();
        pointer.setVisible(false);
        clearActions();
        setPosition(homeX, homeY);
    }

    /**
     * The card flies from the deck into the hand after the delay.
     */
    public void dealCard(final Card card, float delay) {
        cards.add(card);
        card.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                Card.reparent(card, Seat.this);
                card.addAction(centeredMoveTo(WIDTH / 2f, handY(), 0.4f));
            }
        })));
    }

    /**
     * Fans the dealt hand out; the player's own cards are turned face up.
     */
    public void showHand() {
        if (!isAi) {
            for (Card card : cards) {
                if (!card.isFaceUp()) card.turn(true, 0.4f);
            }
        }
        arrangeCards();
    }

    /**
     * Two cards of the lowest value that has a pair, or null when there is none. The joker never
     * pairs.
     */
    public List<Card> findPair() {
        for (int value = 1; value <= 13; value++) {
            List<Card> same = new ArrayList<>();
            for (Card card : cards) {
                if (card.value == value) same.add(card);
            }
            for (int i = 0; i < same.size(); i++) {
                for (int j = i + 1; j < same.size(); j++) {
                    if (!sameColorPairs || same.get(i).isRed() == same.get(j).isRed()) {
                        return Arrays.asList(same.get(i), same.get(j));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes a card out of the hand; the seat is finished when its last card goes.
     */
    public void removeCard(Card card) {
        cards.remove(card);
        if (cards.isEmpty() && !finished) {
            finished = true;
            if (onFinished != null) onFinished.run();
        }
    }

    public void receiveCard(Card card) {
        cards.add(card);
    }

    /**
     * Fans the hand around the point below it, the first card on the left.
     */
    public void arrangeCards() {
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            card.toFront();
            card.setOrigin(Card.WIDTH / 2f, -radius);
            float angle = ((cards.size() - 1) / 2f - i) * spacing;
            card.addAction(Actions.parallel(
                    Actions.moveTo(WIDTH / 2f - Card.WIDTH / 2f, handY() - Card.HEIGHT / 2f, 0.4f, Interpolation.fade),
                    Actions.rotateTo(angle, 0.4f, Interpolation.fade)));
        }
    }

    /**
     * The angle between two neighbouring cards of the fan.
     */
    public void setCardSpacing(float spacing) {
        this.spacing = spacing;
        arrangeCards();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Shuffles the hand before another player draws from it, so nobody can follow a card.
     */
    public void openHand() {
        Collections.shuffle(cards);
        arrangeCards();
    }

    /**
     * Back to the seat's place at the table.
     */
    public void returnHome() {
        clearActions();
        addAction(Actions.moveTo(homeX, homeY, 0.4f, Interpolation.fade));
    }

    /**
     * Brings the hand to a point of the stage, for the player to draw from.
     */
    public void focusAt(float x, float y) {
        clearActions();
        addAction(Actions.moveToAligned(x, y, Align.center, 0.4f, Interpolation.fade));
    }

    /**
     * The card the computer draws, taken out of this hand.
     */
    public Card pickRandomCard() {
        Card card = cards.get(MathUtils.random(cards.size() - 1));
        removeCard(card);
        return card;
    }

    /**
     * Shows the place the player finished in, 1 for the first out.
     */
    public void setRank(int rank) {
        showLabel(String.valueOf(rank), Color.WHITE);
    }

    /**
     * The last player, left with the joker.
     */
    public void markLoser() {
        showLabel(Strings.get("old_maid"), Color.RED);
    }

    private void showLabel(String text, Color color) {
        rankLabel.setText(text);
        rankLabel.setColor(color);
        rankLabel.pack();
        rankLabel.setOrigin(Align.center);
        rankLabel.setPosition(WIDTH / 2f, HEIGHT - 30f, Align.center);
        rankLabel.setRotation(labelRotation);
        rankLabel.setVisible(true);
        rankLabel.toFront();
    }

    private float handY() {
        return isAi ? 100f : 200f;
    }

    public static MoveToAction centeredMoveTo(float x, float y, float duration) {
        return Actions.moveToAligned(x, y, Align.center, duration);
    }
}
