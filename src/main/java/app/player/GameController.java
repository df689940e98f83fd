/*
 * Seats the players and runs the turn loop: each takeTurn gets advanceTurn as its done callback,
 * so a finished turn moves current on and starts the next seat. startWithCells or startAuto seats
 * red first and the emitColors players after it. beginRound then passes cellCount to each player's
 * resetFor as the piece count. register links each player's roll request, landing cell and win to
 * rollDiceFor, notifyOthers and addChoice.
 */
package app.player;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import app.endgame.EndGamePopup;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

// Điều khiển lượt chung: xúc xắc, các người chơi theo màu và thứ tự về đích.
public class GameController {

	public List<Player> players = new ArrayList<>(); // 2-4 người chơi
	public List<Integer> chosen = new ArrayList<>(); // thứ tự người về đích
	public int cellCount;
	/**
	 * Index into players of whose turn it is; nextPlayer wraps it, e.g. with 3 players 2 becomes
	 * 0.
	 */
	public int current = 0;
	public GDX.Runnable<List<Integer>> onChosen; // báo thứ tự về đích khi ván kết thúc

	public GameController(IGroup r) {
		root = r;
		root.FindIGroup("board").FindIChild("btRoll").AddClick(() -> rollDice());
		root.RunAction("reset");
	}

	public final void nextPlayer() {
		current++;
		if (current >= players.size()) {
			current = 0;
		}
	}

	// màu các người chơi thêm sau người đỏ, theo số người
	public final void emitColors(int len, GDX.Runnable<String> emit) {
		// With len 3 the seats become r, b, y; a len outside 2 to 4 adds no one.
		if (len == 2) emit.Run("y");
		if (len == 3) { emit.Run("b"); emit.Run("y"); }
		if (len == 4) { emit.Run("b"); emit.Run("y"); emit.Run("g"); }
	}

	public IGroup root;

	private void rollDice() {
		rollDiceFor(players.get(current)::onRoll);
	}

	private void pieceTouched(Player p, IActor on) {
		notifyOthers(p, on);
	}

	/**
	 * Hides the shared roll button so no second roll starts, picks 1 to 6 inclusive, pins the idle
	 * animation's start and end frame to that value, and sets the frame's run runnable to deliver
	 * the value to ra through Delay.
	 */
	public final void rollDiceFor(GDX.Runnable<Integer> ra) {
		root.FindIGroup("board").FindChild("btRoll").setVisible(false);
		int value = MathUtils.random(1, 6);
		IFrame fr = (IFrame) root.FindIGroup("board").FindIChild("dice");
		fr.SetRunnable("run", ele -> Delay(fr, ra, value, ele));
		IAnim anim = fr.iAniMap.get("idle");
		anim.end = value;
		anim.start = value;
		fr.Refresh();
		fr.RunAction("roll");
	}

	public void beginRound() {
		chosen.clear();
		for (Player p : players) {
			p.resetFor(cellCount);
		}
		startTurn();
	}

	private void advanceTurn() {
		nextPlayer();
		startTurn();
	}

	public final void startTurn() {
		players.get(current).takeTurn(this::advanceTurn);
	}

	public final void notifyOthers(Player on, IActor actor) {
		Util.For(players, p -> {
			if (p.equals(on)) return;
			p.sendHome(actor);
		});
	}

	public final boolean hasOpponentAt(Player me, IActor cell) {
		for (Player p : players) {
			if (p.equals(me)) continue;
			if (p.indexOf(cell) >= 0) return true;
		}
		return false;
	}

	private Boolean canMove(AutoPlayer p, IActor cell) {
		return hasOpponentAt(p, cell);
	}

	private void onFinished(int winIndex) {
		addChoice(winIndex);
	}

	/**
	 * winIndex is the 1-based seat from register. Once all but one player have finished, the order
	 * is reported at once, e.g. with 4 players on the third finisher. Otherwise a popup either
	 * reports the order now or passes the turn on; a winning move ends no turn, so the popup is
	 * what restarts the loop.
	 */
	public final void addChoice(int winIndex) {
		chosen.add(winIndex);
		if (chosen.size() >= players.size() - 1) {
			onChosen.Run(chosen);
			return;
		}
		EndGamePopup popup = new EndGamePopup(winIndex, () -> finishChoice(), () -> advanceAfterCancel());
		popup.Show();
	}

	private void finishChoice() {
		onChosen.Run(chosen);
	}

	private void advanceAfterCancel() {
		nextPlayer();
		startTurn();
	}

	public final void addHuman(String colorName) {
		// Seat numbers start at 1, so the first player uses group player1.
		int index = players.size() + 1;
		Player p = new Player(colorName, root.FindIGroup("player" + index), root.FindIGroup("board"));
		register(index, p);
	}

	public final void addBot(String colorName) {
		int index = players.size() + 1;
		root.FindIGroup("player" + index).RunAction("bot" + (index - 1));
		AutoPlayer p = new AutoPlayer(colorName, root.FindIGroup("player" + index), root.FindIGroup("board"));
		p.isMovable = ele -> canMove(p, ele);
		register(index, p);
	}

	public final void register(int index, Player p) {
		p.requestRoll = this::rollDiceFor;
		p.onFinish = on -> pieceTouched(p, on);
		p.onWon = () -> onFinished(index);
		players.add(p);
	}

	public void startWithCells(int numPlayer, int numCell) {
		cellCount = numCell;
		addHuman("r");
		emitColors(numPlayer, this::addBot);
	}

	public void startAuto(int numPlayer, int numCell) {
		cellCount = numCell;
		addHuman("r");
		emitColors(numPlayer, this::addHuman);
	}

	// đợi một chút sau khi xúc xắc dừng rồi mới trả kết quả
	public static void Delay(IFrame fr, GDX.Runnable<Integer> ra, int value, IActor ele) {
		fr.Delay(() -> runIndexed(ra, value), 0.2f);
	}

	public static void runIndexed(GDX.Runnable<Integer> ra, int v) {
		ra.Run(v);
	}
}
