/*
 * Implements a property-and-cash trade between a proposing seat, playerId, and a counterparty,
 * otherId. The Trade(IGroup) constructor lists the proposer's tradeable cards, and PlayerPicker
 * chooses the counterparty, whose cards selectPlayer loads into the second list. Tapping rows
 * toggles cards in selectedPropertiesFrom1 or selectedPropertiesFrom2, while two CashSliders set
 * the cash sent and the cash asked. On offer, a counterparty with the paused flag gets an
 * automatic value comparison; otherwise an Offer popup lets that player accept or reject.
 * makeOffer drives the same judgement from code with a randomised cash bid, and executeTrade swaps
 * the cards and cash.
 */
package app.monopoly;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.BaseScreen;
import CalmeVo.Screens.Popup;
import CalmeVo.Screens.Screen;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Trade extends Popup
{
	public IGroup root;
	public Action moveAction;
	public Screen tradeEndScreen = new Screen("TradeEnd");

	/**
	 * Maps a touch on the "progress" bar to cash as a fraction of the owner's "money" parameter.
	 * Dragging cannot move the knob below the position given by the ratio field.
	 */
	public static class CashSlider
	{
		public final float maxWidth;
		public float ratio;
		public int cash;
		public IGroup cashGroup, owner;

		//region cash
		public final void updateCash(float ratio)
		{
			// Cash is truncated toward zero, so money 500 at ratio 0.25 gives 125.
			cash = (int) (owner.GetParam("money", 0) * ratio);
			cashGroup.FindIGroup("cash").FindILabel("lb").SetText("$" + cash);
		}
		//endregion

		public CashSlider(IGroup cashGroup)
		{
			this.cashGroup = cashGroup;

			IGroup progress = cashGroup.FindIGroup("progress");
			// Inside the listener this local Actor shadows the int cash field, so setX moves the
			// knob while updateCash writes the int.
			Actor cash = progress.FindChild("cash");
			maxWidth = progress.GetActor().getWidth();
			progress.GetActor().addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					if (pointer != 0) return false;

					float cX = ratio * maxWidth;
					// x is clamped between the ratio field's position and maxWidth, so dragging
					// below the minimum has no effect. The local ratio declared below shadows the
					// field, so the field, and with it the minimum, stays unchanged.
					x = Math.min(Math.max(cX, x), maxWidth);

					// Alignment 1 is libGDX's Align.center, so the knob is centred on x.
					cash.setX(x, 1);
					float ratio = x / progress.GetActor().getWidth();
					updateCash(ratio);
					return true;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer)
				{
					float cX = ratio * maxWidth;
					x = Math.min(Math.max(cX, x), maxWidth);

					cash.setX(x, 1);
					float ratio = x / progress.GetActor().getWidth();
					updateCash(ratio);
				}

			});
		}

		public void setByBid(int bid, IGroup player)
		{
			owner = player;
			float total = player.GetParam("money", 0);
			// The minimum sits one unit above the bid, so the slider opens at about bid + 1; e.g.
			// money 500 and bid 100 give ratio 0.202 and cash near 101 after float truncation.
			ratio = (bid + 1f) / total;
			updateCash(ratio);
		}

		//region actions
		public void reset(IGroup player)
		{
			owner = player;
			// Cash drops to 0, but the ratio field, and therefore the drag minimum, keeps its
			// previous value.
			updateCash(0);
		}

		//endregion
	}

	/**
	 * Read-only summary of the pending trade shown to the counterparty, with both seat badges,
	 * both selected lists and both cash amounts. toggleSelect ignores clicks on this screen's
	 * rows.
	 */
	public class Offer extends Popup
	{
		public Offer()
		{
			super("Offer");

			showScreen(Trade.this, this);

			AddClick("btDecline", () -> reject());
			AddClick("btAccept", () -> accept());

			FindIGroup("player0").RunAction("player" + getPlayerId(Trade.this));
			FindIGroup("player1").RunAction("player" + getOtherId(Trade.this));
			// Each selected list is passed as both the rows and the selection, so the counts read
			// n/n.
			fillListOf("scroll0", getOfferList(Trade.this), getOfferList(Trade.this), this);
			fillListOf("scroll1", getAskList(Trade.this), getAskList(Trade.this), this);

			FindIGroup("send").FindIGroup("cash").FindILabel("lb").SetText("$" + getSendSlider(Trade.this).cash);
			FindIGroup("ask").FindIGroup("cash").FindILabel("lb").SetText("$" + getAskSlider(Trade.this).cash);
		}

		//region action
		private void reject()
		{
			Trade.reject(Trade.this);
			Hide();
		}

		private void accept()
		{
			// Accepting hides the popup and runs executeTrade on the enclosing Trade.
			Hide();
			runTrade(Trade.this);
		}
		//endregion
	}

	//region content
	public final List<IGroup> selectedPropertiesFrom1 = new ArrayList<>();
	/**
	 * From1 holds cards leaving playerId and From2 holds cards leaving otherId; executeTrade gives
	 * each list to the opposite owner.
	 */
	public final List<IGroup> selectedPropertiesFrom2 = new ArrayList<>();
	/**
	 * sliderLeft is the cash sent from playerId to otherId, and sliderRight is the cash asked from
	 * otherId. Neither is assigned by the Trade(String) constructor.
	 */
	public CashSlider sliderLeft, sliderRight;
	public int playerId, otherId;

	/**
	 * Cycles through the non-bankrupt seats collected by start and calls onSelect with each seat
	 * id as it is shown.
	 */
	public class PlayerPicker
	{
		public List<Integer> players = new ArrayList<>();
		public GDX.Runnable<Integer> onSelect;
		public IGroup group;
		public int index;

		private void addIndex(Integer idx) {
			Player player = (Player) root.GetObject("player" + idx);
			if (player.bankrupt)
				return;
			players.add(idx);
		}

		public void start()
		{
			Util.For(1, root.GetParam("size", 6), this:: addIndex);
			players.remove(root.GetParam("playerID", 1));
			showPlayer(0);
		}

		public PlayerPicker(IGroup group, GDX.Runnable<Integer> onSelect)
		{
			this.onSelect = onSelect;
			this.group = group;
			group.FindIChild("left").AddClick(() -> previous());
			group.FindIChild("right").AddClick(() -> next());
		}

		//region action
		public final void previous()
		{
			--index;
			// Browsing wraps in both directions: with 3 seats, previous from 0 shows index 2.
			if (index < 0) index = players.size() - 1;
			showPlayer(index);
		}

		public final void next()
		{
			++index;
			if (index >= players.size()) index = 0;
			showPlayer(index);
		}

		public final void showPlayer(int idx)
		{
			index = idx;
			int id = players.get(idx);
			// The action named after the seat shows that player, and onSelect, which is
			// selectPlayer in Trade, reloads the asked list.
			group.RunAction("player" + id);
			onSelect.Run(id);
		}
		//endregion
	}

	/**
	 * Answers an offer from makeOffer for the receiving player. Without the paused flag, the Offer
	 * popup is shown and decline runs when it hides. With the flag, the offer is judged here: it
	 * is rejected when the asked total exceeds the offered total or the player's ownedFraction of
	 * the asked property is above 0.5, and executed otherwise; e.g. offered 220 against asked 200
	 * executes. decline runs after either judgement.
	 */
	public final void handleOffer(Player player, IGroup property, Runnable decline)
	{

		//blm diketahui, belum nerima
		if (!player.paused)
		{
			BaseScreen e = new Trade.Offer();
			e.hideDone = decline;
			e.Show();
			return;
		}

		int value = totalWithCash(sliderLeft, selectedPropertiesFrom1);
		int value2 = totalWithCash(sliderRight, selectedPropertiesFrom2);
		boolean isSame = player.ownedFraction(property) > .5f;
		boolean isSame2 = player.ownedFraction(property) > .5f;
		//nerima
		if (value2 > value || isSame || isSame2)
		{
			showWrong();
		}
		else
		{
			executeTrade();
		}

		decline.run();
	}

	/**
	 * Rows on an Offer screen never change. Otherwise the row's select flag flips: selecting runs
	 * "select", then "main" for scroll0 or "other" for any other list, and appends the card, while
	 * deselecting runs "reset" and removes the card. The scroll label then reads selected/total,
	 * e.g. 2/5.
	 */
	public static void toggleSelect(Screen screen, IActor row, String group, List<IGroup> selectedList, IGroup card, List<IGroup> totalList)
	{
		if (screen instanceof Offer)
			return;

		boolean hasSelected = row.GetParam("select", false);
		hasSelected = !hasSelected;
		row.SetParam("select", hasSelected);

		//region bg
		if (hasSelected)
		{
			row.RunAction("select");

			String colorName = group.equals("scroll0") ? "main" : "other";
			row.RunAction(colorName);

			selectedList.add(card);
		}
		else
		{
			row.RunAction("reset");
			selectedList.remove(card);
		}
		//endregion

		//region total
		IGroup scroll = screen.FindIGroup(group);
		scroll.FindILabel("lb").SetText(selectedList.size() + "/" + totalList.size());
		//endregion
	}

	public static void addRow(Screen screen, String group, List<IGroup> selectedList, List<IGroup> totalList, IGroup card, IActor row)
	{
		PropertyCardManager.fillCardDetails(card, (IGroup) row);
		// The click closure captures the same list objects the trade later reads, so toggles take
		// effect directly.
		row.AddClick(() -> toggleSelect(screen, row, group, selectedList, card, totalList));
	}

	public final boolean hasSelection()
	{
		return selectedPropertiesFrom1.size() != 0 || selectedPropertiesFrom2.size() != 0;
	}

	private void onTradeEnd()
	{
		// With nothing picked on either side, the TradeX popup appears instead of an offer.
		if (hasSelection())
			confirmOffer();
		else
			showEmptyPopup();
	}

	public final void confirmOffer()
	{
		// A counterparty with the paused flag is judged at once, rejecting only when the asked
		// total is strictly greater than the offered total. No ownedFraction check happens on this
		// path. Otherwise the Offer popup asks the counterparty.
		if (((Player) root.GetObject("player" + otherId)).paused)
		{
			int value = totalWithCash(sliderLeft, selectedPropertiesFrom1);
			if (totalWithCash(sliderRight, selectedPropertiesFrom2) > value)
				showWrong();
			else
				executeTrade();
			return;
		}
		new Offer().Show();
	}

	private void closeAndContinue()
	{
		Hide();
		// onTradeEnd is installed as hideDone, so it runs when this popup's hide completes.
		hideDone = this:: onTradeEnd;
	}

	public final int totalWithCash(CashSlider slider, List<IGroup> cardList)
	{
		return slider.cash + totalValue(cardList);
	}

	public final void executeTrade()
	{
		Player player = (Player) root.GetObject("player" + playerId);
		Player other = (Player) root.GetObject("player" + otherId);
		// Both owners lose their outgoing cards before either receives, so neither removeAll
		// touches a card that just arrived.
		player.properties.removeAll(selectedPropertiesFrom1);
		other.properties.removeAll(selectedPropertiesFrom2);

		player.addProperties(selectedPropertiesFrom2);
		other.addProperties(selectedPropertiesFrom1);

		// Cash moves only for positive slider amounts: left cash goes from playerId to otherId,
		// and right cash goes from otherId to playerId.
		if (sliderLeft.cash > 0)
		{
			//rec dpt uang
			other.changeCash(sliderLeft.cash);
			//sender ngk uang
			player.changeCash(-sliderLeft.cash);
		}

		if (sliderRight.cash > 0)
		{
			other.changeCash(-sliderRight.cash);
			player.changeCash(sliderRight.cash);
		}

		tradeEndScreen.Show();
		// The result screen hides itself after two seconds; showWrong reuses the same screen with
		// its "dis" action.
		tradeEndScreen.Run(tradeEndScreen:: Hide, 2f);
		GAudio.i.PlaySound("sgoal");
	}

	public final void showWrong()
	{
		tradeEndScreen.Show();
		tradeEndScreen.RunAction("dis");
		tradeEndScreen.Run(tradeEndScreen:: Hide, 2f);
		GAudio.i.PlaySound("wrong");
	}

	/**
	 * Each card counts at its price, doubled when its owner's ownedFraction exceeds 0.5 and halved
	 * when mortgaged, with the mortgage taking precedence; e.g. price 200 counts 400 or 100. The
	 * += narrows the float sum to int at each step, so a mortgaged 155 card adds 77 to a zero
	 * total.
	 */
	public final int totalValue(List<IGroup> selectedPropertiesFrom1)
	{
		int total = 0;
		for (IGroup property : selectedPropertiesFrom1)
		{
			Player owner = (Player) property.GetObject("player");

			float fraction = owner.ownedFraction(property);

			float multiplier = fraction > .5f ? 2f : 1f;
			if (PropertyCardManager.isMortgaged(property))
				multiplier = .5f;

			total += multiplier * property.GetParam("price", 0);
		}
		return total;
	}

	public final void showEmptyPopup()
	{
		Screen screen = new Popup("TradeX");
		screen.AddClick("btClose", screen:: Hide);
		screen.Show();
	}

	public static void showScreen(Trade trade, Screen screen)
	{
		trade.bindShowButton(screen);
	}

	public final void bindShowButton(final Screen screen)
	{
		// Holding btShow fades the screen to transparent and releasing it fades the screen back,
		// both through animate.
		screen.FindActor("btShow").addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if (pointer != 0) return false;

				animateWith(Trade.this, 0f, screen);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				animateWith(Trade.this, 1f, screen);
			}
		});
	}

	public static void animateWith(Trade trade, float value, Actor child)
	{
		trade.animate(value, child);
	}
	//endregion

	//region action
	public final void animate(float value, Actor piece)
	{
		// The previous fade is removed first, so the new one replaces it instead of running
		// alongside it. moveAction is one field shared by every screen this Trade animates.
		if (moveAction != null)
			piece.removeAction(moveAction);

		moveAction = Actions.alpha(value, .4f);
		piece.addAction(moveAction);
	}

	public static void reject(Trade trade)
	{
		trade.showWrong();
	}

	public static int getPlayerId(Trade trade)
	{
		return trade.playerId;
	}

	public static int getOtherId(Trade trade)
	{
		return trade.otherId;
	}

	public static List getOfferList(Trade trade)
	{
		return trade.selectedPropertiesFrom1;
	}

	public static void fillListOf(String offerType, List offerName, List offer, Screen screen)
	{
		fillList(offerType, offerName, offer, screen);
	}

	public static List getAskList(Trade trade)
	{
		return trade.selectedPropertiesFrom2;
	}

	public static CashSlider getSendSlider(Trade trade)
	{
		return trade.sliderLeft;
	}

	public static CashSlider getAskSlider(Trade trade)
	{
		return trade.sliderRight;
	}

	public static void runTrade(Trade trade)
	{
		trade.executeTrade();
	}

	public static void fillList(String groupName, List<IGroup> from, final List<IGroup> selected,
			final Screen screen)
	{
		// Clones one table row per card in from and wires each row to toggle membership in
		// selected. The label shows how many cards are already selected out of from's size.
		screen.FindIGroup(groupName).FindITable("table")
				.CloneChild(from, (card, actor) ->
				{
					addRow(screen, groupName, selected, from, card, actor);
				});

		int size = selected.size();
		screen.FindIGroup(groupName).FindILabel("lb").SetText(size + "/" + from.size());
	}
	//endregion

	public void makeOffer(Player player, Player other, IGroup property, Runnable decline)
	{
		playerId = player.playerNumber;
		otherId = other.playerNumber;
		selectedPropertiesFrom2.add(property);

		//RANDOM OFFER
		float randMul = MathUtils.random(.8f, 1.1f);
		// The multiplier range rises with the proposer's cash: 0.8–1.1 up to 1000, 1.0–1.2 above
		// 1000 and 1.1–1.3 above 2000.
		if (player.cash > 1000)
		{
			randMul = MathUtils.random(1f, 1.2f);
		}
		if (player.cash > 2000)
		{
			randMul = MathUtils.random(1.1f, 1.3f);
		}
		// The cash offered is the asked card's value times the multiplier; e.g. value 200, cash
		// 1500 and multiplier 1.1 give 220.
		sliderLeft.cash = (int) (randMul * totalValue(selectedPropertiesFrom2));

		// The offer is dropped and decline runs unless the proposer holds strictly more cash than
		// it offers.
		if (player.cash <= sliderLeft.cash)
		{
			decline.run();
			return;
		}

		// The counterparty answers three seconds later through the board's Delay.
		player.board.Delay(() -> handleOffer(other, property, decline), 3f);
	}

	public void selectPlayer(int index)
	{
		otherId = index;
		Player player = (Player) root.GetObject("player" + index);

		// Switching counterparty resets the ask slider to that player's money and empties the
		// asked selection before refilling scroll1.
		sliderRight.reset(root.FindIGroup("player" + index));

		selectedPropertiesFrom2.clear();

		fillList("scroll1", player.tradeableProperties(), selectedPropertiesFrom2, this);
	}

	public Trade(String name)
	{
		super(name);
		// Subclasses built by name, such as Auction, get only the btShow fade here; sliders, lists
		// and the picker are not set up.
		bindShowButton(this);
	}

	public Trade(IGroup root)
	{
		super("Trade");
		this.root = root;
		sliderLeft = new CashSlider(FindIGroup("send"));
		sliderRight = new CashSlider(FindIGroup("ask"));

		bindShowButton(this);
		AddClick("btCancel", this:: Hide);
		AddClick("btOffer", () -> closeAndContinue());

		// playerId comes from root's playerID, while the offered cards come from root's "player"
		// object.
		playerId = root.GetParam("playerID", 0);
		Player player = (Player) root.GetObject("player");
		fillList("scroll0", player.tradeableProperties(), selectedPropertiesFrom1, this);
		sliderLeft.reset(root.FindIGroup("player" + playerId));
		// start shows index 0 immediately, so selectPlayer loads the first eligible counterparty
		// during construction.
		new PlayerPicker(FindIGroup("select"), this:: selectPlayer).start();
	}

}
