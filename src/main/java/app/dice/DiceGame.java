/*
 * Runs a three-seat dice bidding round: seat 1 is the human, and seats 2 and 3 are played by the
 * computer, each seat owning a cup of cupCount dice. Start rolls the cups, then the human sets a
 * count and a face on two selectors. Each accepted bid is announced for two seconds before
 * nextTurn passes play on, and computer seats either raise or challenge. A challenge announces
 * itself, counts the bid face across all three cups and opens a result dialog whose closing resets
 * for the next round. bidCount, bidFace, turn and rounds are shared by every step, and resetGame
 * is where they are set back to their starting values.
 */
package app.dice;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Translate;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import dialog.ChallengeDialog;

import dice.DiceGroup;
import dice.ValueSelector;

import app.slider.NumberStepper;

import com.badlogic.gdx.math.MathUtils;

public class DiceGame {
	public IGroup view;
	public int cupCount = 3;
	/**
	 * maxBid starts from the initial cupCount, but the stepper only changes cupCount, so rollCups
	 * recomputes it; for example, 4 dice per cup gives 12.
	 */
	public int maxBid = 3*cupCount, turn = 0, bidCount = 1, bidFace = 2, rounds, total;
	public boolean cupOpen;
	public ValueSelector bidSelector, diceSelector;
	public DiceGroup firstCup, secondCup, thirdCup;
	/**
	 * Indexed by seat minus one, so seats run from 1 to 3.
	 */
	public String[] playerNames = new String []{Translate.i.Get("you"), "GREEN", "BLUE"};
	public DiceGame(IGroup view_){
		view = view_;
		view.RunAction("reset");
		view.GetActor().setVisible(true);
		NumberStepper ns = new NumberStepper(view.FindIGroup("num"));
		ns.setRange(2,5);
		ns.onChange = i->{ cupCount = i; };
		ns.setValue(cupCount);
		view.FindIChild("cup1").AddClick(()->{ cupClick(view); });
		view.FindIChild("btStart").AddClick(()->{ startRound(view); });
		setupSelectors();
		resetGame();
	}
	private void hideAndNext(IGroup bid){
		bid.RunAction("off");
		nextTurn();
	}
	private void openRound(){
		view.RunAction("open");
		revealTotal();
	}
	private void closeRound(){
		resetGame();
		view.RunAction("close");
	}
	public static void showCount(IGroup sel,Integer i){
		sel.FindILabel("lb").SetText(i);	
	}
	private void startChallenge(){
		disableButton("panel");
		showChallengeOf(turn);
	}
	public static void showDice(IGroup ig,Integer i){
		ig.FindIImage("dice").SetTexture("dice_"+i);		
	}
	private void onStartChallenge(){
		// A repeat of the standing bid is refused only once a bid exists (rounds>0); the message
		// simply fades and the selectors keep their values.
		if(rounds>0 && isSameBid(bidSelector.value,diceSelector.value)){
        	showChallenge(Translate.i.Get("the_same_bit"),()->{ noop(); });
			return;
		}
		bidCount = bidSelector.value;
		bidFace = diceSelector.value;
		disableButton("panel");
		showBid(turn);
	}
	private void afterBidShown(IGroup bid){
		bid.RunAction("off");
		// A total below bidCount sends the challenger's seat (turn) to the dialog, otherwise the
		// bidder's seat; e.g. a bid of 5 twos with 4 twos rolled picks turn.
		showResult(total<bidCount?turn:previousPlayer(turn));
	}
	public static void hideThenRun(IGroup group,Runnable nextAction) {
        group.RunAction("off");
        nextAction.run();
    }
	private void cupClick(IGroup ig){
		ig.FindChild("cup1").clearActions();
		ig.FindIChild("cup1").RunAction(cupOpen?"close":"open");
		cupOpen = !cupOpen;
	}
	private void startRound(IGroup num){
		disableButton("btStart");
		num.FindIGroup("num").RunAction("out");		
		rollCups();
	}
	public final void enableButton(String btnName){
		IActor start = view.FindIChild(btnName);
		start.GetActor().setTouchable(Touchable.enabled);
		start.RunAction("on");		
	}
	public final void showSelectors(){
		enableButton("panel");
		// Each time the human's turn comes, both selectors are re-ranged from the standing bid,
		// with counts capped at maxBid and faces at 6.
		bidSelector.setRange(bidCount,bidCount,maxBid);
		diceSelector.setRange(bidFace,bidFace,6);
		// The challenge button stays hidden until at least one bid has been passed on.
		view.FindIGroup("panel").FindIGroup("selectNum").FindChild("bt").setVisible(rounds>0);
		if(!cupOpen){
			view.FindIGroup("cup1").FindIChild("hand").RunAction("on");
		}			
	}
	public final void revealTotal(){
		// Counts only the bid face in all three cups; total is read again two seconds later by
		// afterBidShown.
		total = firstCup.countMatches(bidFace) + secondCup.countMatches(bidFace) + thirdCup.countMatches(bidFace);
		IGroup ig = view.FindIGroup("bid");
		ig.FindIImage("dice").SetTexture("dice_"+bidFace);
	    String msg = (Translate.i.Get("there_are")).replace("%",total+"");
	    ig.FindILabel("lb").SetText(msg);
	    ig.RunAction("turn");
		ig.Delay(()->{ afterBidShown(ig); },2);		
	}
	public final void showChallenge(String msg,Runnable postAction){
		IGroup ic = view.FindIGroup("challenge");
		ic.FindILabel("lb").SetText(msg);
		ic.RunAction("turn");
		view.Delay(()->{hideThenRun(ic,postAction); },2);
	}
	public final void rollCups(){
		maxBid = 3*cupCount;
		firstCup = new DiceGroup(cupCount,view.FindIGroup("cup1"));
		secondCup = new DiceGroup(cupCount,view.FindIGroup("cup2"));
		thirdCup = new DiceGroup(cupCount,view.FindIGroup("cup3"));
		firstCup.rollAll();
		secondCup.rollAll();
		thirdCup.rollAll();
        view.RunAction("roll");
        view.Delay(()->{ showSelectors(); },1);
	}
	public final void showBid(int player){
		IGroup ig = view.FindIGroup("bid");
		ig.FindIImage("dice").SetTexture("dice_"+bidFace);
	    String msg = playerNames[player-1]+" "+Translate.i.Get("bid")+" "+bidCount;
	    ig.FindILabel("lb").SetText(msg);
	    ig.RunAction("turn");
		ig.Delay(()->{ hideAndNext(ig); },2);
	}
	public final void computerTurn(){
		if(shouldChallenge()){
			showChallengeOf(turn);
		}else{
			int nextCount,nextFace=bidFace;
			// One time in three the computer switches face, and only to bidFace or higher.
			if((MathUtils.random(1,3))==1){
				nextFace = MathUtils.random(bidFace,6);
			}			
			nextCount = pickRaise();
			// When the face stayed and pickRaise returned the count unchanged, the count is bumped
			// by one so the computer never repeats the standing bid.
			if(isSameBid(nextCount,nextFace)){
				nextCount++;
			}
			bidFace = nextFace;
			bidCount = nextCount;
			showBid(turn);
		}
	}
	// the closer the bid is to the maximum, the likelier the computer challenges
	public final boolean shouldChallenge(){
		// With maxBid 9, a bid of 4 gives p≈0.44 and a one-in-four chance; a bid of 8 gives p≈0.89
		// and always challenges.
		float p = bidCount*1f/maxBid;
		if(p<=0.2f){
			if(MathUtils.random(1,10)==1) return true;
		}else if(p<=0.4f){
			if(MathUtils.random(1,8)==1) return true;			
		}else if(p<=0.5f){
			if(MathUtils.random(1,4)==1) return true;			
		}else if(p<=0.7f){
			if(MathUtils.random(1,3)==1) return true;			
		}else if(p<=0.85f){
			if(MathUtils.random(1,2)==1) return true;			
		}else{
			return true;
		}
		return false;
	}
	// larger raises are less likely than smaller ones
	public final int pickRaise(){
		int delta = maxBid - bidCount;
		// Tries the largest raise first, each step i hitting with chance 1/(1+5i); e.g. maxBid 9
		// and bidCount 7 try +2 at 1/11, then +1 at 1/6, and return 7 if neither hits.
		for(int i=delta;i>0;i--){
			if(MathUtils.random(1,1+5*i)==1){
				return bidCount+i;
			}
		}
		return bidCount;
	}
	public final void showChallengeOf(int player){
		// Two seconds after the announcement, openRound reveals the cups and starts the count.
		showChallenge(playerNames[player-1]+" "+Translate.i.Get("challenge")+" "+playerNames[previousPlayer(player)-1],()->{openRound(); });		
	}
	public final void showResult(int player){
		ChallengeDialog d = new ChallengeDialog(()->{closeRound(); });
		d.setResult(playerNames[player-1],bidCount,total,bidFace);
		d.Show();				
	}
	public final void disableButton(String btnName){
		IActor start = view.FindIChild(btnName);
		start.GetActor().setTouchable(Touchable.disabled);
		start.RunAction("off");
	}
	public final void setupSelectors(){
		IGroup ig = view.FindIGroup("panel").FindIGroup("selectNum");
		bidSelector = new ValueSelector(ig);
		bidSelector.onChange = i->{ showCount(ig,i); };
		bidSelector.setRange(bidCount,bidCount,maxBid);
		ig.FindIChild("bt").AddClick(()->{ startChallenge(); });
		IGroup diceIg = view.FindIGroup("panel").FindIGroup("selectDice");
		diceSelector = new ValueSelector(diceIg);
		diceSelector.onChange = i->{ showDice(diceIg,i); };
		diceSelector.setRange(bidFace,bidFace,6);		
		diceIg.FindIChild("bt").AddClick(()->{ onStartChallenge(); });
	}
	public static void noop(){ }
	public final int previousPlayer(int player){
		int next = player-1;
		// Seat 1 wraps back to seat 3, so the bidder before the human is seat 3.
		if(next<1) next=3;
		return next;
	}
	public final void nextTurn(){
		turn++;
		// rounds counts bids passed on, which unlocks the challenge button and the repeat check.
		rounds++;
		if(turn>3) turn = 1;
		if(turn==1){
			showSelectors();
		}else{
			computerTurn();
		}
	}
	public final void resetGame(){
		enableButton("btStart");
		view.FindIGroup("num").RunAction("in");
		turn = 1;
		bidFace = 2;
		bidCount = 1;
		rounds = 0;
		cupOpen = false;		
	}
	public final boolean isSameBid(int nextCount,int nextFace){
		return nextCount==bidCount && bidFace==nextFace;
	}
}
