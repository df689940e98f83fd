/*
 * Replaces ladder placement with snake placement limited to grid rectangles. Each placeObstacles
 * call collects the tiles of a rectangle in grid coordinates, shuffles them and passes them to the
 * inherited spawner with a callback that builds one snake sprite at a tile.
 */
package dorsafen.game;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import objects.SnakeSprite;

public class SnakeBoard extends LadderBoard {
	/**
	 * Converts a grid point (x, y) into a tile number; it must be set before collectTiles runs.
	 */
	public GDX.Func1<Integer,Vector2> tileToPosition2;

	public SnakeBoard(IGroup board) {
		super(board);
	}

	public final void placeRandomly(int total,Vector2 min,Vector2 max,GDX.Func1<Boolean,Integer> placer){
		List<Integer> tiles = collectTiles(min, max);
		spawner.spawn(total,tiles,placer);
	}

	/**
	 * Both bounds are inclusive: min (1, 9) and max (8, 9) yield the eight tiles of grid row 9
	 * from x 1 to 8, in shuffled order.
	 */
	public final List<Integer> collectTiles(Vector2 min, Vector2 max) {
		List<Integer> ladder1Tiles = new ArrayList<>();
		int x = (int) min.x;
		while(x<=max.x){
			int y = (int) min.y;
			while(y<=max.y){
				ladder1Tiles.add((int) tileToPosition2.Run(new Vector2(x,y)).intValue());
				y++;
			}
			x++;
		}
		Collections.shuffle(ladder1Tiles);
		return ladder1Tiles;
	}

	public final boolean placeSnake1(int tile) {
		// Every snake passes a negative wrong value to the placer, while every ladder variant
		// passes a positive one; snake1 and snake3 sit 70 units left or right of the tile
		// position.
		Vector2 pos = getTilePosition(tile).sub(70,0);
		SnakeSprite ladder2 = new SnakeSprite("snake1",pos,2, board);
		return tryPlace(ladder2, tile, 0, -3);
	}

	public final boolean placeSnake2(int tile) {
		Vector2 pos = getTilePosition(tile);
		SnakeSprite ladder2 = new SnakeSprite("snake2",pos,10, board);
		return tryPlace(ladder2, tile, 3, -5);
	}

	public final boolean placeSnake3(int tile) {
		Vector2 pos = getTilePosition(tile).add(70,0);
		SnakeSprite ladder2 = new SnakeSprite("snake3",pos,2, board);
		return tryPlace(ladder2, tile, 0, -9);
	}

	public final boolean placeSnake4(int tile) {
		Vector2 pos = getTilePosition(tile);
		SnakeSprite ladder2 = new SnakeSprite("snake4",pos,18, board);
		return tryPlace(ladder2, tile, -1, -2);
	}

	public final boolean placeSnake5(int tile) {
		Vector2 pos = getTilePosition(tile);
		SnakeSprite ladder2 = new SnakeSprite("snake5",pos,10, board);
		return tryPlace(ladder2, tile, 1, -2);
	}

	public final boolean placeSnake6(int tile) {
		Vector2 pos = getTilePosition(tile);
		SnakeSprite ladder2 = new SnakeSprite("snake6",pos,18, board);
		return tryPlace(ladder2, tile, -1, -2);
	}

	public final boolean placeSnake7(int tile) {
		Vector2 pos = getTilePosition(tile);
		SnakeSprite ladder2 = new SnakeSprite("snake7",pos,18, board);
		return tryPlace(ladder2, tile, -1, -1);
	}

	@Override
	public void placeObstacles() {
		// Thirteen snakes are requested in this order, and each call draws its own candidate list.
		placeRandomly(1,new Vector2(2,3),new Vector2(9,9),tile->placeSnake1((int)tile));
		placeRandomly(1,new Vector2(0,5),new Vector2(6,9),tile->placeSnake2((int)tile));
		placeRandomly(2,new Vector2(1,2),new Vector2(9,9),tile->placeSnake4((int)tile));
		placeRandomly(2,new Vector2(0,2),new Vector2(8,9),tile->placeSnake5((int)tile));
		placeRandomly(1,new Vector2(1,9),new Vector2(8,9),tile->placeSnake3((int)tile));
		placeRandomly(3,new Vector2(1,2),new Vector2(9,9),tile->placeSnake6((int)tile));
		placeRandomly(3,new Vector2(1,1),new Vector2(9,9),tile->placeSnake7((int)tile));
	}
}
