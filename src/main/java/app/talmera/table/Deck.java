/*
 * Builds the card images by cloning a template "img" child of the group, one per card. Keeps a
 * shuffled pile of cards to deal from and runs the shuffle animation through named group actions.
 * The static current field points to the last Deck built, which other classes use to reach card
 * images. bindShuffle registers the startShuffle and endShuffle runnables and then triggers
 * startShuffle. That reorders the pile and runs one animated pass, after which endShuffle calls
 * the caller's callback.
 */
package app.talmera.table;

import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.Card2;

public class Deck {

    public List<Card2> pile = new ArrayList<>();
    public Map<Card2, IImage> imageByCard = new HashMap<>();

    public IGroup group;
    public static Deck current;

    public Card2 selected;
    public GDX.Runnable<Card2> onDone;

    public Deck(IGroup group) {
        // Set first so Table and Seat can reach this deck through Deck.current.
        current = this;
        this.group = group;
        // Each index adds one card per suit, named like "5_Heart".
        Util.For(1, 13, i -> {
            addCard(i + "_Club");
            addCard(i + "_Diamond");
            addCard(i + "_Heart");
            addCard(i + "_Spade");
        });
        addCard("joker");

        // The template image is only used for cloning
        group.FindChild("img").remove();
        // Must run after every addCard call, because each call clones this template by name.
        group.Remove("img");
        this.reshuffleOrder();

        // Registers a global action that hands the selected card to onDone, so onDone must be set
        // before "select_done" runs.
        IRunAction.Add("select_done", runner -> this.onSelectDone(runner));
    }

    public IImage imageOf(Card2 card) {
        return imageByCard.get(card);
    }

    public final void addCard(String name) {
        Card2 card = new Card2(name);
        IImage ref = (IImage)this.group.FindIImage("img").Clone();
        // The map size is read before the put, so images are named i0, i1 and so on in creation
        // order.
        this.group.AddChildAndConnect("i"+this.imageByCard.size(), ref);
        ref.Refresh();
        // Until "showCard" runs, the clone keeps the template's texture, so the card shows its
        // face only when this runnable fires.
        ref.SetRunnable("showCard",(runner)->{
            ref.SetTexture(name);
        });
        this.imageByCard.put(card, ref);
    }

    public void bindShuffle(final Runnable onEnd) {
        group.SetRunnable("startShuffle", (r)->{
            reshuffleAction(r);
        });
        group.SetRunnable("endShuffle", (r)->{
            onEnd.run();
        });
        // A zero delay defers the start to the group's delay mechanism, after both runnables are
        // in place.
        group.Delay(()->this.startShuffleAnim(), 0f);
    }

    private void reshuffleAction(IActor runner) {
        shuffleAgain();
    }

    public final void shuffleAgain() {
        this.reshuffleOrder();
        this.shuffle(1);
    }

    /**
     * With count 1, the halves animate, "mid" plays at 0.6s, and at 1.8s shuffle(0) runs
     * "endShuffle", which calls bindShuffle's onEnd.
     */
    public final void shuffle(int count) {
        if (count <= 0) {
            this.group.RunAction("endShuffle");
            return;
        }
        // For example, with 10 cards mid is 5, so indices 0 to 4 run "left" and 5 to 9 run
        // "right".
        int mid = this.pile.size() / 2;
        Util.ForIndex(this.pile, i-> this.animateCardSide(mid, i));

        this.group.Delay(()-> this.playMidAction(), 0.6f);
        this.group.Delay(()-> this.continueShuffle(count), 1.8f);
    }

    private void startShuffleAnim() {
        this.group.RunAction("startShuffle");
    }

    /**
     * Cards come off the end of the list. The null returned on an empty pile is what stops
     * Table.dealCards.
     */
    public Card2 popCard() {
        if (this.pile.size() <= 0) {
            return null;
        }
        Card2 result = this.pile.get(this.pile.size() -1);
        this.pile.remove(result);
        return result;
    }

    public void resetAllCards() {
        this.reshuffleOrder();
        Util.For(this.pile, card-> this.resetCard(card));
    }

    private void resetCard(Card2 card) {
        // Alignment 1 is center in libGDX's Align, so "deck_reset" scales and rotates around the
        // card's middle.
        this.imageOf(card).GetActor().setOrigin(1);
        this.imageOf(card).RunAction("deck_reset");
    }

    /**
     * Rebuilt from every card in the map, so dealt cards return to the pile in a new random order.
     */
    public final void reshuffleOrder() {
        this.pile.clear();
        this.pile.addAll(this.imageByCard.keySet());
        Collections.shuffle(this.pile);
    }

    private void animateCardSide(int mid, int i) {
        this.imageOf(this.pile.get(i)).RunAction((i < mid) ? "left" : "right");
    }

    private void playMidAction() {
        this.group.RunAction("mid");
    }

    private void continueShuffle(int count) {
        this.shuffle(count-1);
    }

    private void onSelectDone(IActor runner) {
        this.onDone.Run(this.selected);
    }

}
