/*
 * Runs one round of a dice-and-eggs matching game on a scene group. The constructor builds the
 * paired token list and wires the table slots and the roll button, then nextTurn shuffles tokens
 * into the slots and hands the turn to a player. Dice come from rollDice, and each slot pick is
 * checked by matchesDice and animated by Player.pick. Its callback returns to afterPick, which
 * either passes the turn or ends the round through onResult.
 */
package app.dicegame;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

public class Board {

	public IGroup boardGroup;
	public IFrame firstDie;
	public IFrame secondDie;
	public GDX.Runnable<Integer> onResult;
	/**
	 * Holds each egg value twice as strings; slot i shows tokens.get(i) after a shuffle, so there
	 * must be an entry for every slot index used.
	 */
	public final List<String> tokens = new ArrayList<>();
	public Player player1;
	public Player player2;
	/**
	 * Set by endGame so onResult fires at most once per round; nextTurn clears it.
	 */
	public boolean ended;
	public Player currentPlayer;
	/**
	 * Counts rounds started by nextTurn; its parity picks who opens each round.
	 */
	public int turnCount;

	public Board(IGroup ss) {
		boardGroup = ss.FindIGroup("board");

		Util.For(1, 6, i -> addEgg(i));
		// Clicks are bound once here; later rounds only change slot contents and touchability.
		Util.For(0, 11, (Integer i) -> bindSlot(i));

		firstDie = (IFrame) boardGroup.FindIChild("dice1");
		secondDie = (IFrame) boardGroup.FindIChild("dice2");
		boardGroup.FindIChild("btRoll").AddClick(
				() -> onRoll()
		);
	}

	private void disableSlot(Integer i) {
		var s = boardGroup.FindIGroup("table").FindIGroup("i" + i);
		s.FindChild("glow").setVisible(false);
		s.GetActor().setTouchable(Touchable.disabled);
	}

	/**
	 * Clearing the object map drops the last round's "take" and "id" marks, so the slot counts as
	 * free again for glowing and bot selection.
	 */
	private void fillSlot(ITable table, Integer i) {
		var s = table.FindIGroup("i" + i);
		s.iPos.delX = i;
		s.GetObjectMap().clear();
		s.FindIImage("egg").SetTexture("egg" + tokens.get(i));
		s.PutObject("id", Integer.parseInt(tokens.get(i)));
		s.GetActor().setTouchable(Touchable.disabled);
	}

	private void addEgg(Integer val) {
		tokens.add("" + val);
		tokens.add("" + val);
	}

	private void onSlotClick(IGroup s) {
		tryPick(s);
	}

	private void bindSlot(Integer i) {
		var s = boardGroup.FindIGroup("table").FindIGroup("i" + i);
		s.AddClick(() -> onSlotClick(s));
	}

	/**
	 * Human roll path: the current player's onTurnEnd rolls the dice, and the button stays hidden
	 * until the next Player.beginTurn shows it.
	 */
	private void onRoll() {
		currentPlayer.onRolled();
		boardGroup.FindChild("btRoll").setVisible(false);
	}

	public void initPlayers() {
		player1 = createPlayer("player1");
		player2 = createBot("player2");
	}

	/**
	 * ok arrives from Player.pick's finisher as the "last pick of the turn" flag: after the second
	 * pick slots lock and the turn passes 0.4 s later, while after the first a full collection can
	 * still end the round.
	 */
	public final void afterPick(boolean ok) {
		if(ok) {
			disableAllSlots();
			boardGroup.Delay(() -> nextTurnOrEnd(), 0.4f);
		}
		else {
			if(currentPlayer.isFull()) {
				endGame(winnerIndex());
			}
		}
	}

	public final void endGame(int w) {
		if(ended) return;
		ended = true;
		onResult.Run(w);
	}

	/**
	 * Credits whoever holds the turn: 1 for player1, otherwise 2.
	 */
	public final int winnerIndex() {
		return currentPlayer.equals(player1) ? 1 : 2;
	}

	public final void disableAllSlots() {
		Util.For(0, 11, (Integer i) -> disableSlot(i));
	}

	/**
	 * Both factories wire the same callbacks: a pick goes back through tryPick, and onTurnEnd
	 * rolls both dice.
	 */
	public final Player createBot(String name) {
		var p = new BotPlayer(boardGroup.FindIGroup(name));
		p.onPick = (s) -> tryPick(s);
		p.onTurnEnd = () -> rollDice();
		return p;
	}

	public final Player createPlayer(String name) {
		var p = new Player(boardGroup.FindIGroup(name));
		p.onPick = (s) -> tryPick(s);
		p.onTurnEnd = () -> rollDice();
		return p;
	}

	/**
	 * Two-player mode, where both seats are human Player instances.
	 */
	public void resetPlayers() {
		player1 = createPlayer("player1");
		player2 = createPlayer("player2");
	}

	/**
	 * Six collected slots end the round for the current player; otherwise the turn alternates.
	 */
	public final void nextTurnOrEnd() {
		if(currentPlayer.picked.size() >= 6) {
			endGame(winnerIndex());
		}
		else {
			currentPlayer = currentPlayer.equals(player1) ? player2 : player1;
			startTurn();
		}
	}

	public final void shuffleTokens() {
		Collections.shuffle(tokens);
		var table = boardGroup.FindITable("table");
		table.RefreshChildren(table.GetActors());

		Util.For(0, 11, (Integer i) -> fillSlot(table, i));
	}

	public final void rollDice() {
		// MathUtils.random(1, 6) includes both ends, so each die shows 1 to 6.
		setDieFace(firstDie, MathUtils.random(1, 6));
		setDieFace(secondDie, MathUtils.random(1, 6));
	}

	public final void setDieFace(IFrame die, int id) {
		die.SetColor(Color.WHITE);
		// Removing "pick" lets matchesDice use this die again.
		die.GetObjectMap().remove("pick");
		die.PutObject("id", id);

		// Pins the idle animation to the single frame for this value.
		IAnim idle = die.iAniMap.get("idle");
		idle.start = id;
		idle.end = id;

		die.Refresh();
		die.RunAction("roll");
	}

	public final void tryPick(IGroup s) {
		// Ignores clicks once the player has used both picks or collected six slots.
		if(currentPlayer.isExhausted() || currentPlayer.picked.size() >= 6) return;

		var matched = matchesDice(s);
		currentPlayer.pick(matched, s, (ok) -> afterPick(ok));
	}

	public void nextTurn() {
		ended = false;
		boardGroup.FindChild("btRoll").setVisible(false);

		shuffleTokens();

		player1.clearTurn();
		player2.clearTurn();

		// Example: the first call makes turnCount 1, so player1 opens; the next round makes it 2,
		// so player2 opens.
		currentPlayer = (++turnCount) % 2 == 0 ? player2 : player1;
		startTurn();
	}

	public final void startTurn() {
		currentPlayer.beginTurn();
	}

	// Marks the first unused die whose value equals the slot's id.
	public final boolean matchesDice(IGroup s) {
		int id = (int)s.GetObject("id");
		int f1 = (int)firstDie.GetObject("id");
		int f2 = (int)secondDie.GetObject("id");

		// The first die is tried first; with dice 3 and 3, the first slot of id 3 greys die one,
		// the second greys die two, and any further match attempt returns false.
		if(id == f1 && !firstDie.HasObject("pick")) {
			firstDie.SetColor(Color.GRAY);
			firstDie.PutObject("pick", true);
			return true;
		}

		if(id == f2 && !secondDie.HasObject("pick")) {
			secondDie.SetColor(Color.GRAY);
			secondDie.PutObject("pick", true);
			return true;
		}

		return false;
	}
}
