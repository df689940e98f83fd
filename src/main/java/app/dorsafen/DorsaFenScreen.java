package app.dorsafen;

import CalmeVo.Screens.Screen;

import app.domino.result.ResultDialog;

import core.BaseGameScreen;

import dorsafen.game.GameController;

import game.GameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Snakes and ladders for 2 to 4 players on a 100-tile board: a roll walks the token on, a ladder
 * lifts it and a snake takes it down, and the players who reach tile 100 are ranked in the order
 * they got there. Against the computer, the seats after the first are the computer's.
 */
public class DorsaFenScreen extends BaseGameScreen {
    public GameScreen scene;
    public GameController game;
    public boolean vsBot;

    public DorsaFenScreen(Runnable onBack) {
        super("dorsafen");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        // The popup's first choice plays against the computer; the second goes straight to the
        // player count with vsBot left false.
        createModePopup(this::startVsBot, this::showOptions).Show();
    }

    private void startVsBot() {
        selectBotMode();
        // vsBot is never set back to false, so it holds for every later game on this screen.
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
        // Each choice of player count makes a new controller on the same scene.
        game = new GameController(scene);
        game.onGameOver = this::showResult;
        startMatch();
        if (vsBot) game.addBotPlayers(count);
        else game.addHumanPlayers(count);
    }

    public final void replay() {
        // Replays with the same controller and players, starting from the first seat.
        game.currentPlayer = 0;
        startMatch();
        game.beginGame();
    }

    /**
     * The ranking comes as player indices from 0; the dialog counts players from 1.
     */
    public final void showResult(List<Integer> ranking) {
        List<Integer> order = new ArrayList<>();
        // Index 0 becomes player 1, so ranking [2, 0, 1] shows as 3, 1, 2 with player 3 as the
        // winner. An empty ranking throws at order.get(0).
        for (int index : ranking) order.add(index + 1);
        ResultDialog dialog = new ResultDialog(this::replay);
        dialog.showResult(order.get(0));
        dialog.fillTable(order);
        scene.Run(dialog::Show, 1);
    }
}
