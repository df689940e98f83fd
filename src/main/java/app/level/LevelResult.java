/*
 * Result popup listing player scores with replay and next buttons. Button handlers hide the popup,
 * run the caller's action, then report the close to GameEvents. showScores stores the current
 * player before building rows because each row's animation checks against it.
 */
package app.level;

import CalmeVo.GUIData.IAction.ICountAction;
import CalmeVo.GUIData.IChild;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Util;

import events.GameEvents;

import game.GameOverPopup;

import java.util.ArrayList;
import java.util.List;

public class LevelResult extends GameOverPopup {
    public int currentPlayer;

    public LevelResult(Runnable replay, Runnable onNext) {
        super();
        AddClick("btReplay", () -> hideAndRun(replay));
        AddClick("btNext", () -> onNext(onNext));
    }

    private void hideAndRun(Runnable replay) {
        // Hiding comes before the replay action, and the close event is sent last.
        Hide();
        replay.run();
        GameEvents.instance.onResultClosed();
    }

    private void onNext(Runnable onNext) {
        Hide();
        onNext.run();
        GameEvents.instance.onResultClosed();
    }

    public final void animateScore(int index, int score, IGroup child) {
        IChild child1 = child.FindIChild("ball");
        child1.RunAction("player" + (index + 1));
        ICountAction iAction = (ICountAction) child.FindILabel("lbScore").GetIAction("count");
        // Start equals end, so other players' scores show without counting.
        iAction.end = iAction.start = score;
        // the current player's score counts up from one below
        if (index == currentPlayer)  iAction.start = score - 1;
        child.FindILabel("lbScore").RunAction("count");
    }

    public void showScores(int[] scores, int currentPlayer) {
        // Must be set before CloneChild, since animateScore reads it for every row.
        this.currentPlayer = currentPlayer;
        List<Integer> items = new ArrayList<>();
        Util.For(0, scores.length - 1, (Integer i) -> {
            items.add(scores[i]);
        });

        ITable root = FindITable("table");
        // Each item becomes one cloned table row animated by animateScore.
        root.CloneChild(items, (index, score, child) -> {
            animateScore((int) index, (int) score, child);
        });
    }


}
