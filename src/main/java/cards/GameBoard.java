/*
 * Builds one game board: a colored CardTable, an ActionPanel, a HumanPlayer and plain players,
 * with nextTurn and checkEnd registered as the board's "NextTurn" and "CheckEnd" runs.
 */
package cards;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.List;

public class GameBoard
{
    public final IGroup board;
    public final List<Player> players = new ArrayList<>();

    public final CardTable deck;
    public final CardTable action;
    public int turnIndex;
    public GDX.Runnable<String> endListener;

    public GameBoard(IGroup scene)
    {
        board = scene.FindIGroup("board");
        board.PutRun("NextTurn", this::nextTurn);
        board.PutRun("CheckEnd", this::checkEnd);
        deck = new CardTable(board.FindIGroup("deck"));
        action = new ActionPanel(board.FindIGroup("action"));
        players.add(new HumanPlayer(board.FindIGroup("player1")));
        Util.For(2, 4, this::addPlayer);
    }

    private void addPlayer(Integer i) { players.add(new Player(board.FindIGroup("player" + i))); }
    public final void checkEnd()
    {
        List<String> cols = deck.getColorsInPlay();
        // The round ends when at most one color is in play. That color is reported, or "draw" when
        // none remains; endListener must be set.
        if(cols.size() <= 1)
        {
            board.SetParam("end", true);
            if(cols.isEmpty()) cols.add("draw");
            endListener.Run(cols.get(0));
        }
    }

    public final void nextTurn() { turnIndex++; if(turnIndex >= players.size()) turnIndex = 0; players.get(turnIndex).flushPending(); }

    public final void resetTurns()
    {
        // Set to -1 so that the first nextTurn lands on index 0, the human player.
        turnIndex = -1;
        deck.resetDeck();
        action.resetDeck();
        for(Player p : players) p.reset();
    }

    public void startRound()
    {
        resetTurns();
        deck.dealAll();
        for(int i = 0; i < players.size(); i++){ Player player = players.get(i); board.Delay(player::dealThree, 0.4f * i); }
        // With 4 players, hands are dealt at 0, 0.4, 0.8 and 1.2 s, and the first turn starts at
        // 0.6 + 1.6 = 2.2 s.
        board.Delay(this::nextTurn, 0.6f + 0.4f * players.size());
    }
}
