/*
 * Runs a twelve-slot sword game: each tap on an untouched slot stabs it, and stabbing the one
 * randomly chosen target slot ends the round. The constructor binds the slots, the start, rate and
 * replay buttons, and two named callbacks ("swordRun", "gameover") that the layout's actions can
 * fire. The busy flag lets only one stab run at a time until the "swordRun" callback or a new
 * round clears it. Start calls randomizeSlots and plays "game"; game over locks the board; replay
 * hides the stabbed swords one after another and plays the start animation again.
 */
package app.pirate;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.BaseGameScreen;

import platform.DeviceSettings;

import game.GameScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PirateScreen extends BaseGameScreen {

    /**
     * Set by stabSlot and cleared by resetSwordRun or randomizeSlots; while it is true, further
     * slot taps are ignored.
     */
    public boolean busy;
    /**
     * Name of the losing slot, compared against the tapped actor's name; stays "slot1" until
     * randomizeSlots picks one.
     */
    public String targetSlot = "slot1";
    /**
     * Slots stabbed since the last resetBoard, kept so they can be hidden with a stagger and then
     * forgotten.
     */
    public List<IActor> stabbed = new ArrayList<>();

    public GameScreen layout;

    public PirateScreen(Runnable onClose) {
        super("pirate");
        layout = new GameScreen();
        layout.Show();
        layout.RunAction("off");
        IGroup main = layout.FindIGroup("main");
        IRunAction.Add("swordRun", i -> resetSwordRun(main, i));
        IRunAction.Add("gameover", this::onGameOver);

        // Each slot's click goes to stabSlot; the slot actor is captured so the handler knows
        // which one was hit.
        Util.For(1, 12, i -> bindSlot(main, i));

        layout.AddClick("btStart", this::onStart);
        layout.AddClick("btRate", PirateScreen::onRate);
        layout.AddClick("btReplay", this::onReplay);

        attachTransition(layout, onClose);
        startMatch();
    }

    public static void jumpOutGroup(IGroup main) {
        main.RunAction("jump_out");
    }

    public static void hideActor(IActor actor) {
        actor.RunAction("out");
    }

    private void playStartAnimation() {
        layout.RunAction("start");
    }

    private void fillSlot(IGroup main, Integer i) {
        IGroup group = (IGroup)main.GetIChild("slot" + i);
        group.GetActor().setTouchable(Touchable.enabled);
        group.RunAction("reset");
        // The colour is random per slot and the number comes from toSwordIndex, so slot 8 could
        // become "sword_red5".
        String swordColor = Util.Random(Arrays.asList(new String[]{"sword_blue", "sword_cyan", "sword_red"}));
        String texture = swordColor + toSwordIndex(i);
        group.FindIImage("sword").SetTexture(texture);
    }

    private void resetSwordRun(IGroup layout, IActor actor) {
        busy = false;
        layout.RunAction("shake");
    }

    private void onGameOver(IActor actor) {
        layout.RunAction("gameover");
    }

    private void stabSlot(IActor actor) {
        if (busy) return;

        busy = true;
        stabbed.add(actor);
        // Disabling the stabbed slot stops it being stabbed twice even after busy is cleared.
        actor.GetActor().setTouchable(Touchable.disabled);
        actor.GetActor().toFront();
        actor.RunAction("stab");
        // The stab action is already running, so the losing sword is shown stabbed before the
        // game-over lock.
        if (actor.GetName().equals(targetSlot))
            showGameOver();
    }

    private void bindSlot(IGroup main, Integer i) {
        IActor slot = main.GetIChild("slot" + i);
        slot.AddClick(() -> stabSlot(slot));
    }

    private void onStart() {
        // Stays disabled until onReplay turns it back on, so a running round cannot be restarted.
        layout.FindActor("btStart").setTouchable(Touchable.disabled);
        startGame();
    }

    public static void onRate() {
        DeviceSettings.instance.rate();
    }

    private void onReplay() {
        layout.FindActor("btStart").setTouchable(Touchable.enabled);
        layout.FindActor("gameOver").setTouchable(Touchable.disabled);
        resetBoard();
        DeviceSettings.instance.onReplay();
    }

    public final void showGameOver() {
        layout.FindActor("gameOver").setTouchable(Touchable.enabled);
        IGroup main = layout.FindIGroup("main");
        // Locks every slot at once; the group jumps out 0.6 s later.
        main.GetActor().setTouchable(Touchable.disabled);
        layout.Run(() -> jumpOutGroup(main), 0.6f);
    }

    public final void resetBoard() {
        layout.FindActor("gameOver").setVisible(false);
        layout.RunAction("off");
        // With three stabbed slots the hides start at 0, 0.1 and 0.2 s; i ends at 3, so the start
        // animation waits 0.6 s, and with none stabbed it runs at once.
        int i = 0;
        for (IActor actor : stabbed)
            actor.Delay(() -> hideActor(actor), i++ * 0.1f);
        // Each delayed lambda holds its own actor, so the list can be emptied right after
        // scheduling.
        stabbed.clear();
        layout.Run(this::playStartAnimation, i * 0.2f);
        layout.FindIGroup("main")
                .FindIChild("pirate")
                .RunAction("jump_in");
    }

    public final void randomizeSlots() {
        // MathUtils.random(int, int) includes both ends, giving slot1 through slot12.
        targetSlot = "slot" + MathUtils.random(1, 12);
        busy = false;
        IGroup main = layout.FindIGroup("main");
        // Undoes the lock that showGameOver put on the main group.
        main.GetActor().setTouchable(Touchable.enabled);
        Util.For(1, 12, i -> fillSlot(main, i));
    }

    public final void startGame() {
        randomizeSlots();
        GAudio.i.PlaySound("ready");
        layout.RunAction("game");
    }

    // maps slot numbers 1..12 onto the sword texture indices
    public final int toSwordIndex(int i) {
        // Slots 1-6 keep their number, 7-9 map to 4-6 and 10-12 to 1-3; for example 8 gives 5 and
        // 11 gives 2.
        if (i <= 6)
            return i;
        if (i <= 9)
            return i - 3;
        return i - 9;
    }
}
