package com.jalnetor.screen.sorry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import assets.Assets;

/**
 * The Sorry! card pile in the middle of the board: four cards of each rank 1, 2, 3, 4, 5, 7, 8,
 * 10, 11, 12 and 13 (the Sorry! card) and one more 1, 45 in all. A person taps the pile to draw,
 * a bot draws by itself; the drawn card is shown face up and passed to the listener. An empty
 * pile is shuffled again from all the cards.
 */
public class GobbletLogic extends Group {
    public interface Listener {
        void onDrawn(String card);
    }

    /**
     * Eleven ranks, with no 6 or 9; four copies plus an extra 1 give 45 cards.
     */
    private static final String[] RANKS = {"1", "2", "3", "4", "5", "7", "8", "10", "11", "12", "13"};

    /**
     * The last element is the top of the pile.
     */
    final List<String> cards = new ArrayList<>();
    private final Group pile;
    private final Image hand;
    private final Label face;
    private Listener listener;

    public GobbletLogic(float width, float height) {
        setSize(width, height);
        // Only the pile takes touches, so the pawns under the rest of the group stay reachable.
        setTouchable(Touchable.childrenOnly);

        pile = new Group();
        pile.setName("deck");
        pile.setSize(180f, 250f);
        pile.setPosition(width / 2f, height / 2f, Align.center);
        pile.addActor(new Image(Assets.getInstance().getRegion("games/sorry/atlas0/card_back.png")));
        pile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                draw();
            }
        });
        addActor(pile);

        face = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        face.setTouchable(Touchable.disabled);
        addActor(face);

        hand = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        hand.setScale(0.6f);
        hand.setPosition(width / 2f, height / 2f - 60f, Align.topLeft);
        hand.setTouchable(Touchable.disabled);
        addActor(hand);
        // A new pile starts shuffled, with no face showing and not touchable.
        reset();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Gathers all 45 cards and shuffles them.
     */
    public void reset() {
        cards.clear();
        for (int copy = 0; copy < 4; copy++) {
            for (String rank : RANKS) cards.add(rank);
        }
        cards.add("1");
        // Fisher-Yates shuffle: MathUtils.random(i) returns 0 to i inclusive, so every order is
        // equally likely.
        for (int i = cards.size() - 1; i > 0; i--) {
            int j = MathUtils.random(i);
            String card = cards.get(i);
            cards.set(i, cards.get(j));
            cards.set(j, card);
        }
        setFace("");
        hideHand();
    }

    /**
     * Waits for a person to tap the pile.
     */
    public void show() {
        hand.setVisible(true);
        // The pile is touchable only from show() until the next draw, so one tap draws one card.
        pile.setTouchable(Touchable.enabled);
    }

    /**
     * A bot draws after a short pause.
     */
    public void autoDraw() {
        // Disabling the pile first keeps a person from drawing while the bot's draw is pending.
        hideHand();
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                draw();
            }
        })));
    }

    private void draw() {
        // Turning the pile off straight away stops a second tap from drawing another card.
        hideHand();
        // An empty pile is rebuilt from all 45 cards, including those already drawn.
        if (cards.isEmpty()) reset();
        final String card = cards.remove(cards.size() - 1);
        // The 13 is shown as SORRY!, but the listener still receives "13".
        setFace("13".equals(card) ? "SORRY!" : card);
        // The half-second pause leaves the card on show before the listener acts; setListener must
        // have been called by then, or a null listener throws here.
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                listener.onDrawn(card);
            }
        })));
    }

    private void hideHand() {
        hand.setVisible(false);
        pile.setTouchable(Touchable.disabled);
    }

    private void setFace(String text) {
        face.setText(text);
        // Packing first gives the label its size, so the centring below lines up over the pile.
        face.pack();
        face.setPosition(pile.getX() + pile.getWidth() / 2f, pile.getY() + pile.getHeight() / 2f, Align.center);
    }
}
