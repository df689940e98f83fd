package horserace;


import app.domino.race.RaceController;
import app.domino.result.ResultDialog;

import core.BaseGameScreen;

import game.GameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Horse race: five horses run their paths at changing speeds once the start button is pressed;
 * the result lists them in the order they arrived, and replay lines them up again.
 */
public class HorseRaceScreen extends BaseGameScreen {
    public RaceController race;

    public HorseRaceScreen(Runnable onBack) {
        super("horserace");
        resetMode();
        GameScreen scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        race = new RaceController(scene.GetIGroup());
        race.onFinish = this::showResult;
        race.resetRace();
        startMatch();
    }

    public final void showResult(List<Integer> finishOrder) {
        // A copy, since the race clears its list when it is reset.
        List<Integer> order = new ArrayList<>(finishOrder);
        ResultDialog dialog = new ResultDialog(this::replay);
        dialog.showResult(order.get(0));
        dialog.fillTable(order);
        transition.Run(dialog::Show, 1);
    }

    public final void replay() {
        race.resetRace();
        startMatch();
    }
}
