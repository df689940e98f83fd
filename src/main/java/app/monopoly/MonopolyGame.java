/*
 * Builds one Monopoly session. It applies the long-device setting, shows the game screen with its
 * exit transition, and routes the board's win callback to a game-over popup. It then opens an
 * options screen for the player count. Starting from the options opens a mode popup whose two
 * answers seat players differently before both start the board and the match. Leaving through the
 * game-over popup hides the transition and then constructs a fresh MonopolyGame with the same
 * onExit, rebuilding every screen.
 */
package app.monopoly;

import CalmeVo.Config;
import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import platform.DeviceSettings;

import game.GameScreen;
import game.GameOverPopup;
import game.OptionsScreen;
import game.TutorialPopup;

public class MonopolyGame extends BaseGameScreen
{
	public Runnable onExit;

	public MonopolyGame(Runnable onExit)
	{
		super("monopoly");
		this.onExit = onExit;
		boolean isLargeDevice = Config.i.GetValue("long_device", false);
		DeviceSettings.instance.setLongDevice(isLargeDevice);

		GameScreen gameScreen = new GameScreen();
		gameScreen.Show();
		attachTransition(gameScreen, onExit);

		BoardController boardController = new BoardController(gameScreen.FindIGroup("board"));
		// The board reports the winning seat index, which showPlayerCard uses to pick textures and
		// fill the label.
		boardController.winCallback = idx -> showPlayerCard(idx);

		OptionsScreen optionsScreen = new OptionsScreen();
		optionsScreen.setupNumberPicker("player", 6, 2, 6);

		optionsScreen.showWithStart(() -> showOffer(boardController, optionsScreen));
	}

	private void restart()
	{
		new MonopolyGame(onExit);
	}

	private void onAccept(BoardController boardController, OptionsScreen optionsScreen)
	{
		// The accept path calls selectBotMode and setupPlayers; the decline path below calls
		// resetMode and setupLocalPlayers. Both then start the game in the same way.
		selectBotMode();
		boardController.setupPlayers(optionsScreen.getOptionValue("player"));
		boardController.startGame();
		startMatch();
	}

	private void onDecline(BoardController boardController, OptionsScreen optionsScreen)
	{
		resetMode();
		boardController.setupLocalPlayers(optionsScreen.getOptionValue("player"));
		boardController.startGame();
		startMatch();
	}

	private void showOffer(BoardController boardController, OptionsScreen optionsScreen)
	{
		createModePopup(() -> onAccept(boardController, optionsScreen), () -> onDecline(boardController, optionsScreen))
				.Show();
	}

	public final void exitGame()
	{
		// restart runs only after the transition finishes hiding, through hideDone.
		transition.hideDone = this:: restart;
		transition.Hide();
	}

	@Override
	public Screen createTutorial()
	{
		return new TutorialPopup(16);
	}

	public final void showPlayerCard(int idx)
	{
		GameOverPopup gameOverPopup = new GameOverPopup(this:: exitGame);
		// Textures are named after the winning index, so idx 3 uses player3 and tag3.
		gameOverPopup.FindIGroup("group").FindIImage("icon").SetTexture("player" + idx);
		gameOverPopup.FindIGroup("group").FindIImage("img").SetTexture("tag" + idx);
		gameOverPopup.FindIGroup("group").FindILabel("lb").ReplaceText(idx);
		gameOverPopup.Show();
	}
}
