/*
 * Animates a named actor parameter from start to end over the action's duration, or sets it
 * straight to end when the duration is zero or less.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.Actions.CountAction;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IParamCount extends IBaseAction{
	public String paramName = "";
	public float start,end;
	
	public IParamCount() {
		name = "param";
	}
	
	@Override public Action Get(IActor iActor) {
		float time = GetDuration();
		if(time <= 0) return Actions.run(()->Run(iActor));
		return CountAction.Get((v)->{
			iActor.SetParam(paramName, v);
		}, start, end, time, iInter.value);
	}

	@Override public void Run(IActor iActor) {
		iActor.SetParam(paramName, end);
	}
}
