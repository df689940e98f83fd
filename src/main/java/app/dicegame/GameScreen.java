/*
 * Hosts the dice game: it builds the scene and the Board, then asks for vs-computer or two-player
 * mode, and either choice ends in startMatch plus board.nextTurn. Each round result opens a
 * game-over popup whose continue action starts the next round.
 */
package app.dicegame;

import CalmeVo.Config;
import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import platform.DeviceSettings;

import game.GameOverPopup;
import game.TutorialPopup;

public class GameScreen extends BaseGameScreen {
	public Board board;

	public GameScreen(Runnable onBack) {
		super("pengoloo");
		boolean isLong = Config.i.GetValue("long_device", false);
		DeviceSettings.instance.setLongDevice(isLong);

		var ss = new game.GameScreen();
		ss.Show();
		attachTransition(ss, onBack);

		board = new Board(ss.GetIGroup());
		board.onResult = (w) -> onBoardResult(w);

		createModePopup(
			() -> startVsComputer(),
			() -> startTwoPlayers()
		).Show();
	}

	private void startVsComputer() {
		selectBotMode();
		board.initPlayers();
		endBotTurn();
	}

	private void startTwoPlayers() {
		board.resetPlayers();
		endBotTurn();
	}

	@Override
	public Screen createTutorial() {
		return new TutorialPopup(4);
	}

	/**
	 * w is Board.winnerIndex's value, 1 for player1 and 2 otherwise.
	 */
	public final void onBoardResult(int w) {
		var res = new GameOverPopup(() -> continueTurn());
		res.showResult(w);
		transition.Run(()-> res.Show(), 0.4f);
	}

	public final void continueTurn() {
		board.nextTurn();
	}

	public final void endBotTurn() {
		startMatch();
		board.nextTurn();
	}
}
