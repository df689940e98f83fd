package trouble;

import CalmeVo.Screens.Screen;

import app.domino.result.ResultDialog;
import app.player.GameController;

import core.BaseGameScreen;

import game.GameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Trouble for 2 to 4 players of four pieces each: a roll moves a piece along the 32-cell track of
 * its colour, a six or a bonus cell gives another roll, and a piece landed on sends the other's
 * piece home. The result lists the players in the order they brought every piece in. Against the
 * computer, the seats after the first are the computer's.
 */
public class TroubleScreen extends BaseGameScreen {
    public GameScreen scene;
    public GameController game;
    public boolean vsBot;
    public int playerCount;

    public TroubleScreen(Runnable onBack) {
        super("trouble");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        // The computer button goes through startVsBot; the other shows the options with vsBot
        // still false.
        createModePopup(this::startVsBot, this::showOptions).Show();
    }

    private void startVsBot() {
        selectBotMode();
        vsBot = true;
        showOptions();
    }

    public final void showOptions() {
        Screen options = new Screen("Option");
        options.AddClick("bt2", () -> choosePlayers(options, 2));
        options.AddClick("bt3", () -> choosePlayers(options, 3));
        options.AddClick("bt4", () -> choosePlayers(options, 4));
        options.Show();
    }

    private void choosePlayers(Screen options, int count) {
        options.Hide();
        playerCount = count;
        game = new GameController(scene.GetIGroup());
        game.onChosen = this::showResult;
        // count players of 4 pieces each. The computer game starts through startWithCells and the
        // other through startAuto.
        if (vsBot) game.startWithCells(count, 4);
        else game.startAuto(count, 4);
        startRound();
    }

    public final void startRound() {
        // Every round starts from seat 0, including a replay from the result dialog.
        game.current = 0;
        game.beginRound();
        startMatch();
    }

    public final void showResult(List<Integer> chosen) {
        // The players not in the list come last, in seat order.
        List<Integer> order = new ArrayList<>(chosen);
        for (int i = 1; i <= playerCount; i++) if (!order.contains(i)) order.add(i);
        ResultDialog dialog = new ResultDialog(this::startRound);
        // The first entry is the winner: the first player to finish, or seat 1 when the list is
        // empty.
        dialog.showResult(order.get(0));
        dialog.fillTable(order);
        scene.Run(dialog::Show, 1);
    }
}
