package com.jalnetor.screen.pengoloo;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules of Pengoloo: twelve eggs lie face down, two of each value 1 to 6. A turn rolls two
 * dice, then the player opens two eggs. An egg showing the value of a die not used yet this turn
 * is won and uses up that die; any other egg goes back face down. The first player to win six
 * eggs wins the round.
 */
public class EggBoard {
    public static final int EGGS = 12;
    public static final int GOAL = 6;
    public static final int PICKS = 2;
    /**
     * How many of the newest remembered eggs the computer looks through.
     */
    public static final int MEMORY = 3;

    public final int[] values = new int[EGGS];
    /**
     * The eggs won this round; they are out of play until the next shuffle.
     */
    public final boolean[] taken = new boolean[EGGS];
    public final int[] dice = new int[2];
    public final boolean[] diceUsed = new boolean[2];
    /**
     * Eggs won this round, indexed by player, 0 or 1.
     */
    public final int[] wins = new int[2];
    /**
     * Picks left this turn.
     */
    public int remaining;
    /**
     * The eggs opened this round by either player, newest first, each once.
     */
    public final List<Integer> memory = new ArrayList<>();

    public void shuffle() {
        List<Integer> list = new ArrayList<>();
        // Two of each value from 1 to 6 make the EGGS count of 12.
        for (int v = 1; v <= 6; v++) {
            list.add(v);
            list.add(v);
        }
        Collections.shuffle(list, MathUtils.random);
        for (int i = 0; i < EGGS; i++) {
            values[i] = list.get(i);
            taken[i] = false;
        }
        // Wins and memory belong to the round, so they reset with the eggs.
        wins[0] = wins[1] = 0;
        memory.clear();
    }

    public void beginTurn() {
        remaining = PICKS;
    }

    public void roll() {
        for (int i = 0; i < 2; i++) {
            // Both bounds are inclusive, so each die shows 1 to 6.
            dice[i] = MathUtils.random(1, 6);
            diceUsed[i] = false;
        }
    }

    /**
     * A player may open eggs while picks are left and six eggs are not won yet.
     */
    public boolean canPick(int player) {
        return remaining > 0 && wins[player] < GOAL;
    }

    /**
     * Opens the egg with one of the player's picks and tells whether it is won. It uses the first
     * unused die of its value.
     */
    public boolean open(int player, int egg) {
        // Moves the egg to the front; remove(Integer) removes by value, not by index.
        memory.remove(Integer.valueOf(egg));
        memory.add(0, egg);
        remaining--;
        for (int i = 0; i < 2; i++) {
            // With two equal dice, two eggs of that value can both be won in one turn.
            if (!diceUsed[i] && dice[i] == values[egg]) {
                diceUsed[i] = true;
                taken[egg] = true;
                wins[player]++;
                return true;
            }
        }
        return false;
    }

    public List<Integer> freeEggs() {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < EGGS; i++) {
            if (!taken[i]) free.add(i);
        }
        return free;
    }

    /**
     * The computer's two eggs: for each die, a remembered egg of its value, else a random free egg.
     * The random eggs are forgotten first, so the two picks always differ.
     */
    public int[] botPicks() {
        List<Integer> free = freeEggs();
        Collections.shuffle(free, MathUtils.random);
        // free holds Integer objects, so these remove the eggs by value, not by position.
        memory.remove(free.get(0));
        memory.remove(free.get(1));
        // Needs at least two free eggs, or get(1) throws.
        return new int[] {findMatch(dice[0], free.get(0)), findMatch(dice[1], free.get(1))};
    }

    /**
     * Looks through the newest remembered eggs for a free one of the value and forgets it, else
     * keeps the fallback.
     */
    public int findMatch(int value, int fallback) {
        // Only the MEMORY newest entries are looked at; older ones stay but are ignored.
        for (int i = 0; i < Math.min(MEMORY, memory.size()); i++) {
            int egg = memory.get(i);
            // Memory keeps eggs after they are won, so taken eggs are skipped here.
            if (taken[egg] || values[egg] != value) continue;
            // remove(int) removes by position, so the egg just found is forgotten.
            memory.remove(i);
            return egg;
        }
        return fallback;
    }
}
