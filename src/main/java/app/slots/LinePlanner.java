/*
 * Plans moves for a two-side line game played on named slots, where a side wins by holding every
 * slot of one group. Static tables hold the board layout that all planners share: the groups
 * parsed by addGroups, every slot key, and each slot's neighbours. They must be filled before a
 * planner is built, because the constructor seeds one empty state per known key. Each planner owns
 * a slot-to-owner map and each side's piece list, which move, place and release update together.
 * Moves are tried on copies and scored for both sides, and pickBest chooses among the top ties.
 */
package app.slots;

import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinePlanner {
        /**
         * Each group is a list of slot keys built by addGroups. These are the lines that
         * groupScore scores and that isWinner checks.
         */
        public static final List<List<String>> slotGroups = new ArrayList<List<String>>();
        public static final HashSet<String> slotKeys = new HashSet<String>();
        /**
         * Slots reachable from a key in one step, used by addMovesFor once a side holds more than
         * three pieces.
         */
        public static final Map<String, List<String>> keyNeighbors = new HashMap<String, List<String>>();
        /**
         * Owner per slot, where 0 means free and 1 or 2 means a side. Every slot passed to the
         * scoring and move methods must be a key here, because their lookups unbox the stored
         * value.
         */
        public final Map<String, Integer> slotStates = new HashMap<String, Integer>();
        /**
         * side1 holds the pieces of owner 1 and side2 those of any other owner value, as sideOf
         * chooses.
         */
        public final List<String> side1 = new ArrayList<String>();
        public final List<String> side2 = new ArrayList<String>();

        public static int opponentOf(LinePlanner plan, int owner) {
            return plan.opponent(owner);
        }

        // Higher score first; on equal score, lower opponent score first
        public static int compareMoves(Placement first, Placement second) {
            if ((double) first.score < (double) second.score) return 1;
            if ((double) first.score > (double) second.score) return -1;
            // pickBest sorts with this, so the best move comes first. For example, scores 100 and
            // 10 put the 100 move first, and two 10-score moves with lookahead 0 and 10 put the
            // lookahead-0 move first.
            if ((double) first.lookahead < (double) second.lookahead) return -1;
            if ((double) first.lookahead > (double) second.lookahead) return 1;
            return 0;
        }

        private void tryAddMove(int owner, String src, List moves, String dst) {
            // Only empty neighbours become targets. Each accepted move is applied to its own board
            // copy, so this planner stays unchanged.
            if (this.slotStates.get((Object) dst).intValue() != 0) return;
            Placement p = new Placement(owner, src, dst, new LinePlanner(this));
            p.apply();
            moves.add((Object) p);
        }

        private void addMovesFor(final int owner, final List moves, String src) {
            final String s = src;
            List<String> neighbors = keyNeighbors.get((Object) s);
            Util.For(neighbors, dst -> LinePlanner.this.tryAddMove(owner, s, moves, dst));
        }

        public LinePlanner() {
            // Seeds its states from the static slotKeys, so groups and neighbours must be
            // registered first. Slots registered later do not reach planners that already exist.
            for (String s : slotKeys) {
                this.slotStates.put(s, Integer.valueOf(0));
            }
        }

        public LinePlanner(LinePlanner other) {
            // Copies the lists and the map, so moves made on the copy leave this planner
            // untouched.
            this.side1.addAll(other.side1);
            this.side2.addAll(other.side2);
            this.slotStates.putAll(other.slotStates);
        }

        public static int compareScores(SlotScore first, SlotScore second) {
            // Sorts in ascending order, the reverse of compareMoves, so chooseSlot's first entry
            // has the lowest score.
            if ((double) first.score > (double) second.score) return 1;
            if ((double) first.score < (double) second.score) return -1;
            return 0;
        }

        public static void clearAll() {
            // Resets the layout shared by all planners. Planners that already exist keep their own
            // state maps.
            slotKeys.clear();
            slotGroups.clear();
            keyNeighbors.clear();
        }

        public static void registerNeighbors(String slot, List<String> list) {
            slotKeys.add(slot);
            // Replaces any earlier neighbour list for the same slot.
            keyNeighbors.put(slot, list);
        }

        public static void addGroups(final List<String> groups) {

            for (String group : groups) {
                List<String> chain = new ArrayList<String>();
                // Each entry is a comma-separated list of tokens, so "1,2,3" becomes slot1, slot2
                // and slot3. Tokens are used as given, including any spaces.
                String[] tokens = group.split(",");
                for (int i = 0, n = tokens.length; i < n; i++) {
                    String t = tokens[i];
                    chain.add("slot" + t);
                }
                slotGroups.add(chain);
                slotKeys.addAll(chain);
            }
        }

        public static float evaluate(LinePlanner plan, int owner, float extra, String slot) {
            return plan.sumScores(owner, extra, slot);
        }

        public final List<String> freeSlots() {
            List<String> result = new ArrayList<String>();
            Set<String> keys = this.slotStates.keySet();
            for (String slot : keys) {
                if (this.slotStates.get((Object) slot).intValue() != 0) continue;
                result.add(slot);
            }
            return result;
        }

        // Every piece of the side may move to every free slot
        public final List<Placement> buildMoves(int me) {
            List<Placement> result = new ArrayList<Placement>();
            // Skips occupied keys and pairs every free target with every own piece, so f free
            // slots and p pieces give f times p moves.
            Set<String> freeIds = this.slotStates.keySet();
            for (String target : freeIds) {
                if (this.slotStates.get((Object) target).intValue() != 0) continue;
                List<String> mine = sideOf(me);
                for (String source : mine) {
                    Placement move = new Placement(me, source, target, new LinePlanner(this));
                    move.apply();
                    result.add(move);
                }

            }

            return result;
        }

        public final List<String> sideOf(int owner) {
            return owner == 1 ? this.side1 : this.side2;
        }

        // Random pick among the moves that tie with the best one
        public final Placement pickBest(List<Placement> moves) {
            // Sorts the caller's list in place.
            Collections.sort(moves, new Comparator<Placement>() {
                public int compare(Placement o1, Placement o2) {
                    return LinePlanner.compareMoves(o1, o2);
                }
            });

            List best = new ArrayList();

            for (Placement move : moves) {
                // A move counts as a tie only when both its score and its lookahead equal those of
                // the first entry. For a non-empty list, the first entry is therefore always
                // included.
                if (move.sameScore(moves.get(0))) best.add(move);
            }

            return (Placement) Util.Random(best);
        }

        // With more than three pieces only moves to neighbouring slots are allowed
        public final List<Placement> candidateMoves(final int me) {
            final List<Placement> moves = new ArrayList<Placement>();
            // With three or fewer pieces, any own piece may jump to any free slot.
            if (this.sideOf(me).size() <= 3) {
                return this.buildMoves(me);
            }
            Util.For(this.sideOf(me), src -> LinePlanner.this.addMovesFor(me, moves, src));
            return moves;
        }

        public final float sumScores(int owner, float extra, String slot) {
            // The extra term is added once to the total and again inside each group's exponent.
            float sum = extra;
            for (List<String> group : slotGroups) {
                sum += (float) this.groupScore(owner, group, extra, slot);
            }
            return sum;
        }

        // 10^(pieces - 1 + extra) for a group held only by the owner, 0 otherwise
        public final int groupScore(int owner, List<String> group, float extra, String slot) {
            int mine = 0;
            for (String k : group) {
                // Empty slots are ignored, and a single opponent piece makes the group worth
                // nothing to the owner.
                if (this.slotStates.get((Object) k).intValue() == 0) continue;
                if (this.slotStates.get((Object) k).intValue() != owner) return 0;
                ++mine;
            }
            // A group with three or more own pieces counts only if it contains the given slot. For
            // example, two own pieces with extra 0 give 10^1 = 10, and three own pieces in a group
            // holding the slot give 100.
            if (mine >= 3 && !group.contains(slot)) return 0;
            if (mine == 0) return 0;
            return (int) Math.pow(10.0, --mine + extra);
        }

        public String chooseSlot(final int owner) {
            // Scores each removable piece of the owner by releasing it on a copy and summing what
            // remains.
            List picks = new ArrayList();

            for (String s : this.availableSlots(owner)) {
                SlotScore sc = new SlotScore(owner, s, new LinePlanner(this));
                sc.scoreSlot();
                picks.add(sc);
            }

            // The ascending sort puts first the slot whose removal leaves the owner the lowest
            // score. The owner must hold at least one piece, or the list is empty and get(0)
            // throws.
            Collections.sort((List) picks, new Comparator<SlotScore>() {
                public int compare(SlotScore o1, SlotScore o2) {
                    return LinePlanner.compareScores(o1, o2);
                }
            });
            return ((SlotScore) picks.get(0)).slot;
        }

        public List<String> availableSlots(int owner) {
            List<String> results = new ArrayList<String>();

            for (String s : this.sideOf(owner)) {
                // Pieces inside a group that the owner fully holds are skipped.
                if (this.isBlocked(owner, s)) continue;
                results.add(s);
            }

            // If every piece sits in a completed group, all pieces become eligible again. The
            // result is therefore empty only when the owner has no pieces.
            if (results.size() == 0) {
                results.addAll(this.sideOf(owner));
            }

            return results;
        }

        public boolean isBlocked(int owner, String slot) {
            for (List<String> group : slotGroups) {
                if (!group.contains(slot)) continue;
                if (!this.allOwnedBy(owner, group)) continue;
                return true;
            }
            return false;
        }

        /**
         * A side wins once it holds every slot of one group.
         */
        public boolean isWinner(int owner) {
            for (List<String> group : slotGroups) {
                if (this.allOwnedBy(owner, group)) return true;
            }
            return false;
        }

        public boolean hasNoMoves(int owner) {
            // With exactly three pieces, candidateMoves allows any free slot, so the side is stuck
            // only when no slot is free. With more pieces, it is stuck only when no piece has a
            // free neighbour, and fewer than three pieces never count as stuck.
            return this.sideOf(owner).size() >= 3 && this.candidateMoves(owner).size() <= 0;
        }

        public final boolean allOwnedBy(int owner, List<String> group) {
            for (String k : group) {
                if (this.slotStates.get((Object) k).intValue() != owner) return false;
            }
            return true;
        }

        public final int opponent(int owner) {
            // Any owner value other than 1 maps to 1.
            return owner == 1 ? 2 : 1;
        }

        public void place(String slot, int owner) {
            this.slotStates.put(slot, owner);
            // Does not check that the slot is free. It updates the state map and the side list
            // together so they stay in step.
            this.sideOf(owner).add(slot);
        }

        public String pickSlot(final int owner) {
            List<Placement> moves = new ArrayList<Placement>();

            for (String s : this.freeSlots()) {
                // With a null source, move only fills the target, so each free slot is scored as a
                // fresh placement.
                Placement msg = new Placement(owner, null, s, new LinePlanner(this));
                msg.apply();
                moves.add(msg);
            }
            return this.pickBest(moves).toSlot;
        }

        public Placement bestMove(final int owner) {
            return this.pickBest(this.candidateMoves(owner));
        }

        public void release(int owner, String slot) {
            this.slotStates.put(slot, 0);
            // Clears the slot in both the state map and the side list.
            this.sideOf(owner).remove(slot);
        }

        public void move(int owner, String src, String dst) {
            // A null source means a new piece, so nothing is vacated. Removing null then leaves
            // the list unchanged as long as it holds no null.
            if (src != null) this.slotStates.put(src, 0);
            this.slotStates.put(dst, owner);
            this.sideOf(owner).remove(src);
            this.sideOf(owner).add(dst);
        }

        public static class Placement {
            public int side;
            public String fromSlot;
            public String toSlot;
            /**
             * Private copy of the planner on which apply performs this move.
             */
            public LinePlanner board;
            public float score;

            public Placement(int owner, String src, String dst, LinePlanner plan) {
                this.side = owner;
                this.fromSlot = src;
                this.toSlot = dst;
                this.board = plan;
            }

            public boolean sameScore(Placement o) {
                // Requires exact float equality of both values. pickBest uses this to collect
                // ties.
                return this.score != o.score ? false : this.lookahead == o.lookahead;
            }

            /**
             * Sum of the opponent's group scores after the move. When scores tie, a lower value
             * sorts first.
             */
            public float lookahead;

            public void apply() {
                this.board.move(this.side, this.fromSlot, this.toSlot);
                // Both sums use extra 0, so a group holding n own pieces adds 10^(n-1).
                this.score = LinePlanner.evaluate(this.board, this.side, 0.0f, this.toSlot);
                this.lookahead = LinePlanner.evaluate(this.board, LinePlanner.opponentOf(this.board, this.side), 0.0f, this.toSlot);
                // A weak move that leaves the opponent a strong position is worthless
                if (!((double) this.score < 100.0D) || !((double) this.lookahead >= 10.0D)) return;
                // For example, score 20 with lookahead 10 drops to 0, while a score of 100 or a
                // lookahead of 9 keeps the score.
                this.score = 0.0f;
            }
        }

        public static class SlotScore {
            public int side;
            public String slot;
            /**
             * Copy on which the slot is released. The owner's remaining score is stored in score.
             */
            public LinePlanner board;
            public float score;

            public SlotScore(int owner, String s, LinePlanner plan) {
                this.side = owner;
                this.slot = s;
                this.board = plan;
            }

            public void scoreSlot() {
                // The release comes first so the score reflects the position without that piece.
                // The released slot is also the one passed to groupScore's three-piece rule.
                this.board.release(this.side, this.slot);
                this.score = LinePlanner.evaluate(this.board, this.side, 0.0f, this.slot);
            }
        }
    }
