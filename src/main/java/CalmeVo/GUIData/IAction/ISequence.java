/*
 * Keeps its parent's list handling but puts the children into a sequence so they run one after
 * another.
 */
package CalmeVo.GUIData.IAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

public class ISequence extends IParallel {
	
	public ISequence() {
		name = "sequence";
	}
	
	@Override public ParallelAction GetAction() {
		return Actions.sequence();
	}
}
