/*
 * Keeps nine columns of tiles as lists, plus a list of the tiles added by insertTile. deal fills
 * each column with four tiles taken from the front of a deck, then refreshAll writes each tile's
 * column and list index back into it as its position. insertTile puts a tile at index 0 of the
 * column matching its number, pushing out the tile at index 3 when the column already holds four.
 * isComplete reports true once 36 tiles have been placed.
 */
package mahjong.board;

import CalmeVo.GDX;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Board {

    /**
     * A raw array of lists, since Java can't create generic arrays; the constructor fills each
     * slot through initColumn.
     */
    public List<Tile>[] columns = new List[9];
    public List<Tile> placed;

    public Board(){
        Util.For(0, 8, this::initColumn);
        placed = new ArrayList<Tile>();
    }

    private void dealColumn(List deck, Integer column){
        // prend 4 tuiles dans le deck et les empile dans la colonne
        for (int i = 0; i < 4; i++) {
            // Takes the first deck entry each time, and remove(Object) deletes the first equal
            // string, which is that same entry; the deck needs at least 36 codes for nine columns.
            String code = (String) deck.get(0);

            deck.remove(code);
            ((List) columns[column]).add(new Tile(code, 0, 0));
        }

    }

    private void placeTile(int column, Integer row){
        Tile tile = getTile(column, row);
        // The tile's x becomes its column and its y becomes its list index, so row 0 is the first
        // element.
        tile.setPosition(new Vector2(column, row));
    }

    private void initColumn(Integer column){
        columns[column] = new ArrayList<Tile>();
    }

    public void addTile(Tile tile, Vector2 position){
        // The position's x picks the column and the tile is appended at the end; y is only stored
        // on the tile.
        int column = (int) position.x;

        ((List) columns[column]).add(tile);
        tile.setPosition(position);
    }

    public void deal(List<String> deck){
        Util.For(0, 8, c -> dealColumn(deck, c));
        refreshAll();
    }

    public void forEachTile(GDX.Runnable<Tile> run){
        for (List<Tile> column : columns) {
            for (Object block : column) {
                run.Run((Tile) block);
            }
        }
    }

    public void forEachInColumn(int column, GDX.Runnable<Tile> run){
        for (Object block : columns[column]) {
            run.Run((Tile) block);
        }
    }

    public void forEachTop(GDX.Runnable<Tile> run){
        for (List c : columns) {
            // Index 3 is the fourth tile, so every column must hold at least four tiles.
            run.Run((Tile) c.get(3));
        }
    }

    public final Tile getTile(int column, int row){
        return (Tile) ((List) columns[column]).get(row);
    }

    public boolean isPlaced(Tile tile){
        return placed.contains(tile);
    }

    public boolean isComplete(){
        // 36 = 9 columns × 4 tiles.
        return placed.size() >= 36;
    }

    public Tile insertTile(Tile tile){
        Tile removed = null;

        // The pushed-out tile takes the inserted tile's current x as its column, with y set to 0.
        int desired = tile.x;
        // Tile numbers 1 to 9 map to columns 0 to 8; any other number gives an index outside the
        // array.
        int column = tile.getNumber() - 1;

        // colonne pleine : la tuile du bas sort et prend la position demandée
        if (columns[column].size() == 4){
            removed = (Tile) ((List) columns[column]).get(3);

            removed.setPosition( new Vector2(desired, 0) );
            columns[column].remove(removed);
        }

        ((List) columns[column]).add(0, tile);
        // Only rows 0 to 3 are repositioned, so the column must hold at least four tiles here.
        refreshColumn(column);
        placed.add(tile);

        return removed;
    }

    public void removeTile(Tile tile){
        // Uses the tile's stored x as the column, so the tile must already have a position there.
        columns[tile.x].remove(tile);
    }

    public final void refreshAll(){
        Util.For(0, 8, c -> refreshColumn((int) c));
    }

    public final void refreshColumn(int column){
        Util.For(0, 3, r -> placeTile(column, r));
    }
}
