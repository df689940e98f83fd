/*
 * Runs a two-player round on a board whose slots are named slot0 to slot8: a player picks a
 * checker, clicks a slot, and the checker animates into it before the turn passes. Checkers and
 * slots are linked through shared object keys that this class and BoardPlayer both read and write,
 * and the static BoardPlayer.selectedActor carries the picked checker between them. Call
 * setupPlayers or resetPlayers, then startRound; each move ends in endTurn, which either reports a
 * result through onFinished or switches player.
 */
package game.board3;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.List;

import ai.MoveChooser;

public class BoardController {
    public IGroup root;
    public GDX.Runnable<Integer> onFinished;
    public IGroup board;
    public int roundCount;
    public MoveChooser rules;
    public BoardPlayer player1;
    public BoardPlayer player2;
    public BoardPlayer currentPlayer;

    public BoardController(IGroup root) {
        this.root = root;
        board = root.FindIGroup("board");
    }

    private void onSlotClicked(IActor slot) {
        moveChecker(slot);
    }

    private void onMoveDone() {
        // Clearing the shared selection means later slot clicks do nothing in moveChecker until a
        // checker is picked again.
        BoardPlayer.selectedActor = null;
        endTurn();
    }

    public static void showGlow(IGroup found) {
        found.FindChild("glow").setVisible(true);
    }

    private void finishTurn(int winner) {
        onFinished.Run(winner);
    }

    private MoveChooser getRules() {
        return rules;
    }

    private MoveChooser getRulesForPlayer2() {
        return rules;
    }

    private void onSlotPlaced(IActor slot) {
        moveChecker(slot);
    }

    public void setupPlayers() {
        // Player 2 is a BoardSlotPlayer, which moves on its own in beginTurn; resetPlayers instead
        // makes both players click-driven.
        player1 = createPlayer(1, "player1");
        player2 = createSlotPlayer(2, "player2");
        currentPlayer = player1;
    }

    public final void highlightCompleted(List<IActor> completed, int player) {
        GAudio.i.PlaySound("completed");
        var i = 0;
        for (var f : completed) {
            var checker = (IGroup) f.GetObject("checker");
            // Glows are staggered 0.2 s apart: with three checkers they appear at 0, 0.2 and 0.4
            // s, and the result is reported at 0.6 s.
            root.Delay(() -> showGlow(checker), 0.2f * i++);
        }
        root.Delay(() -> finishTurn(player), 0.2f * completed.size());
    }

    public BoardPlayer createSlotPlayer(int i, String name) {
        BoardPlayer p = new BoardSlotPlayer(i, root.FindIGroup(name));
        // The supplier reads the rules field on each call, so a player always gets the MoveChooser
        // that buildTable created most recently.
        p.rulesSupplier = () -> getRules();
        return p;
    }

    public BoardPlayer createPlayer(int i, String name) {
        BoardPlayer p = new BoardPlayer(i, root.FindIGroup(name));
        p.rulesSupplier = () -> getRulesForPlayer2();
        return p;
    }

    public final void setupSlot(IActor c) {
        c.PutObject("checker", null);
        c.PutObject("toSlot", (Runnable) () -> onSlotPlaced(c));
        c.AddClick(() -> onSlotClicked(c));
    }

    public void resetPlayers() {
        player1 = createPlayer(1, "player1");
        player2 = createPlayer(2, "player2");
        currentPlayer = player1;
    }

    public final void endTurn() {
        // A non-null list ends the round: its checkers glow, and onFinished then receives the
        // current player's number.
        var completed = rules.findWinningGroup(currentPlayer.number);
        if (completed != null) {
            highlightCompleted(completed, currentPlayer.number);
        } else {
            currentPlayer.hideTurn();
            currentPlayer = currentPlayer.equals(player1) ? player2 : player1;
            advanceTurn();
        }
    }

    public final void bringSlotToFront(String name) {
        var tab = board.FindITable("table");
        var slot = (IActor) tab.FindIChild(name).GetObject("checker");
        if (slot == null)
            return;
        slot.GetActor().toFront();
    }

    public final void bringAllSlotsToFront() {
        // Each toFront raises its checker above all earlier ones, so this order sets the draw
        // layering, and slot2's checker ends on top.
        bringSlotToFront("slot6");
        bringSlotToFront("slot7");
        bringSlotToFront("slot8");
        bringSlotToFront("slot3");
        bringSlotToFront("slot4");
        bringSlotToFront("slot5");
        bringSlotToFront("slot0");
        bringSlotToFront("slot1");
        bringSlotToFront("slot2");
    }

    public final void buildTable() {
        var table = board.FindITable("table");
        table.Refresh();
        table.ForIChild(c -> setupSlot(c));
        rules = new MoveChooser(board);
    }

    /**
     * roundCount alternates who opens each round: odd rounds start with player 1, even rounds with
     * player 2.
     */
    public void startRound() {
        buildTable();
        player1.activate();
        player2.activate();
        // First call: roundCount goes from 0 to 1, which is odd, so player 1 opens.
        currentPlayer = (++roundCount) % 2 == 0 ? player2 : player1;
        advanceTurn();
    }

    public final void moveChecker(IActor slot) {
        var c = BoardPlayer.selectedActor;
        // The move is accepted only with a selected checker and when isHigherLevel allows it over
        // the slot's current checker, which is null for an empty slot.
        if (c != null && MoveChooser.isHigherLevel(c, (IActor) slot.GetObject("checker"))) {
            c.PutObject("slot", slot);
            slot.PutObject("checker", c);
            c.RunAction("off");

            // Reparenting to the board while keeping the on-screen transform lets pos be computed
            // in the checker's new parent before the animation starts.
            Scene.AddActorKeepTransform(c.GetActor(), (Group) board.GetActor());

            c.PutObject("pos", slot.GetActor().localToActorCoordinates(c.GetActor().getParent(), slot.GetLocalPos(1)));

            // BoardPlayer.animateDrop runs moveDone when the drop finishes, which clears the
            // selection and calls endTurn.
            c.PutObject("moveDone", (Runnable) () -> onMoveDone());
            var move = (Runnable) c.GetObject("move");
            bringAllSlotsToFront();
            move.run();
        }
    }

    public final void advanceTurn() {
        if (currentPlayer.isBlocked()) {
            // isBlocked also caches the player's best move in slotInfo; a null move ends the round
            // with 0 instead of a player number.
            onFinished.Run(0);
        } else {
            currentPlayer.beginTurn();
        }
    }
}
