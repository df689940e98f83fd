package dorsafen.game;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import objects.BoardSprite;

/**
 * Lays the ladders and snakes on the board and knows which one starts on a tile. A sprite fits
 * when its end, its start's grid cell moved by the given columns and rows, is on the board, and
 * neither its start nor its end is the first or last tile or a tile another sprite starts or
 * ends on.
 */
public class TileSelector {
    public IGroup board;
    public GDX.Func1<Actor,Integer> actorForTile;
    public GDX.Func1<Integer,Vector2> tileForPosition;
    public GDX.Func1<Vector2,Integer> positionForTile;
    public LadderBoard ladders;
    public SnakeBoard snakes;
    /**
     * The placed sprites by start tile.
     */
    public Map<Integer,BoardSprite> sprites = new HashMap<>();
    private final List<Integer> usedTiles = new ArrayList<>();

    public TileSelector(IGroup board) {
        this.board = board;
        ladders = new LadderBoard(board);
        snakes = new SnakeBoard(board);
        // Both boards get the same placing, spawning and tile-centre hooks; snakes is used here as
        // a LadderBoard.
        for (LadderBoard b : new LadderBoard[] {ladders, snakes}) {
            b.placer = this::place;
            b.spawner = TileSelector::spawn;
            b.tileToPosition = this::tileCentre;
        }
        // The lambda reads tileForPosition when it runs, so that field can be set after
        // construction.
        snakes.tileToPosition2 = pos -> tileForPosition.Run(pos);
    }

    /**
     * The centre of the tile in board coordinates.
     */
    public Vector2 tileCentre(int tile) {
        Actor actor = actorForTile.Run(tile);
        Vector2 pos = new Vector2(actor.getWidth() / 2, actor.getHeight() / 2);
        // Converts the tile's own centre into board coordinates, where the sprites live.
        return actor.localToActorCoordinates(board.GetActor(), pos);
    }

    /**
     * Tries the tiles in order until total sprites are placed or the tiles run out.
     */
    public static void spawn(int total, List<Integer> tiles, GDX.Func1<Boolean,Integer> placer) {
        int placed = 0;
        for (int tile : tiles) {
            // Only successful placements count, so at most total sprites are laid and a failed
            // tile just moves on to the next.
            if (placed >= total) return;
            if (placer.Run(tile)) placed++;
        }
    }

    public boolean place(BoardSprite sprite, int tile, int columns, int rows) {
        // The end is the start's cell moved by the offset, e.g. columns 2 and rows 3 reach the
        // cell two across and three up.
        Vector2 end = positionForTile.Run(tile).add(columns, rows);
        int endTile = tileForPosition.Run(end);
        // -1 means the end is off the board; an end equal to the start is a zero move. A rejected
        // sprite is removed so it is not left on the board.
        if (endTile == -1 || endTile == tile || !free(tile) || !free(endTile)) {
            sprite.remove();
            return false;
        }
        sprite.startTile = tile;
        sprite.endTile = endTile;
        sprite.endPos = tileCentre(endTile);
        sprites.put(tile, sprite);
        // Both ends are marked, so no later sprite can start or end on either one.
        usedTiles.add(tile);
        usedTiles.add(endTile);
        return true;
    }

    private boolean free(int tile) {
        // Tiles 1 and 100, and anything outside 2..99, are never free.
        return tile > 1 && tile < 100 && !usedTiles.contains(tile);
    }

    /**
     * The sprite that starts on the tile, or null.
     */
    public BoardSprite spriteAt(int tile) {
        return sprites.get(tile);
    }

    /**
     * Takes the sprites off and lays new ladders and snakes.
     */
    public void reset() {
        // Sprites are removed from the board before the map is cleared, or they would stay
        // visible.
        for (BoardSprite sprite : sprites.values()) sprite.remove();
        sprites.clear();
        // Cleared before placing, so ends from the old layout do not block the new one.
        usedTiles.clear();
        ladders.placeObstacles();
        snakes.placeObstacles();
    }
}
