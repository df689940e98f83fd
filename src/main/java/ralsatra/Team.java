/*
 * Holds one side's controls and counters. Its bar knob slides the striker along the same relative
 * position, and dragging the striker aims and fires it with a force. Lists track all pieces, the
 * pieces already counted and the pieces of the current shot. The game assigns onReset,
 * onAllPocketed, obstacleSupplier and circleOf after construction; startTurn and canAim depend on
 * them. A body listener notices when a fired striker falls asleep and calls resetStriker, which
 * hands control back through onReset.
 */
package ralsatra;

import Extend.Box2d.IBody;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Team {

    /**
     * Every piece in the team's group at construction; its size is the goal for allPocketed.
     */
    public List<IActor> teamPieces = new ArrayList<>();
    /**
     * Pieces counted through onPocketedPiece; the label "lb" shows its size.
     */
    public List<IActor> pocketed = new ArrayList<>();
    /**
     * Filled by the game for the current shot only and cleared before each settlement.
     */
    public List<IActor> scored = new ArrayList<>();

    /**
     * The queen this team holds, or null.
     */
    public IActor queenActor;
    /**
     * The number taken from the bar name, e.g. "bar2" gives 2.
     */
    public int barIndex;

    public IGroup bar;
    public IGroup striker;

    public Runnable onReset;
    public Runnable onAllPocketed;
    public GDX.Func<List<Circle>> obstacleSupplier;
    public GDX.Func1<Circle, IActor> circleOf;

    /**
     * Snapshot taken by startTurn. It stays null until the first turn, so canAim returns false
     * before that.
     */
    public List<Circle> obstacles;

    public Team(final IGroup bar, IGroup striker, IGroup pieces) {
        this.bar = bar;
        this.striker = striker;
        striker.RunAction("offx");
        striker.RunAction("off");
        bar.RunAction("begin");
        this.teamPieces.addAll(pieces.GetChildren());

        Actor barBall = striker.FindChild("ball");
        Actor barCircle = striker.FindChild("glow");
        // Widths are read once here, so later resizing of the bar or striker area is not
        // reflected.
        float barW = striker.GetActor().getWidth();
        float w = bar.GetActor().getWidth();
        // moving the knob on the bar places the striker at the same relative position
        bar.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                x = clamp(x, 0, w);
                // Maps the knob to the striker. Example: w = 200 and touch x = 50 give p = 0.25;
                // with barW = 400 the ball is centred at 100. A touch at 250 is clamped to 200,
                // giving p = 1.
                float p = x / w;
                bar.FindChild("ball").setX(x, 1);
                barBall.setX(p * barW, 1);
                // The glow turns gray when the new spot overlaps a piece.
                barCircle.setColor(canAim() ? Color.WHITE : Color.GRAY);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                x = clamp(x, 0, w);
                float p = x / w;
                bar.FindChild("ball").setX(x, 1);
                barBall.setX(p * barW, 1);
                barCircle.setColor(canAim() ? Color.WHITE : Color.GRAY);
            }
        });

        setupStriker();
        registerActions();
    }

    private void onPocketedPiece(IActor ball) {
        this.pocketed.add(ball);
        updateCount();
        GAudio.i.PlaySingleSound("sgoal");
    }

    private void onQueenPocketed(IActor queen) {
        bar.FindIChild("queen").RunAction("queen");
    }

    private void onStrikerFell(IActor striker) {
        scheduleReset();
    }

    public static void resetActor(IActor piece) {
        piece.RunAction("reset");
    }

    private void showScore(Integer i) {
        this.scored.get(i).RunAction("score" + this.barIndex);
    }

    private void scheduleScore(Integer i) {
        // Staggers the score actions by index: items 0, 1 and 2 run at 0, 0.1 and 0.2 seconds.
        this.striker.Delay(() -> showScore(i), i * 0.1f);
    }

    /**
     * Returns the earliest added piece; for [a, b] only a goes back. An empty list is left alone.
     */
    public void returnPocketed() {
        if (this.pocketed.size() <= 0) return;
        IActor top = this.pocketed.get(0);
        this.pocketed.remove(top);
        top.RunAction("back");
        updateCount();
    }

    public void clearScored() {
        this.scored.clear();
    }

    public void notifyIfAllPocketed() {
        if (allPocketed()) {
            onAllPocketed.run();
        }
    }

    public final void registerActions() {
        // "bar1" yields 1. A bar name whose remainder is not an integer throws
        // NumberFormatException.
        barIndex = Integer.parseInt(bar.GetName().replace("bar", ""));
        IRunAction.Add("score" + barIndex, this::onPocketedPiece);
        IRunAction.Add("queen" + barIndex, this::onQueenPocketed);
    }

    public final void setupStriker() {
        IGroup barBall = this.striker.FindIGroup("ball");
        // Lets RalsatraGame.onPocketed tell the striker apart from pieces.
        barBall.SetUserObject(this);
        IBody body = barBall.GetComponent("body");
        barBall.SetRunnable("onHole", this::onStrikerFell);

        // Shared by the touch callbacks: start is the press point and dir the pull vector.
        Vector2 start = new Vector2();
        Vector2 dir = new Vector2();

        barBall.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                // A blocked spot rejects the press, so no drag or release follows.
                if (!canAim()) return false;
                start.set(x, y);
                dir.setZero();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // dir points from the finger back to the press point, so the shot goes opposite to
                // the pull.
                dir.set(start).sub(x, y);
                // A 160-unit pull is full power; an 80-unit pull gives 0.5.
                float pow = dir.len() / 160;
                if (pow > 1) pow = 1;
                striker.FindChild("glow").setVisible(pow < 0.3f);
                striker.FindChild("circle").setScale(pow);
                striker.FindChild("arrow").setScale(pow);
                striker.FindChild("arrow").setRotation(dir.angleDeg() - 90);
                striker.FindChild("dot").setScale(pow);
                striker.FindChild("dot").setRotation(dir.angleDeg() - 90);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                striker.RunAction("off");
                float pow = dir.len() / 160;
                if (pow > 1) pow = 1;
                // too short a pull cancels the shot
                if  (pow < 0.3f) return;
                body.GetBody().setActive(true);
                if (dir.len() > 160) dir.setLength(160);
                // Force = (min(pull, 160) − 40) × 6. A 100 pull gives 360, a full pull 720, and
                // the shortest allowed pull of 48 gives 48.
                dir.setLength(dir.len() - 40);
                body.GetBody().applyForceToCenter(dir.scl(6), true);
                // Marks the shot so the sleep check below only fires after a real shot.
                shotInFlight = true;
                bar.RunAction("off");
                GAudio.i.PlaySound("quick1");
                striker.FindChild("glow").setVisible(false);
                // Blocks another pull while the shot is in flight.
                barBall.GetActor().setTouchable(Touchable.disabled);
            }
        });

        body.AddListener(new IBody.IBodyListener() {
            @Override
            public void Update(float delta) {
                // When the physics body falls asleep, the shot is over and control returns to the
                // game.
                if(shotInFlight && !body.GetBody().isAwake()) resetStriker();
            }
        });
    }

    public boolean shotInFlight;

    public final void resetStriker() {
        shotInFlight = false;
        striker.FindIGroup("ball").RunAction("reset");
        onReset.run();
    }

    /**
     * Plays the foul sound, then resets the striker after one second, which also triggers onReset.
     */
    public void scheduleReset() {
        GAudio.i.PlaySound("wrong");
        this.striker.Delay(this::resetStriker, 1f);
    }

    /**
     * Counts this shot's scored pieces too. Example: 9 pieces with 6 pocketed and 3 scored now
     * gives true.
     */
    public boolean allPocketed() {
        return pocketed.size() + scored.size() >= teamPieces.size();
    }

    public final void updateCount() {
        bar.FindILabel("lb").SetText(pocketed.size());
    }

    public void reset() {
        this.bar.FindIChild("queen").RunAction("begin");
        queenActor = null;
        Util.For(teamPieces, Team::resetActor);
        this.pocketed.clear();
        this.updateCount();
    }

    public void setScoringActor(IActor queenActor) {
        this.queenActor = queenActor;
        // A held queen plays this team's score action; null puts the bar's queen icon back to its
        // start state.
        if (queenActor != null) queenActor.RunAction("score" + barIndex);
        else bar.FindIChild("queen").RunAction("begin");
    }

    public void startTurn() {
        // Refreshes the obstacles before the glow colour is computed, so canAim sees the current
        // layout.
        obstacles = obstacleSupplier.Run();
        bar.RunAction("on");
        striker.RunAction("start");
        striker.FindChild("glow").setColor(canAim() ? Color.WHITE : Color.GRAY);
    }

    public void animateScores() {
        // Skips the scheduling when nothing was scored.
        if(scored.size() > 0) Util.ForIndex(scored,this::scheduleScore);
    }

    // the striker may only be shot from a spot where it overlaps no piece
    public final boolean canAim() {
        // A null obstacle snapshot, before any turn has started, blocks aiming.
        if (obstacles == null) return false;
        Circle circle = circleOf.Run(striker.FindIGroup("ball"));
        for (Circle obstacle : obstacles) {
            if (obstacle.overlaps(circle)) return false;
        }
        return true;
    }

    /**
     * Returns min below the range, high above it, and the value otherwise.
     */
    public final float clamp(float value, float min, float high) {
        if (value < min) return min;
        if (value > high) return high;
        return value;
    }
}
