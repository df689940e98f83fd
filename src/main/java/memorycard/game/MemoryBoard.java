/*
 * Runs a pairs-matching game on cards cloned from a board table. Each card's click shows it and
 * passes it to selectCard, which keeps the first pick in firstCard and compares the second by
 * image name; matches are counted and highlighted, mismatches are hidden again after a second.
 * shuffleCards deals two copies of each image name to the cards by index, and resetBoard
 * reshuffles and clears the selection state.
 */
package memorycard.game;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MemoryBoard {
    private static final int TILE_COUNT = 30;

    public IGroup board;
    /**
     * Image name dealt to each card; the keys are the same card objects the click handlers pass
     * in.
     */
    public Map<IActor, String> cardValues = new HashMap<>();
    public List<IGroup> cards = new ArrayList<>();
    public IActor firstCard;
    public int matchedCount;
    public Runnable onAllMatched;
    
    public MemoryBoard(ITable boardTable) {
        this.board = boardTable;
        // Clones are registered in order, so card index i gets image i when shuffleCards deals.
        for (IActor actor : boardTable.CloneChild(TILE_COUNT)) {
            registerCard((IGroup)actor);
        }
    }

    public final void onPairMatched(IActor first, IActor second) {
        matchedCount += 2;
        // Each match adds 2, so the 30-card board completes after 15 matches, with onAllMatched
        // delayed one second.
        if (matchedCount >= TILE_COUNT) {
            board.Delay(onAllMatched,1);
        }
        board.Delay(()->{
            highlightPair(first, second);
        },0.4f);
    }

    public static void highlightPair(IActor first, IActor second) {
        first.RunAction("highlight");
        second.RunAction("highlight");
        GAudio.i.PlaySingleSound("sgoal");
    }

    public final void onPairMismatched(IActor first, IActor second) {
        board.Delay(()->{
            hidePair(first, second);
        },1);
    }

    public static void hidePair(IActor first, IActor second) {
        first.RunAction("hideCard");
        second.RunAction("hideCard");
    }

    public final void registerCard(IGroup card) {
        card.AddClick(()->{
            flipCard(card);
        });
        cards.add(card);
    }

    private void flipCard(IGroup card){
        card.RunAction("showCard");
        selectCard(card);
    }

    public final void shuffleCards() {
        List<String> images = new ArrayList<>();
        // Two entries per index, so images holds card names in pairs before shuffling.
        Util.For(1,15,i->{addCardPair(images,i);});
        Collections.shuffle(images);
        cardValues.clear();
        Util.For(0,TILE_COUNT-1,i->this.assignCard(images,i));
    }

    private void assignCard(List<String> images, Integer i) {
        cardValues.put(
                cards.get(i),
                images.get(i));
        cards.get(i).FindIImage("icon")
                .SetTexture(images.get(i));
        cards.get(i).RunAction("reset");
    }

    public static void addCardPair(List<String> images, Integer i) {
        images.add("mcard_"+i);
        images.add("mcard_"+i);
    }

    public final void selectCard(IActor card) {
        // Disabling touch stops the same card from being picked again as its own pair.
        card.GetActor().setTouchable(Touchable.disabled);
        String selectedImage = cardValues.get(card);
        if(firstCard==null){
            firstCard = card;
        } else {
            if(cardValues.get(firstCard).equals(selectedImage)){
                onPairMatched(firstCard,card);
            } else {
                onPairMismatched(firstCard,card);
            }
            // Cleared after every second pick, so the next click starts a new pair.
            firstCard = null;
        }
    }

    public void resetBoard() {
        // Shuffle first so values are reassigned before cards are hidden; matchedCount resets so
        // onAllMatched can fire again.
        shuffleCards();
        matchedCount = 0;
        firstCard = null;
        Util.For(0,TILE_COUNT-1,this::hideCardAt);
    }

    private void hideCardAt(Integer i) {
        cards.get(i).RunAction("hideCard");
    }
}
