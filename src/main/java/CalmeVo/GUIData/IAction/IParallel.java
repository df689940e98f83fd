/*
 * Holds an ordered list of child actions and turns them into one libGDX ParallelAction that runs
 * them together; subclasses change the container by overriding GetAction.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

public class IParallel extends IMultiAction {
	public List<IAction> list = new ArrayList<>();
	
	public IParallel() {
		name = "parallel";
	}
		
	/**
	 * Children take this action's actor before they are stored.
	 */
	@Override public void Add(IAction iAction) {
		iAction.SetIActor(GetIActor());
		list.add(iAction);
	}
	
	@Override
	public Action Get(IActor iActor) {
		ParallelAction action = GetAction();
		// Each child builds its own action for the same actor, in list order.
		for(IAction iAction : list) {
			action.addAction(iAction.Get(iActor));
		}
		return action;
	}
		
	public ParallelAction GetAction() {
		return Actions.parallel();
	}
	
	@Override public List<IAction> GetAll(){
		return list;
	}
	
    @Override public void Move(int delta, IAction iAction) {
    	int index = list.indexOf(iAction);
    	// The target index is clamped to the list bounds, so with 3 items, moving index 1 by +5
    	// gives 2 and swaps the last two.
    	int g = index+delta;
    	if(g < 0) g = 0;
    	if(g >= list.size()) g = list.size()-1;
    	IAction iAction2 = list.get(g);
    	list.set(g, iAction);
    	list.set(index, iAction2);
    }
    
    @Override public void Remove(IAction action) {
    	list.remove(action);
    }
}
