/*
 * Builds a rotate-to action whose target is the current rotation, the fixed angle, or angle
 * converted from stage space, plus delta.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IRotate extends IBaseAction {
	public int angle;
	public boolean stage;
	public String delta = "0";
	public boolean used = true;
	
	public IRotate() {
		name = "rotate";
	}
		
	@Override
	public Action Get(IActor iActor) {
		int curr = (int)iActor.GetActor().getRotation();
		if(used) curr = angle;
		// When stage is set it overrides used, treating angle as a stage rotation.
		if(stage) curr = (int)Scene.StageToLocalRotation(angle, iActor.GetActor());
		curr = curr+(int)GetFloat(delta);
		return Get(curr);
	}
	
	private Action Get(int angle) {
		return Actions.rotateTo(angle,GetDuration(), iInter.value);
	}
}
