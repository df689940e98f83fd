/*
 * Runs a two-player round over groups "gr1" and "gr2", each a BoardPlayer or, for player 2 in a
 * bot game, a BotPlayer. turn alternates between 1 and 2, and every miss calls nextTurn.
 * updateArrow plays the matching arrow action and has the current player enable the opponent's
 * board as the target. A defeated board reports the other player's number through onWinner.
 */
package game.board2;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import java.util.ArrayList;
import java.util.List;

import model.Fleet;

public class TurnController {

    public List<BoardPlayer> players = new ArrayList<>();
    public IGroup rootGroup;
    public int turn = 1;
    public GDX.Runnable<Integer> onWinner;

    public TurnController(IGroup group) {
        rootGroup = group;
    }

    // the callback receives the other player, the winner
    private void notifyPlayerDefeated(int defeatedId) {
        onWinner.Run(3 - defeatedId);
    }
    private void notifyBotDefeated(int defeatedId) {
        onWinner.Run(3 - defeatedId);
    }

    public void startHumanGame(Fleet playerA, Fleet playerB) {
        // Clearing first keeps indices 0 and 1, which updateArrow relies on, pointing at this
        // game's players.
        players.clear();
        addPlayer(1, playerA);
        addPlayer(2, playerB);
        // Targets must be filled before updateArrow enables the first shot, because fireAt ignores
        // any cell not in targets.
        refreshAll();
        updateArrow();
    }

    public void startBotGame(Fleet enemy, Fleet bot) {
        players.clear();
        addPlayer(1, enemy);
        addBot(2, bot);
        // The human's own fleet at index 0 is shown, while the bot's ships stay hidden until sunk.
        players.get(0).showAllShips();
        refreshAll();
        updateArrow();
    }

    public final void addPlayer(int i, Fleet b) {
        rootGroup.FindIGroup("gr"+i).FindILabel("lb").RunAction("player"+i);
        BoardPlayer player = new BoardPlayer(b, rootGroup.FindIGroup("gr" + i));
        player.onMiss = this::nextTurn;
        player.onGameOver = () -> notifyPlayerDefeated(i);
        players.add(player);
    }

    public final void addBot(int i, Fleet b) {
        rootGroup.FindIGroup("gr"+i).FindILabel("lb").RunAction("bot");
        BotPlayer bot = new BotPlayer(b, rootGroup.FindIGroup("gr"+i));
        bot.onMiss = this::nextTurn;
        bot.onGameOver = () -> notifyBotDefeated(i);
        players.add(bot);
    }

    public final void nextTurn() {
        turn++;
        // Wraps 2 back to 1.
        if (turn > 2) turn = 1;
        updateArrow();
    }

    public final void refreshAll() {
        for (BoardPlayer player : players) {
            player.resetTargets();
        }
    }

    public final void updateArrow() {
        rootGroup.FindIChild("arrow").RunAction("turn" + turn);
        BoardPlayer p1 = players.get(0), p2 = players.get(1);
        // On turn 2 the roles swap: player 2 becomes the shooter and player 1's board the target.
        if (turn == 2) {
            p1 = players.get(1);
            p2 = players.get(0);
        }
        p1.enableNextTurn(p2);
    }
}
