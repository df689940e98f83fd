/*
 * Repeats a child action count times, using the inherited child list.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IRepeat extends IForever {
	public int count = 1;
	
	public IRepeat() {
		name = "repeat";
	}

	@Override
	public Action Get(IActor iActor) {
		// Only the first child is used.
		return Actions.repeat(count, list.get(0).Get(iActor));
	}
}
