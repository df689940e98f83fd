/*
 * A card deck shown as image actors, drawn one card at a time. The constructor clones the template
 * "img" once per card: four copies of eleven values plus an extra "1", 45 in all. It then removes
 * the template and shuffles. A click draws the last card of the list and plays its "select"
 * action. The global "select_done" action then hands that card to onDrawn. When the list is empty,
 * returnDeck plays a return animation, refills and runs three animated shuffle rounds, and only
 * then draws.
 */
package app.snake;

import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Util;

import app.util.text.TextHolder;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Deck {
    public IGroup group;
    public TextHolder top;
    public GDX.Runnable<TextHolder> onDrawn;
    /**
     * Holds every card and its image; cards is the draw pile rebuilt from these keys.
     */
    public Map<TextHolder, IImage> images = new HashMap<TextHolder, IImage>();
    public List<TextHolder> cards = new ArrayList<TextHolder>();

    public Deck(IGroup group) {
        this.group = group;
        String[] cards = {"1", "2", "3", "4", "5", "7", "8", "10", "11", "12", "13"};
        Util.Repeat(4, () -> addCards(cards));
        addCard("1");
        group.FindChild("img").remove();
        group.Remove("img");
        refillCards();
        group.AddClick(() -> onClick());
        // Registered by name, so any actor running "select_done" reports the current top card.
        IRunAction.Add("select_done", a -> onSelectDone(a));
    }

    private void onSelectDone(IActor source) {
        onDrawn.Run(top);
    }

    public void onClick() {
        group.FindIChild("hand").RunAction("off");
        if (cards.size() <= 0) {
            // Input is blocked during the return and shuffle so further clicks cannot draw from an
            // empty pile.
            group.GetActor().setTouchable(Touchable.disabled);
            returnDeck(() -> drawTop());
        } else drawTop();
    }

    private void startShuffleAnim() {
        group.RunAction("startShuffle");
    }

    private void addCards(String[] cards) {
        for (String c : cards)
            addCard(c);
    }

    private void animateCard(int border, Integer index) {
        // Splits the pile at border: with 45 cards border is 22, so indexes 0–21 play "left" and
        // 22–44 play "right".
        imageOf(cards.get(index))
            .RunAction(index < border ? "left" : "right");
    }

    private void midShuffle() {
        group.RunAction("mid");
    }

    private void continueShuffle(int rounds) {
        shuffleRounds(rounds - 1);
    }

    public final void shuffleRounds(int rounds) {
        if (rounds <= 0) {
            group.RunAction("endShuffle");
            return;
        }
        int border = cards.size() / 2;
        Util.ForIndex(cards, c -> animateCard(border, c));

        group.Delay(() -> midShuffle(), 0.6f);
        // After 1.8 seconds the next round starts with one fewer; at zero "endShuffle" fires,
        // which returnDeck binds to its done callback.
        group.Delay(() -> continueShuffle(rounds), 1.8f);
    }

    public IImage imageOf(TextHolder t){
        return images.get(t);
    }

    public static void showCardFace(IImage image, String t, IActor source){
        image.SetTexture(t);
    }

    public final void addCard(String t){
        TextHolder ref = new TextHolder(t);
        IImage image = (IImage) group.FindIImage("img").Clone();
        // Child names i0, i1, … come from the image count before this card is added, so each is
        // unique.
        group.AddChildAndConnect("i" + images.size(), image);
        image.Refresh();
        image.SetRunnable("showCard", a -> showCardFace(image, t, a));
        images.put(ref, image);
    }

    public void resetDeck() {
        group.RunAction("deck_reset");
        refillCards();
        group.FindIChild("hand").RunAction("off");
    }

    public final void returnDeck(Runnable done) {
        group.RunAction("return");
        group.SetRunnable("startShuffle", a -> shuffleDeck());
        group.SetRunnable("endShuffle", a -> endShuffle(done, a));
        group.Delay(() -> startShuffleAnim(), 1.4f);
    }

    public static void endShuffle(Runnable done, IActor a) {
        done.run();
    }

    public void showHand(){
        group.FindChild("hand").toFront();
        group.FindIChild("hand").RunAction("on");
        group.GetActor().setTouchable(Touchable.enabled);
    }

    public final void refillCards() {
        cards.clear();
        // The pile is refilled with all 45 cards, including those already drawn.
        cards.addAll(images.keySet());
        Collections.shuffle(cards);
    }

    public final void shuffleDeck() {
        refillCards();
        shuffleRounds(3);
    }

    public final void drawTop() {
        // The pile is shuffled, so taking the last element gives a random card; touch stays off
        // until showHand enables it.
        top = cards.get(cards.size() - 1);
        cards.remove(top);
        imageOf(top).RunAction("select");
        group.GetActor().setTouchable(Touchable.disabled);
    }
}
