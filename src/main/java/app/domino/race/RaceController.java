/*
 * Runs a race of the horses built from the board's lanes. The start button hides itself and plays
 * the mid group's turn and start actions; the registered start handler hides that group and starts
 * every horse along with the running sound. Each arrival appends its lane number to finishOrder,
 * and once every horse has arrived the sound stops and onFinish receives the order.
 */
package app.domino.race;

import CalmeVo.Assets;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * RaceController - Điều khiển toàn bộ cuộc đua
 */
public class RaceController {

    public IGroup board;
    public IGroup startButton;
    public final List<Horse> horses = new ArrayList<>();
    public List<Integer> finishOrder = new ArrayList<>();
    public GDX.Runnable<List<Integer>> onFinish;
    public Sound horseSound = Assets.GetSound("horse_run");

    public RaceController(IGroup root) {
        board = root.FindIGroup("board");
        // Each index that Util.For supplies becomes a Horse for the board group named path plus
        // that index.
        Util.For(1, 5, this::addHorse);
        startButton = root.FindIGroup("btStart");
        startButton.AddClick(this::onStartClicked);
    }

    private void onHorseFinished(Integer number) {
        finishOrder.add(number);
        // With one arrival per horse per race, the size reaches the horse count exactly once, so
        // onFinish fires once.
        if (finishOrder.size() >= horses.size()) {
            horseSound.stop();
            onFinish.Run(finishOrder);
        }
    }

    private void onStartAction(IGroup midGroup, IActor startIcon) {
        midGroup.RunAction("off");   // quay xong → ẩn luôn
        startRace();                 // rồi đua
    }

    private void onStartClicked() {
        startButton.GetActor().setVisible(false);
        playMidAnimation();
    }

    public final void addHorse(int index) {
        Horse horse = new Horse(board.FindIGroup("path" + index));
        horse.onArrive = this::onHorseFinished;
        horses.add(horse);
    }

    public void resetRace() {
        // Without this clear, the old entries would already fill the count and the next race would
        // finish on its first arrival.
        finishOrder.clear();
        for (Horse h : horses) h.reset();
        startButton.GetActor().setVisible(true);
    }

    public final void startRace() {
        horseSound.play();
        for (Horse horse : horses) {
            horse.start();
        }
    }

    public final void playMidAnimation() {
        IGroup midGroup = board.FindIGroup("mid");
        // The start handler is registered before the actions that call it are run, and it is
        // registered again on every click.
        IRunAction.Add("start", act -> onStartAction(midGroup,act));
        midGroup.RunAction("turn");
        midGroup.RunAction("start");
    }
}
