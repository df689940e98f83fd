package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Scene;

import y9.Action;

import z9.Actions;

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
		// The order sets priority: stage overrides used, which overrides the current rotation;
		// delta is added last, and all values are truncated to int.
		int curr = (int)iActor.GetActor().getRotation();
		if(used) curr = angle;
		if(stage) curr = (int)Scene.StageToLocalRotation(angle, iActor.GetActor());
		curr = curr+(int)GetFloat(delta);
		return Get(curr);
	}
	
	private Action Get(int angle) {
		return Actions.r(angle,GetDuration(), iInter.value);
	}
}
