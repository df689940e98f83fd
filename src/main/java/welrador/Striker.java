/*
 * Runs one disc's shot and decides how it ends. Dragging the striker sets an aim vector and draws
 * its power, releasing applies a Box2D force, and the body listener checks each step whether the
 * disc left the outer circle, stopped in the centre or fell asleep. Each of these outcomes ends
 * the shot through endShot, which calls the onFinished callback given to prepareShot. Ring points
 * are counted later by awardScore, and the static activeActor tells the owning Player's slider
 * which striker to move.
 */
package welrador;

import Extend.Box2d.IBody;
import Extend.GShape.IShape;
import Extend.GShape.Shape;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class Striker{
    /**
     * Holds the last points shown; a nonzero value makes awardScore skip this striker, so one that
     * scored 20 in the centre is not scored again by ring.
     */
    public int score;
    /**
     * active is set on release so the body listener starts checking the board; finished keeps
     * onFinished to one call per shot; reset clears both.
     */
    public boolean active,finished;
    public Vector2 startPos;
    public IGroup striker, container;
    public IBody body;
    public Runnable onFinished;
    /**
     * Shared by all strikers: set in enableTurn, cleared on release, and read by Player.moveSlider
     * to place the striker whose turn it is.
     */
    public static Actor activeActor;

    // container is the group of the player owning this striker
    public Striker(IGroup iGroup, IGroup container){
        this.container=container;
        this.striker=iGroup;

        body=(IBody)iGroup.GetComponent("body");
        startPos=this.striker.GetPos(1);
        // Shared by all three touch handlers, so touchUp sees the vector left by the last drag.
        Vector2 aim=new Vector2();

        striker.GetActor().addListener(new ClickListener(){
            @Override public void touchDragged(InputEvent event, float x, float y, int pointer){
                Vector2 local=striker.GetLocalPos(1);
                // The vector runs from the touch point to the striker's position, so dragging away
                // from the disc aims it the opposite way.
                aim.set(local).sub(x,y);
                // Power is the drag length over 200, capped at 1: a 100-unit drag gives 0.5 and a
                // 300-unit drag gives 1.
                float len=aim.len()/200f;
                len=len>1?1:len;
                applyAim(len,aim);
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int but){
                striker.RunAction("off");

                float len=aim.len()/200f;
                len=len>1?1:len;
                // A drag under 60 units (power below 0.3) cancels the shot and leaves the striker
                // touchable so the player can try again.
                if(len<0.3f) return;

                striker.GetActor().setTouchable(Touchable.disabled);

                // The raw length is capped at 200 and then shortened by 40: 300 becomes 160, and
                // the 60-unit minimum becomes 20.
                len=aim.len();
                if(len>200){
                    aim.setLength(200);
                }

                aim.setLength(aim.len()-40);

                body.GetBody().setActive(true);
                // Doubling gives a force of about 40 to 320 along the aim.
                body.GetBody().applyForceToCenter(aim.scl(2),true);
                GAudio.i.PlaySound("quick1");
                active=true;
                // Clearing activeActor and hiding the slider stop the slider from moving this disc
                // once it has been shot.
                activeActor=null;
                container.FindChild("slider").setVisible(false);
            }

            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int but){
                if(pointer!=0) return false;
                // A fresh touch starts from zero, so an earlier drag cannot fire a shot.
                aim.setZero();
                return true;
            }
        });

        body.AddListener(new IBody.IBodyListener(){
            @Override public void Update(float dt){
                // Nothing is checked until touchUp sets active.
                if(!active) return;

                Vector2 lPos=striker.GetStagePos(1);

                // Circle 4 is the board's outer edge and circle 0 the centre; both handlers return
                // at once when the body is inactive, so each acts once.
                if(isOutside(lPos,4)){
                    launchAway();
                }

                if(isInside(lPos,0)){
                    settleInCenter();
                }

                // The shot ends only when Box2D has put the body to sleep.
                if(body.GetBody().isAwake()){
                    return;
                }

                endShot();
            }

            @Override
            public void PostSolve(ContactImpulse cImpulse){
                // Contact strength is the sum of the normal impulses; only a total above 1 plays
                // the sound, so light touches stay silent.
                float[] impulse=cImpulse.getNormalImpulses();
                float totalImpulse=0;
                for(float f: impulse){
                    totalImpulse+=f;
                }

                if(totalImpulse>1){
                    GAudio.i.PlaySingleSound("drop1");
                }
            }
        });
    }

    private void hideStriker(){
        striker.GetActor().setVisible(false);
    }

    private void enableTurn(IActor iActor){
        // Makes the striker draggable again, resets the aim visuals to zero power, makes it the
        // slider's target and shows the slider with its dot in place.
        striker.GetActor().setTouchable(Touchable.enabled);
        striker.RunAction("start");
        applyAim(0,new Vector2());

        activeActor=striker.GetActor();
        container.FindChild("slider").setVisible(true);
        container.FindIGroup("slider").FindIChild("dot").RefreshPosition();
    }

    // Runs onFinished once per shot
    public final void endShot(){
        if(finished){
            return;
        }

        finished=true;
        onFinished.run();
    }

    // True if lPos lies within the circle "shape"+quad of the board image
    public final boolean isInside(Vector2 lPos,int quad){
        IGroup parentGroup=container.GetIParent();
        Shape.Circle shape=(Shape.Circle)((IShape)parentGroup.FindIChild("img").GetComponent("shape"+quad)).shape;
        Vector2 lMid=parentGroup.FindChild("img").localToStageCoordinates(new Vector2(shape.pos));

        // The distance to the stage-space centre is compared with the radius, so a point on the
        // edge counts as inside.
        if(new Vector2(lPos).sub(lMid).len()<=shape.radius){
            return true;
        }
        return false;
    }

    public final boolean isOutside(Vector2 lPos,int quad){
        return !isInside(lPos,quad);
    }

    public final void settleInCenter(){
        if(!body.GetBody().isActive()){
            return;
        }

        // Only a striker moving at speed 3 or less is caught; a faster one passes over the centre.
        if(body.GetBody().getLinearVelocity().len()>3){
            return;
        }

        body.GetBody().setActive(false);

        IActor center=container.GetIParent().FindIChild("center");
        // The centre marker's position is converted into the striker's parent space so that
        // moveToAligned lands the disc on it.
        Vector2 centerCoor=center.GetActor().localToActorCoordinates(striker.GetActor().getParent(),center.GetLocalPos(1));
        // The disc glides for 0.4 s, waits 0.6 s, then is hidden.
        MoveToAction m=Actions.moveToAligned(centerCoor.x,centerCoor.y,1,0.4f,Interpolation.smooth);
        DelayAction delay=Actions.delay(0.6f);
        RunnableAction run=Actions.run(()->hideStriker());
        striker.GetActor().addAction(Actions.sequence(m,delay,run));
        GAudio.i.PlaySingleSound("drop2");
        // The centre is worth 20, more than any ring.
        showScore(20);
        endShot();
    }

    // Moves the striker off the board in its direction of travel and ends the shot
    public final void launchAway(){
        if(!body.GetBody().isActive()){
            return;
        }

        body.GetBody().setActive(false);
        // The target lies 50 units ahead along the current velocity.
        Vector2 offset=body.GetBody().getLinearVelocity().setLength(50);
        Vector2 target=striker.GetPos(1).add(offset);
        GAudio.i.PlaySingleSound("drop2");
        MoveToAction m=Actions.moveToAligned(target.x,target.y,1,0.4f,Interpolation.smooth);
        striker.GetActor().addAction(m);
        endShot();
    }

    public void awardScore(){
        if(score>0) return;

        int score=calculateScore();
        showScore(score);
    }

    // Points by the innermost ring the striker lies in
    public final int calculateScore(){
        Vector2 strPos=striker.GetStagePos(1);

        // Circles are tested from 1 outward and the first match wins, giving 15, 10 or 5, and 0
        // beyond circle 3.
        if(isInside(strPos,1)){
            return 15;
        }else if(isInside(strPos,2)){
            return 10;
        }else if(isInside(strPos,3)){
            return 5;
        }

        return 0;
    }

    public void reset(){
        score=0;
        active=false;
        finished=false;
        striker.BaseRefresh();
        striker.GetActor().setTouchable(Touchable.disabled);

        // Guarded because the body may not exist yet.
        if(body.GetBody()!=null){
            body.GetBody().setActive(false);
        }

        striker.SetPos(startPos,1);
    }

    public final void applyAim(float len,Vector2 aim){
        // The glow is shown while power is below the 0.3 shot threshold.
        striker.FindChild("glow").setVisible(len<0.3f);

        striker.FindChild("circle").setScale(len);
        striker.FindChild("arrow").setScale(len);
        // The arrow and dot grow with power and turn to the aim angle minus 90 degrees.
        Scene.SetStageRotation(striker.FindChild("arrow"),aim.angleDeg()-90);
        striker.FindChild("dot").setScale(len);
        Scene.SetStageRotation(striker.FindChild("dot"),aim.angleDeg()-90);
    }

    public final void showScore(int score){
        // Zero or negative points show no label and never reach onScore.
        if(score<=0){
            return;
        }

        this.score=score;
        // The body is stopped and its rotation cleared before the "score" action shows the label.
        body.GetBody().setActive(false);
        striker.GetActor().setRotation(0);
        striker.FindILabel("lb").SetText("+"+score);
        striker.RunAction("score");

        onScore.Run(score);
    }

    public void prepareShot(Runnable onFinished){
        this.onFinished=onFinished;
        // enableTurn is registered under "run" before "movex" starts, so the actor's actions can
        // hand the turn to the player.
        striker.SetRunnable("run",(actor)->enableTurn(actor));
        striker.RunAction("movex");
    }

    /**
     * Set by the owning Player to add the points; it must be set before showScore is called.
     */
    public GDX.Runnable<Integer> onScore;
}
