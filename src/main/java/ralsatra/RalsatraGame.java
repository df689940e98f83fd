/*
 * Decides the outcome of each shot in a two-team game and passes turns between the teams. Holes
 * report sunk bodies to onPocketed, which flags a fallen striker or adds the piece to pocketed.
 * When the striker stops, Team.onReset calls onStrikerStopped. That method settles the shot
 * through settleShot if the queen fell, and otherwise through settleTurn. Both sort this shot's
 * pieces into each team's scored list by parent group name and then keep or pass the turn.
 * setBoard must run before reset or any turn, because nearly every method dereferences the teams
 * and the queen. onScore must be assigned before a team can finish.
 */
package ralsatra;

import Extend.Box2d.IBody;
import Extend.Box2d.IShape;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Circle;

/**
 * Ralsatra turn logic; a team keeps the turn while it sinks its own pieces and loses it on a foul.
 */
public class RalsatraGame {

    public IActor queen;
    public IGroup board;
    public Team whiteTeam, blackTeam, currentTeam;

    /**
     * Incremented on each reset, so the first reset gives black the opening turn (1 is odd), the
     * second gives white, and so on.
     */
    public int turnCount;

    /**
     * Set by score; once true, the settle methods return before clearing pocketed or starting a
     * turn, until reset clears it.
     */
    public boolean scored;
    /**
     * Set when the striker itself drops into a hole and consumed by the next onStrikerStopped.
     */
    public boolean strikerFell;
    /**
     * True once the queen has been covered by a piece; after that the queen checks in settleTurn
     * and onStrikerStopped no longer apply.
     */
    public boolean queenPending;

    /**
     * Pieces sunk during the current shot; emptied after settling, or sent back on a foul.
     */
    public List<IActor> pocketed = new ArrayList<>();

    /**
     * Receives 1 when black finishes and 2 when white finishes.
     */
    public GDX.Runnable<Integer> onScore;

    public RalsatraGame(){
        IRunAction.Add("hit_ball",RalsatraGame::playHitSound);
        // Any actor that runs "newHole" gets its own PocketListener wired to its body.
        IRunAction.Add("newHole", PocketListener::new);
        IRunAction.Add("resetPos",IActor::RefreshPosition);
        // The field is static, so only the most recently constructed game receives pocket events.
        PocketListener.onPocket = this::onPocketed;
    }

    private void collectCircle(List list, IActor hole) {
        list.add(toCircle(hole));
    }

    private void scoreBlack() {
        RalsatraGame.this.score(1);
    }

    private void scoreWhite() {
        RalsatraGame.this.score(2);
    }

    public static void playHitSound(IActor action) {
        GAudio.i.PlaySingleSound("drop1");
    }

    public final void recallPocketed() {
        for (IActor actor : this.pocketed) {
            actor.RunAction("back");
        }
        this.pocketed.clear();
    }

    /**
     * Only pieces whose parent group is "black" or "white" are scored, so the queen is skipped
     * here.
     */
    public final void settleTurn() {
        for (IActor ball : this.pocketed) {
            if (ball.GetIParent().GetName().equals("black")) {
                this.blackTeam.scored.add(ball);
            }
            if (ball.GetIParent().GetName().equals("white")) {
                this.whiteTeam.scored.add(ball);
            }
        }

        // a pocketed queen must be covered by a piece in the same turn
        if (currentTeam.queenActor != null && !queenPending) {
            // The team took the queen on an earlier shot but sank none of its own pieces now. The
            // queen and this shot's pieces go back and the turn passes. scored holds only this
            // shot's pieces because onStrikerStopped cleared it first.
            if (currentTeam.scored.size() <= 0) {
                GAudio.i.PlaySound("wrong");
                currentTeam.setScoringActor(null);
                recallPocketed();
                queen.RunAction("back");
                switchTeam();
                return;
            }
            queenPending = true;
        }

        // If the queen is still uncovered and either team's pieces all count as down, the shot is
        // undone in the else branch: pieces are recalled and the turn passes.
        if (queenPending || !blackTeam.allPocketed() && !whiteTeam.allPocketed()) {
            blackTeam.animateScores();
            whiteTeam.animateScores();
            blackTeam.notifyIfAllPocketed();
            whiteTeam.notifyIfAllPocketed();
            // After a win, state is left untouched until reset.
            if (scored) return;
            this.pocketed.clear();
            // The turn is kept only if the shooter sank its own piece. Example: black sinks only
            // white pieces, so black's scored list is empty and the turn passes to white.
            if (this.currentTeam.scored.size() > 0) {
                this.currentTeam.startTurn();
            } else {
                switchTeam();
            }
        } else {
            recallPocketed();
            switchTeam();
        }
    }

    /**
     * Queen first, then black pieces, then white. Each team uses this as its obstacle snapshot for
     * canAim.
     */
    public final List<Circle> collectAllCircles() {
        List<Circle> all = new ArrayList<>();
        all.add(toCircle(queen));
        all.addAll(collectCircles(board.FindIGroup("black")));
        all.addAll(collectCircles(board.FindIGroup("white")));
        return all;
    }

    public final List<Circle> collectCircles(IGroup pieces) {
        List<Circle> circles = new ArrayList<>();
        pieces.ForEach(hole -> collectCircle(circles, hole));
        return circles;
    }

    public final Circle toCircle(IActor actor) {
        IBody body = actor.GetComponent("body");
        // Takes the first fixture and casts it to a circle, so a body whose first fixture is not
        // an ICircle throws ClassCastException.
        IShape.ICircle shape = (IShape.ICircle) body.fixtures.get(0).iShape;
        Vector2 center = new Vector2(shape.pos);
        // The centre is moved from actor space to stage space, but the radius is used unscaled.
        actor.GetActor().localToStageCoordinates(center);
        return new Circle(center, shape.radius);
    }

    public void setBoard(IGroup board) {
        this.board = board;
        this.queen = board.FindIGroup("board").FindIChild("queen");
        // The group names "bar1"/"stricker1" and "bar2"/"stricker2" must exist. Team derives its
        // barIndex from the bar name.
        this.blackTeam = new Team(board.FindIGroup("bar1"), board.FindIGroup("stricker1"), board.FindIGroup("black"));
        this.whiteTeam = new Team(board.FindIGroup("bar2"), board.FindIGroup("stricker2"), board.FindIGroup("white"));
        this.blackTeam.onReset = this::onStrikerStopped;
        this.whiteTeam.onReset = this::onStrikerStopped;
        this.blackTeam.onAllPocketed = this::scoreBlack;
        this.whiteTeam.onAllPocketed = this::scoreWhite;
        this.blackTeam.circleOf = this::toCircle;
        this.blackTeam.obstacleSupplier = this::collectAllCircles;
        this.whiteTeam.circleOf = this::toCircle;
        this.whiteTeam.obstacleSupplier = this::collectAllCircles;
        this.currentTeam = blackTeam;
    }

    public final void switchTeam() {
        // A null current team falls back to black; either way the new team's turn starts at once.
        if (this.currentTeam == null) this.currentTeam = this.blackTeam;
        else this.currentTeam = currentTeam.equals(this.blackTeam) ? this.whiteTeam : this.blackTeam;
        this.currentTeam.startTurn();
    }

    public final void onPocketed(IActor ball) {
        // Only the striker carries a Team as user object, which Team.setupStriker sets. Its reset
        // comes back here through onStrikerStopped after one second.
        if(ball.GetUserObject() instanceof Team) {
            this.currentTeam.scheduleReset();
            this.strikerFell = true;
        } else {
            GAudio.i.PlaySingleSound("drop2");
            this.pocketed.add(ball);
        }
    }

    public final void onStrikerStopped() {
        // Clearing both scored lists first makes the settle methods count only pieces from this
        // shot.
        this.blackTeam.clearScored();
        this.whiteTeam.clearScored();
        if (this.strikerFell) {
            this.strikerFell = false;
            // On a striker foul, an uncovered queen goes back. This shot's pieces are recalled,
            // and the shooter also returns its earliest pocketed piece as a penalty before the
            // turn passes.
            if (this.currentTeam.queenActor != null && !queenPending) {
                currentTeam.setScoringActor(null);
                queen.RunAction("back");
            }
            recallPocketed();
            this.currentTeam.returnPocketed();
            switchTeam();
            return;
        }
        if (pocketed.contains(queen)) {
            settleShot();
        } else {
            settleTurn();
        }
    }

    /**
     * The queen goes to the shooter. If the shooter also sank its own piece in the same shot, the
     * queen is covered immediately. The shooter keeps the turn either way unless someone has
     * finished.
     */
    public final void settleShot() {
        for (IActor ball : this.pocketed) {
            if (ball.GetIParent().GetName().equals("black")) {
                this.blackTeam.scored.add(ball);
            }
            if (ball.GetIParent().GetName().equals("white")) {
                this.whiteTeam.scored.add(ball);
            }
        }

        this.currentTeam.setScoringActor(this.queen);
        if (this.currentTeam.scored.size() > 0) this.queenPending = true;
        this.blackTeam.animateScores();
        this.whiteTeam.animateScores();
        this.blackTeam.notifyIfAllPocketed();
        this.whiteTeam.notifyIfAllPocketed();
        if (this.scored) return;
        this.pocketed.clear();
        this.currentTeam.startTurn();
    }

    public void reset() {
        // Alternates the opening team by turnCount parity; reset must follow setBoard.
        this.currentTeam = (++turnCount % 2 == 0) ? this.whiteTeam : this.blackTeam;
        this.scored = false;
        this.queenPending = false;
        this.pocketed.clear();
        this.queen.RunAction("reset");
        this.blackTeam.reset();
        this.whiteTeam.reset();
        this.currentTeam.startTurn();
    }

    /**
     * Also stops the settle methods from advancing turns until the next reset.
     */
    public final void score(int scored) {
        this.scored = true;
        onScore.Run(scored);
    }
}
