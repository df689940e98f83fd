/*
 * Builds a scale-to action using the stored scale per axis, or the actor's current scale on axes
 * whose used flag is off.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IScale extends IBaseAction {
	public float scaleX = 1,scaleY = 1;
	public boolean usedX = true,usedY = true;
	
	public IScale() {
		name = "scale";
	}
		
	@Override
	public Action Get(IActor iActor) {
		Actor actor = iActor.GetActor();
		float currX = actor.getScaleX();
		float currY = actor.getScaleY();
		// Example: usedX true, usedY false, scaleX 2 and current Y 0.5 give a target of (2, 0.5),
		// so Y stays put.
		float x = usedX ? scaleX : currX;
		float y = usedY ? scaleY : currY;
		return Get(x,y);
	}
	
	public void Set(float scale){
		Set(scale,scale);
	}
	
	public void Set(float scaleX, float scaleY){
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	private Action Get(float scaleX,float scaleY) {
		return Actions.scaleTo(scaleX, scaleY, GetDuration(), GetInterpolation());
	}
}
