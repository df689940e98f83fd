/*
 * Keeps one player's hand of cards and animates it as a fanned row in a scene group. Every card
 * lives in the flat `cards` list and also in the pile that `card.value` indexes, so each add and
 * remove touches both. A turn runs `beginTurn`, then `startTurn`, which calls `prepareDraw` on the
 * table passed in. Clicking a card there removes it and hands it to `afterDraw` here, which adds
 * it and flies it in. About a second later `checkMatchOrEnd` throws out any pair and runs
 * `onTurnEnd`. `checkEmpty` calls `onHandEmpty` whenever the hand runs out.
 */
package app.talmera.table;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IDelay;
import CalmeVo.GUIData.IAction.IMove;
import CalmeVo.GUIData.IAction.IMultiAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IChild.IAlign;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Scene;
import CalmeVo.Util;



import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import cards.Card2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class TalmeRaTable {

    /**
     * Order matters: each card's fan slot and deal delay come from its index here, and
     * `shuffleCards` reorders it.
     */
    public List<Card2> cards;
    /**
     * Fourteen lists indexed by `card.value`; `findPair` scans only indexes 1 to 13.
     */
    public List<Card2>[] piles;//array of list
    public IGroup group;
    /**
     * Set by `restart`; when false any two cards in a pile make a pair, when true `findPairIn`
     * pairs them by kind.
     */
    public boolean sorted;
    /**
     * `onHandEmpty` must be assigned before any card is removed, because `checkEmpty` calls it
     * directly.
     */
    public Runnable onHandEmpty,onTurnEnd;

    public TalmeRaTable(IGroup grp) {
        cards=new ArrayList<Card2>();
        piles=new List[14];
        group=grp;
        Util.For(0,piles.length-1,
                i->initPile(i));
    }
    private void attachCard(Card2 card,IActor actor) {
        Scene.AddActorKeepTransform(
                Deck.current.imageOf(card).GetActor(),
                (Group) group.GetActor());
    }

    public static void clearCardListeners(Card2 card) {
        Deck.current.imageOf(card).GetActor().clearListeners();
    }

    public static void finishDeal(Card2 card) {
        Deck.current.imageOf(card).RunAction("doneDeal");
    }

    /**
     * Runs once a drawn card has landed; `onTurnEnd` fires 0.6 s later whether or not a pair was
     * found.
     */
    private void checkMatchOrEnd() {
        if (discardPairIfAny()) GAudio.i.PlaySound("sgoal");
        group.Delay(onTurnEnd,0.6f);
    }
    /**
     * Drawing happens from the given table; its click callback brings the chosen card into this
     * hand.
     */
    private void startTurn(TalmeRaTable table) {
        table.prepareDraw(c->afterDraw(table,c));
    }
    private void afterDraw(TalmeRaTable table,Card2 card) {
        addCard(card);
        table.spreadCards(10);
    }
    /**
     * Orders by `kind` only, giving 1, -1 or 0; `value` is ignored.
     */
    public static int compareByRank(Card2 a,Card2 b) {
        return a.kind>b.kind?1:(a.kind<b.kind?-1:0);
    }

    public static void attachImage(IImage image) {
        Scene.AddActorKeepTransform(
                image.GetActor(),
                (Group) image.GetIParent().GetActor());
    }
    private void clearPile(Integer i) { piles[i].clear(); }

    public static void showCard(Card2 card) {
        Deck.current.imageOf(card).RunAction("showCard");
    }

    /**
     * Click handler: `returnCardsHome` first clears the listeners on every card, so only one card
     * can be taken per draw. `onHandEmpty` can fire before `pickedRun` receives the card.
     */
    private void discardCard(Card2 card, GDX.Runnable<Card2> pickedRun) {
        returnCardsHome();
        cards.remove(card);
        piles[card.value].remove(card);
        checkEmpty();
        pickedRun.Run(card);
        group.GetIParent().RunAction("selectCardOff");
    }
    private void bindCardClick(GDX.Runnable<Card2> pickedRun,Card2 card) {
        Deck.current.imageOf(card).AddClick(()->discardCard(card,pickedRun));
    }
    /**
     * Widens the fan from 10 to 20 degrees per card so the cards are easier to pick.
     */
    private void enableCardClicks(GDX.Runnable<Card2> pickedRun) {
        spreadCards(20);
        Util.For(cards,c->bindCardClick(pickedRun,c));
    }

    /**
     * `drawRandomCard` has already removed the card, so only the empty check remains.
     */
    private void onCardPicked(GDX.Runnable<Card2> pickedRun,Card2 card, IActor hand) {
        pickedRun.Run(card);
        checkEmpty();
    }

    public static void slideCardIn(Card2 card) {
        Deck.current.imageOf(card).GetActor().addAction(
                Actions.rotateTo(0,0.2f,Interpolation.slowFast));
    }
    private static final float
            CARD_SPREAD_X=10,
            CARD_ANIM_TIME=0.4f,
            CARD_DEAL_DELAY=0.05f;
    /**
     * The slot is a rotation angle around a pivot 100 units below the card. With 4 cards and
     * separation 10, index 0 gets (0-2-0)*10+5 = -15 and index 3 gets 15. With 5 cards the odd
     * size shifts it: index 0 gets (0-2-1)*10+5 = -25.
     */
    private void arrangeCardInHand(float separation, Card2 card) {
        Actor actor=Deck.current.imageOf(card).GetActor();
        actor.toBack();
        actor.setOriginY(-100);
        actor.setY(10);
        int cardBaseIndex=cards.indexOf(card);
        float x=(cardBaseIndex-cards.size()/2-cards.size()%2)*separation+separation/2;
        moveCardToSlot(card,cardBaseIndex,x);
    }


    /**
     * Same angle formula as `arrangeCardInHand`, but it keeps the current origin and position and
     * has no stagger.
     */
    private void spreadCard(float separation, Card2 card) {
        Actor actor=Deck.current.imageOf(card).GetActor();
        actor.toBack();
        int cardBaseIndex=cards.indexOf(card);
        float x=(cardBaseIndex-cards.size()/2-cards.size()%2)*separation+separation/2;
        actor.addAction(Actions.rotateTo(x,CARD_ANIM_TIME,Interpolation.slowFast));
    }


    private void initPile(Integer i) { piles[i]=new ArrayList<Card2>(); }

    /**
     * A group named "player2" yields 2; any other text left in the name throws
     * NumberFormatException.
     */
    public int getPlayerNumber() {
        return Integer.parseInt(group.GetName().replace("player",""));
    }

    /**
     * Returns the first pair found in ascending pile order, or null.
     */
    public List<Card2> findPair() {
        List<Card2> res;
        for (int i=1;i<=13;i++) {
            res=findPairIn(piles[i]);
            if (res!=null) return res;
        }
        return null;
    }

    /**
     * When sorted, the pile itself is sorted in place by kind, and only kinds 0 with 1 or 2 with 3
     * pair up. For kinds [1,2,3] the first two checks fail, and the three-card check returns the
     * cards of kind 2 and 3.
     */
    public List<Card2> findPairIn(List<Card2> candidates) {
        if (candidates.size()<2) return null;
        if (!sorted) return Arrays.asList(candidates.get(0),candidates.get(1));
        Collections.sort(candidates,(a,b)->compareByRank(a,b));
        if (candidates.get(0).kind==0&&candidates.get(1).kind==1)
            return Arrays.asList(candidates.get(0),candidates.get(1));
        if (candidates.get(0).kind==2&&candidates.get(1).kind==3)
            return Arrays.asList(candidates.get(0),candidates.get(1));
        if (candidates.size()==3&&candidates.get(1).kind==2&&candidates.get(2).kind==3)
            return Arrays.asList(candidates.get(1),candidates.get(2));
        return null;
    }

    /**
     * Does not check for an empty hand; the caller runs `checkEmpty` afterwards.
     */
    public Card2 drawRandomCard() {
        Card2 card=Util.Random(cards);
        cards.remove(card);
        piles[card.value].remove(card);
        return card;
    }

    /**
     * The origin moves to the centre and the stage position is set again so the card stays put
     * visually. Then it moves, rotates and scales for 0.4 s, and is re-parented with its transform
     * kept.
     */
    public void animateCardToss(IImage img,Vector2 centerTo, float rotateBy){
        img.GetActor().toFront();
        Vector2 centerFrom=img.GetStagePos(1);

        //pick movement starting position
        img.GetActor().setOrigin(1);
        Scene.SetStagePosition(img.GetActor(),centerFrom,1);

        MoveToAction moveAnimate=Actions.moveToAligned(centerTo.x,centerTo.y,1, 0.4f,Interpolation.slowFast);
        RotateToAction rotateAnimate=Actions.rotateTo(rotateBy,0.4f,Interpolation.slowFast);
        Actions.scaleTo(0.8f,0.8f,0.4f);
        Action scaleAnimate=createScaleAction(img);
        RunnableAction after=Actions.run(()->attachImage(img));
        img.GetActor().addAction(
                Actions.sequence(
                        Actions.parallel(moveAnimate,rotateAnimate,scaleAnimate),
                        after));
    }
    public boolean isEmpty() {
        return cards.size()<=0;
    }

    /**
     * The target is the parent's centre converted into this group's coordinates. The two cards
     * land 50 units either side of it with one shared tilt of -60 to 60 in steps of 20. The
     * remaining cards are then re-fanned.
     */
    public void discardPair(List<Card2> pair) {
        cards.removeAll(pair);
        piles[pair.get(0).value].removeAll(pair);
        checkEmpty();
        IImage first=Deck.current.imageOf(pair.get(0));
        IImage second=Deck.current.imageOf(pair.get(1));
        Vector2 parentCenter=first.GetIParent().GetLocalPos(1);
        Vector2 target=first.GetIParent().GetActor().localToActorCoordinates(group.GetActor(),parentCenter);
        float rotation=MathUtils.random(-3,3)*20;
        animateCardToss(first,new Vector2(target).add(-50,0),rotation);
        animateCardToss(second,new Vector2(target).add(50,0),rotation);
        spreadCards(10);
    }

    /**
     * Returns true only if a pair was found and removed.
     */
    public boolean discardPairIfAny() {
        List<Card2> pair=findPair();
        if (pair==null) return false;
        discardPair(pair);
        return true;
    }

    /**
     * Empties every pile and the hand; `sorted` decides the pairing rule for the next round.
     */
    public void restart(boolean sorted) {
        this.sorted=sorted;
        group.RunAction("reset");
        Util.For(0,piles.length-1,
                i->clearPile(i));
        cards.clear();
    }
    public Action createScaleAction(IActor actor){
        return Actions.scaleTo(0.8f,0.8f,0.4f);
    }
    /**
     * Each card starts `cardBaseIndex` × 0.05 s later, so index 4 waits 0.2 s. It then rotates to
     * its angle, turns face up and settles at (0,0), all at once.
     */
    public void moveCardToSlot(Card2 card, int cardBaseIndex, float xOffset) {
        DelayAction delay=Actions.delay(cardBaseIndex*CARD_DEAL_DELAY);
        RotateToAction moveAnimate=Actions.rotateTo(xOffset,CARD_ANIM_TIME,Interpolation.slowFast);
        RunnableAction show=Actions.run(()->showCard(card));
        MoveToAction settle=Actions.moveTo(0,0,CARD_ANIM_TIME,Interpolation.slowFast);
        Deck.current.imageOf(card).GetActor().addAction(Actions.sequence(delay,Actions.parallel(moveAnimate,show,settle)));
    }

    /**
     * Brings this hand to the front and middle and shuffles it so the position of a card gives
     * nothing away. Cards become clickable only after 0.6 s, once the move has played.
     */
    public void prepareDraw(GDX.Runnable<Card2> pickedRun) {
        group.GetIParent().RunAction("selectCardOn");
        group.GetIParent().FindChild("mid").toFront();
        group.RunAction("moveMid");
        group.GetActor().toFront();
        shuffleCards();
        //after the move, spread the cards wider and make them clickable
        group.Delay(()->enableCardClicks(pickedRun),0.6f);
    }

    /**
     * Another way to draw: the "hand" actor's "pickx" animation is pointed at `posTo` and at a
     * spot 100 units below the drawn card. Its "otherGetCard" step then delivers the card.
     */
    public void pickCardWithHand(GDX.Runnable<Card2> pickedRun,Vector2 posTo) {
        Card2 card=drawRandomCard();
        Vector2 posFrom=Deck.current.imageOf(card).GetActor().localToParentCoordinates(
                Scene.GetLocal(Deck.current.imageOf(card).GetActor(),10)).sub(0,100);
        ((IMove)group.FindIChild("hand")
                .acList.GetIMulti("pickx")
                .FindIAction("move1")).iPos.Set(posTo);
        ((IMove)group.FindIChild("hand")
                .acList.GetIMulti("pickx")
                .FindIAction("pick")).iPos.Set(posFrom,IAlign.left);
        group.FindIChild("hand").SetRunnable("otherGetCard",
                (h)->onCardPicked(pickedRun,card,h));
        group.FindIChild("hand").RunAction("pickx");
    }
    /**
     * Shuffling changes each card's `indexOf` slot; rotating to 0 stacks the cards until they are
     * spread again.
     */
    public void shuffleCards() {
        Collections.shuffle(cards);
        Util.For(cards,c->slideCardIn(c));
    }

    //card animations
    public final void layoutHand() {
        Util.For(cards,c->arrangeCardInHand(CARD_SPREAD_X,c));
    }


    public void spreadCards(float f){
        Util.For(cards,c->spreadCard(f,c));
    }
    public void onPlacedLast(){}

    /**
     * Cause 2 runs the "win2" action, then "completed".
     */
    public void showWin(int cause) {
        group.RunAction("win"+cause);
        group.RunAction("completed");
    }

    //game flow
    public void dealCard(Card2 card, float delayIn) {
        cards.add(card);
        piles[card.value].add(card);
        IMultiAction acMulti=Deck.current.imageOf(card)
                .acList.GetIMulti("deal");
        ((IDelay)acMulti.FindIAction("delay")).SetDuration(delayIn);
        acMulti.SetIRun("run",c->attachCard(card,c));
        Deck.current.imageOf(card).RunAction("deal");
    }
    public void checkEmpty() {
        if (isEmpty())
            onHandEmpty.run();
    }
    public final void returnCardsHome() {
        Util.For(cards,c->clearCardListeners(c));
        group.RunAction("moveHome");
    }
    /**
     * Lays the hand out 0.5 s after the deal actions start, giving them time to finish.
     */
    public void endDeal() {
        Util.For(cards,c->finishDeal(c));
        group.Delay(()->layoutHand(),0.5f);
    }
    /**
     * The drawn card flies centred to (250,200) and turns face up; the pair check waits 1 s so the
     * flight can finish.
     */
    public void flyInCard(Card2 card) {
        MoveToAction fly=Actions.moveToAligned(250,200,1, CARD_ANIM_TIME,Interpolation.slowFast);
        Deck.current.imageOf(card).GetActor().addAction(fly);
        Deck.current.imageOf(card).RunAction("showCard");
        group.Delay(()->checkMatchOrEnd(),1.0f);
    }
    /**
     * An empty hand ends the turn at once, with no delay.
     */
    public void beginTurn(TalmeRaTable table,Runnable done) {
        // The runnable given here is stored as onTurnEnd, not onHandEmpty.
        onTurnEnd=done;
        if (isEmpty()) {
            onTurnEnd.run();
        } else
            group.Delay(()->startTurn(table),0.6f);
    }
    /**
     * The actor is re-parented with its transform kept so it flies from where it was, not from a
     * jump.
     */
    public void addCard(Card2 card) {
        cards.add(card);
        piles[card.value].add(card);
        Scene.AddActorKeepTransform(
                Deck.current.imageOf(card).GetActor(),
                (Group) group.GetActor());
        spreadCards(10);
        flyInCard(card);
    }


}
