/*
 * Runs a turn-based property auction over seats 1 to size, where human seats bid with a CashSlider
 * and bot seats bid automatically. setupBot first clears each seat's "bid" parameter and gives
 * each bot a ceiling in "bidx". setCurrentPlayer then decides each turn whether to skip, cancel,
 * award or prompt. submitBid and fold each schedule nextPlayer one second later. The auction ends
 * when the turn comes back to the leading bidder, and a "bid" of -1 marks a seat that has folded
 * for the rest of the auction.
 */
package app.monopoly;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Translate;
import CalmeVo.Util;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Arrays;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Auction extends Trade
{
	public IGroup property, rowGroup, playerGroup;
	/**
	 * currentBid is the price to beat; leadingPlayer stays -1 until the first bid is submitted.
	 */
	public int currentBid, currentPlayer, leadingPlayer;
	public final CashSlider bidSlider;
	public int openingPlayer;

	public static void hideActor(IActor iChild)
	{
		iChild.GetActor().setVisible(false);
	}

	public static void setupBot(IGroup root, int price, IGroup card1, Integer index)
	{
		IActor iPlayer = root.FindIGroup("player" + index);
		iPlayer.SetParam("bid", 0);
		if (!iPlayer.GetParam("bot", false))
			return;

		Player player = (Player) root.GetObject("player" + index);
		// A bot's ceiling is 90% of the price when its cash exceeds the price, otherwise all its
		// cash; e.g. price 200 and cash 500 give 180.
		int maxBid = player.cash > price ? (int) (price * .9f) : player.cash;
		// If the bot owns any tradeable card in the same group as the auctioned one, the ceiling
		// becomes 110% of the price capped by cash, replacing this value: price 200 and cash 500
		// give 220.
		iPlayer.SetParam("bidx", maxBid);

		//id properti sama set harga tinggi
		for (IGroup card2 : player.tradeableProperties())
			if (PropertyCardManager.sameGroup(card2, card1))
				iPlayer.SetParam("bidx", Math.min(player.cash, (int) (price * 1.1)));
	}

	public Auction(IGroup table, IGroup root)
	{
		super("Auction");
		leadingPlayer = -1;
		this.bidSlider = new CashSlider(FindIGroup("option"));
		property = table;
		this.root = root;
		PropertyCardManager.fillCardDetails(table, FindIGroup("grCard"));
		// Rows start hidden and are shown only when their seat takes a turn.
		FindIGroup("table").ForEach(iChild -> hideActor(iChild));
		AddClick("btBid", () -> submitBid());
		AddClick("btFold", () -> fold());

		// If the turn returns to this opening seat after it folded and nobody has bid, the auction
		// is cancelled instead of looping.
		openingPlayer = root.GetParam("playerID", 1);
		int value = table.GetParam("price", 0);
		Util.For(1, root.GetParam("size", 6), idx -> setupBot(root, value, table, idx));
		setCurrentPlayer(openingPlayer);
	}

	private void commitBid()
	{
		PopupManager.instance.showBought(currentPlayer, property, playerGroup.GetParam("bid", 0));
	}

	//region bid
	public final void nextPlayer()
	{
		int nextId = currentPlayer + 1;
		// Seats wrap past size back to 1, so with size 4, seat 4 is followed by seat 1.
		setCurrentPlayer(nextId <= root.GetParam("size", 6) ? nextId : 1);
	}

	public final void cancelAuction()
	{
		setTouchable(Touchable.disabled);
		rowGroup.FindILabel("lb").SetText(Translate.i.Get("auction_cancel"));
		iGroup.Delay(this:: Hide, 2f);
		((Player) root.GetObject("player")).showActions();
	}


	public final void setCurrentPlayer(int index)
	{
		boolean isBot;
		currentPlayer = index;
		playerGroup = root.FindIGroup("player" + currentPlayer);

		// Bankrupt seats are skipped at once by recursing into nextPlayer.
		if (((Player) root.GetObject("player" + index)).bankrupt)
		{
			nextPlayer();
			return;
		}

		isBot = playerGroup.GetParam("bot", false);

		rowGroup = FindIGroup("table").FindIGroup("i" + currentPlayer);
		// toBack moves this row to index 0 among the table's children, and the table is then
		// refreshed from that child order.
		rowGroup.GetActor().toBack();
		Group white = (Table) FindActor("table");
		FindITable("table").RefreshChildren(Arrays.asList(white.getChildren().toArray()));

		//player satus
		int status = playerGroup.GetParam("bid", 0);
		// A negative bid means this seat already folded.
		if (status < 0)
		{
			if (index == openingPlayer && leadingPlayer < 0)
				cancelAuction();
			else
				nextPlayer();
			return;
		}

		//winner condition
		if (index == leadingPlayer)
		{
			// Reaching the last bidder again means every other active seat folded since that bid,
			// so it wins.
			win();
			return;
		}

		//player has less money
		boolean isAllIn = currentBid >= playerGroup.GetParam("money", 0);
		if (isAllIn)
		{
			rowGroup.GetActor().setVisible(true);
			fold();
			return;
		}

		//keep going
		rowGroup.GetActor().setVisible(true);
		rowGroup.FindILabel("lb").SetText(Translate.i.Get("player_bid").replace("1", currentPlayer + ""));
		// The bid controls appear only for human seats.
		FindActor("option").setVisible(!isBot);

		// This sets the slider's minimum just above the current bid for this seat's money.
		bidSlider.setByBid(currentBid, playerGroup);
		if (!isBot)
		{
			return;
		}

		Run(this:: botBid, 1f);
	}

	public final void submitBid()
	{
		// The submitter becomes the leader, and the slider's cash becomes the new price and this
		// seat's stored bid, which commitBid later reports.
		leadingPlayer = currentPlayer;
		currentBid = bidSlider.cash;
		playerGroup.SetParam("bid", currentBid);
		rowGroup.FindILabel("lb").SetText(Translate.i.Get("player") + " " + currentPlayer + ":$" + currentBid);
		FindActor("option").setVisible(false);
		iGroup.Delay(this:: nextPlayer, 1f);
	}

	public final void fold()
	{
		playerGroup.SetParam("bid", -1);
		rowGroup.FindILabel("lb").SetText(Translate.i.Get("player_fold").replace("1", currentPlayer + ""));
		FindActor("option").setVisible(false);
		iGroup.Delay(this:: nextPlayer, 1f);
	}

	public final void win()
	{
		setTouchable(Touchable.disabled);
		rowGroup.FindILabel("lb").SetText(Translate.i.Get("player_win").replace("1", currentPlayer + ""));
		iGroup.Delay(this:: Hide, 2f);
		// When the popup finishes hiding, commitBid passes the winner, the property and the
		// winner's stored bid to PopupManager.
		hideDone = this:: commitBid;
	}
	//endregion

	//region bot
	public final void botBid()
	{
		int currBid = currentBid;
		int maxBid = playerGroup.GetParam("bidx", 0);
		// A bot folds once the price reaches its ceiling, but only if someone already leads.
		if (currBid >= maxBid && leadingPlayer != -1)
		{
			fold();
			return;
		}

		int delta = (maxBid - currBid) / 2;
		// The opening bid is always 1. Later bots bid halfway to their ceiling plus one, capped by
		// it; e.g. current 100 and ceiling 180 give delta 40 and bid 141. The bid is written
		// straight into the slider's cash.
		int bid = leadingPlayer == -1 ? 1 : Math.min(maxBid, 1 + delta + currBid);
		bidSlider.cash = bid;

		submitBid();
	}
	//endregion
}
