/*
 * Chooses a move in a game where players put unplaced pieces onto table slots, and a higher-level
 * piece may cover a lower one. The constructor reads both players' pieces and builds slot groups
 * from the table's parameters. bestMove tries every unplaced piece on every slot it can take. Each
 * Move temporarily places itself and scores both players through scorePlayer and scoreGroup, then
 * pickBestMove ranks the results. Placement state lives on the actors as a slot's "checker" and a
 * piece's "slot" and "player" objects, which evaluate sets and then restores.
 */
package ai;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveChooser {

    public ITable table;

    /**
     * Filled once in the constructor from each player's "group" children; a piece counts as
     * unplaced while its "slot" object is null.
     */
    public final List<IActor> player1Pieces = new ArrayList<>();
    public final List<IActor> player2Pieces = new ArrayList<>();

    /**
     * One list per table parameter value, each name in the comma-separated value becoming the
     * child "slot" + name, e.g. a value "1,2,3" gives slot1, slot2 and slot3.
     */
    public final List<List<IActor>> slotGroups = new ArrayList<>();

    public static class Move {
        public IActor piece;
        public IActor slot;
        /**
         * The mover's total over all groups with this move in place, zeroed by evaluate under the
         * threat rule.
         */
        public float score;
        /**
         * Lower is better when two moves have the same score.
         */
        public float tiebreak;

        public Move(IActor piece, IActor slot) {
            this.slot = slot;
            this.piece = piece;
        }

        public boolean sameScoreAs(Move other) {
            return score == other.score && tiebreak == other.tiebreak;
        }

        /**
         * Mutates shared actor state, so moves must be evaluated one at a time; while placed, the
         * piece drops out of emptyPieces, which lowers the unplaced level that scoreGroup compares
         * against.
         */
        public void evaluate(MoveChooser chooser) {
            IActor previousChecker = slot.GetObject("checker");
            slot.PutObject("checker", piece);
            piece.PutObject("slot", slot);

            int playerId = piece.GetObject("player");
            score = chooser.scorePlayer(playerId, 0);
            // Tiebreak = the opponent's score after this move
            tiebreak = chooser.scorePlayer(chooser.opponent(playerId), 0);

            // Drop the score unless it is high while the opponent keeps a threat
            if (score < 100 && tiebreak >= 10) {
                // Group scores are 1 for one own piece, 10 for two and 100 for three, so e.g. a
                // score of 20 from two pairs becomes 0 when the opponent still scores a pair worth
                // 10.
                score = 0;
            }

            // Puts back the covered piece, or null, so the next candidate sees the board
            // unchanged.
            slot.PutObject("checker", previousChecker);
            piece.PutObject("slot", null);
        }
    }

    // --- Public API ---

    public MoveChooser(IGroup group) {
        this.table = group.FindITable("table");

        IGroup player1Group = group.FindIGroup("player1");
        IGroup player2Group = group.FindIGroup("player2");

        player1Pieces.addAll(player1Group.FindIGroup("group").GetChildren());
        player2Pieces.addAll(player2Group.FindIGroup("group").GetChildren());

        for (String value : table.GetParam().values()) {
            slotGroups.add(resolveSlots(value));
        }
    }

    public Move bestMove(int playerId) {
        List<Move> moves = new ArrayList<>();

        // Only unplaced pieces move, so a player with none yields no moves and pickBestMove
        // returns null.
        for (IActor piece : emptyPieces(playerId)) {
            for (IActor slot : findTargets(piece)) {
                Move move = new Move(piece, slot);
                move.evaluate(this);
                moves.add(move);
            }
        }

        return pickBestMove(moves);
    }

    // --- Helpers ---

    public final List<IActor> piecesOf(int playerId) {
        if (playerId == 1) {
            return player1Pieces;
        }

        return player2Pieces;
    }

    /**
     * Any id other than 1 maps to 1, matching piecesOf, which gives every id other than 1 the
     * second player's pieces.
     */
    public final int opponent(int playerId) {
        return playerId == 1 ? 2 : 1;
    }

    public final List<IActor> emptyPieces(int playerId) {
        List<IActor> result = new ArrayList<>();

        for (IActor piece : piecesOf(playerId)) {
            if (piece.GetObject("slot") != null) {
                continue;
            }
            result.add(piece);
        }

        return result;
    }

    private void addIfBeats(IActor targetingPiece, List<IActor> result, IActor slot) {
        IActor existing = slot.GetObject("checker");

        if (isHigherLevel(targetingPiece, existing)) {
            result.add(slot);
        }
    }

    /**
     * A strictly higher level is needed: level 2 may cover level 1 but not another level 2, while
     * an empty slot always qualifies.
     */
    public static boolean isHigherLevel(IActor piece, IActor existing) {
        if (existing == null) {
            return true;
        }

        int pieceLevel = piece.GetParam("level", 0);
        int existingLevel = existing.GetParam("level", 0);

        return pieceLevel > existingLevel;
    }

    public final List<IActor> findTargets(IActor targetingPiece) {
        List<IActor> result = new ArrayList<>();

        table.ForIChild(slot -> addIfBeats(targetingPiece, result, slot));

        return result;
    }

    public final List<IActor> resolveSlots(String names) {
        List<IActor> result = new ArrayList<>();

        for (String name : names.split(",")) {
            IActor slot = table.FindIChild("slot" + name);
            result.add(slot);
        }

        return result;
    }

    // --- Scoring ---

    public final float scorePlayer(int playerId, float score) {
        // With score 0, three groups holding one, two and three own pieces, none blocked, give 1 +
        // 10 + 100 = 111.
        float total = score;
        for (List<IActor> group : slotGroups) {
            total += scoreGroup(playerId, group, score);
        }

        return total;
    }

    public final int scoreGroup(int playerId, List<IActor> group, float score) {
        List<IActor> my = new ArrayList<>();
        List<IActor> enemy = new ArrayList<>();

        for (IActor slot : group) {
            IActor piece = slot.GetObject("checker");
            if (piece == null) {
                continue;
            }

            int ownerId = piece.GetObject("player");

            if (ownerId == playerId) {
                my.add(piece);
            } else {
                enemy.add(piece);
            }
        }

        // A group without own pieces scores nothing, whatever the enemy holds there.
        if (my.size() <= 0) {
            return 0;
        }

        // A group holding enemy pieces scores nothing while our best unplaced piece is at least as strong
        int bestEnemy = maxLevel(enemy);
        int bestMy = maxLevel(emptyPieces(playerId));

        if (enemy.size() > 0 && bestMy >= bestEnemy) {
            return 0;
        }

        // 10^(n - 1 + score) for n own pieces in the group
        return (int) Math.pow(10, my.size() - 1 + score);
    }

    // --- Win detection ---

    public List<IActor> findWinningGroup(int playerId) {
        // Returns the first group, in constructor order, whose every slot holds this player's
        // piece; an empty group also matches because allOwnedBy finds nothing to reject.
        for (List<IActor> group : slotGroups) {
            if (allOwnedBy(playerId, group)) {
                return group;
            }
        }

        return null;
    }

    public final boolean allOwnedBy(int playerId, List<IActor> slots) {
        for (IActor slot : slots) {
            IActor piece = slot.GetObject("checker");

            if (piece == null) {
                return false;
            }

            int ownerId = piece.GetObject("player");

            if (ownerId != playerId) {
                return false;
            }
        }

        return true;
    }

    public final int maxLevel(List<IActor> pieces) {
        // Starting at 0 means an empty list yields 0, as happens when a player has no unplaced
        // pieces in scoreGroup.
        int best = 0;

        for (IActor piece : pieces) {
            int level = piece.GetParam("level", 0);
            best = Math.max(best, level);
        }

        return best;
    }

    // --- Move selection ---

    public final Move pickBestMove(List<Move> moves) {
        // Sort by score descending, then by opponent score ascending;
        // pick randomly among the moves tied with the first one
        Collections.sort(moves, (a, b) -> {
            if (a.score < b.score) {
                return +1;
            }

            if (a.score > b.score) {
                return -1;
            }

            if (a.tiebreak < b.tiebreak) {
                return -1;
            }

            if (a.tiebreak > b.tiebreak) {
                return +1;
            }

            return 0;
        });

        // Moves are matched on both score and tiebreak against the top sorted move, which always
        // matches itself, so best is empty only when moves is.
        List<Move> best = new ArrayList<>();

        for (Move move : moves) {
            if (move.sameScoreAs(moves.get(0)) == false) {
                continue;
            }
            best.add(move);
        }

        if (best.size() <= 0) {
            return null;
        }

        return Util.Random(best);
    }
}
