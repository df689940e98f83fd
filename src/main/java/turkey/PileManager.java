package turkey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.sittingturkey.SittingTurkeyScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import assets.Assets;

/**
 * The action cards: the face-down draw pile on the right, the middle where a card is played, and
 * the discard pile on the left, which is shuffled into a new draw pile when that runs out.
 */
public class PileManager {
    /**
     * How many of each action card the deck holds, by number: 58 in all.
     */
    public static final int[] COUNTS = {13, 11, 3, 1, 1, 1, 2, 2, 1, 3, 3, 1, 6, 1, 1, 2, 1};

    public final Group drawGroup, middle, discard;
    public final List<Card> allCards = new ArrayList<>();
    public final List<Card> drawPile = new ArrayList<>();

    public PileManager(String atlasPrefix, Group right, Group center, Group left) {
        drawGroup = right;
        middle = center;
        discard = left;
        // Index k builds cards named "action" + k, which createAction maps to an action. Index 16
        // and above fall to revive.
        for (int kind = 0; kind < COUNTS.length; kind++) {
            for (int i = 0; i < COUNTS[kind]; i++) {
                Card card = new Card(atlasPrefix, "action" + kind);
                card.setName("action" + kind);
                allCards.add(card);
                right.addActor(card);
            }
        }
    }

    /**
     * Every action card back in the shuffled draw pile.
     */
    public void reset() {
        drawPile.clear();
        for (Card card : allCards) {
            card.clearActions();
            card.clearListeners();
            card.setLit(true);
            card.setRotation(0f);
            card.setScale(1f);
            card.getColor().a = 1f;
            drawGroup.addActor(card);
            card.setPosition(0f, 0f);
            drawPile.add(card);
        }
        shuffle();
    }

    private void shuffle() {
        Collections.shuffle(drawPile);
        for (Card card : drawPile) {
            card.setFaceUp(false);
            card.setVisible(false);
        }
        // Only the top card of the face-down pile is visible.
        if (!drawPile.isEmpty()) drawPile.get(0).setVisible(true);
    }

    /**
     * The top card of the draw pile; the discards are shuffled into it first when it is empty.
     */
    public Card popCard() {
        if (drawPile.isEmpty()) {
            for (Card card : allCards) {
                // Only cards lying on the discard pile come back; cards in hands or in the middle
                // stay where they are.
                if (card.getParent() == discard) {
                    SittingTurkeyScreen.moveActorToGroup(card, drawGroup);
                    card.setPosition(0f, 0f);
                    card.setRotation(0f);
                    drawPile.add(card);
                }
            }
            // shuffle also turns the returned cards face down.
            shuffle();
        }
        Card card = drawPile.remove(0);
        card.setVisible(true);
        if (!drawPile.isEmpty()) drawPile.get(0).setVisible(true);
        return card;
    }

    /**
     * The card is shown in the middle, then goes onto the discard pile and onDone runs.
     */
    public void playToMiddle(final Card card, final Runnable onDone) {
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        card.clearActions();
        // Listeners are cleared so a tapped hand card does nothing more once it is in the middle.
        card.clearListeners();
        card.setLit(true);
        card.setFaceUp(true);
        card.setVisible(true);
        SittingTurkeyScreen.moveActorToGroup(card, middle);
        // The card takes 0.4 s to reach the middle and is shown for 0.6 s. onDone then runs as the
        // card slides to the discard pile.
        card.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveToAligned(middle.getWidth() / 2f, middle.getHeight() / 2f, Align.center, 0.4f, Interpolation.fade),
                        Actions.rotateTo(0f, 0.4f),
                        Actions.scaleTo(1f, 1f, 0.4f)),
                Actions.delay(0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SittingTurkeyScreen.moveActorToGroup(card, discard);
                        card.addAction(Actions.moveTo(0f, 0f, 0.4f, Interpolation.fade));
                        onDone.run();
                    }
                })));
    }
}
