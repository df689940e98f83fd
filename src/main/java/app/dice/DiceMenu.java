/*
 * Drives a single cup of two to five dice with no bidding. Start hides the count stepper and plays
 * the roll animation; a second later the dice are rolled, the cup is unlocked and New is shown.
 * Clicking the cup toggles it open and closed, tracked in cupOpen. New brings back Start and the
 * stepper while locking and resetting the cup.
 */
package app.dice;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import dice.DiceGroup;

import app.slider.NumberStepper;

public class DiceMenu {
	public IGroup view;
	public int diceCount = 5;
	public boolean cupsRolled, cupOpen;
	public DiceGroup cups;
	public DiceMenu(IGroup view_){
		NumberStepper ns = new NumberStepper(view_.FindIGroup("num"));
		ns.setRange(2,5);
		ns.onChange = i->{ setDiceCount(i); };
		ns.setValue(diceCount);
		view = view_;
		view.RunAction("reset");
		view.GetActor().setVisible(true);
		view.FindIChild("btNew").AddClick(()->{ onNewGame(); });
		view.FindIChild("btStart").AddClick(()->{ onStart(view); });
		view.FindIChild("cup").AddClick(()->{ cupClick(view); });
		resetMenu();
	}
	private void afterRoll(){
		cups.rollAll();
		view.FindChild("cup").setTouchable(Touchable.enabled);
		enableButton("btNew");
		if(!cupOpen){
			view.FindIGroup("cup").FindIChild("hand").RunAction("on");
		}
	}
	private void setDiceCount(Integer i){
		diceCount = i;	
	}
	private void onNewGame(){
		disableButton("btNew");
		resetMenu();
	}
	private void onStart(IGroup ig){
		disableButton("btStart");
		ig.FindIGroup("num").RunAction("out");
		startGame();
	}
	private void cupClick(IGroup ig){
		ig.FindChild("cup").clearActions();
		ig.FindIChild("cup").RunAction(cupOpen?"close":"open");
		cupOpen = !cupOpen;		
	}
	public final void disableButton(String btnName){
		IActor newGm = view.FindIChild(btnName);
		newGm.GetActor().setTouchable(Touchable.disabled);
		newGm.RunAction("off");	
	}
	public final void resetMenu(){
		enableButton("btStart");
		view.FindIGroup("num").RunAction("in");
		view.FindChild("cup").setTouchable(Touchable.disabled);
		view.FindIGroup("cup").RunAction("reset");		
	}
	public final void rollCups(){
		cupsRolled = true;
		view.FindIChild("cup").RunAction("roll");
        view.Delay(()->{ afterRoll(); },1);				
	}
	public final void enableButton(String btnName){
		IActor newGm = view.FindIChild(btnName);
		newGm.GetActor().setTouchable(Touchable.enabled);
		newGm.RunAction("on");		
	}
	public final void startGame(){
		if(cupsRolled){
			// A cup left open from the previous roll is closed before rolling again.
			view.FindIChild("cup").RunAction("close");	
			cupOpen = false;
		}
		rollCups();
		// Assigned right after rollCups starts its one-second delay; afterRoll rolls this new
		// group, so it has to exist before that delay ends.
		cups = new DiceGroup(diceCount,view.FindIGroup("cup"));
	}
}
