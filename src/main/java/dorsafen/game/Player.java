/*
 * Holds one racer's tile and token and runs its turn as a chain of callbacks. startTurn enters the
 * board if needed and asks for a manual or automatic roll; advance queues the step animation and
 * updates the position, and when the animation ends stepRunner handles the landing tile before
 * moveNext re-lays the tile and finishTurn hands control back through onTurnEnd. All these
 * callbacks are set from outside and must be assigned before the first turn.
 */
package dorsafen.game;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class Player {
    /**
     * 0 means not yet on the board; enterBoard sets 1 and advance clamps at 100.
     */
    public int position = 0;
    public String name;
    public IActor token;
    public IGroup panel;
    public Runnable onTurnEnd;
    public GDX.Runnable<Integer> onMoved;
    public GDX.Runnable<Runnable> stepRunner;
    public Runnable onManualTurn;
    public Runnable onAutoTurn;
    public boolean autoPlay;
    public GDX.Func1<Vector2,Integer> tileToPosition;
    public GDX.Func<Boolean> canAutoPlay;

    public Player(String name, IGroup panel, IActor token) {
        this.name = name;
        this.token = token;
        this.panel = panel;
        panel.FindILabel("lb").SetText(name);
        panel.GetActor().setVisible(true);
        token.GetActor().setVisible(true);
        panel.FindIChild("btAuto").AddClick(this::toggleAuto);
    }

    public static void playHitSound() {
        GAudio.i.PlaySound("hit_ball");
    }

    private void moveNext() {
        onMoved.Run(position);
        panel.Delay(this::finishTurn,0.2f);
    }

    public static void playHitAndRun(Runnable action) {
        GAudio.i.PlaySound("hit_ball");
        action.run();
    }

    private void toggleAuto() {
        setAuto(!autoPlay);
    }

    public void setAuto(boolean autoPlay){
        this.autoPlay = autoPlay;
        panel.FindIChild("btAuto").RunAction(autoPlay?"enable":"disable");
        // Turning auto on while the dice are ready rolls right away instead of waiting for the
        // next turn.
        if(autoPlay && canAutoPlay.Run()) {
            onAutoTurn.run();
        }
    }

    public final void animateSteps(int dicated){
        token.GetActor().toFront();
        token.GetActor().setScale(0.9f);
        SequenceAction sequenceAction = Actions.sequence();
        int step = 1;
        while(step<=dicated){
            // Steps past 100 are not animated: from 97 a roll of 5 moves through 98, 99 and 100
            // only.
            if(this.position+step>100){
                break;
            }
            Vector2 target = tileToPosition.Run(this.position + step).add(0, 20);
            MoveToAction moveTo = Actions.moveToAligned(target.x,target.y,Align.center,0.2f, Interpolation.smooth);
            RunnableAction runnableAction = Actions.run(() -> {
                playHitSound();
            });
            sequenceAction.addAction(moveTo);
            sequenceAction.addAction(runnableAction);
            step++;
        }
        // Runs after the last step and hands the landing tile to stepRunner, which calls moveNext
        // when it is done.
        sequenceAction.addAction(Actions.run(()->{onStepAnimDone();}));
        token.GetActor().addAction(sequenceAction);
    }

    public final void onStepAnimDone() {
        stepRunner.Run(this::moveNext);
    }
    
    public final void finishTurn() {
        panel.RunAction("reset");
        onTurnEnd.run();
    }

    public void startTurn(Runnable onEnd){
        panel.RunAction("turn");
        this.onTurnEnd=onEnd;
        if(this.position>0){
            takeTurn();
        } else {
            enterBoard(this::takeTurn);
        }
    }

    public void takeTurn(){
        if(autoPlay){
            onAutoTurn.run();
        } else {
            onManualTurn.run();
        }
    }

    public void reset() {
        position = 0;
        token.RunAction("reset");
        panel.RunAction("reset");
        // Reapplies the auto button state, so auto mode carries over between games.
        setAuto(autoPlay);
        panel.FindChild("btAuto").setVisible(true);
    }

    public void advance(int dicedValue){
        // Must run before position changes, because the step targets are computed from the current
        // position.
        animateSteps(dicedValue);
        int oldPosition = position;
        position+=dicedValue;
        // From 97 a roll of 5 gives 102, clamped to 100.
        if(position>100) {
            position = 100;
        }
        // this will remove token from the current tile
        onMoved.Run(oldPosition);
    }

    public void enterBoard(Runnable onEntered) {
        this.position = 1;
        Actor token = this.token.GetActor();
        token.setScale(1);
        // The token starts at the panel's center, converted into its parent's coordinates, then
        // moves to tile 1 while shrinking to 0.9 over one second.
        Vector2 sPos = this.panel.GetActorPos(Align.center,token.getParent());
        this.token.SetPos(sPos, Align.center);
        Vector2 target = tileToPosition.Run(1).add(0, 20);
        token.setVisible(true);
        token.addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.moveToAligned(target.x, target.y, Align.center, 1, Interpolation.smooth),
                    Actions.scaleTo(0.9f, 0.9f, 1)
                ),
                Actions.run(()->{
                    playHitAndRun(onEntered);
                })
            )
        );
    }
}
