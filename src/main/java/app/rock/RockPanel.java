/*
 * Wraps one player's panel whose "rock" group holds the pieces. Clicking the image brings the
 * panel forward and highlights it, and the left and right arrows report a step of -1 or +1 to
 * listener, with directions swapped on the panel under "player2". Pieces can be added, drained
 * into a caller's list, counted, or turned into a RockResult, and adding, draining and refreshing
 * rewrite the label through updateCount.
 */
package app.rock;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import model.RockItem;
import model.RockResult;

import java.util.List;

public class RockPanel {
	public IGroup view;
	public RockResult result;
	/**
	 * Called on every arrow click, so it must be assigned before either arrow is clicked.
	 */
	public GDX.Runnable<Integer> listener;
	public RockPanel(IGroup view_){
		view = view_;
		// the second player's arrows point the other way
		boolean inv = view.GetIParent().GetName().equals("player2");
		view.FindIChild("img").AddClick(()->{ highlight(view); });
		view.FindIChild("left").AddClick(()->{ onLeft(view,inv); });
		view.FindIChild("right").AddClick(()->{ onRight(view,inv); });
	}
	
	public static void highlight(IGroup ig){
		ig.GetActor().toFront();
		ig.GetIParent().RunAction("d_off");
		ig.RunAction("d_on");
	}
	private void onLeft(IGroup ig,boolean inv){
		ig.GetIParent().RunAction("glow_off");
		ig.RunAction("d_off");
		listener.Run(inv?1:-1);
	}
	private void onRight(IGroup ig,boolean inv){
		ig.GetIParent().RunAction("glow_off");
		ig.RunAction("d_off");
		listener.Run(inv?-1:1);
	}
	public void addItem(Actor x){
		Group ag = (Group)view.FindChild("rock");
		ag.addActor(x);
		// New pieces start hidden and get a random position from their own randomPos action.
		x.setVisible(false);
		IActor.GetIActor(x).RunAction("randomPos");
		updateCount();
	}
	public void drainItems(List<Actor> xs){
		Group ag = (Group)view.FindChild("rock");
		for(Actor x:ag.getChildren()){
			xs.add(x);
		}
		// Children are copied out first and then cleared, leaving the panel showing a count of
		// zero.
		ag.clearChildren();
		updateCount();
	}
	public int countItems(){
		Group ag = (Group)view.FindChild("rock");
		return ag.getChildren().size;
	}
	public boolean isParent(){
		return view.GetName().startsWith("parent");
	}
	public RockResult buildResult(){
		result = new RockResult(isParent());
		Group ag = (Group)view.FindChild("rock");
		for(Actor x:ag.getChildren()){
			if(IActor.GetIActor(x).GetName().equals("x")){
				result.add(new RockItem(true));		
			}else{
				result.add(new RockItem(false));
			}
		}
		return result;
	}
	public void updateCount(){
		Group ag = (Group)view.FindChild("rock");
		int count = 0;
		// a piece named "x" is worth ten, every other piece one
		for(Actor x:ag.getChildren()){
			// For example, two x pieces and three others show 23.
			if(IActor.GetIActor(x).GetName().equals("x")){
				count += 10;
			}else{
				count++;
			}
		}		
		view.FindILabel("lb").SetText(count);
	}
	public void refresh(){
		view.FindIGroup("rock").Refresh();
		updateCount();
	}
}
