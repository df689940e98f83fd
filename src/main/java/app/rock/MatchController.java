/*
 * Runs a match over a ring of boards built from the scene tree: player one's slots, a parent
 * board, player two's slots and a second parent board. Each player gets a board lookup and a
 * neighbour resolver that walk this ring and wrap at its ends. Turns chain through callbacks:
 * startRound picks who starts, and each finished turn calls nextTurn to switch sides. When both
 * parent boards are empty, nextTurn stops switching sides and schedules the winner report.
 * setAutoOpponent must run before startRound, because player two is only created there.
 */
package app.rock;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import logic.Evaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchController
{
    public int turnCount;

    public PlayerBoard player1;
    public PlayerBoard opponent;
    public PlayerBoard currentPlayer;

    /**
     * Board order for neighbour walks; boardsByGroup maps each group in it to its RockPanel.
     */
    public List<IGroup>slotGroups = new ArrayList<>();
    public Map<IGroup,RockPanel> boardsByGroup = new HashMap<>();

    public GDX.Runnable<Integer> onWinner;

    public IGroup root;

    public MatchController(IGroup root)
    {
        this.root = root;

        initBoards();

        player1 = new PlayerBoard(this.root.FindIGroup("player1"));
        bindPlayer(player1);

        currentPlayer = player1;

    }

    private void notifyWinner() {
        // A tie goes to player 2, so 12 against 12 reports 2.
        onWinner.Run(player1.score > opponent.score ? 1 : 2);
    }

    private void addPlayer1Slot(Integer index) {
        slotGroups.add(root.FindIGroup("player1").FindIGroup("i" + index));
    }

    private void addPlayer2Slot(Integer index) {
        slotGroups.add(root.FindIGroup("player2").FindIGroup("i" + index));
    }

    private void addBoard(IGroup g) {
        boardsByGroup.put(g, new RockPanel(g));
    }

    public void setAutoOpponent(boolean auto)
    {
        if(auto)
        {
            AutoPlayer ai = new AutoPlayer(this.root.FindIGroup("player2"));
            ai.evaluator = this::collectCandidates;
            opponent = ai;
        }
        else
        {
            opponent = new PlayerBoard(this.root.FindIGroup("player2"));
        }
        bindPlayer(opponent);
    }

    public final void scheduleWinner() {
        player1.refreshSlots();
        opponent.refreshSlots();
        // refreshSlots moves each player's remaining slot pieces into their score before the
        // winner is announced one second later.
        root.Delay(this::notifyWinner, 1f);
    }

    public final RockPanel previousBoard(RockPanel b) {
        int currentIndex = slotGroups.indexOf(b.view);
        int previousIndex = currentIndex - 1;
        // Walking backward from the first board wraps to the last one.
        if (previousIndex < 0) previousIndex = slotGroups.size() - 1;
        return boardsByGroup.get(slotGroups.get(previousIndex));
    }

    public final RockPanel neighborBoard(RockPanel b, int dir) {
        // Any dir other than 1 walks backward.
        return dir == 1 ? nextBoard(b) : previousBoard(b);
    }

    public final RockPanel nextBoard(RockPanel b) {
        int currentIndex = slotGroups.indexOf(b.view);
        int nextIndex = currentIndex + 1;
        if (nextIndex >= slotGroups.size()) nextIndex = 0;
        return boardsByGroup.get(slotGroups.get(nextIndex));
    }

    public final void initBoards()
    {
        // The insertion order defines the ring, so sowing passes from one side to the other
        // through the parent boards.
        Util.For(0, 4, this::addPlayer1Slot);
        slotGroups.add(this.root.FindIGroup("parent1"));
        Util.For(0, 4, this::addPlayer2Slot);
        slotGroups.add(this.root.FindIGroup("parent2"));

        Util.For(slotGroups, this::addBoard);
    }

    public final void bindPlayer(PlayerBoard player)
    {
        // Both functions must be set before bindAllSlots, which looks up the slot boards.
        player.boardLookup = boardsByGroup::get;
        player.resolver = this::neighborBoard;

        player.bindAllSlots();
    }

    public final boolean bothBoardsEmpty() {
        IGroup p1 = root.FindIGroup("parent1");
        IGroup p2 = root.FindIGroup("parent2");
        return boardsByGroup.get(p1).countItems() == 0 && boardsByGroup.get(p2).countItems() == 0;
    }

    /**
     * Holds the result of every board in ring order; AutoPlayer rebuilds it for each score it
     * computes.
     */
    public final Evaluator collectCandidates()
    {
        Evaluator ev = new Evaluator();

        for(IGroup item:slotGroups)
        {
            RockPanel b = boardsByGroup.get(item);

            ev.add(b.buildResult());
        }

        return ev;
    }

    public final void nextTurn() {
        if (currentPlayer == null) currentPlayer = player1;
        if (bothBoardsEmpty()) {
            scheduleWinner();
            return;
        }

        currentPlayer = currentPlayer.equals(player1) ? opponent : player1;
        // Passing nextTurn as the finish callback chains the turns: endTurn runs it once a turn is
        // over.
        currentPlayer.startTurn(this::nextTurn);
    }

    public void startRound()
    {
        turnCount++;

        // Odd rounds start with player1 and even rounds with the opponent, so round 1 goes to
        // player1 and round 2 to the opponent.
        currentPlayer = turnCount%2==0? opponent:player1;

        for(RockPanel board:boardsByGroup.values())
        {
            board.refresh();
        }

        player1.reset();
        opponent.reset();

        currentPlayer.startTurn(this::nextTurn);
    }
}
