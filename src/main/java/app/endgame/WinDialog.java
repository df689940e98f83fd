/*
 * Game-over popup that marks a win with the city number and fills a table with per-row star
 * animations.
 */
package app.endgame;

import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import game.GameOverPopup;

import java.util.List;

public class WinDialog extends GameOverPopup {
    public WinDialog(Runnable onClose) {
        super(onClose);
    }

    @Override
    public void showResult(int noteCity) {
        FindIGroup("line1").RunAction("win");
        // The plain "win" action runs before the numbered one; city 2 gives "win2".
        FindIGroup("line1").RunAction("win" + noteCity);
    }

    public final void animateStars(int start, int value, IGroup childGroup) {
        // With start 0 and value 3 this runs "stt1" then "win3" on that row.
        childGroup.RunAction("stt" + (start + 1));
        childGroup.RunAction("win" + value);
    }

    public void showStars(List<Integer> data) {
        ITable root = FindITable("table");
        root.CloneChild(data, (circle, polygon, child) -> {
            animateStars((int) circle, (int) polygon, child);
        });
    }


}
