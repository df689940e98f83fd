package morris;

import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

import game.slot.SlotController;

/**
 * Men's Morris with 6, 9 or 12 men, each on its own board of the layout ("board6", "board9",
 * "board12"): the men are placed, then moved along the lines; a player who closes a line takes
 * one of the other's men. A player left with two men or no move loses. Against the computer it
 * plays player 2.
 */
public class MorrisScreen extends BaseGameScreen {
    public GameScreen scene;
    public SlotController game;
    public boolean vsBot;
    public int size;
    public int p1, p2;

    public MorrisScreen(Runnable onBack) {
        super("morris");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        createModePopup(this::startVsBot, this::showOptions).Show();
    }

    private void startVsBot() {
        selectBotMode();
        vsBot = true;
        showOptions();
    }

    public final void showOptions() {
        Screen options = new Screen("Option");
        options.AddClick("bt6", () -> chooseSize(options, 6));
        options.AddClick("bt9", () -> chooseSize(options, 9));
        options.AddClick("bt12", () -> chooseSize(options, 12));
        options.Show();
    }

    private void chooseSize(Screen options, int men) {
        options.Hide();
        size = men;
        game = new SlotController("board" + men, scene.GetIGroup());
        game.onComplete = this::endGame;
        if (vsBot) game.initPlayers();
        else game.setupPlayers();
        startRound();
    }

    public final void startRound() {
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        game.resetGame(size);
        startMatch();
    }

    public final void endGame(int winner) {
        if (winner == 1) p1++;
        if (winner == 2) p2++;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        GameOverPopup popup = new GameOverPopup(this::startRound);
        popup.showResult(winner);
        scene.Run(popup::Show, 1);
    }
}
