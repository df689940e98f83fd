package com.jalnetor.screen.anquan;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of O An Quan: a ring of 12 pits, player 1's pits 0 to 4, the mandarin pit 5, player
 * 2's pits 6 to 10 and the mandarin pit 11. Each small pit starts with five stones, each mandarin
 * pit with its mandarin, worth ten. A move takes the stones of one of the player's pits and sows
 * them one a pit round the ring, either way. The pit after the last one sown decides: a mandarin
 * pit ends the move, stones there are taken up and sown on, an empty pit followed by stones
 * captures those stones, and the capture goes on as long as an empty pit is followed by stones.
 * Play stops once both mandarin pits are empty; each player then keeps the stones on their side,
 * and the higher score wins, a tie going to player 2.
 */
public class RockBoard {
    public static final int PITS = 12;
    public static final int MANDARIN_VALUE = 10;

    /**
     * What one step of a move did, at the pit getStepPit names.
     */
    public static final int SOW = 0, TAKE = 1, CAPTURE = 2, REFUSED = 3, END = 4;

    /**
     * Move phases: sowing stones, looking at the pit after the last stone, capturing, and done.
     */
    private static final int SOWING = 0, LANDED = 1, CAPTURING = 2, DONE = 3;

    public final int[] stones = new int[PITS];
    public final boolean[] mandarins = new boolean[PITS];
    /**
     * Indexed by player, 0 or 1.
     */
    public final int[] capturedStones = new int[2];
    public final int[] capturedMandarins = new int[2];

    /**
     * The move's state, kept between calls to step.
     */
    private int player, direction, pit, hand, stepPit;
    private int phase = DONE;

    public RockBoard() {
        reset();
    }

    /**
     * Copies only the board, not the move state; start sets that before any step.
     */
    private RockBoard(RockBoard other) {
        System.arraycopy(other.stones, 0, stones, 0, PITS);
        System.arraycopy(other.mandarins, 0, mandarins, 0, PITS);
        System.arraycopy(other.capturedStones, 0, capturedStones, 0, 2);
        System.arraycopy(other.capturedMandarins, 0, capturedMandarins, 0, 2);
    }

    public void reset() {
        for (int i = 0; i < PITS; i++) {
            // Mandarin pits start with no stones; their mandarin is held in mandarins.
            stones[i] = isMandarinPit(i) ? 0 : 5;
            mandarins[i] = isMandarinPit(i);
        }
        for (int p = 0; p < 2; p++) {
            capturedStones[p] = 0;
            capturedMandarins[p] = 0;
        }
        phase = DONE;
    }

    public static boolean isMandarinPit(int pit) {
        return pit == 5 || pit == 11;
    }

    /**
     * The player's first pit; their five pits follow it.
     */
    public static int firstPit(int player) {
        // Player 0 starts at pit 0 and player 1 at pit 6.
        return player * 6;
    }

    /**
     * Direction 1 walks the ring by rising index, -1 the other way; 11 and 0 are neighbours.
     */
    public static int next(int pit, int direction) {
        // Adding PITS keeps the result non-negative, so next(0, -1) is 11.
        return (pit + direction + PITS) % PITS;
    }

    public boolean isEmpty(int pit) {
        // A mandarin pit that still holds its mandarin is not empty, even with no stones.
        return stones[pit] == 0 && !mandarins[pit];
    }

    /**
     * What the pit is worth: a stone 1, a mandarin 10.
     */
    public int value(int pit) {
        return stones[pit] + (mandarins[pit] ? MANDARIN_VALUE : 0);
    }

    public int score(int player) {
        return capturedStones[player] + capturedMandarins[player] * MANDARIN_VALUE;
    }

    public boolean hasStones(int player) {
        for (int i = firstPit(player); i < firstPit(player) + 5; i++) {
            if (stones[i] > 0) return true;
        }
        return false;
    }

    /**
     * A player whose pits are empty puts five captured stones back, one a pit; with fewer than
     * five the player cannot and false is returned.
     */
    public boolean refill(int player) {
        // For example, 7 captured stones leave 2, and each of the five pits gets one stone.
        if (capturedStones[player] < 5) return false;
        capturedStones[player] -= 5;
        for (int i = firstPit(player); i < firstPit(player) + 5; i++) stones[i]++;
        return true;
    }

    public boolean isOver() {
        return isEmpty(5) && isEmpty(11);
    }

    /**
     * Gives each player the stones left on their side.
     */
    public void collectSides() {
        for (int p = 0; p < 2; p++) {
            for (int i = firstPit(p); i < firstPit(p) + 5; i++) {
                capturedStones[p] += stones[i];
                stones[i] = 0;
            }
        }
    }

    /**
     * 1 when player 1 scored more, else 2.
     */
    public int winner() {
        // A tie goes to player 2.
        return score(0) > score(1) ? 1 : 2;
    }

    /**
     * Takes up the stones of the pit; step then plays the move on one stone or pit at a time.
     */
    public void start(int player, int pit, int direction) {
        this.player = player;
        this.direction = direction;
        this.pit = pit;
        stepPit = pit;
        // The pit must hold stones. Sowing ends only when the hand counts down to exactly zero.
        hand = stones[pit];
        stones[pit] = 0;
        phase = SOWING;
    }

    public boolean isMoveDone() {
        return phase == DONE;
    }

    public int getStepPit() {
        return stepPit;
    }

    public int step() {
        switch (phase) {
            case SOWING:
                // One stone per step, into mandarin pits too, and back into the starting pit after
                // a full lap.
                pit = next(pit, direction);
                stones[pit]++;
                hand--;
                stepPit = pit;
                if (hand == 0) phase = LANDED;
                return SOW;
            case LANDED:
                pit = next(pit, direction);
                stepPit = pit;
                // A mandarin pit after the last stone ends the move, whatever it holds.
                if (isMandarinPit(pit)) {
                    phase = DONE;
                    return REFUSED;
                }
                if (stones[pit] > 0) {
                    hand = stones[pit];
                    stones[pit] = 0;
                    phase = SOWING;
                    return TAKE;
                }
                // An empty pit goes straight into capturing, so this step reports either a capture
                // or the end.
                phase = CAPTURING;
                return step();
            case CAPTURING:
                int prey = next(pit, direction);
                // pit is the empty pit and prey is the pit after it. After a capture, the pit
                // beyond prey must in turn be empty with stones after it. For example, with pit 3
                // empty and pit 4 holding 6, the 6 are taken, and then pit 5 and pit 6 are
                // checked.
                if (isEmpty(pit) && !isEmpty(prey)) {
                    capturedStones[player] += stones[prey];
                    // Taking a mandarin pit takes its stones and its mandarin, which is worth 10.
                    if (mandarins[prey]) capturedMandarins[player]++;
                    stones[prey] = 0;
                    mandarins[prey] = false;
                    stepPit = prey;
                    pit = next(prey, direction);
                    return CAPTURE;
                }
                phase = DONE;
                return END;
            // Stepping after the move is done changes nothing.
            default:
                return END;
        }
    }

    /**
     * The points the move would capture.
     */
    public int gain(int player, int pit, int direction) {
        // Played on a copy, so the real board and any move in progress are left untouched.
        RockBoard copy = new RockBoard(this);
        copy.start(player, pit, direction);
        while (!copy.isMoveDone()) copy.step();
        // A captured mandarin adds 10 to the gain.
        return copy.score(player) - score(player);
    }

    /**
     * The computer's move as {pit, direction}: every stocked pit either way is scored by the points
     * it captures, and one of the best three is picked at random.
     */
    public int[] botMove(int player) {
        List<int[]> moves = new ArrayList<>();
        for (int i = firstPit(player); i < firstPit(player) + 5; i++) {
            if (stones[i] == 0) continue;
            // Each entry is pit, direction and gain; the gain is used only for sorting.
            moves.add(new int[] {i, -1, gain(player, i, -1)});
            moves.add(new int[] {i, 1, gain(player, i, 1)});
        }
        // Stable, so equal scores keep the pit order.
        moves.sort((a, b) -> Integer.compare(b[2], a[2]));
        // Picks at random from the first min(3, n) moves. The screen plays the computer only when
        // it has stones, so the list is never empty there.
        int[] move = moves.get(MathUtils.random(0, Math.min(3, moves.size()) - 1));
        return new int[] {move[0], move[1]};
    }
}
