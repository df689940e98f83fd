/*
 * Runs a two-player game of placing and then moving pieces on the board's "slot" children.
 * initBoard fills LinePlanner's static tables: each slot's param keys are its neighbours and the
 * board's param values are the groups. Selecting a piece highlights free slots, either every free
 * one or only free neighbours. A board tap goes through onSlotPicked to placeBall, which records
 * the place or move, links piece and slot both ways and animates the piece. Only when that
 * animation ends does advanceTurn decide between a win, a loss by no moves, or a change of player.
 * initPlayers makes the second player a HumanPlayer, while resetPlayers makes both plain Players.
 */
package app.turns;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import app.slots.LinePlanner;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.math.Interpolation;

public class TurnController {
    /**
     * resetGame replaces this planner, and both players' suppliers read it through a method call,
     * so they never keep an old one.
     */
    public LinePlanner turnState;
    public GDX.Runnable<Integer> onTurnEnd;

    public final List<IActor> slots = new ArrayList<>();
    public IGroup root;
    public IGroup board;
    public Player currentPlayer;
    /**
     * The piece being moved; placeBall and onSlotPicked need it to be non-null, and it is null
     * between moves.
     */
    public IGroup selectedGroup;
    public Player player1;
    public Player player2;
    /**
     * Its parity chooses who starts, so starts alternate from game to game.
     */
    public int turnCount;

    public TurnController(String boardName, IGroup rootGame) {
        root = rootGame;
        initBoard(rootGame.FindIGroup(boardName));
    }

    private LinePlanner getStateForPlayer() {
        return turnState;
    }

    private void notifyTurnEnd(int playerNumber) {
        onTurnEnd.Run(playerNumber);
    }

    public void initPlayers() {
        player1 = createPlayer(1, "player1");
        player2 = createHumanPlayer(2, "player2");
        currentPlayer = player1;
    }

    public final int currentPlayerNumber() {
        // Player does not override equals, so this compares identity.
        return currentPlayer.equals(player1) ? 1 : 2;
    }

    public final void initBoard(IGroup boardGroup) {
        // The neighbour and group tables are static, so they are emptied before a board registers
        // its slots.
        LinePlanner.clearAll();
        board = boardGroup;//all the slots
        board.GetActor().setVisible(true);

        for (String name : boardGroup.GetChildName()) {
            if (name.startsWith("slot")) {
                IActor slot = boardGroup.GetIChild(name);
                slot.AddClick(() -> onSlotClick(name));
                slots.add(slot);
                LinePlanner.registerNeighbors(slot.GetName(), new ArrayList<>(slot.GetParam().keySet()));
            }
        }

        LinePlanner.addGroups(new ArrayList<>(boardGroup.GetParam().values()));
    }

    private void onSlotClick(String name) {
        onSlotPicked(name);
    }

    private IActor findSlot(String name) {
        return board.FindIChild(name);
    }

    private LinePlanner getState() {
        return turnState;
    }

    public final Player createHumanPlayer(int n, String id) {
        HumanPlayer p = new HumanPlayer(n, root.FindIGroup(id));
        p.onGroupSelected = this::selectGroup;
        p.nameOf = this::findSlot;
        p.onResult = this::onSlotPicked;
        p.stateSupplier = this::getState;
        return p;
    }

    public final Player createPlayer(int n, String id) {
        Player p = new Player(n, root.FindIGroup(id));
        p.stateSupplier = this::getStateForPlayer;
        p.onGroupSelected = this::selectGroup;
        return p;
    }

    public final void placeBall(IActor slotSelected) {
        // A piece with no "slot" link is still in the panel, so it is placed; otherwise it moves
        // from its current slot.
        IActor currentSlot = (IActor) selectedGroup.GetObject("slot");
        if (currentSlot != null) {
            // Freeing the old slot lets highlightSlots offer it again.
            currentSlot.PutObject("checker", null);
            turnState.move(currentPlayerNumber(), currentSlot.GetName(), slotSelected.GetName());
        }
        else
            turnState.place(slotSelected.GetName(), currentPlayerNumber());
        selectedGroup.PutObject("slot", slotSelected);
        slotSelected.PutObject("checker", selectedGroup);
        // This calls Player.removeSlot, which takes the piece off the unplaced list.
        selectedGroup.GetRunnable("move").Run(null);
        // The slot's point is converted into the piece's parent coordinates so the move lands on
        // the slot; align 1 is center in libGDX.
        Vector2 localPos = slotSelected.GetActor().localToActorCoordinates(selectedGroup.GetActor().getParent(), slotSelected.GetLocalPos(1));
        MoveToAction moveToAction = Actions.moveToAligned(localPos.x, localPos.y, 1, 0.4f, Interpolation.smooth);
        RunnableAction runnableAction = Actions.run(this::advanceTurn);
        // advanceTurn runs only after the 0.4 s move, so the next player never acts before the
        // animation ends.
        selectedGroup.GetActor().addAction(Actions.sequence(moveToAction, runnableAction));
        GAudio.i.PlaySound("drop_ball");
    }

    public static void clearChecker(IActor slot) {
        slot.PutObject("checker", null);
    }

    public void resetPlayers() {
        player1 = createPlayer(1, "player1");
        player2 = createPlayer(2, "player2");
        currentPlayer = player1;
    }

    // the mover wins by completing a line or when the opponent has no move left
    public final void advanceTurn() {
        int me = currentPlayerNumber();
        int next = currentPlayerNumber() == 1 ? 2 : 1;
        // A completed line wins after the celebration; an opponent with no moves loses at once,
        // with no celebration.
        if (turnState.isWinner(me)) {
            currentPlayer.celebrate(() -> notifyTurnEnd(me));
        } else if (turnState.hasNoMoves(next)) {
            onTurnEnd.Run(me);
        } else {
            currentPlayer.disableTurn();
            // Only this branch hands the turn over; a finished game leaves currentPlayer unchanged
            // until resetGame.
            currentPlayer = currentPlayer.equals(player1) ? player2 : player1;
            startTurn();
        }
    }

    public final void selectGroup(IGroup group) {
        if (selectedGroup != null)
            selectedGroup.RunAction("reset");
        selectedGroup = group;
        selectedGroup.RunAction("selected");

        IActor currentSlot = (IActor)selectedGroup.GetObject("slot");
        // The board's highlights are cleared before new ones are drawn, so only the current
        // piece's options show.
        board.RunAction("reset");

        // An unplaced piece may go to any free board child; a placed one only to free neighbours
        // of its slot.
        if (currentSlot == null)
            highlightSlots(board.GetChildName());
        else
            highlightSlots(new ArrayList<>(currentSlot.GetParam().keySet()));
    }

    public final void highlightSlots(List<String> neighbors) {
        for (String neighbor : neighbors) {
            IActor slot = board.FindIChild(neighbor);
            // A slot holding a checker is never offered.
            if (slot.GetObject("checker") != null)
                continue;
            slot.RunAction("showToSelect");
        }
    }

    public void resetGame() {
        // Board links are cleared before the players refresh, so no slot still points to an old
        // piece.
        Util.For(slots, TurnController::clearChecker);
        selectedGroup = null;
        turnState = new LinePlanner();
        player1.refresh();
        player2.refresh();

        turnCount++;//opposite of last game
        // The first reset moves turnCount from 0 to 1, so player1 starts; the second makes it 2,
        // so player2 starts.
        currentPlayer = turnCount % 2 == 0 ? player2 : player1;
        startTurn();
    }

    public void onSlotPicked(String name) {
        // Highlights are cleared first; placeBall then uses the still-set selectedGroup before it
        // is set to null.
        selectedGroup.RunAction("reset");
        board.RunAction("reset");
        placeBall(board.FindIChild(name));
        selectedGroup = null;
    }

    public final void startTurn() {
        currentPlayer.activateTurn();
    }
}
