/*
 * Runs a dice round on a GameScreen stage: two dice set a target sum, and the player closes open
 * numbers 1 to 9 that add up to it. The round ends when all nine are shut or no open number can
 * reach the sum. Control flows from rollDice, after a delay, to startSelection and then
 * showOptions, which asks findCombos which open numbers can start a valid sum and enables only
 * those. Each click goes through pickNumber, which updates remaining, maxTerms and shutNumbers,
 * then offers new options, allows another roll or ends the round. resetTurn clears the shut
 * numbers and shows the roll button again.
 */
package game.shutthebox;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Screens.Screen;
import CalmeVo.Util;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;
import game.TutorialPopup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ShutTheBoxScreen extends BaseGameScreen {
    @Override public Screen createTutorial(){ return new TutorialPopup(4); }

    public GameScreen stage;
    /**
     * Part of the current roll's sum not yet covered by closed numbers; set by startSelection and
     * reduced in pickNumber.
     */
    public int remaining;
    /**
     * Numbers closed since the last resetTurn; nine entries means every number is shut.
     */
    public List<Integer> shutNumbers = new ArrayList<>();
    /**
     * How many more numbers may still be used toward the current sum; setDie resets it to 3 on
     * each roll, and pickNumber lowers it by one per pick.
     */
    public int maxTerms = 3;
    /**
     * For each number enabled by showOptions, the numbers found with it in some combination that
     * reaches the sum, itself included; pickNumber reads it after a click.
     */
    public Map<Integer, HashSet<Integer>> combos = new HashMap<>();

    public ShutTheBoxScreen(Runnable onClose) {
        super("shutthebox");

        stage = new GameScreen();
        stage.Show();
        attachTransition(stage, onClose);
        stage.AddClick("btRoll", this::rollDice);
        stage.FindIGroup("board").FindIGroup("num").ForEach(this::bindNumber);
        resetTurn();
        startMatch();
    }

    private void rollDice(){
        // MathUtils.random(int,int) includes both ends, so each die gives 1 to 6.
        int a = MathUtils.random(1,6);
        int b = MathUtils.random(1,6);

        setDie((IFrame) stage.FindIGroup("board").FindIChild("dice1"), a);
        setDie((IFrame) stage.FindIGroup("board").FindIChild("dice2"), b);

        stage.FindIGroup("board").RunAction("roll");
        // The roll button stays hidden until enableRoll shows it again, so no second roll can
        // start while this one is being resolved.
        stage.FindActor("btRoll").setVisible(false);
        // The sum is applied after a delay of 2 on the stage, so the roll animation plays first.
        stage.Run(() -> applyRoll(a,b), 2);
        GAudio.i.PlaySound("diceshake");
    }

    private void applyRoll(int a, int b){
        startSelection(a + b);
    }

    /**
     * Lights a number but leaves it untouchable; enableRoll uses this so numbers look open while
     * only the roll button responds.
     */
    public static void activateNumber(IActor actor){
        actor.RunAction("on");
        actor.GetActor().setTouchable(Touchable.disabled);
    }
    public static void disableNumber(IActor actor){
        actor.GetActor().setTouchable(Touchable.disabled);
    }

    public static void deactivateNumber(IActor actor){
        actor.RunAction("off");
    }

    private void bindNumber(IActor actor){
        actor.AddClick(() -> pickNumber(actor));
    }

    private void pickNumber(IActor actor){
        GAudio.i.PlaySound("pull");
        // Reads the second character of the actor's name as a digit, e.g. "i7" gives '7' - 48 = 7;
        // a name shorter than two characters throws.
        int number = actor.GetName().charAt(1) -48;
        closeNumber(number);

        // The set includes the picked number, so removing shutNumbers drops it along with anything
        // closed earlier, leaving the numbers that can still complete the sum.
        HashSet<Integer> set = combos.get(number);
        set.removeAll(shutNumbers);

        remaining -= number;
        maxTerms--;

        List<Integer> possibleCombos = new ArrayList<>(set);

        // Example: roll 7, pick 4 leaves {1,2,3}, so options are shown again for 3 with maxTerms
        // 2; picking 3 then leaves an empty set and the roll button returns.
        if (possibleCombos.size() > 1){
            showOptions(remaining);
        }
        else{
            // A single remaining partner is closed automatically; with none left, nothing more is
            // closed.
            if (possibleCombos.size() == 1){
                closeNumber(possibleCombos.get(0));
            }

            // When all nine numbers are shut, the round ends through the game-over popup, whose
            // callback resets the turn.
            if (shutNumbers.size() >= 9){
                showGameOver();
            }
            else{
                enableRoll();
            }
        }
    }

    public final void enableNumber(int number){
        // 0 has no board slot, so it is ignored.
        if (number == 0) return;

        IGroup i = stage.FindIGroup("board").FindIGroup("num").FindIGroup("i" + number);
        i.GetActor().setTouchable(Touchable.enabled);
        i.RunAction("on");
    }

    public final void showOptions(int value){
        // éteint tous les chiffres puis active ceux qui ont une combinaison possible
        stage.FindIGroup("board").FindIGroup("num").ForEach(ShutTheBoxScreen::deactivateNumber);
        stage.FindIGroup("board").FindIGroup("num").ForEach(ShutTheBoxScreen::disableNumber);
        stage.FindIGroup("mid").RunAction("select");

        List<Integer> numbers = new ArrayList<>();
        Util.For(1, 9, numbers::add);
        numbers.removeAll(shutNumbers);

        boolean any = false;

        for (Integer n : numbers) {
            // A number counts as an option only if it starts some sum of at most maxTerms open
            // numbers equal to value.
            List<Integer> combo = findCombos(n, value, numbers, maxTerms);

            if (combo == null) continue;

            combos.put(n, new HashSet<>(combo));

            enableNumber(n);
            any = true;
        }

        // No open number can reach the sum: the round is lost and the board resets after the same
        // delay of 2.
        if (!any){
            GAudio.i.PlaySound("wrong");
            stage.FindIGroup("mid").RunAction("gameover");
            stage.Run(this::resetTurn, 2);
        }
    }

    public void closeNumber(int val){
        IActor i = stage.FindIGroup("board").FindIGroup("num").GetIChild("i" + val);
        // Recorded before the animation, so pickNumber's removeAll already sees the number as
        // shut.
        shutNumbers.add(val);

        i.RunAction("down");
        i.GetActor().setTouchable(Touchable.disabled);
    }

    public final void showGameOver(){
        GameOverPopup p = new GameOverPopup(this::resetTurn);
        p.Show();
    }

    /**
     * Returns current followed by every number that appears in some sum reaching total, or null
     * when none does; missing caps the terms, current included, and each level drops only current
     * from the list. Example: total 7, open 1..9, missing 3, current 4 leaves remaining 3; 1 leads
     * to 2, 2 leads to 1, 3 ends it, and larger numbers overshoot, giving [4,1,2,2,1,3]. The
     * duplicates are merged by the caller's HashSet.
     */
    public final List<Integer> findCombos(int current, int total, List<Integer> source, int missing){
        int remaining = total - current;

        if (remaining < 0){ // dépasse le total
            return null;
        }

        List<Integer> add = new ArrayList<>();
        add.add(current);

        if (remaining == 0) return add;

        // With no terms left after current, a nonzero remainder can't be covered.
        if (missing <= 1){
            return null;
        }

        // Works on a copy so removing current leaves the caller's list, which the caller is still
        // iterating, unchanged.
        List<Integer> rest = new ArrayList<>(source);
        rest.removeAll(add);

        boolean any = false;

        for (Integer e : rest) {
            List<Integer> subset = findCombos(e, remaining, rest, missing - 1);

            if (subset != null){
                add.addAll(subset);
                any = true;
            }
        }

        if (any) {
            return add;
        }

        return null;
    }

    public final void enableRoll(){
        stage.FindIGroup("board").FindIGroup("num").ForEach(ShutTheBoxScreen::activateNumber);
        stage.FindActor("btRoll").setVisible(true);
        stage.FindIActor("btRoll").RunAction("start");
    }

    public final void resetTurn(){
        stage.FindIGroup("mid").RunAction("turn");
        shutNumbers.clear();

        ITable t = stage.FindIGroup("board").FindITable("num");
        t.RefreshChildren(t.GetActors());
        enableRoll();
    }

    /**
     * Shows the rolled face by pinning the die's idle animation to frame i; it also resets
     * maxTerms to 3, so every roll starts with three terms allowed.
     */
    public final void setDie(IFrame die, int i){
        maxTerms = 3;
        IAnim i1 = die.iAniMap.get("idle");
        i1.end = i; i1.start = i;
        die.Refresh();
        die.RunAction("roll");
    }

    public final void startSelection(int remaining){
        this.remaining = remaining;
        stage.FindIGroup("board").FindIGroup("num").ForEach(ShutTheBoxScreen::disableNumber);
        showOptions(remaining);
    }
}
