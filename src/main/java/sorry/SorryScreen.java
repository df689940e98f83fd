package sorry;

import CalmeVo.Screens.Screen;

import app.domino.result.ResultDialog;
import app.snake.CardTable;

import core.BaseGameScreen;

import game.GameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorry! for 2 to 4 players of four pawns each: a drawn card moves a pawn (a 4 backwards, a 7
 * split over two pawns, a 10 one back, an 11 or a Sorry! swaps with another's pawn), a 1 or 2
 * brings a pawn out, and a slide takes a pawn along it. The result lists the players in the order
 * they brought every pawn home. Against the computer, the seats after the first are the
 * computer's.
 */
public class SorryScreen extends BaseGameScreen {
    public GameScreen scene;
    public CardTable table;
    public boolean vsBot;
    public int playerCount;

    public SorryScreen(Runnable onBack) {
        super("sorry");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        // The first choice sets bot mode before the options. The second goes straight to the
        // options with vsBot left false.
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
        // Each choice of player count builds a new table on the same group.
        table = new CardTable(scene.GetIGroup());
        table.onRoundEnd = this::showResult;
        // seatWithBots seats the computer after the first player, seatAllHumans only
        // players.
        if (vsBot) table.seatWithBots(count, 4);
        else table.seatAllHumans(count, 4);
        startRound();
    }

    public final void startRound() {
        // Every round starts from the first seat.
        table.turnIndex = 0;
        startMatch();
        table.startRound();
    }

    /**
     * The seats are numbered from 1; the players not in the list come last, in seat order.
     */
    public final void showResult(List<Integer> finished) {
        // The list is copied so that appending the rest leaves the caller's list untouched.
        List<Integer> order = new ArrayList<>(finished);
        // For example, with four players and finished [3, 1], the order is [3, 1, 2, 4].
        for (int i = 1; i <= playerCount; i++) if (!order.contains(i)) order.add(i);
        ResultDialog dialog = new ResultDialog(this::startRound);
        // The first in the order is shown as the winner. With no one finished, that is seat 1.
        dialog.showResult(order.get(0));
        dialog.fillTable(order);
        scene.Run(dialog::Show, 1);
    }
}
