package welrador;

import Extend.GShape.IShape;
import Extend.GShape.Shape;

import CalmeVo.GUIData.IAction.ICountAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class Player{
    public int score;
    public IGroup group;
    public List<Striker> allStrikers=new ArrayList<>();
    public List<Striker> remainingStrikers=new ArrayList<>();
    public ITable strikerTable;

    public Player(IGroup iGroup){
        group=iGroup;
        setupSlider();

        strikerTable=iGroup.FindITable("table");
        strikerTable.ForIChild(this::addStriker);
    }

    // Adds points to the score and animates the player's label counting up
    public final void addScore(int points){
        IActor lb=group.FindIGroup("player").FindILabel("lb");
        ICountAction countAction=(ICountAction)lb.GetIAction("count");
        countAction.start=score;
        countAction.end=score+points;
        lb.RunAction("count");
        score+=points;
    }

    /*
Clamp x to 150..900
Place the actor on the circle "shape4" (radius - 20) of the board image,
  on one side for prefab "ballx" and on the other for the rest
 */
    public final void placeStriker(Actor actor,float x){
        // The square root is taken of r*r-(x-m)*(x-m), which goes negative when x is farther than
        // r from the centre.
        int side=((IGroup)IActor.GetIActor(actor)).prefab.equals("ballx")?-1:1;
        x=Math.min(Math.max(x,150),900);

        IGroup board=group.GetIParent();
        Shape.Circle shape=(Shape.Circle)((IShape)board.FindIChild("img").GetComponent("shape"+4)).shape;
        float r=shape.radius-20,m=shape.pos.x,h=shape.pos.y,
                y=((float)side*(float)Math.sqrt(r*r-(x-m)*(x-m)))+h;
        Vector2 pos=new Vector2(x,y);
        board.FindChild("img").localToActorCoordinates(actor.getParent(),pos);
        actor.setPosition(pos.x,pos.y,1);
    }

    public void scheduleStrikers(){
        for(Striker s:allStrikers){
            // Each striker scores 0.2 seconds after the one before it, so with three strikers the
            // last scores at 0.4 seconds.
            int i=allStrikers.indexOf(s);
            group.Delay(s::awardScore,i*0.2f);
        }
    }

    // Touching or dragging the slider moves the active striker
    public final void setupSlider(){
        IGroup slider=group.FindIGroup("slider");
        slider.GetActor().addListener(new InputListener(){

            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int but){
                if(pointer!=0){
                    return false;
                }

                moveSlider(x,slider);
                return true;
            }

            @Override public void touchDragged(InputEvent event, float x, float y, int pointer){
                moveSlider(x,slider);
            }
        });
    }

    // Creates a striker for the given actor; its points go to this player's score
    public final void addStriker(IActor iActor){
        Striker s=new Striker((IGroup)iActor,group);
        s.onScore=(points)->addScore(points);
        allStrikers.add(s);
    }

    public boolean isOutOfStrikers(){
        return remainingStrikers.size()<=0;
    }

    /*
Hide the slider
Set score to 0 and refresh the score label
Refill remaining strikers with all strikers
Reset every striker
 */
    public void reset(){
        group.FindChild("slider").setVisible(false);
        score=0;
        // Adding 0 runs the count action from 0 to 0, which resets the label to match the cleared
        // score.
        addScore(0);
        remainingStrikers.clear();
        remainingStrikers.addAll(allStrikers);

        for(Striker s : remainingStrikers){
            s.reset();
        }
    }

    /*
Limit x from 0 to slider width
Set slider dot based on x
Map x to a board position between 150 and 900
Place the active striker there
*/
    public final void moveSlider(float x,IGroup slider){
        x=Math.max(0,x);
        x=Math.min(slider.GetActor().getWidth(),x);
        slider.FindChild("dot").setX(x,1);

        // The slider fraction maps onto 150..900; half the width gives 0.5*750+150 = 525.
        x=((x/slider.GetActor().getWidth())*750)+150;
        placeStriker(Striker.activeActor,x);
    }

    // Takes the next remaining striker and prepares its shot
    public void shootNext(Runnable runnable){
        // The caller checks that strikers remain; an empty list makes this throw.
        Striker striker=remainingStrikers.get(0);
        remainingStrikers.remove(striker);
        striker.prepareShot(runnable);
    }
}
