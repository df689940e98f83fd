/*
 * The person's seat of Sitting Turkey, where a human plays through the same action cards as the
 * computer seats. On their turn, each hand card's action is evaluated and the playable ones are
 * lit and given click listeners. A click locks the hand and plays the card through
 * Player.playCard, which later calls back onCardPlayed. That method lets the person pick slots on
 * the row, then waits two seconds before advanceTurn draws a card and passes the turn.
 */
package turkey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.sittingturkey.SittingTurkeyScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * The person's seat: the hand lies open, and on their turn the cards that can be played light up
 * to be tapped; the slots of the action are then chosen on the row.
 */
public class HumanPlayer extends Player {

    public HumanPlayer(SittingTurkeyScreen screen, Group seat, String color) {
        super(screen, seat, color);
    }

    @Override
    public void takeTurn() {
        // Ending last turn's hide first lets this turn's evaluations see that turkey as no longer
        // hidden.
        runPending();
        List<Action> playable = new ArrayList<>();
        List<Action> all = new ArrayList<>();
        for (Card card : hand) {
            Action action = createAction(card);
            action.evaluate();
            all.add(action);
            if (action.hasCandidates()) playable.add(action);
        }
        // With nothing playable any card may be played, to no effect.
        if (playable.isEmpty()) playable = all;
        // Every card is dimmed first so that only the playable ones end up lit.
        for (Card card : hand) card.setLit(false);
        for (final Action action : playable) {
            action.card.setLit(true);
            action.card.setTouchable(Touchable.enabled);
            action.card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onCardClicked(action);
                }
            });
        }
    }

    public void onCardClicked(Action action) {
        for (Card card : hand) {
            // Listeners are cleared on every hand card so a second tap cannot play another card;
            // relighting them all undoes the dimming.
            card.setTouchable(Touchable.disabled);
            card.clearListeners();
            card.setLit(true);
        }
        playCard(action);
    }

    @Override
    public void onCardPlayed(Action action) {
        final Runnable advance = new Runnable() {
            @Override
            public void run() {
                screen.runDelayed(HumanPlayer.this::advanceTurn, 2f);
            }
        };
        // A card with no candidates is played for no effect, so the turn advances at once.
        if (action.hasCandidates()) action.start(advance);
        else advance.run();
    }

    @Override
    public boolean showsHand() {
        return true;
    }

    /**
     * The person's cards lie side by side, face up.
     */
    @Override
    public void layoutHand() {
        for (int i = 0; i < hand.size(); i++) {
            Card card = hand.get(i);
            // Centres the hand on the seat: with three cards, the offsets -1, 0 and 1 place them
            // 220 apart around the middle.
            float offset = i - (hand.size() - 1) / 2f;
            card.clearActions();
            card.addAction(Actions.parallel(
                    Actions.moveToAligned(seat.getWidth() / 2f + offset * 220f, 0f, Align.bottom, 0.4f, Interpolation.fade),
                    Actions.rotateTo(0f, 0.4f),
                    Actions.scaleTo(0.9f, 0.9f, 0.4f)));
        }
    }
}
