/*
 * Wires one side's checkers and animates a chosen checker into its target slot. activate gives
 * each checker its owner number and its click and move handlers. A click stores the checker in the
 * static selectedActor; the controller later runs the checker's "move" runnable, which plays
 * animateDrop and then the controller's "moveDone" callback. Touch on the player group is off
 * until beginTurn, and animateDrop turns it off again.
 */
package game.board3;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import ai.MoveChooser;

public class BoardPlayer {
    public IGroup playerGroup;
    public int number;
    public GDX.Func<MoveChooser> rulesSupplier;
    public MoveChooser.Move slotInfo;
    /**
     * Static, so a single selection is shared by both players and the controller.
     */
    public static IActor selectedActor;

    public BoardPlayer(int i, IGroup gameGroup) {
        this.number = i;
        playerGroup = gameGroup;
    }

    public static void select(IActor p) {
        if (selectedActor != null) {
            selectedActor.RunAction("off");
        }
        selectedActor = p;
        p.RunAction("glow");
    }

    private void onMoveRequested(IActor checker) {
        animateDrop(checker);
    }

    public final void setupChecker(IActor checker) {
        checker.PutObject("slot", null);
        checker.PutObject("player", number);
        checker.AddClick(() -> select(checker));
        checker.PutObject("move", (Runnable) () -> onMoveRequested(checker));
    }

    //region  *** animate ***
    public final void animateDrop(IActor checker) {
        playerGroup.GetActor().setTouchable(Touchable.disabled);

        var s = checker.GetParam("scale", 1f);
        var t = (Vector2) checker.GetObject("pos");
        var finish = (Runnable) checker.GetObject("moveDone");

        // The target is pos shifted down by 100 times the checker's scale (50 units at scale 0.5),
        // reached over 0.4 s while the scale settles to that value.
        ParallelAction motion = Actions.parallel(
                Actions.moveToAligned(t.x, t.y - 100 * s, 4, .4f, Interpolation.fastSlow),
                Actions.scaleTo(s, s, .4f)
        );
        // Running moveDone only after the motion finishes keeps endTurn from starting while the
        // checker is still moving.
        RunnableAction drop = Actions.run(finish);

        SequenceAction as = Actions.sequence(motion, drop);
        checker.GetActor().addAction(as);

        checker.GetActor().setTouchable(Touchable.disabled);
        GAudio.i.PlaySound("drop_ball");
    }
    //endregion

    public void hideTurn() {
        IGroup p = playerGroup.FindIGroup("player");
        p.FindChild("turn").setVisible(false);
    }

    public boolean isBlocked() {
        // Side effect: this caches the best move that BoardSlotPlayer.beginTurn reads, so it must
        // run before beginTurn.
        slotInfo = rulesSupplier.Run().bestMove(number);
        return slotInfo == null;
    }

    public void activate() {
        selectedActor = null;
        playerGroup.GetActor().setTouchable(Touchable.disabled);
        IGroup g = playerGroup.FindIGroup("group");
        g.Refresh();
        g.ForEach(c -> setupChecker(c));
    }

    public void beginTurn() {
        IGroup p = playerGroup.FindIGroup("player");
        p.FindChild("turn").setVisible(true);

        playerGroup.GetActor().setTouchable(Touchable.enabled);
    }
}
