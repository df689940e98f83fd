/*
 * Runs a callback on an actor, looked up from the instance field, then from the actor by this
 * action's name, then from a static registry filled by Add.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IRunAction extends IAction{
	/**
	 * Shared by all instances; adding an existing name replaces the earlier entry.
	 */
	private static Map<String,GDX.Runnable> map = new HashMap<>();
	public GDX.Runnable<IActor> runnable;
	
	public IRunAction() {
		name = "run";
	}
	
	public static <T extends IActor> void Add(String name, GDX.Runnable<T> runnable) {
		map.put(name,runnable);
	}
	
	@SuppressWarnings("unchecked")
	private GDX.Runnable<IActor> GetRun(IActor iActor){
		if(runnable != null) return runnable;
		GDX.Runnable<IActor> runnable = iActor.GetRunnable(name);
		if(runnable != null) return runnable;
		return map.get(name);
	}
	
	@Override public Action Get(IActor iActor) {		
		// The callback is resolved once, when the action is built; a null result makes it do
		// nothing.
		GDX.Runnable run = GetRun(iActor);
		return Actions.run(()->{
			if(run!=null) run.Run(iActor);
		});
	}
	
	@Override public void Run(IActor iActor) {
		GDX.Runnable<IActor> runnable = GetRun(iActor);
		if(runnable != null) runnable.Run(iActor);
	}
}
