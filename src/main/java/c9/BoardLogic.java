package c9;

import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Square k-in-a-row board with a scoring AI; cells hold 0 empty, 1 player, 2 AI, indexed
 * grid[x][y].
 */
public class BoardLogic
{
    // Board dimensions
    public int width, height;
    
    // Number of pieces in a row needed to win
    public int lineLength;
    
    // Grid storing player/AI cells
    public int[][] grid;
    
    // Lines still open for a player, filled by computeScore
    // Key: player id
    // Value: list of lines (each line contains exactly lineLength positions)
    public Map<Integer, List<List<GridPoint2>>> linesByCount = new HashMap<>();
    
    // Cell values
    private static final int PlayerId = 1;
    private static final int AIId = 2;
    /**
     * Empty must stay 0, because a new int array starts filled with 0 and the board begins empty.
     */
    private static final int Empty = 0;
    
    // Create a square board of the given size and win condition length
    public BoardLogic(int size, int winLength)
    {
        lineLength = winLength;
        
        width = size;
        height = size;
        
        grid = new int[width][height];
    }
    
    // Main AI decision:
    // returns the best position to place a piece
    public GridPoint2 findBestMove()
    {
        // Calculate scores for both sides
        int scorePlayer = computeScore(PlayerId, 0.5f);
        // Both computeScore calls must run first: they refill linesByCount, which scoreAt reads
        // for each cell.
        int scoreAI = computeScore(AIId, 0f);
        
        // preferY holds cells where the AI total beats the player total; preferX holds the rest.
        List<Candidate> preferY = new ArrayList<>();
        List<Candidate> preferX = new ArrayList<>();
        
        // Score every empty cell on the board
        forEachCell(pos -> collectCandidate(scorePlayer, scoreAI, preferY, preferX, pos));
        
        // Candidates whose AI score beats the player score come first
        if (preferY.size() > 0)
        {
            // Shuffle to avoid always choosing the same first cell
            Collections.shuffle(preferY);
            
            // Highest AI score first
            Collections.sort(preferY, (a, b) -> compareScoreYDescending(a, b));
            
            return preferY.get(0).position;
        }
        
        // Collections.sort is stable, so after the shuffle, cells with equal scores stay in random
        // order and a tie picks a random cell.
        Collections.shuffle(preferX);
        
        // Lowest player score first
        Collections.sort(preferX, (a, b) -> compareScoreXAscending(a, b));
        
        // Throws if no empty cell exists; callers should check isFull first.
        return preferX.get(0).position;
    }
    
    /**
     * Larger scoreY sorts first. The method returns only -1, 0 or 1.
     */
    public static int compareScoreYDescending(Candidate a, Candidate b)
    {
        if (a.scoreY < b.scoreY) return 1;
        if (a.scoreY > b.scoreY) return -1;
        return 0;
    }
    
    /**
     * Smaller scoreX sorts first.
     */
    public static int compareScoreXAscending(Candidate a, Candidate b)
    {
        if (a.scoreX > b.scoreX) return 1;
        if (a.scoreX < b.scoreX) return -1;
        return 0;
    }
    
    // Returns true when no cell is empty
    public boolean isFull()
    {
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (grid[x][y] == Empty) return false;
        
        return true;
    }
    
    // Find a winning line for a player, or null if there is none
    public List<GridPoint2> getWinningLine(int player)
    {
        // Every cell is tried as a start, x before y. Only the first line found is returned, even
        // when there are several.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
            {
                List<GridPoint2> line = findLineAt(player, new GridPoint2(x, y));
                if (line != null) return line;
            }
        
        return null;
    }
    
    /**
     * Tries four directions from start; the first full run of the player's pieces is returned.
     */
    public final List<GridPoint2> findLineAt(int player, GridPoint2 start)
    {
        List<GridPoint2> line;
        
        // Try 4 directions:
        // horizontal, vertical, diagonal, reverse diagonal
        
        line = traceLine(player, start, new GridPoint2(1, 0));
        if (line != null) return line;
        
        line = traceLine(player, start, new GridPoint2(0, 1));
        if (line != null) return line;
        
        line = traceLine(player, start, new GridPoint2(1, 1));
        if (line != null) return line;
        
        // Direction (-1, 1) runs up and to the left, so such a line is found from its lower right
        // end.
        line = traceLine(player, start, new GridPoint2(-1, 1));
        if (line != null) return line;
        
        return null;
    }
    
    /**
     * Returns exactly lineLength cells only if every one belongs to player; shorter runs give
     * null.
     */
    public final List<GridPoint2> traceLine(int player, GridPoint2 start, GridPoint2 dir)
    {
        List<GridPoint2> line = new ArrayList<>();
        
        // The start vector itself goes into the list, so a returned line holds the caller's
        // object.
        GridPoint2 pos = start;
        
        // inBounds is checked before getCell, so the walk stops at the edge instead of indexing
        // outside grid.
        while (inBounds(pos) && getCell(pos) == player)
        {
            line.add(pos);
            
            // The walk stops at lineLength even if the run goes on. A run of 5 with lineLength 3
            // returns its first 3 cells.
            if (line.size() == lineLength) return line;
            
            // A fresh vector each step, because pos is already stored in the list.
            pos = new GridPoint2(pos).add(dir);
        }
        
        return null;
    }
    
    // Score change of the given cell over the player's open lines that pass through it
    public final int scoreAt(int player, GridPoint2 pos, int ai)
    {
        // computeScore must have filled this player's list first. Otherwise get returns null and
        // the loop throws. contains matches pos by its x and y, because pos is a different object.
        int score = 0;
        
        // Only loop through lines still open for this player
        for (List<GridPoint2> line : linesByCount.get(player))
        {
            // Ignore lines that do not touch this cell
            if (!line.contains(pos)) continue;
            
            int count = countOwned(player, line);
            
            // For example, an AI line holding 2 pieces adds 100 - 10 = 90. A player line holding 2
            // pieces subtracts (int) 10^1.5 = 31.
            if (player == ai)
            {
                // Gain from adding one more piece to this line
                score += scoreFor(count + 1, 0f) - scoreFor(count, 0f);
            }
            else
            {
                // For the opponent's lines the cell subtracts that line's weighted value, since
                // taking it blocks the line.
                score -= scoreFor(count, 0.5f);
            }
        }
        
        return score;
    }
    
    /**
     * Only empty cells become candidates. Each candidate holds both totals as if the AI took this
     * cell: scoreX for the player and scoreY for the AI.
     */
    private void collectCandidate(int playerScore, int aiScore, List<Candidate> preferY, List<Candidate> preferX, GridPoint2 pos)
    {
        if (getCell(pos) != Empty) return;
        
        // enemyVal is zero or negative, because every player line through the cell subtracts its
        // weight.
        int enemyVal = scoreAt(PlayerId, pos, AIId);
        int ownVal = scoreAt(AIId, pos, AIId);
        
        Candidate candidate =
            new Candidate(
                pos,
                playerScore + enemyVal,
                aiScore + ownVal
            );
        
        if (candidate.prefersY()) preferY.add(candidate);
        else preferX.add(candidate);
    }
    
    /**
     * Rebuilds this player's open-line list and returns the sum of their weights; lines without
     * pieces add 0.
     */
    public final int computeScore(int player, float defenceModifier)
    {
        // This is a one-element array because the lambda can change state only through an
        // effectively final reference.
        int[] total = {0};
        
        // The list is replaced, not appended to, so it reflects only the current grid.
        linesByCount.put(player, new ArrayList<>());
        
        forEachLine(line ->
        {
            if (!isLineFree(player, line)) return;
            
            linesByCount.get(player).add(line);
            
            int count = countOwned(player, line);
            
            // At defenceModifier 0.5, lines holding 1 to 3 pieces weigh 3, 31 and 316. At 0 they
            // weigh 1, 10 and 100.
            total[0] += scoreFor(count, defenceModifier);
        });
        
        return total[0];
    }
    
    // A line is open for a player when it holds no opponent piece
    public final boolean isLineFree(int player, List<GridPoint2> line)
    {
        for (GridPoint2 p : line)
        {
            if (getCell(p) != Empty && getCell(p) != player) return false;
        }
        return true;
    }
    
    // Convert number of pieces into score
    public final int scoreFor(int count, float defenceModifier)
    {
        // Empty lines score 0; otherwise 1 piece gives 1, 2 give 10, 3 give 100 at modifier 0.
        if (count == 0) return 0;
        
        // 10^(count-1+modifier)
        return (int) Math.pow(10, (count - 1) + defenceModifier);
    }
    
    // Count how many cells in a line belong to player; 0 if the opponent holds any
    public final int countOwned(int player, List<GridPoint2> line)
    {
        int count = 0;
        
        for (GridPoint2 p : line)
        {
            // Empty cells are skipped; any opponent piece makes the whole line worth 0.
            if (getCell(p) == Empty) continue;
            if (getCell(p) != player) return 0;
            count++;
        }
        
        return count;
    }
    
    /**
     * A new GridPoint2 is made for each cell, so an action may keep the one it receives.
     */
    public final void forEachCell(Consumer<GridPoint2> action)
    {
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                action.accept(new GridPoint2(x, y));
    }
    
    /**
     * Visits every lineLength window once per direction; with size 3 and length 3 that is 3 rows,
     * 3 columns and 1 diagonal each way.
     */
    public final void forEachLine(Consumer<List<GridPoint2>> action)
    {
        // This order sets the order of each list in linesByCount. Scores are sums, so they do not
        // depend on it.
        forEachRow(action);
        forEachDiagonalUp(action);
        forEachDiagonalDown(action);
        forEachColumn(action);
    }
    
    public final void forEachDiagonalDown(Consumer<List<GridPoint2>> action)
    {
        // Starts stop at size - lineLength, so the window ends on the board. Size 5 with length 3
        // gives starts 0 to 2 each way, which is 9 windows.
        for (int x = 0; x <= width - lineLength; x++)
        {
            for (int y = 0; y <= height - lineLength; y++)
            {
                List<GridPoint2> line = traceFrom(new GridPoint2(x, y), new GridPoint2(1, 1));
                if (line != null) action.accept(line);
            }
        }
    }
    
    public final void forEachDiagonalUp(Consumer<List<GridPoint2>> action)
    {
        for (int x = 0; x <= width - lineLength; x++)
        {
            // Starts are limited so a window going up and right by lineLength - 1 stays on the
            // board.
            for (int y = height - 1; y >= lineLength - 1; y--)
            {
                // With direction (1, -1), each window runs right and down from its start, so a
                // start needs y >= lineLength - 1.
                List<GridPoint2> line = traceFrom(new GridPoint2(x, y), new GridPoint2(1, -1));
                if (line != null) action.accept(line);
            }
        }
    }
    
    // Generate rows
    public final void forEachRow(Consumer<List<GridPoint2>> action)
    {
        for (int y = 0; y < height; y++)
            for (int x = 0; x <= width - lineLength; x++)
            {
                List<GridPoint2> line = traceFrom(new GridPoint2(x, y), new GridPoint2(1, 0));
                if (line != null) action.accept(line);
            }
    }
    
    // Generate columns
    public final void forEachColumn(Consumer<List<GridPoint2>> action)
    {
        for (int x = 0; x < width; x++)
            for (int y = 0; y <= height - lineLength; y++)
            {
                List<GridPoint2> line = traceFrom(new GridPoint2(x, y), new GridPoint2(0, 1));
                if (line != null) action.accept(line);
            }
    }
    
    // Create a line starting from a cell and moving in a direction
    // Example:
    // start (0,0), dir (1,0) → row
    // start (0,0), dir (0,1) → column
    // start (0,0), dir (1,1) → diagonal
    public final List<GridPoint2> traceFrom(GridPoint2 start, GridPoint2 dir)
    {
        List<GridPoint2> line = new ArrayList<>();
        
        GridPoint2 pos = start;
        
        while (inBounds(pos))
        {
            // A copy is stored because pos itself is advanced in place, which also changes the
            // caller's start vector.
            line.add(new GridPoint2(pos));
            
            // Because of how the forEach loops choose their starts, traceFrom never reaches the
            // edge for them and never returns null.
            if (line.size() == lineLength) return line;
            
            pos.add(dir);
        }
        
        return null;
    }
    
    // Helper struct to store a possible move and its evaluation
    // scoreX: evaluation for the player (id 1)
    // scoreY: evaluation for the AI (id 2)
    public class Candidate
    {
        public GridPoint2 position;
        public int scoreX, scoreY;
        
        public Candidate(GridPoint2 p, int x, int y)
        {
            position = p;
            scoreX = x;
            scoreY = y;
        }
        
        /**
         * Ties fall to preferX, the defensive list.
         */
        public boolean prefersY()
        {
            return scoreY > scoreX;
        }
    }
    
    // ---------------- GRID HELPERS ----------------
    
    public int getCell(GridPoint2 pos)
    {
        return grid[(int) pos.x][(int) pos.y];
    }
    
    public void setCell(int player, GridPoint2 pos)
    {
        place(player, (int) pos.x, (int) pos.y);
    }
    
    public void place(int player, int x, int y)
    {
        grid[x][y] = player;
    }
    
    public int indexOf(GridPoint2 pos)
    {
        // Row-major index: (2,1) on width 3 gives 5; toPosition reverses it.
        return (int) (pos.x + pos.y * width);
    }
    
    public GridPoint2 toPosition(int index)
    {
        int x = index % width;
        int y = index / width;
        return new GridPoint2(x, y);
    }
    
    public final boolean inBounds(GridPoint2 p)
    {
        return p.x >= 0 && p.x < width && p.y >= 0 && p.y < height;
    }
}
