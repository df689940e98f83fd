/*
 * Runs one side's turns on a backgammon-style board: legal moves from dice, highlights and clicks,
 * animated moves with hits, bearing off, and undo. Each side sees the shared boxes in its own
 * order, reversed when forward is false, so its pieces always move toward higher indices. startBox
 * holds pieces waiting to enter at index -1, and endBox sits past the last box. A turn runs
 * resetTurn, then setRefs with the rolled dice, then advance, which offers moves. applyMove
 * animates a choice, and continueOrEnd loops back to advance until the dice run out or passTurn
 * ends the turn.
 */
package ui.board;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Ref;
import CalmeVo.Util;

import game.board.PieceStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class PlayerTurn {
    /**
     * Records one applied move as from/to steps plus whether each step hit a piece, so undo can
     * reverse it step by step.
     */
    public class MoveChain {
        public List<PieceStack> fromBoxes = new ArrayList<>();
        public List<PieceStack> toBoxes = new ArrayList<>();
        public List<Boolean> flags = new ArrayList<>();
        public List<Ref> refs;

        public MoveChain(List<Ref> refs) {
            this.refs = refs;
        }

        private void runChain(Runnable runnable) {
            playSteps(runnable);
        }

        public void addStep(PieceStack from, PieceStack to, boolean flag) {
            fromBoxes.add(from);
            toBoxes.add(to);
            flags.add(flag);
        }

        public void revert(Runnable runnable) {
            // Gives the chain's dice back to both the dice display and the turn's remaining list
            // before replaying backwards.
            onMoveUndone.Run(refs);
            PlayerTurn.this.refs.addAll(refs);
            playSteps(runnable);
        }

        // Replays the recorded steps backwards, one every 0.3s
        public final void playSteps(Runnable runnable) {
            if (fromBoxes.size() <= 0) {
                runnable.run();
                return;
            }
            var from = popLast(fromBoxes);
            var to = popLast(toBoxes);
            boolean flag = popLast(flags);
            // Our piece goes back first. On a hit the opponent's piece is then taken from its
            // startBox, and the box is marked as the opponent's again.
            to.moveTopTo(from);
            if (flag) {
                opponentOf(PlayerTurn.this).startBox.moveTopTo(to);
                to.flagged = !forward;
            }
            sideGroup.Delay(() -> runChain(runnable), 0.3f);
        }

        /**
         * Removes by index, so the last element goes and the earlier entries stay in order.
         */
        public final <T> T popLast(List<T> list) {
            var last = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            return last;
        }
    }

    /**
     * This side's view of the shared stacks; when forward is false the order is reversed, so box 0
     * here is the opponent's last box.
     */
    public List<PieceStack> boxes = new ArrayList<>();
    public PlayerTurn opponent;
    public PieceStack startBox;
    public PieceStack endBox;
    /**
     * Maps a move distance to the dice that build it. computeIndices overwrites entries whenever
     * the dice change, and findMoves and resolveRefs read them.
     */
    public Map<Integer, List<Ref>> refsByIndex = new HashMap<>();
    /**
     * Undo history with one MoveChain per applied move; it is cleared when the turn ends.
     */
    public List<MoveChain> moveStack = new ArrayList<>();
    public PieceStack selected;
    public IGroup group2;
    public IGroup sideGroup;
    public List<Ref> refs;
    public List<Integer> indices;
    /**
     * Also the value written to PieceStack.flagged to mark a box as this side's.
     */
    public boolean forward;
    public Runnable onFinished;
    public Runnable onInterrupt;
    public Runnable onInterruptAi;
    public Runnable onAllBorneOff;
    public GDX.Runnable<Boolean> onUndoAvailable;
    public GDX.Runnable<List<Ref>> onMoveMade;
    public GDX.Runnable<List<Ref>> onMoveUndone;

    public PlayerTurn(String side, IGroup gb) {
        group2 = gb;
        sideGroup = gb.FindIGroup(side);
        startBox = new PieceStack(gb.FindIGroup(side + "Start"));
        endBox = new PieceStack(gb.FindIGroup(side + "End"));
        endBox.setCompact();
    }

    /**
     * A box can be entered when it is empty, holds a single piece (a hit), or holds own pieces.
     */
    public boolean canSelect(int idx) {
        var tp = boxes.get(idx);
        return tp.getSize() <= 1 || tp.flagged == forward;
    }

    private void selectStart(List<Integer> moves) {
        selectMove(-1, moves);
    }

    /**
     * idx is the source box, -1 for startBox, so entering with a die of 3 targets box 2. A target
     * past the board counts only while bearing off: either an exact landing on boxes.size(), or a
     * single-die overshoot from the lowest home box that still holds pieces. From the start box
     * only single-die distances count.
     */
    public List<Integer> findMoves(int idx) {
        var allInGoal = allPiecesHome();
        var firstHomeBox = firstHomeBoxWithPieces();
        var validSources = new ArrayList<Integer>();
        for (var i : indices) {
            var target = idx + i;
            if (target >= boxes.size()) {
                // bearing off is only allowed once every piece is in the home boxes
                if (allInGoal && target == boxes.size() && resolveRefs(i, idx) != null) {
                    validSources.add(i);
                }
                if (allInGoal && firstHomeBox == idx && refsByIndex.get(i).size() == 1) {
                    validSources.add(i);
                }
                continue;
            }
            if (idx == -1 && refsByIndex.get(i).size() > 1) {
                continue;
            }
            if (canSelect(target) && resolveRefs(i, idx) != null) {
                validSources.add(i);
            }
        }
        return validSources;
    }

    /**
     * Home means boxes 18 and up; any piece waiting on startBox also blocks bearing off.
     */
    public final boolean allPiecesHome() {
        if (startBox.getSize() > 0) {
            return false;
        }
        for (int i = 0; i <= 17; ++i) {
            if (boxes.get(i).flagged == forward && boxes.get(i).getSize() > 0) {
                return false;
            }
        }
        return true;
    }

    private void selectAt(int idx, List<Integer> moves) {
        selectMove(idx, moves);
    }

    public void resetBoxes() {
        startBox.resetStack();
        endBox.resetStack();
        for (var tp : boxes) {
            tp.resetStack();
        }
    }

    // Maps each reachable distance to the dice that make it up
    public List<Integer> computeIndices() {
        var list = new ArrayList<Integer>();
        // Three or more dice are treated as doubles: each multiple of the first die maps to that
        // many dice. Dice of 3 give 3 for one die, 6 for two, 9 for three, and so on.
        if (refs.size() >= 3) {
            var refs1 = new ArrayList<Ref>();
            Util.For(1, refs.size(), e -> addProductEntry(refs1, list, e));
        } else {
            // One or two dice map each value to its own die. With two dice their sum maps to both,
            // so 2 and 5 give distances 2, 5 and 7.
            Util.For(0, refs.size() - 1, e -> addSingleEntry(list, e));
            if (refs.size() > 1) {
                list.add(list.get(0) + list.get(1));
                refsByIndex.put(list.get(2), Arrays.asList(refs.get(0), refs.get(1)));
            }
        }
        return list;
    }

    /**
     * refs1 grows by one die per call, so each entry gets its own copy of the dice used so far.
     */
    private void addProductEntry(List<Ref> refs1, List<Integer> thisList, Integer e) {
        var distance = (int) refs.get(0).Get() * e;
        refs1.add(refs.get(e - 1));
        thisList.add(distance);
        refsByIndex.put(distance, new ArrayList<>(refs1));
    }

    private void addSingleEntry(List<Integer> list1, Integer e) {
        var tp = (int) refs.get(e).Get();
        list1.add(tp);
        refsByIndex.put(tp, Arrays.asList(refs.get(e)));
    }

    public final void selectMove(int idx, List<Integer> moves) {
        resetBoxes();
        selected = idx < 0 ? startBox : boxes.get(idx);
        selected.highlightTop();
        // Clicking the selected box again calls advance, which clears the selection.
        selected.setClickAction(this::advance);
        // Each reachable target gets a click that commits its dice order. Every distance past the
        // board maps to the same endBox, so only the first of them is offered.
        for (var i : moves) {
            var target = idx + i;
            var tp = target < boxes.size() ? boxes.get(target) : endBox;
            var moveRefs = resolveRefs(i, idx);
            if (moveRefs == null) {
                continue;
            }
            tp.resetStack();
            tp.runStackAction("selectBox");
            tp.setClickAction(() -> commitMove(idx, moveRefs));
            if (target >= boxes.size()) {
                break;
            }
        }
    }

    private void commitMove(int idx, List<Ref> refs) {
        resetBoxes();
        selected.resetStack();
        applyMove(idx, refs);
    }

    // Returns the dice in a playable order, or null if an intermediate box is blocked
    public List<Ref> resolveRefs(int distance, int offset) {
        var result = new ArrayList<>(refsByIndex.get(distance));
        if (result.size() < 2) {
            return result;
        }
        // Two dice: the first die whose intermediate box is open decides the order. The final box
        // is checked by findMoves, not here.
        if (result.size() == 2) {
            var a = (int) result.get(0).Get();
            var b = (int) result.get(1).Get();
            if (canSelect(a + offset)) {
                return result;
            }
            if (canSelect(b + offset)) {
                Collections.reverse(result);
                return result;
            }
            return null;
        }
        // Doubles: every landing at offset+k, offset+2k and so on must be open, except one exactly
        // on the bear-off slot.
        for (int j = 0; j < result.size(); ++j) {
            var k = (int) result.get(j).Get();
            var target = k * (j + 1) + offset;
            if (target != boxes.size() && !canSelect(target)) {
                return null;
            }
        }
        return result;
    }


    public void advance() {
        onUndoAvailable.Run(moveStack.size() > 0);
        resetBoxes();
        // Pieces on startBox must enter before any other piece may move.
        if (startBox.getSize() > 0) {
            promptStart();
        } else {
            scanBoxes();
        }
    }

    public final void promptStart() {
        var moves = findMoves(-1);
        if (moves.size() <= 0) {
            passTurn();
            return;
        }
        startBox.highlightTop();
        startBox.setClickAction(() -> selectStart(moves));
    }

    public void passTurn() {
        group2.FindIChild("mid").RunAction("no_move");
        sideGroup.Delay(this::endTurn, 1f);
    }

    /**
     * Each own box with at least one legal distance gets a highlight and a click that opens
     * selectMove; with no such box the turn passes.
     */
    public final void scanBoxes() {
        var any = false;
        for (var tp : boxes) {
            if (tp.flagged != forward || tp.getSize() <= 0) {
                continue;
            }
            var idx = boxes.indexOf(tp);
            var moves = findMoves(idx);
            if (moves.size() <= 0) {
                continue;
            }
            tp.highlightTop();
            any = true;
            tp.setClickAction(() -> selectAt(idx, moves));
        }
        if (!any) {
            passTurn();
        }
    }

    public void endTurn() {
        moveStack.clear();
        onUndoAvailable.Run(false);
        resetBoxes();
        // Fifteen pieces in endBox ends the game instead of handing the turn on.
        if (endBox.getSize() >= 15) {
            onAllBorneOff.run();
        } else {
            onFinished.run();
        }
    }

    /**
     * Moves the piece one die's step straight away and records the step; any hit is completed 0.3
     * seconds later.
     */
    public final void animateMove(int offset, Ref ref, MoveChain moveChain, Runnable runnable) {
        var boxFrom = offset < 0 ? startBox : boxes.get(offset);
        var boxTo = offset + (int) ref.Get() < boxes.size() ? boxes.get(offset + (int) ref.Get()) : endBox;
        var flag = false;
        // a single opposing piece on the target gets hit
        if (boxTo.getSize() == 1 && boxTo.flagged != forward) {
            flag = true;
        }
        moveChain.addStep(boxFrom, boxTo, flag);
        boxFrom.moveTopTo(boxTo);
        boolean finalFlag = flag;
        sideGroup.Delay(() -> finishStep(finalFlag, boxTo, runnable), 0.3f);
    }

    private void finishStep(boolean flag, PieceStack _box, Runnable runnable) {
        if (flag) {
            // The box now belongs to this side, and its bottom piece is sent to the opponent's
            // startBox.
            _box.flagged = forward;
            _box.sendBottomToGoal(opponent.startBox);
        }
        runnable.run();
    }

    /**
     * The dice leave refs right away while the animation runs on delays, so continueOrEnd later
     * sees only the unplayed dice. continueMove gets a copy because it consumes its list.
     */
    public void applyMove(int idx, List<Ref> refs) {
        onUndoAvailable.Run(false);
        var moveChain = new MoveChain(refs);
        moveStack.add(moveChain);
        continueMove(idx, new ArrayList<>(refs), moveChain);
        onMoveMade.Run(refs);
        for (var el : refs) {
            this.refs.remove(el);
        }
    }

    /**
     * Plays the dice one by one, each starting where the previous one landed, and stops once the
     * piece is past the board.
     */
    public final void continueMove(int offset, List<Ref> list, MoveChain moveChain) {
        if (list.size() <= 0 || offset >= boxes.size()) {
            sideGroup.Delay(this::continueOrEnd, 0.3f);
            return;
        }
        var ref = list.get(0);
        list.remove(ref);
        animateMove(offset, ref, moveChain, () -> continueSequence(offset, ref, list, moveChain));
    }

    private void continueSequence(int offset, Ref ref, List<Ref> list, MoveChain moveChain) {
        continueMove(offset + (int) ref.Get(), list, moveChain);
    }

    private void continueOrEnd() {
        // With dice left, distances are rebuilt from the remaining dice and the side is offered
        // moves again.
        if (refs.size() <= 0) {
            endTurn();
        } else {
            indices = new ArrayList<>(computeIndices());
            advance();
        }
    }

    /**
     * The turn stays idle until dice arrive through setRefs; runnable is what endTurn later runs
     * to pass control.
     */
    public void resetTurn(Runnable runnable) {
        selected = null;
        onInterrupt.run();
        onFinished = runnable;
    }

    /**
     * Only the latest move is undone. After the replay, distances are rebuilt from the restored
     * dice and advance runs 0.3 seconds later.
     */
    public void undoMove() {
        if (moveStack.size() <= 0) {
            return;
        }
        resetBoxes();
        var moveChain = moveStack.get(moveStack.size() - 1);
        moveStack.remove(moveChain);
        onUndoAvailable.Run(false);
        moveChain.revert(this::delayedAdvance);
    }

    private void delayedAdvance() {
        indices = new ArrayList<>(computeIndices());
        sideGroup.Delay(this::advance, 0.3f);
    }

    public void setRefs(List<Ref> refs) {
        this.refs = new ArrayList<>(refs);
        indices = new ArrayList<>(computeIndices());
        advance();
    }

    /**
     * Takes pieces from the front of list for box idx, lays them out, then marks the box as this
     * side's.
     */
    public final void setupRange(int idx, int limit, List<Actor> list) {
        Util.For(0, limit - 1, e -> placeBox(list, idx, e));
        boxes.get(idx).layoutPieces();
        boxes.get(idx).flagged = forward;
    }

    private void placeBox(List<Actor> list, int idx, Integer e) {
        var tp = list.get(0);
        list.remove(tp);
        boxes.get(idx).addPiece(tp);
    }

    private void addChildRef(List result, Integer i) {
        result.add(sideGroup.FindChild("i" + i));
    }

    /**
     * Builds this side's box view, reversed for forward false, and lays out its pieces, named i0
     * upward. Pieces go on boxes 0, 11, 16 and 18 of that view, with limits 2, 5, 3 and 5. boxes
     * is appended to, so it must start empty, as it does on a fresh turn object.
     */
    public void init(boolean forward, List<PieceStack> originalBoxes, PlayerTurn opponent) {
        startBox.flagged = forward;
        endBox.flagged = forward;
        this.opponent = opponent;
        boxes.addAll(originalBoxes);
        if (!forward) {
            Collections.reverse(boxes);
        }
        this.forward = forward;
        var list = new ArrayList<Actor>();
        Util.For(0, 14, e -> addChildRef(list, e));
        setupRange(0, 2, list);
        setupRange(11, 5, list);
        setupRange(16, 3, list);
        setupRange(18, 5, list);
    }

    public static PlayerTurn opponentOf(PlayerTurn of) {
        return of.opponent;
    }

    /**
     * Returns the lowest home index (18 to 23) holding own pieces, or -1. findMoves lets only this
     * box bear off with an overshooting die.
     */
    public final int firstHomeBoxWithPieces() {
        for (var i = 18; i <= 23; ++i) {
            if (boxes.get(i).flagged == forward && boxes.get(i).getSize() > 0) {
                return i;
            }
        }
        return -1;
    }
}
