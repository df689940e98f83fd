/*
 * A crocodile-teeth game in which pressing a hidden few of the teeth triggers a bite. Two
 * NumberSteppers set teethCount (2–10) and penaltyLimit (1 to teethCount - 1). btStart begins a
 * round that shows teeth i0 onward and shuffles their names. The first penaltyLimit names go into
 * remainingTeeth. Each press disables that tooth and calls bite. A biting tooth leaves
 * remainingTeeth, and when none remain the game-over panel appears; otherwise the teeth reopen
 * after one second.
 */
package games.crocodile;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Screen;
import CalmeVo.Util;

import app.base.FixedSizeBase;

import core.BaseGameScreen;

import app.slider.NumberStepper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.DeviceSettings;

import game.GameScreen;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class CrocodileScreen extends BaseGameScreen {
    public GameScreen scene;
    public List<String> remainingTeeth = new ArrayList<String>();
    public int teethCount = 10;
    public int penaltyLimit = 1;


    public CrocodileScreen(Runnable done) {
        super("crocodile");

        scene = new GameScreen();
        scene.Show();
        scene.RunAction("start");

        attachTransition(scene, done);
        NumberStepper qtyBox = new NumberStepper(scene.FindIGroup("option").FindIGroup("teeth"));
        qtyBox.setRange(2, 10);

        NumberStepper limitBox = new NumberStepper(scene.FindIGroup("option").FindIGroup("penalty"));
        limitBox.onChange = Integer -> setPenaltyLimit(Integer);
        // Both handlers are set before setValue(10), so that initial value already narrows the
        // penalty range to 1–9 and resets it to 1.
        qtyBox.onChange = Integer -> changeTeethCount(limitBox, Integer);
        qtyBox.setValue(10);

        scene.AddClick("btStart", () -> startGame());
        scene.AddClick("btRate", () -> rate());
        scene.AddClick("btReplay", () -> replay());

        bindTeeth();
        startMatch();
    }

    @Override
    public Screen createTutorial() {
        return new FixedSizeBase();
    }

    private void onBite() {
        GAudio.i.DoVibrate(100);
        GAudio.i.PlaySound("bite");
        scene.RunAction("close");
    }

    private void showGameOver() {
        scene.FindActor("gameOver").setTouchable(Touchable.enabled);
        scene.RunAction("gameover");
    }

    private void openTeeth(IGroup group) {
        group.GetActor().setTouchable(Touchable.enabled);
        scene.RunAction("open");
    }

    private void onToothPressed(IActor tooth) {
        tooth.GetActor().setTouchable(Touchable.disabled);
        GAudio.i.PlaySound("tik");
        tooth.RunAction("off");
        bite(tooth.GetName());
    }

    private void addToothClick(IActor tooth) {
        tooth.AddClick(() -> onToothPressed(tooth));
    }

    public static void resetTooth(IActor tooth) {
        // Every tooth is hidden here; shuffleTeeth then shows only the first teethCount.
        tooth.GetActor().setVisible(false);
        tooth.RunAction("on");
        tooth.GetActor().setTouchable(Touchable.enabled);
    }

    public static void rate() {
        DeviceSettings.instance.rate();
    }

    private void startGame() {
        scene.FindActor("btStart").setTouchable(Touchable.disabled);
        beginRound();
    }

    public static void addOption(List<String> List, Integer i) {
        List.add("i" + i);
    }

    private void pickRemainingTooth(List<String> source, Integer i) {
        remainingTeeth.add(source.get(i));
    }

    private void setPenaltyLimit(Integer limit) {
        penaltyLimit = limit;
    }

    private void changeTeethCount(NumberStepper box, Integer qty) {
        teethCount = qty;
        // Example: 6 teeth gives a penalty range of 1–5, so at least one tooth is always safe; the
        // limit resets to 1 on every change.
        box.setRange(1, qty - 1);
        box.setValue(1);
    }

    private void replay() {
        scene.FindActor("btStart").setTouchable(Touchable.enabled);
        scene.FindActor("gameOver").setTouchable(Touchable.disabled);
        scene.FindActor("gameOver").setVisible(false);
        scene.RunAction("start");
        DeviceSettings.instance.onReplay();
    }

    public final void bite(String name) {
        if (remainingTeeth.contains(name)) {
            remainingTeeth.remove(name);
            IGroup group = scene.FindIGroup("main").FindIGroup("teeth");
            // Blocks further presses during the bite; openTeeth enables the group again one second
            // later.
            group.GetActor().setTouchable(Touchable.disabled);
            scene.Run(() -> onBite(), 0.2f);
            if (remainingTeeth.size() <= 0)
                scene.Run(() -> showGameOver(), 1);
            else {
                scene.Run(() -> openTeeth(group), 1);
            }
        } else {
            // A safe tooth has a one-in-five chance of playing the "start" sound.
            if (MathUtils.random(1, 5) == 1)
                GAudio.i.PlaySound("start", 1, 2);
        }
    }

    public final void bindTeeth() {
        scene.FindIGroup("main").FindIGroup("teeth")
            .ForEach(t -> addToothClick(t));
    }

    public final void shuffleTeeth() {
        IGroup group = scene.FindIGroup("main").FindIGroup("teeth");
        group.ForEach(t -> resetTooth(t));
        group.GetActor().setTouchable(Touchable.enabled);

        List<String> opList = new ArrayList<String>();
        // Names i0 to i(teethCount - 1), matching the tooth children of the teeth group.
        Util.For(0, teethCount - 1, i -> addOption(opList, i));

        for (String name : opList)
            group.GetChild(name).setVisible(true);

        // the first penaltyLimit teeth of the shuffled list trigger a bite
        Collections.shuffle(opList);
        // Only the first penaltyLimit shuffled names bite; the rest are safe.
        Util.For(0, penaltyLimit - 1, i -> pickRemainingTooth(opList, i));
    }

    public final void beginRound() {
        shuffleTeeth();
        GAudio.i.PlaySound("ready");
        scene.RunAction("game");
    }
}
