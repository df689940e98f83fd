/*
 * Runs turns for a two-player flick soccer scene. Named actions registered in the constructor let
 * scene data add physics bodies, play hit sounds and report goals. setup binds the two aim
 * controls and an update component. After a kick, the turn passes once every registered body
 * sleeps, and a goal reports the winner once through onFinish until reset starts a new round.
 */
package app.soccer;

import Extend.Box2d.IBody;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.Component;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import java.util.List;

public class SoccerMatch {
    public IGroup root;
    public AimControl playerOne, playerTwo, current;
    public List<Body> bodies = new ArrayList<Body>();
    public boolean turnPending, goalScored;
    public GDX.Runnable<Integer> onFinish;
    public int turnCount;

    public SoccerMatch() {
        IRunAction.Add("newBody", actor -> addBody(actor));
        IRunAction.Add("hit_ball", actor -> playHitSound1(actor));
        IRunAction.Add("refreshPos", IActor::RefreshPosition);
        IRunAction.Add("goal1", actor -> onGoal1(actor));
        IRunAction.Add("goal2", actor -> onGoal2(actor));
    }

    private void onGoal1(IActor actor) {
        if (goalScored) return;
        // goalScored stops a second goal event from reporting again before reset. goal1 credits
        // side 2 and goal2 credits side 1.
        goalScored = true;
        onFinish.Run(2);
    }

    private void onGoal2(IActor actor) {
        if (goalScored) return;
        goalScored = true;
        onFinish.Run(1);
    }

    private void addBody(IActor p1) {
        IBody bodyComp = (IBody) p1.GetComponent("body");
        bodies.add(bodyComp.GetBody());
    }

    public static void playHitSound1(IActor p1) {
        GAudio.i.PlaySingleSound("ev_hit_", 1, 3);
    }

    public static boolean isGoalScored(final SoccerMatch matcher) {
        return matcher.goalScored;
    }

    public static boolean isTurnPending(final SoccerMatch matcher) {
        return matcher.turnPending;
    }

    public static boolean allStopped(final SoccerMatch matcher) {
        return matcher.allBodiesStopped();
    }

    public static void endTurn(final SoccerMatch matcher) {
        matcher.switchPlayer();
    }

    private void markTurnPending() {
        turnPending = true;
    }

    public final boolean allBodiesStopped() {
        for (Body body : bodies) {
            // A body counts as stopped once Box2D lets it sleep. With no bodies registered, the
            // match counts as stopped.
            if (body.isAwake()) return false;
        }
        return true;
    }

    public void setup(IGroup group) {
        root = group;
        findPlayers(root);

        // Hand the turn over once a kick was made and every body has come to rest
        root.AddComponent("update", new Component() {
            @Override
            public void Update(float dt) {
                if (isGoalScored(SoccerMatch.this)) return;
                if (!isTurnPending(SoccerMatch.this)) return;
                if (!allStopped(SoccerMatch.this)) return;
                endTurn(SoccerMatch.this);
            }
        });
    }

    public final void findPlayers(final IGroup root) {
        playerOne = new AimControl(root.FindIGroup("player1"));
        playerTwo = new AimControl(root.FindIGroup("player2"));

        playerOne.onKick = () -> scheduleTurnEnd();

        playerTwo.onKick = () -> scheduleTurnEnd();

        // current starts as player one but is not activated here. reset activates the side that
        // opens.
        current = playerOne;
    }

    public final void switchPlayer() {
        turnPending = false;
        // Only the new side is activated, because the kicking side already switched itself off in
        // touchUp.
        if (current == null) current = playerOne;
        else current = current.equals(playerOne) ? playerTwo : playerOne;
        current.activate();
    }

    public void reset() {
        goalScored = false;
        turnPending = false;
        root.RunAction("reset");
        playerOne.deactivate();
        playerTwo.deactivate();
        // The pre-increment alternates the opener each round. The first reset sets turnCount to 1
        // and picks player one, and the second sets it to 2 and picks player two.
        current = ++turnCount % 2 == 0 ? playerTwo : playerOne;
        current.activate();
    }

    public final void scheduleTurnEnd() {
        // turnPending is set only after 0.4 seconds, so the update check ignores the bodies until
        // then.
        root.Delay(() -> markTurnPending(), 0.4f);
    }
}
