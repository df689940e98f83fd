package CalmeVo.GUIData.IAction;

import z9.Actions;
import z9.ParallelAction;

public class ISequence extends IParallel {
	
	public ISequence() {
		name = "sequence";
	}
	
	/**
	 * Same child handling as the parallel, but the container comes from Actions.w().
	 */
	@Override public ParallelAction GetAction() {
		return Actions.w();
	}
}
