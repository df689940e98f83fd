/*
 * Bot seat that overrides TalmeRaTable's card animations and turn. beginTurn saves the done
 * callback in onTurnEnd and draws a card from the seat handed to it, using pickCardWithHand.
 * flyInCard schedules finishPlay, which discards a pair if one exists and then calls onTurnEnd
 * after a delay. Card images are looked up through Deck.current.
 */
package app.talmera.table;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.Interpolation;

import cards.Card2;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

public class Seat extends TalmeRaTable {

    public Seat(IGroup group) {
        super(group);
    }

    @Override
    public void moveCardToSlot(Card2 card, int index, float alpha) {
        // Staggers cards by slot: slot 3 starts 0.15s after slot 0.
        DelayAction delay = Actions.delay(index * 0.05f);
        Interpolation select = Interpolation.smooth;

        AlphaAction showCard = Actions.alpha(alpha, 0.4f, select);
        ScaleToAction resetScale = Actions.scaleTo(1, 1, 0.4f, select);
        // The move is relative, so each card drops 100 units from wherever it sits.
        MoveByAction moveCard = Actions.moveBy(0, -100f, 0.4f, select);
        Action done = Actions.parallel(showCard, resetScale, moveCard);

        Action cardAct = Actions.sequence(delay, done);
        Deck.current.imageOf(card).GetActor().addAction(cardAct);
    }

    private void finishPlay() {
        if (this.discardPairIfAny()) {
            GAudio.i.PlaySound("sgoal");
        }
        // onTurnEnd is the callback saved in beginTurn, which advances to the next seat.
        this.group.Delay(this.onTurnEnd, 0.6f);
    }

    @Override
    public void onPlacedLast() {
        // Only the first card is turned face up, using the "showCard" runnable Deck registered on
        // its image.
        if (this.cards.size() > 0) {
            Deck.current.imageOf(this.cards.get(0)).RunAction("showCard");
        }
    }

    @Override
    public void flyInCard(Card2 card) {
        // With alignment 1 (center), the card's center ends at (250, 100) in its parent's
        // coordinates.
        MoveToAction cardAct = Actions.moveToAligned(250f, 100f, 1, 0.4f, Interpolation.smooth);
        Deck.current.imageOf(card).GetActor().addAction(cardAct);
        Deck.current.imageOf(card).RunAction("closeCard");
        // The 1s delay lets the 0.4s move finish before the pair check.
        this.group.Delay(()->this.finishPlay(), 1f);
    }

    @Override
    public void beginTurn(TalmeRaTable another, Runnable done) {
        this.onTurnEnd = done;
        // The stage position is captured now and passed to pickCardWithHand after the delay.
        Vector2 vec = this.group.GetStagePos(1);
        // An empty seat passes its turn at once without drawing.
        if(this.isEmpty()) {
            done.run();
        } else {
            another.shuffleCards();
            // The 0.3s delay gives the other seat's shuffle time to start before its cards are
            // spread.
            this.group.Delay(()->this.moveCard(another, vec), 0.3f);
        }
    }

    private void moveCard(TalmeRaTable another, Vector2 vec) {
        // The other seat's cards are spread again after the draw so its remaining hand is laid out
        // anew.
        another.spreadCards(10f);
        another.pickCardWithHand((card)->this.pushCard(another, card), vec);
    }

    private void pushCard(TalmeRaTable another, Card2 card) {
        this.addCard(card);
        another.spreadCards(10f);
    }

    @Override
    public Action createScaleAction(IActor actor) {
        // Wrapped in Actions.run so the scaling starts as one step inside the caller's action
        // sequence.
        return Actions.run(()->scaleCardIn(actor));
    }
    public static void scaleCardIn(IActor actor) {
        actor.RunAction("showCardScale");
    }

}
