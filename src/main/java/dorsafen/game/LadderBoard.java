/*
 * Decorates a board with ladder sprites at random tiles. placeObstacles asks for six short, four
 * medium and two long ladders; each request shuffles candidate tiles and hands them to the spawner
 * with a callback that builds one sprite variant at a tile and returns whether the placer accepted
 * it. The placer, spawner and tileToPosition fields have no default and must be assigned before
 * any placement.
 */
package dorsafen.game;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import objects.BoardSprite;
import objects.LadderSprite;

import com.badlogic.gdx.math.MathUtils;

public class LadderBoard {
    public Placer placer;
    public Spawner spawner;
    public IGroup board;
    /**
     * Maps a tile number to the point a sprite's bottom is anchored to, before the variant's
     * offset is added.
     */
    public GDX.Func1<Vector2,Integer> tileToPosition;

    public LadderBoard(IGroup board) {
        this.board = board;
    }

    /**
     * Across the ladder3 variants, right has the opposite sign to the rotation and does not shrink
     * as the angle grows, while wrong does not grow: 0 degrees gives 0 and 5, -80 gives 5 and 1.
     */
    public final boolean placeLadderLeftFlat(int tile) {
        return placeLadder3(tile,-26,2,4,0,0);
    }

    public final boolean placeLadderRightSteep(int tile) {
        return placeLadder3(tile,40,-3,4,0,20);
    }

    public final boolean placeLadderLeftSteep(int tile) {
        return placeLadder3(tile,-40,3,4,0,20);
    }

    public final boolean placeLadderRightMid(int tile) {
        return placeLadder3(tile,55,-4,3,0,20);
    }

    public final boolean placeLadderLeftMid(int tile) {
        return placeLadder3(tile,-55,4,3,0,20);
    }

    public final boolean placeLadderRightShallow(int tile) {
        return placeLadder3(tile,67,-4,2,0,20);
    }

    public final boolean placeLadderLeftShallow(int tile) {
        return placeLadder3(tile,-67,4,2,0,20);
    }

    public final boolean placeLadderRightEdge(int tile) {
        return placeLadder3(tile,80,-5,1,-20,0);
    }

    public final boolean placeLadderLeftEdge(int tile) {
        return placeLadder3(tile,-80,5,1,20,0);
    }

    /**
     * A false result travels back through the variant methods to the spawner as a failed attempt
     * at that tile.
     */
    public boolean tryPlace(BoardSprite sprite, int tile, int startOffset, int targetOffset) {
        return placer.canPlace(sprite,tile,startOffset,targetOffset);
    }

    public final void scatterTiles(int total, GDX.Func1<Boolean,Integer> placer){
        // Tiles 1 and 100 are never candidates; the rest are shuffled so the spawner tries them in
        // random order.
        List<Integer> tiles = new ArrayList<>();
        Util.For(2,99,tiles::add);
        Collections.shuffle(tiles);
        spawner.spawn(total,tiles,placer);
    }

    public  void placeObstacles(){
        // Short ladders are placed first, then medium, then long, each batch drawing its own
        // shuffled tile list.
        scatterTiles(6,tile->placeLadder1Random((int)tile));
        scatterTiles(4,tile->placeLadder2Random((int)tile));
        scatterTiles(2,tile->placeLadder3Random((int)tile));
    }

    public final boolean placeLadder1Random(int tile) {
        // random(1, 4) is inclusive, so left and right each come up one time in four and straight
        // takes the other half.
        int i = MathUtils.random(1, 4);
        if(i==1){
            return placeLadder1Left(tile);
        }
        if(i==2){
            return placeLadder1Right(tile);
        }
        return placeLadder1Straight(tile);
    }

    public final boolean placeLadder2Random(int tile) {
        // Values 1 to 4 pick one slanted variant each; 5 and 6 both fall through to straight, so
        // straight comes up one time in three.
        int i = MathUtils.random(1, 6);
        if(i==1){
            return placeLadder2Slant1(tile);
        }
        if(i==2){
            return placeLadder2Slant2(tile);
        }
        if(i==3){
            return placeLadder2Left(tile);
        }
        if(i==4){
            return placeLadder2Right(tile);
        }
        return placeLadder2Straight(tile);
    }

    public final boolean placeLadder3Random(int tile) {
        // Weighted pick out of 20: 1 gives an 80 degree ladder, 2-4 a 67, 5-8 a 55, 9-10 a 40,
        // 11-14 a 26, 15-16 a 12 and 17-20 straight; in each band a coin flip picks the rotation's
        // sign.
        int i = MathUtils.random(1, 20);
        if(i<=1){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadderRightEdge(tile);
            } else {
                return placeLadderLeftEdge(tile);
            }
        }
        if(i<=4){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadderRightShallow(tile);
            } else {
                return placeLadderLeftShallow(tile);
            }
        }
        if(i<=8){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadderRightMid(tile);
            } else {
                return placeLadderLeftMid(tile);
            }
        }
        if(i<=10){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadderRightSteep(tile);
            } else {
                return placeLadderLeftSteep(tile);
            }
        }
        if(i<=14){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadder3Left(tile);
            } else {
                return placeLadderLeftFlat(tile);
            }
        }
        if(i<=16){
            int e = MathUtils.random(0, 1);
            if(e==0){
                return placeLadder3Slant1(tile);
            } else {
                return placeLadder3Slant2(tile);
            }
        }
        return placeLadder3Straight(tile);
    }

    public Vector2 getTilePosition(int tile) {
        return tileToPosition.Run(tile);
    }

    public final boolean placeSprite(String name,int tile,float rotation, int right, int wrong, float x, float y) {
        // Anchors the sprite's bottom at the tile position plus the (x, y) offset and rotates it
        // about that bottom point; finish runs before the placer sees the sprite.
        LadderSprite ladder2 = new LadderSprite(name, board);
        Vector2 pos = getTilePosition(tile).add(x,y);
        ladder2.setOrigin(Align.bottom);
        ladder2.setPosition(pos.x,pos.y,Align.bottom);
        ladder2.setRotation(rotation);
        ladder2.finish();
        return tryPlace(ladder2, tile, right, wrong);
    }

    public final boolean placeLadder1(int tile, float rotation,int right,int wrong, float x, float y) {
        return placeSprite("ladder1",tile,rotation,right,wrong,x,y);
    }

    public final boolean placeLadder1Straight(int tile) {
        return placeLadder1(tile,0,0,2,0,30);
    }

    public final boolean placeLadder1Left(int tile) {
        return placeLadder1(tile,-45,1,1, 0,0);
    }

    public final boolean placeLadder1Right(int tile) {
        return placeLadder1(tile,45,-1,1,0,0);
    }

    public final boolean placeLadder2(int tile, float rotation,int right,int wrong, float x, float y) {
        return placeSprite("ladder2",tile,rotation,right,wrong,x,y);
    }

    public final boolean placeLadder2Straight(int tile) {
        return placeLadder2(tile,0,0,3,0,0);
    }

    public final boolean placeLadder2Slant1(int tile) {
        return placeLadder2(tile,-20,1,3,0,20);
    }

    public final boolean placeLadder2Slant2(int tile) {
        return placeLadder2(tile,20,-1,3,0,20);
    }

    public final boolean placeLadder2Left(int tile) {
        return placeLadder2(tile,-45,2,2,0,0);
    }

    public final boolean placeLadder2Right(int tile) {
        return placeLadder2(tile,45,-2,2,0,0);
    }

    public final boolean placeLadder3(int tile, float rotation,int right,int wrong, float x, float y) {
        return placeSprite("ladder3",tile,rotation,right,wrong,x,y);
    }

    public final boolean placeLadder3Straight(int tile) {
        return placeLadder3(tile,0,0,5,0,20);
    }

    public final boolean placeLadder3Slant1(int tile) {
        return placeLadder3(tile,12,-1,5,0,20);
    }

    public final boolean placeLadder3Slant2(int tile) {
        return placeLadder3(tile,-12,1,5,0,20);
    }

    public final boolean placeLadder3Left(int tile) {
        return placeLadder3(tile,26,-2,4,0,0);
    }

    /**
     * Decides whether a built sprite fits at the tile, given the variant's right and wrong values.
     */
    public interface Placer {
        boolean canPlace(BoardSprite ladder,int tile,int right,int wrong);
    }

    /**
     * Receives the number of sprites wanted, the shuffled candidate tiles and a callback that
     * tries one tile and reports success.
     */
    public interface Spawner {
        void spawn(int total,List<Integer> tiles,GDX.Func1<Boolean,Integer> placer);
    }
}
