/*
 * Runs a two-player slot game. Checkers are first placed on named board slots, then moved to empty
 * neighbouring slots, or to any empty slot once few remain. bindBoard registers slot neighbours
 * and groups in LinePlanner's static state, and resetGame creates a fresh LinePlanner and starts
 * the first turn. A move goes through selectGroup, onSlotSelected and moveChecker, then an
 * animation, then placeAt. placeAt either starts a capture or calls endTurn, which reports through
 * onComplete or swaps currentPlayer.
 */
package game.slot;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;
import java.util.List;

import app.slots.LinePlanner;

public class SlotController {
    public IGroup root;
    public GDX.Runnable<Integer> onComplete;
    public IGroup board;
    public LinePlanner turnState;
    public LocalPlayer player1;
    public LocalPlayer player2;
    public LocalPlayer currentPlayer;
    public int gameCount;
    /**
     * The checker chosen for the pending move; it is null between moves.
     */
    public IGroup selectedGroup;
    /**
     * Every board child whose name starts with "slot", in GetChildName order.
     */
    public final List<IActor> slots = new ArrayList<>();

    public SlotController(String boardName, IGroup root) {
        this.root = root;
        bindBoard(root.FindIGroup(boardName));
    }

    private void onSlotClick(String name) {
        onSlotSelected(name);
    }

    private IActor findSlot(String s) {
        return board.FindIChild(s);
    }

    private LinePlanner getTurnState() {
        return turnState;
    }

    private IActor findSlotForPlayer2(String s) {
        return board.FindIChild(s);
    }

    private LinePlanner getTurnStateForPlayer2() {
        return turnState;
    }

    private void onDropped(IActor slot) {
        placeAt(slot.GetName());
    }

    private void notifyOpponent() {
        onComplete.Run(otherPlayer().index);
    }

    private void notifyCurrent() {
        onComplete.Run(currentIndex());
    }

    public static void clearChecker(IActor c) {
        c.PutObject("checker", null);
    }

    public final void beginTurn() {
        currentPlayer.startTurn(() -> endTurn());
    }

    //region ***Controller***
    public void initPlayers() {
        player1 = createLocalPlayer(1, "player1");
        player2 = createRemotePlayer(2, "player2");
        currentPlayer = player1;
    }

    public final void placeAt(String slotName) {
        // When the planner reports isBlocked, passTurn starts a capture of one of the other
        // player's checkers, and that player's removeChecker ends the turn later.
        if (turnState.isBlocked(currentIndex(), slotName))
            currentPlayer.passTurn(otherPlayer());
        else
            endTurn();
    }

    public final int currentIndex() {
        // Compares against player1 and player2 rather than reading each player's own index, so the
        // result is always 1 or 2.
        return currentPlayer.equals(player1) ? 1 : 2;
    }

    public final List<String> availableSlots(IActor s) {
        var free = new ArrayList<String>();
        if (currentPlayer.fewSlots) { // can take any free spot on the board
            for (var ss : slots) {
                if (ss.GetObject("checker") == null)
                    free.add(ss.GetName());
            }
        } else { // only take free neighbors
            // Neighbours are the keys of the slot's parameter map, the same keys that bindBoard
            // registers with LinePlanner.
            for (var n : s.GetParam().keySet()) {
                var a = board.FindIChild(n);
                if (a.GetObject("checker") == null)
                    free.add(n);
            }
        }
        return free;
    }

    public final LocalPlayer otherPlayer() {
        return currentPlayer.equals(player1) ? player2 : player1;
    }

    public final void bindBoard(IGroup board) {
        // The static planner data is cleared first, so a rebound board keeps no neighbours from an
        // earlier board.
        LinePlanner.clearAll();
        this.board = board;
        board.GetActor().setVisible(true);
        for (var n : board.GetChildName()) {
            if (n.startsWith("slot")) {
                var slot = board.GetIChild(n);
                slot.AddClick(() -> onSlotClick(n));
                slots.add(slot);
                LinePlanner.registerNeighbors(slot.GetName(), new ArrayList<>(slot.GetParam().keySet()));
            }
        }
        LinePlanner.addGroups(new ArrayList<>(board.GetParam().values()));
    }

    public final LocalPlayer createRemotePlayer(int i, String name) {
        var p = new RemoteSlotPlayer(i, root.FindIGroup(name));
        p.onSlotFilled = g -> selectGroup(g);
        p.slotLookup = s -> findSlot(s);
        p.onSlotName = s -> onSlotSelected(s);
        p.sessionProvider = () -> getTurnState();
        return p;
    }

    public final LocalPlayer createLocalPlayer(int i, String name) {
        var p = new LocalPlayer(i, root.FindIGroup(name));
        p.slotLookup = s -> findSlotForPlayer2(s);
        p.sessionProvider = () -> getTurnStateForPlayer2();
        p.onSlotFilled = g -> selectGroup(g);
        return p;
    }

    public final void moveChecker(IActor slot) {
        // A null "slot" means a first placement; otherwise the old slot is cleared and the planner
        // records a move.
        var slotGroup = (IActor) selectedGroup.GetObject("slot");
        if (slotGroup != null) {
            slotGroup.PutObject("checker", null); // clear slot
            turnState.move(currentIndex(), slotGroup.GetName(), slot.GetName());
        } else
            turnState.place(slot.GetName(), currentIndex());
        selectedGroup.PutObject("slot", slot);
        slot.PutObject("checker", selectedGroup);
        // Runs LocalPlayer.onMoved, which takes the checker out of freeSlots before any turn logic
        // checks it.
        selectedGroup.GetRunnable("move").Run(null);
        // The slot's local position is converted into the checker's parent space so that
        // moveToAligned lands on the slot.
        var worldPos = slot.GetActor().localToActorCoordinates(selectedGroup.GetActor().getParent(), slot.GetLocalPos(1));
        var m = Actions.moveToAligned(worldPos.x, worldPos.y, 1, .4f, Interpolation.fastSlow);
        // placeAt is only reached after the 0.4 s animation has finished.
        var drop = Actions.run(() -> onDropped(slot));

        SequenceAction as = Actions.sequence(m, drop);
        selectedGroup.GetActor().addAction(as);

        GAudio.i.PlaySound("drop_ball");
    }

    public void setupPlayers() {
        player1 = createLocalPlayer(1, "player1");
        player2 = createLocalPlayer(2, "player2");
        currentPlayer = player1;
    }

    public final void endTurn() {
        // When canEnd is true for a player, the game ends and onComplete receives the index of the
        // other player; the current player is checked first.
        if (currentPlayer.canEnd()) {
            GAudio.i.PlaySound("completed");
            currentPlayer.finishTurn(() -> notifyOpponent());
        } else if (otherPlayer().canEnd()) {
            GAudio.i.PlaySound("completed");
            currentPlayer.finishTurn(() -> notifyCurrent());
        } else {
            currentPlayer.disableTurn();
            currentPlayer = currentPlayer.equals(player1) ? player2 : player1;
            beginTurn();
        }
    }

    public final void selectGroup(IGroup g) {
        if (selectedGroup != null) {
            selectedGroup.RunAction("reset");
        }
        selectedGroup = g;
        g.RunAction("selected");
        var slotGroup = (IActor) selectedGroup.GetObject("slot");
        board.RunAction("reset");
        if (slotGroup == null) { // checker is not on the board yet
            // A checker that has not been placed yet may target any board child that holds no
            // checker.
            highlightSlots(board.GetChildName());
        } else
            highlightSlots(availableSlots(slotGroup)); // checker is already on the board
    }

    public final void highlightSlots(List<String> slots) {
        for (var slot : slots) {
            var img = board.FindIChild(slot);
            if (img.GetObject("checker") == null)
                img.RunAction("showToSelect");
        }
    }

    /**
     * gameCount is incremented first, so the first reset starts with player 2 and then alternates.
     */
    public void resetGame(int size) {
        gameCount++;
        Util.For(slots, c -> clearChecker(c));
        selectedGroup = null;
        turnState = new LinePlanner();
        // Both players must already exist; each rebuilds its checkers and disables its input.
        player1.initSlots(size);
        player2.initSlots(size);
        // First call: gameCount becomes 1, which is odd, so player1 starts; the second reset gives
        // player2.
        currentPlayer = gameCount % 2 == 0 ? player2 : player1;
        beginTurn();
    }

    public void onSlotSelected(String s) {
        selectedGroup.RunAction("reset");
        board.RunAction("reset");
        moveChecker(board.FindIChild(s));
        // The animation callback uses only the slot, so dropping the selection here does not
        // change the move already in progress.
        selectedGroup = null;
    }
    //endregion
}
