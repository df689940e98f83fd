/*
 * Maps a 10×10 grid of cell actors, the children of the group's "table" child, to cell
 * coordinates, converts between positions in the group and cell indices, and shows miss and hit
 * markers and translucent highlights. The constructor fills cells from the table's children and
 * reads cellSize from the first child's width. stageToCell and cellToStage both depend on that
 * size and on where the table sits inside the group. Markers and particles go on the group's
 * "front" child, which clearFront empties, and highlighted holds the shown highlight cells until
 * clearHighlights hides them.
 */
package board;

import CalmeVo.Actors.Particle;
import CalmeVo.Assets;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class GridBoard {
    public IActor cells[][] = new IActor[10][10];
    public IGroup group;
    public List<IActor> highlighted = new ArrayList<>();
    public int cellSize;

    public GridBoard(IGroup group) {
        this.group = group;
        ITable gridPiece = group.FindITable("table");
        for (int i = 0; i < 100; i++) {
            int x = i % 10;
            int y = i / 10;
            // Children run row by row from the top (x = i % 10, y = i / 10), and the row is
            // flipped so y 0 is the bottom row: child 0 becomes cells[0][9] and child 99 becomes
            // cells[9][0].
            cells[x][10 - y - 1] = gridPiece.GetIChild(i);
        }
        // Treats every cell as square and the same size as the first child.
        this.cellSize = (int) gridPiece.GetIChild(0).GetActor().getWidth();
    }

    public void delay(Runnable r, float delay) {
        group.Delay(r, delay);
    }

    public void showWrongMove(Vector2 moveTo) {
        // Adds half a cell so the marker sits at the cell's centre rather than at its bottom-left
        // corner.
        Vector2 pos = new Vector2(cellToStage(moveTo)).add(cellSize / 2, cellSize / 2);
        Group frontLayer = (Group) group.FindChild("front");
        IImage.NewImage(Assets.GetTexture("fail"), pos.x, pos.y, 1, frontLayer);
        GAudio.i.PlaySingleSound("wrong");
    }

    public void clearHighlights() {
        for (IActor a : highlighted)
            a.GetActor().setVisible(false);
        highlighted.clear();
    }

    public void showHit(Vector2 moveTo) {
        Vector2 pos = cellToStage(moveTo).add(cellSize / 2, cellSize / 2);
        Group frontLayer = (Group) group.FindChild("front");
        IImage.NewImage(Assets.GetTexture("hit"), pos.x, pos.y, 1, frontLayer);
        new Particle("ship_ex", pos.x, pos.y, frontLayer).Start(true);
        GAudio.i.PlaySingleSound("explosion");
    }

    public void clearFront() {
        Group frontLayer = (Group) group.FindChild("front");
        frontLayer.clear();
    }


    public void setTouchable2(Touchable touchable) {
        group.GetActor().setTouchable(touchable);
    }

    public void highlight(Vector2 xy) {
        IActor image = Util.Get(cells, xy);
        highlighted.add(image);
        image.GetActor().setColor(Color.WHITE);
        // Alpha is set after setColor, so the cell shows as white at half opacity.
        image.GetActor().getColor().a = 0.5f;
        image.GetActor().setVisible(true);
    }

    public Vector2 stageToCell(Vector2 xyStage) {
        Actor gridPiece = group.FindChild("table");
        Vector2 bottomLeft = Scene.GetLocal(gridPiece, Align.bottomLeft);
        gridPiece.localToActorCoordinates(group.GetActor(), bottomLeft);
        float x = xyStage.x - bottomLeft.x;
        float y = xyStage.y - bottomLeft.y;
        // The input and bottomLeft are both in the group's coordinates, and the cast truncates
        // toward zero: with cellSize 50, an offset of (120, 30) gives cell (2, 0), and an offset
        // up to one cell left of or below the table also gives 0.
        return new Vector2((int) (x / cellSize), (int) (y / cellSize));
    }

    public Vector2 cellToStage(Vector2 xyCell) {
        Actor gridPiece = group.FindChild("table");
        // Cell (2, 3) with cellSize 50 gives (100, 150) in the table, which is then converted to
        // the group's coordinates as that cell's bottom-left corner.
        Vector2 result = new Vector2(xyCell).scl(cellSize, cellSize);
        gridPiece.localToActorCoordinates(group.GetActor(), result);
        return result;
    }
}
