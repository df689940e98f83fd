package tracks;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One player's bubble track: the 50 bubbles of the track in five rows of ten, then 3 side
 * bubbles, as the group of that name lays them out. The track snakes through the rows; with
 * firstRowForward the first row runs in layout order, otherwise the second does, and the side
 * bubbles count as the next row. A roll opens the next sum bubbles, stopping at 50; past 50 a side
 * bubble opens only on an exact die (1, then 2, then 3). The turn ends once every bubble opened
 * by the roll is popped, or at once when nothing opened; whoever has popped all 53 wins.
 */
public class LineTrack {
    public static final int TRACK = 50;
    public static final int TOTAL = 53;

    public final List<IActor> bubbles = new ArrayList<>();
    public final List<IActor> opened = new ArrayList<>();
    /**
     * Bubbles opened so far; it is also the index of the next one.
     */
    public int count;
    public Runnable onTurnEnd, onWin;

    public LineTrack(String name, IGroup board, boolean firstRowForward) {
        List<IActor> children = board.FindIGroup(name).GetChildren();
        for (int row = 0; row * 10 < children.size(); row++) {
            List<IActor> line = new ArrayList<>(children.subList(row * 10, Math.min(children.size(), row * 10 + 10)));
            // Odd rows are reversed when firstRowForward is set and even rows otherwise. The 3
            // side bubbles form row 5, so they follow the same rule.
            if ((row % 2 == 1) == firstRowForward) Collections.reverse(line);
            bubbles.addAll(line);
        }
        for (IActor bubble : bubbles) bubble.AddClick(() -> pop(bubble));
    }

    public void reset() {
        opened.clear();
        count = 0;
        for (IActor bubble : bubbles) {
            bubble.GetActor().setTouchable(Touchable.disabled);
            bubble.RunAction("reset");
        }
    }

    public void move(int sum, int dice1, int dice2) {
        opened.clear();
        if (count >= TRACK) {
            // Only one side bubble opens per roll, and only on the die it needs: count 50 needs a
            // 1, 51 a 2 and 52 a 3.
            if (count < TOTAL && (count - TRACK + 1 == dice1 || count - TRACK + 1 == dice2)) open(bubbles.get(count++));
        } else {
            // Stops at 50 even when the sum reaches further: count 46 with sum 9 opens bubbles 46
            // to 49.
            int end = Math.min(TRACK, count + sum);
            while (count < end) open(bubbles.get(count++));
        }
        // When nothing opens, as past 50 without the right die, the turn ends with no tap.
        if (opened.isEmpty()) endTurn();
    }

    private void open(IActor bubble) {
        bubble.GetActor().setTouchable(Touchable.enabled);
        bubble.RunAction("on");
        opened.add(bubble);
    }

    private void pop(IActor bubble) {
        // Disabled first so a second tap on the same bubble cannot count twice.
        bubble.GetActor().setTouchable(Touchable.disabled);
        bubble.RunAction("off");
        GAudio.i.PlaySound("bubble");
        GAudio.i.DoVibrate(50);
        opened.remove(bubble);
        if (opened.isEmpty()) endTurn();
    }

    private void endTurn() {
        // count reaches 53 only once every side bubble has opened, and this runs only when none is
        // left open, so all 53 are popped.
        if (count >= TOTAL) onWin.run();
        else onTurnEnd.run();
    }
}
