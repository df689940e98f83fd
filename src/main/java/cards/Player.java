/*
 * Runs one automated player's turn in a card game: each card in the hand gets an Action that
 * scores the table slots, the highest-scoring card is played to the middle, and its best target is
 * then executed. Control passes through chained delays on the board: playRound → finishCard → (the
 * card's "done" entry) → delayAdvance → playAction → advanceTurn → dealAndLayout → the parent's
 * "NextTurn". Actions read and write shared state on the slot groups ("score", "aim", "card",
 * "left", "right") and act on the table through CardTable.instance and ActionPanel.instance2. An
 * Action's candidates exist only after evaluate has run, so evaluation must precede hasCandidates,
 * executeBest or start.
 */
package cards;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Ref;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Player {
	public final IGroup board;
	/**
	 * The hand, in the order last set by pickNextCard's sort; layoutCard uses each card's index
	 * here to fan it.
	 */
	public final List<Actor> cards = new ArrayList();
	/**
	 * Set only by RevealAction.execute and run at most once by flushPending, which then clears it.
	 */
	public Runnable pendingCallback;
	/**
	 * The color value that marks an empty slot card; several canPlay rules use it to score empty
	 * slots as 0 or to reject them.
	 */
	public String emptyColor="empty";
	public String playerColor;
	public Player(IGroup board){
		this.board = board;
		// Read from the board's "color" parameter, falling back to "blue"; every Action compares
		// slot colors against this value.
		this.playerColor = board.GetParam("color","blue");
	}
	private void advanceGroup(IGroup group)
	{
		playAction(group);
	}
	private void continueGroup(IGroup group)
	{
		delayAdvance(group);
	}
	/**
	 * Sorts cards in descending order of their Action's bestScore, so the strongest card comes
	 * first; it expects every card to already carry an "action" object, which createAction
	 * guarantees.
	 */
	public static int compareByPriority(Actor obj1, Actor obj2)
	{
		Action i1 = (Action)IActor.GetIActor(obj1).GetObject("action");
		Action i2 = (Action)IActor.GetIActor(obj2).GetObject("action");
		int a1 = i1.bestScore;
		int a2 = i2.bestScore;
		if (a1 > a2) return -1;
        if (a1 < a2) return 1;
        return 0;
	}
	public static void startNextTurn(IGroup group){
		group.ObjectRun("NextTurn");
	}
	/**
	 * Stores a back-reference to this player on the card and moves it under the board without a
	 * visual jump; it does not lay the hand out, so callers follow it with layoutAll.
	 */
	public void addCard(Actor card)
	{
		cards.add(card);
		IActor ia = IActor.GetIActor(card);
		ia.PutObject("player",this);
		Scene.AddActorKeepTransform(ia.GetActor(), (Group)board.GetActor());
	}
	public void reset(){}
	/**
	 * Runs the played card's top-ranked candidate when there is one, then advances the turn two
	 * seconds later whether or not anything was executed.
	 */
	public void playAction(IActor ia)
	{
		Action action = (Action)ia.GetObject("action");
		if(action.hasCandidates())
			action.executeBest();
		board.Delay(this::advanceTurn,2);
		
	}
	/**
	 * Reached from the card's "done" entry; it waits one second before playAction runs, so the
	 * card's arrival and its effect are separated in time.
	 */
	public void delayAdvance(IGroup group)
	{
		board.Delay(()->advanceGroup(group),1);
	}
	/**
	 * Builds a fresh Action for every card, each of which registers itself on the card under
	 * "action", and then plays the best card; the return value of createAction is not needed
	 * because that registration is how later lookups find it.
	 */
	public final void playRound()
	{
		for(Actor card:cards)
		{
			createAction(IActor.GetIActor(card));
		}
		finishCard(pickNextCard());
	}
	/**
	 * Takes the card out of the hand, resets its image tint to white and clears its owner before
	 * handing it to the panel.
	 */
	public void finishCard(Actor card)
	{
		cards.remove(card);
		IGroup group = (IGroup)IActor.GetIActor(card);
		group.FindChild("img").setColor(Color.WHITE);
		group.PutObject("player",null);
		// When this "done" entry is run, the rest of the turn begins through continueGroup and
		// delayAdvance.
		group.PutRun("done", ()->continueGroup(group));

		ActionPanel.instance2.playToMid(card);
	}
	/**
	 * Draws three cards and lays the hand out once after all three are added, so the fan spacing
	 * is computed for the full hand.
	 */
	public void dealThree()
	{
		addCard(ActionPanel.instance2.popCard());
		addCard(ActionPanel.instance2.popCard());
		addCard(ActionPanel.instance2.popCard());
		layoutAll();
	}
	/**
	 * Maps a card's name to the Action subclass that scores and plays it; any name not listed
	 * falls back to RandomPickAction.
	 */
	public Action createAction(IActor cardActor)
	{
		String name = cardActor.GetName();
		switch(name)
		{
			case "action0":
				return new SwapPairAction(cardActor);
			case "action10":
				return new RightPairAction(cardActor);
			case "action11":
				return new EndTurnAction(cardActor);
			case "action12":
				return new PassAction(cardActor);
			case "action13":
				return new MatchIdAction(cardActor);
			case "action14":
				return new ShuffleSlotsAction(cardActor);
			case "action15":
				return new RandomPickAction(cardActor);
			case "action16":
				return new AnchorAction(cardActor);
			case "action1":
				return new CoverAction(cardActor);
			case "action2": return new RevealAction(cardActor);
			case "action3":
				return new PairCaptureAction(cardActor);
			case "action4":
				return new TakeAction(cardActor);
			case "action5":
				return new DoubleSwapAction(cardActor);
			case "action6":
				return new RightCaptureAction(cardActor);
			case "action7":
				return new LeftCaptureAction(cardActor);
			case "action8":
				return new MergeAction(cardActor);
			case "action9":
				return new LeftPairAction(cardActor);
		}
		//yes it defaults to this, idc
		return new RandomPickAction(cardActor);
		

	}
	
	/**
	 * Each action is evaluated first so its bestScore is current before the sort reads it.
	 */
	public Actor pickNextCard()
	{		
		for(Actor obj:cards)
		{
			Action action = (Action)IActor.GetIActor(obj).GetObject("action");
			action.evaluate();
		}
		Collections.sort(cards, (obj1, obj2) -> compareByPriority(obj1, obj2));
		List<Actor> choices = getPlayableCards();
		// With an empty hand this get(0) has no element; otherwise the first entry is the
		// highest-scoring playable card, or the highest-scoring card of all when none is playable.
		return choices.get(0);
	}
	/**
	 * Keeps only the cards whose action found at least one candidate slot, preserving the priority
	 * order of cards.
	 */
	public List<Actor> getPlayableCards()
	{
		List<Actor> playableList = new ArrayList<>();
		for(Actor card:cards)
		{
			IActor actor = IActor.GetIActor(card);
			Action action = (Action)actor.GetObject("action");
			if(action != null&&action.hasCandidates())
			{
				playableList.add(card);
			}
		}
		// When nothing is playable, the live hand list itself is returned rather than a copy.
		if (playableList.isEmpty())
			return cards;
		return playableList;
	}
	/**
	 * Asks the parent to run "CheckEnd" and stops if that set the parent's "end" flag; otherwise a
	 * card is drawn, refilling the draw pile through deal first when it is empty.
	 */
	public void advanceTurn()
	{
		IActor parent = board.GetIParent();
		parent.ObjectRun("CheckEnd");
		boolean end = parent.GetParam("end",false);
		if (end)return;
		if(ActionPanel.instance2.drawPile.isEmpty())
		{
			ActionPanel.instance2.deal(this::dealAndLayout);
		}
		else
		{
			dealAndLayout();
		}
	}
	public void layoutAll()
	{
		for(Actor card : cards)
		{
			layoutCard(card);
		}
	}
	/**
	 * Every card moves to the same point (the board's horizontal centre, 30 units down) and is
	 * scaled to 0.9; only the rotation differs, which fans the hand.
	 */
	public void layoutCard(Actor card)
	{
		int index = cards.indexOf(card);
		IActor actor = IActor.GetIActor(card);
		float x = board.GetActor().getWidth()/2;
		float y = -30;
		float spacing = 40;
	    float startX = ((cards.size() - 1) * spacing) / 2f;
	    // The rotation angle in degrees is centred on zero: with 3 cards startX = (2 × 40) / 2 =
	    // 40, giving angles −40, 0 and 40 for indices 0, 1 and 2.
	    float targetX = spacing * index - startX;
		MoveToAction move = Actions.moveToAligned(x,y,4,.4f,Interpolation.smooth);
		RotateToAction rotate = Actions.rotateTo(targetX,0.4f,Interpolation.smooth);
		ScaleToAction scale = Actions.scaleTo(0.9f,0.9f,0.4f,Interpolation.smooth);
		actor.GetActor().clearActions(); //removes leftover animations
		
		actor.GetActor().addAction(Actions.parallel(move, rotate, scale));
	}
	/**
	 * Draws one card, re-fans the whole hand, and one second later asks the board's parent to
	 * start the next turn.
	 */
	public void dealAndLayout()
	{
		addCard(ActionPanel.instance2.popCard());
		layoutAll();
		IGroup parent = board.GetIParent();
		board.Delay(()->startNextTurn(parent),1);
	}
	/**
	 * Runs the deferred reveal left by RevealAction, if any, clears it so it cannot run twice,
	 * then starts a new round one second later.
	 */
	public void flushPending()
	{
		if (pendingCallback != null)
		{
		    pendingCallback.run();
		}
		pendingCallback = null;
		board.Delay(this::playRound,1);
		
	}
	/**
	 * Base for every card effect: canPlay both filters a slot and writes its "score", evaluate
	 * collects and ranks the playable slots, and execute or start applies the effect and
	 * eventually calls advanceTurn.
	 */
	public abstract class Action{
		public int bestScore;
		public List<IGroup> candidates;
		public IActor actor;
		public Action(IActor actor)
		{
			this.actor = actor;
			this.actor.PutObject("action",this);
		}
		public abstract boolean canPlay(IGroup group);
		/**
		 * candidates is null until evaluate or collectCandidates has run, so this must not be
		 * called before that.
		 */
		public boolean hasCandidates()
		{
			return !candidates.isEmpty();
		}
		public void executeBest()
		{
		    if (candidates.isEmpty()) return;
		    execute(candidates.get(0)); 
		}
		public abstract void execute(IGroup group);
		/**
		 * Only slots holding a card are offered to canPlay, so subclasses can assume "card" is set
		 * on the slot they are given.
		 */
		public List<IGroup> collectCandidates()
		{
			List<IGroup> candidates = new ArrayList<>();
			for(IGroup group : CardTable.instance.slots)
			{
				// Each slot's score is reset to 0 before canPlay, so the score ends up being only
				// what this action's canPlay wrote, with 0 when it wrote nothing.
				group.SetParam("score",0);
				boolean isPossible = group.GetObject("card") != null && canPlay(group);
				if(isPossible)
					candidates.add(group);
			}
			// The shuffle followed by the stable sort in evaluate means slots with equal scores
			// end up in a random order, so ties are broken randomly.
			Collections.shuffle(candidates);
			return candidates;
		}
		/**
		 * Sorts candidates by score, highest first, and copies the top score into bestScore; when
		 * there are no candidates it returns early and bestScore keeps whatever value it held
		 * before.
		 */
		public void evaluate()
		{
			candidates=collectCandidates();
			if(candidates.isEmpty())
				return;
			Collections.sort(candidates, (group1,group2)->compareScore(group1,group2));
			bestScore = candidates.get(0).GetParam("score",0);
			if(candidates.isEmpty())
				bestScore = -2;
		}

		/**
		 * Returns the visible color: a cover's color when the card has one, else the card's own;
		 * missing colors read as "blue".
		 */
		public String getColor(IGroup group)
		{
			IGroup card = (IGroup)group.GetObject("card");
			IActor cover = (IGroup)card.GetObject("cover");
			if(cover!=null)
				return cover.GetParam("color","blue");
			return card.GetParam("color","blue");
		}
		/**
		 * True when either the card's color or its cover's color matches, unlike getColor, which
		 * only looks at the top one.
		 */
		public boolean hasColor(IGroup group,String color)
		{
			IGroup card = (IGroup)group.GetObject("card");
			IActor cover = (IGroup)card.GetObject("cover");
			String cardColor = card.GetParam("color","blue");
			if(!cardColor.equals(color))
			{
				if(cover==null) return false;
				String coverColor = cover.GetParam("color","blue");
				if(!coverColor.equals(color)) return false;
			}
			return true;
		}
		public boolean isAim(IGroup group)
		{
			return group.GetParam("aim",false);
		}
		public void setScore(IGroup group,int score)
		{
			group.SetParam("score",score);
		}
		/**
		 * Gives −1 for a slot whose visible color is the player's own and 0 for anything else,
		 * including null; addSorted uses it to push the player's own slots to the back.
		 */
		public int scoreOf(IGroup group)
		{
			if(group==null)
				return 0;
			if(getColor(group).equals(playerColor))
				return -1;
			return 0;
		}
		public boolean isPresent(IGroup group)
		{
			if(group==null)return false;
			return true;
		}
		public static int compareScore(IGroup g1,IGroup g2)
		{
			int s1 = g1.GetParam("score",0);
			int s2 = g2.GetParam("score",0);
			if (s1 > s2) return -1;
			if (s1 < s2) return 1;
	        return 0;
		}
		/**
		 * With exactly one candidate there is nothing to choose, so it is executed at once;
		 * otherwise the choice screen is shown and the turn advances after the selection.
		 */
		public void start()
		{
			if (candidates.size() == 1)
			{
			    execute(candidates.get(0));
			    board.Delay(()->advanceTurn(),2);
			    return;
			}
			showChoices(candidates,this::executeThenDelay);
		}
		private void executeThenDelay(IGroup group)
		{
			execute(group);
			board.Delay(()->advanceTurn(),2);
		}
		/**
		 * Lifts every offered slot and its card stack onto a modal screen, recording one restore
		 * step per moved card; clicking a slot records it and hides the screen, and the hideDone
		 * handler then restores everything and calls onSelect.
		 */
		public void showChoices(List<IGroup> list,GDX.Runnable<IGroup> onSelect){
			Screen screen = new Screen("ShowCard");
			List<Runnable> moves = new ArrayList();
			Ref<IGroup> selectedRef = new Ref();
			for (IGroup group : list) {
			    group.GetActor().setTouchable(Touchable.enabled);
			    Scene.AddActorKeepTransform(group.GetActor(), screen);
			    IActor c = (IActor)group.GetObject("card");
			    moveToScreen(c, screen, moves);
			    group.AddClick(() -> selectCard(selectedRef, group, list, screen));
			}
			// The selection is read through selectedRef only when the screen finishes hiding,
			// after selectCard has stored it.
			screen.hideDone = () -> restoreAndRun(list, moves, onSelect, selectedRef);
			screen.Show();
		}
		/**
		 * Disables touch on every offered slot right away so a second click cannot change the
		 * stored choice before the screen is hidden.
		 */
		public static void selectCard(Ref<IGroup> ref,IGroup group,List<IGroup> list,Screen screen)
		{
			ref.Set(group);
		    for (IGroup s : list)
		    {
		        s.GetActor().setTouchable(Touchable.disabled);
		    }
		    screen.Hide();
		}
		/**
		 * Slots go back under their own parents first, then the recorded moves put each card back
		 * under the parent it had before, and only then does onSelect run with the stored choice.
		 */
		public static void restoreAndRun(List<IGroup> list,List<Runnable> moves,GDX.Runnable<IGroup> onSelect,Ref<IGroup> ref)
		{
			for (IGroup ia : list)
			{
				Scene.AddActorKeepTransform(ia.GetActor(), (Group)ia.GetIParent().GetActor());
        		ia.GetActor().toBack();
				// Removes the click handler added by showChoices so a later choice screen does not
				// stack another handler on the same slot.
				ia.GetActor().clearListeners();
    		}
			for (Runnable r : moves)
		    {
        		r.run();
    		}
    		onSelect.Run(ref.Get());
		}
		public static void moveBackTo(IActor ia, Group group)
		{
			Scene.AddActorKeepTransform(ia.GetActor(), group);
		}
		/**
		 * Any cover is moved before the card itself; each actor's original parent is captured
		 * before it is moved, so the recorded restore step returns it to exactly that parent.
		 */
		public final void moveToScreen(IActor ia, Screen screen, List<Runnable> moves)
		{
			if(ia==null)return;
			IActor cover = (IActor)ia.GetObject("cover");
			if(cover!=null)
			{
				moveToScreen(cover,screen,moves);
			}
			Group parent = ia.GetActor().getParent();
			Scene.AddActorKeepTransform(ia.GetActor(), screen);

			moves.add(() -> moveBackTo(ia, parent));
		}
		/**
		 * Returns the existing neighbours, with those not in the player's color first: a left slot
		 * in the player's color and a right slot in another color give [right, left].
		 */
		public List<IGroup> collectSides(IGroup group)
		{
			List<IGroup> list = new ArrayList<>();
			addSorted(list,(IGroup)group.GetObject("left"));
			addSorted(list,(IGroup)group.GetObject("right"));
			return list;
		}
		/**
		 * A non-negative score goes to the front and −1 to the back, so the opponent's or neutral
		 * slots are offered or taken before the player's own.
		 */
		public void addSorted(List<IGroup> list,IGroup group)
		{
			if(!isPresent(group))return;
			int score = scoreOf(group);
			if(score>=0)
				list.add(0,group);
			else
			{
				list.add(group);
			}
		}
		
	}
	/**
	 * Covers an uncovered, visible card of the opponent that lies next to one of the player's own
	 * cards, choosing the neighbour at random when played automatically.
	 */
	public class RandomPickAction extends Action{
		public RandomPickAction(IActor actor){super(actor);}
		public final boolean isValidTarget(IGroup group){
			if(!isPickable(group))
				return false;
			return !getColor(group).equals(playerColor);
		}
		public List<IGroup> validSides(IGroup group)
		{
			List<IGroup> list = new ArrayList();
			if(isValidTarget((IGroup)group.GetObject("left")))
				list.add((IGroup)group.GetObject("left"));
			if(isValidTarget((IGroup)group.GetObject("right")))
				list.add((IGroup)group.GetObject("right"));
			return list;
		}
		/**
		 * A slot is pickable only when it has a card that is uncovered, not hidden and not the
		 * empty color.
		 */
		public final boolean isPickable(IGroup group){
			if(group==null)return false;
			IGroup card = (IGroup)group.GetObject("card");
			if(card==null) return false;
			if(card.GetObject("cover")!=null) return false;
			if(getColor(group).equals(emptyColor))return false;
			if(card.GetParam("hide",false))return false;
			return true;
		}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isPickable(group))
			{
				return false;
			}
			if(!getColor(group).equals(playerColor))
			{
				return false;
			}
			List<IGroup> candidates = validSides(group);
			if(candidates.isEmpty())
				return false;
			if(isAim(group))
			{
				setScore(group, 1);
			}
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			List<IGroup> candidates = validSides(group);
			if(candidates.isEmpty()) return;
			Collections.shuffle(candidates);
			CardTable.instance.coverCard(group,candidates.get(0));
		}
		/**
		 * Always shows the choice screen, even for one candidate, and then asks for the neighbour
		 * only when there are two valid ones.
		 */
		@Override
		public void start()
		{
			showChoices(candidates,this::pickAmong);
		}
		private void pickAmong(IGroup group)
		{
			List<IGroup> sides = validSides(group);
			if(sides.size()==1)
				{
					CardTable.instance.coverCard(group,sides.get(0));
					board.Delay(()->advanceTurn(),2);
					return;
				}
			showChoices(sides,selected->pairThenDelay(group,selected));
		}
		private void pairThenDelay(IGroup user,IGroup target)
		{
			CardTable.instance.coverCard(user,target);
			board.Delay(()->advanceTurn(),2);
		}
	}
	public class SwapPairAction extends Action
	{
		public SwapPairAction(IActor actor){super(actor);}
		/**
		 * Only aimed slots are playable; the score is 1 by default, 0 for an empty-colored card,
		 * and −1 when the card or its cover is the player's color, with the later check overriding
		 * the earlier one.
		 */
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isPresent(group)) return false;
			if(!isAim(group)) return false;
			setScore(group,1);
			if(getColor(group).equals(emptyColor))
				setScore(group,0);
			if(hasColor(group,playerColor))//group card's color matches
				setScore(group,-1);
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.noAim(group);
			CardTable.instance.shootCard(group);
		}
	}
	public class TakeAction extends Action
	{
		public TakeAction(IActor actor){super(actor);}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isPresent(group)) return false;
			setScore(group,1);
			if(getColor(group).equals(emptyColor))
				setScore(group,0);
			if(getColor(group).equals(playerColor))
				setScore(group,-1);
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.noAim(group);
			CardTable.instance.shootCard(group);
		}
	}
	public class CoverAction extends Action
	{
		public CoverAction(IActor actor){super(actor);}
		/**
		 * Only unaimed slots qualify; the score prefers the opponent's cards (1) over empty ones
		 * (0) and the player's own (−1).
		 */
		@Override
		public boolean canPlay(IGroup group)
		{
			if(isAim(group)) return false;
			setScore(group,1);
			if(getColor(group).equals(emptyColor))
				setScore(group,0);
			if(getColor(group).equals(playerColor))
				setScore(group,-1);
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.aimAt(group);
		}
	}
	/**
	 * Shifts an aim one slot to the right: the aimed slot loses its aim and its right neighbour
	 * gains it, which needs a right neighbour that is not already aimed.
	 */
	public class RightCaptureAction extends Action{
		public RightCaptureAction(IActor actor){super(actor);}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isAim(group)) return false;
			if(getColor(group).equals(playerColor))
				setScore(group,1);
			IGroup right = (IGroup)group.GetObject("right");
			if(right==null||isAim(right))
				return false;
			// This −1 is written after any earlier 1, so a right neighbour in the player's color
			// always wins over the slot's own color.
			if(right.GetObject("card")!=null && getColor(right).equals(playerColor))
				setScore(group,-1);
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.aimAt((IGroup)group.GetObject("right"));
			CardTable.instance.noAim(group);
		}
	}

	/**
	 * Mirror of RightCaptureAction that moves the aim one slot to the left.
	 */
	public class LeftCaptureAction extends Action{
		public LeftCaptureAction(IActor actor){super(actor);}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isAim(group)) return false;
			if(getColor(group).equals(playerColor))
				setScore(group,1);
			IGroup left = (IGroup)group.GetObject("left");
			if(left==null||isAim(left))
				return false;
			if(left.GetObject("card")!=null && getColor(left).equals(playerColor))
				setScore(group,-1);
			return true;
		}
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.aimAt((IGroup)group.GetObject("left"));
			CardTable.instance.noAim(group);
		}
	}
	public class PairCaptureAction extends Action{
		public PairCaptureAction(IActor actor){super(actor);}
		/**
		 * Each call overwrites the user's score from the target's color, so the final score
		 * reflects the last target checked: for a slot of another color with no left neighbour and
		 * a right neighbour in the player's color, the checks write 1 and then −1 and the slot is
		 * playable.
		 */
		public final boolean canCapture(IGroup user,IGroup target)
		{
			if(target==null||isAim(target))
				return false;
			setScore(user,1);
			if(getColor(target).equals(emptyColor))
				setScore(user,0);
			if(getColor(target).equals(playerColor))
				setScore(user,-1);
			return true;
		}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!canCapture(group,group)) return false;
			IGroup firstSide = (IGroup)group.GetObject("left");
			if(canCapture(group,firstSide))
				return true;
			IGroup secondSide = (IGroup)group.GetObject("right");
			return canCapture(group,secondSide);
		}
		/**
		 * Aims the slot and then its left neighbour when that is capturable, otherwise the right;
		 * the capturability check rewrites the score as a side effect.
		 */
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.aimAt(group);
			IGroup firstSide = (IGroup)group.GetObject("left");
			IGroup secondSide = (IGroup)group.GetObject("right");
			if(canCapture(group,firstSide))
			{
				CardTable.instance.aimAt(firstSide);
			}
			else
				CardTable.instance.aimAt(secondSide);
		}
		@Override
		public void start()
		{
			showChoices(candidates,this::captureChoice);
		}
		private void captureChoice(IGroup group)
		{
			List<IGroup> sides = collectSides(group);
			if(sides.size()==1)
				{
					CardTable.instance.aimAt(group);
					CardTable.instance.aimAt(sides.get(0));
					board.Delay(()->advanceTurn(),2);
					return;
				}
			showChoices(sides,selected->captureBoth(group,selected));
		}
		private void captureBoth(IGroup user,IGroup target)
		{
			CardTable.instance.aimAt(user);
			CardTable.instance.aimAt(target);
			board.Delay(()->advanceTurn(),2);
		}

		/**
		 * Excludes aimed neighbours as well as missing ones, so collectSides offers only the sides
		 * canCapture would accept.
		 */
		@Override
		public void addSorted(List<IGroup> list,IGroup group)
		{
			if(group==null||isAim(group))return;
			int score = scoreOf(group);
			if(score>=0)
				list.add(0,group);
			else
			{
				list.add(group);
			}
		}
		
	}
 

	/**
	 * Hides the card under this action's own card and reveals the trash; unhiding the card is
	 * deferred through pendingCallback until flushPending runs.
	 */
	public class RevealAction extends Action{
		public RevealAction(IActor actor){super(actor);}
		@Override
		public boolean canPlay(IGroup group)
		{
			// Only an uncovered, visible, non-empty card qualifies; an aimed slot in the player's
			// color scores 2, and every other slot scores −1.
			IGroup card = (IGroup) group.GetObject("card");
			if(card==null)return false;
			if(card.GetParam("hide",false)) return false;
			if(!isPresent(group)) return false;
			String cardColor = card.GetParam("color","");
			if(cardColor.equals(emptyColor))return false;
			if(card.GetObject("cover")!=null)return false;
			if(getColor(group).equals(playerColor)&&isAim(group))
				setScore(group,2);
			else
				setScore(group,-1);
			return true;
		}
		public static void revealCard(IActor actor){
			CardTable.instance.unhideCard(actor);
		}
		@Override
		public void execute(IGroup group)
		{
			IActor card = (IActor) group.GetObject("card");
			CardTable.instance.hideUnder(card,this.actor);
			ActionPanel.instance2.revealTrash();
			pendingCallback=()->revealCard(card);
		}
	}
	public class MergeAction extends Action{
		public MergeAction(IActor actor){super(actor);}
		/**
		 * Accepts any present neighbour and writes −1 only when it is in the player's color, so a
		 * merge never scores above the 0 set by collectCandidates.
		 */
		public final boolean canMerge(IGroup user,IGroup target)
		{
			if(!isPresent(target))
				return false;
			if(getColor(target).equals(playerColor))
				setScore(user,-1);
			return true;
		}
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!isPresent(group)) return false;
			if(!isAim(group)) return false;
			IGroup left = (IGroup)group.GetObject("left");
			IGroup right = (IGroup)group.GetObject("right");
			// With short-circuit evaluation, the right neighbour is neither checked nor scored
			// once the left one is present.
			return canMerge(group,left)||canMerge(group,right);
		}
		public static void mergePair(IGroup base,IGroup pick)
		{
			CardTable.instance.noAim(base); 
			CardTable.instance.shootCard(pick);
		}
		/**
		 * Takes the first side from collectSides, which puts a neighbour not in the player's color
		 * ahead of one that is.
		 */
		@Override
		public void execute(IGroup group)
		{
			CardTable.instance.noAim(group);
			IGroup onlyChoice = collectSides(group).get(0);
			CardTable.instance.shootCard(onlyChoice);
		}
		@Override
		public void start()
		{
			showChoices(candidates,this::mergeChoice);
		}
		/**
		 * Two neighbours open a second choice screen; a single neighbour is merged straight away.
		 */
		private void mergeChoice(IGroup group)
		{
			List<IGroup> sides = collectSides(group);
			if(sides.size()>1)
			{
				showChoices(sides,selected->{
					mergePair(group,selected);
					board.Delay(()->advanceTurn(),2);
				});
				return;
			}
			else{
				CardTable.instance.noAim(group);
				CardTable.instance.shootCard(sides.get(0));
			}
			// The turn advances two seconds after the merge is made.
			board.Delay(()->advanceTurn(),2);
		}
	}
 

	/**
	 * Needs the slot and at least one neighbour to be aimed; the score is taken from the
	 * neighbour's color.
	 */
	public class DoubleSwapAction extends Action{
		public DoubleSwapAction(IActor actor){super(actor);}
		public final boolean canSwap(IGroup user,IGroup target)
		{
			if(!isPresent(target)) return false;
			if(!isAim(target)) return false;
			setScore(user,1);
			if(getColor(target).equals(emptyColor))
				setScore(user,0);
			if(getColor(target).equals(playerColor))
				setScore(user,-1);
			return true;
		}
		public boolean canPlay(IGroup group)
		{
			if(!canSwap(group,group)) return false;
			IGroup firstSide = (IGroup)group.GetObject("left");
			if(canSwap(group,firstSide))
				return true;
			IGroup secondSide = (IGroup)group.GetObject("right");
			return canSwap(group,secondSide);
		}
		/**
		 * Clears the slot's aim and swaps it with the left neighbour when that one is aimed,
		 * otherwise with the right.
		 */
		public void execute(IGroup group)
		{
			CardTable.instance.noAim(group);
			IGroup firstSide = (IGroup)group.GetObject("left");
			IGroup secondSide = (IGroup)group.GetObject("right");
			if(isPresent(firstSide)&&isAim(firstSide))
			{
				CardTable.instance.noAim(firstSide);
				CardTable.instance.swapCards(group,firstSide);
			}
			else
			{
				CardTable.instance.noAim(secondSide);
				CardTable.instance.swapCards(group,secondSide);
			}
		}
		/**
		 * Keeps only aimed neighbours, matching the rule in canSwap.
		 */
		public void addSorted(List<IGroup> list,IGroup group)
		{
			if(!isPresent(group)||!isAim(group)) return;
			int score = scoreOf(group);
			if(score>=0)
				list.add(0,group);
			else
			{
				list.add(group);
			}
		}
		@Override
		public void start()
		{
			showChoices(candidates,this::swapChoice);
		}
		/**
		 * When chosen by hand, both slots lose their aim and both cards are shot, instead of the
		 * swapCards call that execute makes.
		 */
		private void swapChoice(IGroup group)
		{
			List<IGroup> sides = collectSides(group);
			if(sides.size()==1)
				{
					CardTable.instance.noAim(group);
					CardTable.instance.noAim(sides.get(0));
					CardTable.instance.shootCard(group);
					CardTable.instance.shootCard(sides.get(0));
					board.Delay(()->advanceTurn(),2);
					return;
				}
			showChoices(sides,selected->swapBoth(group,selected));
		}
		private void swapBoth(IGroup user,IGroup target)
		{
			CardTable.instance.noAim(user);
			CardTable.instance.noAim(target);
			CardTable.instance.shootCard(user);
			CardTable.instance.shootCard(target);
			board.Delay(()->advanceTurn(),2);
		}
	}
	public class LeftPairAction extends Action{
		public LeftPairAction(IActor actor){super(actor);}
		public boolean isPairable(IGroup target)
		{
			if(target==null)
				return false;
			if(!getColor(target).equals(playerColor))
				return false;
			if(!isAim(target))
				return false;
			return true;
		}
		/**
		 * Needs the player's color on the slot's card or cover and a left neighbour; scores 1 when
		 * the slot or its neighbour is an aimed slot in the player's color, overridden by −1 when
		 * the neighbour carries the player's color.
		 */
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!hasColor(group,playerColor)) return false;
			IGroup left =(IGroup)group.GetObject("left");
			if(isPairable(group)||isPairable(left))
				setScore(group,1);
			if(left!=null&&hasColor(left,playerColor))
				setScore(group,-1);
			return left!=null;
		}
		public void execute(IGroup group)
		{
			CardTable.instance.swapCards(group,(IGroup)group.GetObject("left"));
		}
	}

	public class RightPairAction extends Action{
		public RightPairAction(IActor actor){super(actor);}
		public boolean isPairable(IGroup target)
		{
			if(target==null)
				return false;
			if(!getColor(target).equals(playerColor))
				return false;
			if(!isAim(target))
				return false;
			return true;
		}
		/**
		 * Like LeftPairAction but facing right and without the −1 for a neighbour in the player's
		 * color.
		 */
		@Override
		public boolean canPlay(IGroup group)
		{
			if(!hasColor(group,playerColor)) return false;
			IGroup right =(IGroup)group.GetObject("right");
			if(isPairable(group)||isPairable(right))
				setScore(group,1);
			return right!=null;
		}
		public void execute(IGroup group)
		{
			CardTable.instance.swapCards(group,(IGroup)group.GetObject("right"));
		}
	}
	
	/**
	 * Playable from every occupied slot; it ignores the slot it is given and clears the table.
	 */
	public class EndTurnAction extends Action{
		public EndTurnAction(IActor actor){super(actor);}
		public void execute(IGroup group)
		{
			CardTable.instance.clearSlots();
		}
		public void start(){
			execute(null);
			board.Delay(()->advanceTurn(),2);
		}
		public boolean canPlay(IGroup group)
		{
			return true;
		}
	}
	/**
	 * Playable from every occupied slot; it ignores the slot and moves the first table card to the
	 * back.
	 */
	public class PassAction extends Action{
		public PassAction(IActor actor){super(actor);}
		public void execute(IGroup group)
		{
			CardTable.instance.moveFirstToBack();
		}
		public void start(){
			execute(null);
			board.Delay(()->advanceTurn(),2);
		}
		public boolean canPlay(IGroup group)
		{
			return true;
		}
	}
	public class MatchIdAction extends Action{
		public MatchIdAction(IActor actor){super(actor);}
		/**
		 * Needs the player's color on the slot and a nonzero "id" parameter; an aimed slot in the
		 * player's color scores 1.
		 */
		public boolean canPlay(IGroup group)
		{
			if(!hasColor(group,playerColor))return false;
			int id = group.GetParam("id",0);
			if(id==0) return false;
			if(getColor(group).equals(playerColor)&&isAim(group))
				setScore(group,1);
			return true;
		}
		public void execute(IGroup group)
		{
			CardTable.instance.shiftSlots(group);
		}
	}
	
	/**
	 * Every occupied slot is a candidate; only aimed slots in the player's color score 1, so all
	 * the table's cards are shuffled or reordered.
	 */
	public class ShuffleSlotsAction extends Action{
		public ShuffleSlotsAction(IActor actor){super(actor);}
		public boolean canPlay(IGroup group){
			if(getColor(group).equals(playerColor))
			{
				if(isAim(group))
					setScore(group,1);
			}
			return true;
		}
		public void execute(IGroup group){
			shuffleCards();
		}
		public static void moveToSlot(IActor ia,int slot){
			ia.ObjectRun("GoToSlot"+slot);
		}
		/**
		 * Lets the player reorder by hand: each click sends that card to the next slot number in
		 * turn, starting at 0.
		 */
		public void start(){
			List<IActor> cards = collectCards(); 
			Screen screen = new Screen("ShowCard");
			Ref<Integer> selectedRef = new Ref(0);
			for (IActor c : cards) {
			    Group parent = c.GetActor().getParent();
				Scene.AddActorKeepTransform(c.GetActor(), screen); //bring to front for clicking
				CardTable.instance.moveCard(c,true);
			    c.AddClick(() -> onSlotClicked(c, parent, selectedRef,screen));
			    c.GetActor().setTouchable(Touchable.enabled);
			}
			screen.Show();
		}
		/**
		 * The counter is shared by all clicks; with 3 candidates the clicks go to slots 0, 1 and
		 * 2, and the third click hides the screen and advances the turn one second later.
		 */
		private void onSlotClicked(IActor card,Group parent,Ref<Integer> ref,Screen screen)
		{
			card.GetActor().setTouchable(Touchable.disabled);
			Scene.AddActorKeepTransform(card.GetActor(), parent);
			card.ObjectRun("GoToSlot"+ref.Get());
			ref.Set(ref.Get()+1);
			card.GetActor().clearListeners();
			if(ref.Get()>=candidates.size())
			{
				screen.Hide();
				board.Delay(()->advanceTurn(),1);
			}
		}
		/**
		 * The cards are collected before the candidates are shuffled; card i is sent to slot
		 * number i.
		 */
		public final void shuffleCards(){
		    List<IActor> cards = collectCards();
		    Collections.shuffle(candidates);
		    for(int i = 0;i<candidates.size();i++)
		    {
		        IActor card = cards.get(i);
		        IActor slot = (IActor)candidates.get(i);
		        CardTable.instance.moveCard(card,false);

				final int index = i;
				// The moves are staggered: with 3 cards they fire after 0.6, 0.8 and 1.0 seconds,
				// each timed on a candidate slot's own delay.
				slot.Delay( ()->moveToSlot(card,index), .6f + i * .2f );
		    }
		}
		public final List<IActor> collectCards()
		{
			List<IActor> cards = new ArrayList<>();
			for(IGroup g : candidates)
				cards.add((IActor)g.GetObject("card"));
			return cards;
		}
	}
	/**
	 * Returns a card of the player's color from the table, found once when the action is created;
	 * since playRound creates new actions every round, the search is repeated each round.
	 */
	public class AnchorAction extends Action{
		public final IActor anchor;
		public AnchorAction(IActor actor){
			super(actor);
			this.anchor = CardTable.instance.findCardOfColor(playerColor);
		}
		public boolean canPlay(IGroup group)
		{
			// Every occupied slot is playable when such a card exists, and none is when it does
			// not.
			return anchor!=null;
		}
		public void execute(IGroup group){
			CardTable.instance.returnCard(anchor);
		}
		public void start(){
			execute(null);
			board.Delay(()->advanceTurn(),2);
		}
	}
}
