/*
 * Plays one side automatically. It reuses the turn flow from PlayerTurn but makes a scored choice
 * where a human would click. When a turn resets it rolls the dice itself, and setRefs then calls
 * advance. advance gathers legal moves as MoveCandidate objects, using only entering moves while
 * the start box holds pieces, and commits one through applyMove. continueOrEnd in the base class
 * calls the overridden advance while dice remain, so the AI keeps choosing until its dice are
 * spent or no move exists.
 */
package ui.board;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AiTurn extends PlayerTurn {
    /**
     * Scores one legal move: the source box, the dice order to play, and flags that chooseMove
     * ranks. rank is the number of dice the move uses.
     */
    public class MoveCandidate {
        public boolean isFrontline;
        public boolean isPriority;
        public int index;
        public List<Ref> refs;
        public boolean isOpenForMe;
        public boolean isMine;
        public boolean hasBonus;
        public int rank;

        /**
         * distance is how far the piece moves and offset is the source box, which index stores.
         * buildRefs leaves refs null when no die order is playable.
         */
        public MoveCandidate(int offset, int distance) {
            index = offset;
            refs = buildRefs(distance, offset);
        }

        /**
         * Applies the same open-box test as canSelect: fewer than two pieces, or own pieces. It
         * also overwrites the open, own and two-on-source flags for the box it checks, using
         * endBox for a slot past the board.
         */
        public boolean scoreAt(int where) {
            var _box = where < boxes.size() ? boxes.get(where) : endBox;
            isOpenForMe = _box.getSize() == 1 && _box.flagged != forward;
            isMine = _box.flagged == forward && _box.getSize() >= 1;
            hasBonus = index >= 0 && boxes.get(index).getSize() == 2;
            return !(_box.getSize() >= 2) || _box.flagged == forward;
        }

        /**
         * Scores the final landing slot. isFrontline holds for a source below box 18, including
         * the start box at -1. isPriority marks a move that bears off. hasBonus means the source
         * holds exactly two pieces.
         */
        public final void scoreSlot(int slot) {
            var _box = slot < boxes.size() ? boxes.get(slot) : endBox;
            isOpenForMe = _box.getSize() == 1 && _box.flagged != forward;
            isMine = _box.flagged == forward && _box.getSize() >= 1;
            hasBonus = index >= 0 && boxes.get(index).getSize() == 2;
            isFrontline = index < 18;
            isPriority = slot >= boxes.size();
        }

        /**
         * Follows the same steps as resolveRefs, but each scoreAt call rewrites the flags, so for
         * multi-die moves they describe the last intermediate box checked. Example: offset 5 with
         * dice 3 and 4 checks box 8 first. If box 8 holds two opposing pieces it checks box 9 and
         * returns the dice as 4 then 3. If both boxes are blocked it returns null.
         */
        public List<Ref> buildRefs(int key, int offset) {
            scoreSlot(offset + key);
            rank = 1;
            var result = new ArrayList<>(refsByIndex.get(key));
            if (result.size() < 2) {
                return result;
            }
            if (result.size() == 2) {
                rank = 2;
                var ref1 = (int) result.get(0).Get();
                var ref2 = (int) result.get(1).Get();
                if (scoreAt(ref1 + offset)) {
                    return result;
                }
                if (scoreAt(ref2 + offset)) {
                    Collections.reverse(result);
                    return result;
                }
                return null;
            }
            // Doubles: each landing at offset plus 1, 2, 3 times the die must be open, except one
            // exactly on the bear-off slot.
            rank = result.size();
            for (var j = 0; j < result.size(); ++j) {
                var res = (int) result.get(j).Get();
                var target = res * (j + 1) + offset;
                if (target != boxes.size() && !scoreAt(target)) {
                    return null;
                }
            }
            return result;
        }

        public void commitCandidate() {
            applyMove(index, refs);
        }
    }

    public AiTurn(String _side, IGroup next) {
        super(_side, next);
    }

    /**
     * Used when pieces wait on the start box, so only entering moves are considered.
     */
    private void selectAiMove() {
        if (findMoves(-1).size() <= 0) {
            passTurn();
        } else {
            chooseMove(listCandidates(-1));
        }
    }

    @Override
    public void advance() {
        // The AI never offers undo.
        onUndoAvailable.Run(false);
        resetBoxes();
        if (startBox.getSize() > 0) {
            selectAiMove();
        } else {
            // Candidates from every box holding own pieces are pooled so chooseMove compares them
            // across the board.
            var plays = new ArrayList<MoveCandidate>();
            for (var _box : boxes) {
                if (_box.flagged != forward || _box.getSize() <= 0) {
                    continue;
                }
                var idx = boxes.indexOf(_box);

                plays.addAll(listCandidates(idx));

            }
            chooseMove(plays);
        }
    }

    @Override
    public void resetTurn(Runnable runnable) {
        // Instead of enabling the roll button it runs onInterruptAi, which GameBoard wires to the
        // dice roll. onFinished is stored so endTurn can hand the turn over.
        selected = null;
        onInterruptAi.run();
        onFinished = runnable;
    }

    public final List<MoveCandidate> listCandidates(int from) {
        var moves = findMoves(from);
        var plays = new ArrayList<MoveCandidate>();
        for (var m : moves) {
            var mc = new MoveCandidate(from, m);
            if (mc.refs != null) {
                plays.add(mc);
            }
        }
        return plays;
    }

    // Picks a move by fixed preference order, falling back to a random one
    public final void chooseMove(List<MoveCandidate> moves) {
        if (moves.size() <= 0) {
            passTurn();
            return;
        }
        // Bear-off moves win first, taking the one that uses the fewest dice; on a tie the earlier
        // candidate stays. Example: with bear-offs using two dice and one die, the one-die move is
        // played.
        MoveCandidate best = null;
        for (var _mc : moves) {
            if (!_mc.isPriority) {
                continue;
            }
            if (best == null) {
                best = _mc;
            } else if (best.rank > _mc.rank) {
                best = _mc;
            }
        }
        if (best != null) {
            best.commitCandidate();
            return;
        }
        // Next come a move onto own pieces from outside the home boxes, then a hit, then a
        // frontline move whose source does not hold exactly two pieces, then any frontline move,
        // then any such move from anywhere. Each loop takes the first match in list order.
        for (var candidate : moves) {
            if (candidate.isMine && candidate.isFrontline) {
                candidate.commitCandidate();
                return;
            }
        }
        for (var candidate : moves) {
            if (candidate.isOpenForMe) {
                candidate.commitCandidate();
                return;
            }
        }
        for (var candidate : moves) {
            if (!candidate.hasBonus && candidate.isFrontline) {
                candidate.commitCandidate();
                return;
            }
        }
        for (var candidate : moves) {
            if (candidate.isFrontline) {
                candidate.commitCandidate();
                return;
            }
        }
        for (var candidate : moves) {
            if (!candidate.hasBonus) {
                candidate.commitCandidate();
                return;
            }
        }
        // Shuffling reorders the caller's list in place; the list is non-empty here, so get(0) has
        // an element.
        Collections.shuffle(moves);
        moves.get(0).commitCandidate();
    }

    @Override
    public void setRefs(List<Ref> refs) {
        // Same steps as the base class; the advance call dispatches to the AI version.
        this.refs = new ArrayList<>(refs);
        indices = new ArrayList<>(computeIndices());
        advance();
    }
}
