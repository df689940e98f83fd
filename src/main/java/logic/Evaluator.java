package logic;

import com.jalnetor.screen.anquan.RockBoard;

import model.RockResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The boards of an O An Quan ring in order (player 1's five, a mandarin board, player 2's five,
 * the other mandarin board), and what a move would capture on them, by the rules of RockBoard.
 */
public class Evaluator {
    private final List<RockResult> boards = new ArrayList<>();

    public void add(RockResult board) {
        boards.add(board);
    }

    /**
     * The points the move from that board in that direction (1 along the ring, -1 back) captures.
     */
    public int score(RockResult from, int direction) {
        RockBoard ring = new RockBoard();
        for (int i = 0; i < boards.size(); i++) {
            ring.stones[i] = boards.get(i).stones();
            ring.mandarins[i] = boards.get(i).hasMandarin();
        }
        return ring.gain(0, boards.indexOf(from), direction);
    }
}
