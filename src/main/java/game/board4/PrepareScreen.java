/*
 * Lets the player place ship pieces on a grid before a game starts. Each child actor of the groups
 * "ship0", "ship1", and so on (indices from Util.For(0, 3)) is bound to a new Piece whose size is
 * its group index plus one. Touching a ship selects its piece and takes it off the model. Dragging
 * over the board moves the actor, maps the finger to a cell, and highlights the cells when the
 * piece fits. On release, the piece is placed and snapped into position, or it glides back home.
 * The btAuto button re-places every piece, btSwap rotates the selected piece, and btNext gives the
 * model to the callback once all pieces are placed.
 */
package game.board4;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Screens.Screen;
import CalmeVo.Util;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;

import board.GridBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ships.BoardModel;
import ships.Piece;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.math.Interpolation;

public class PrepareScreen extends Screen {
    public Map<Piece, IActor> actors = new HashMap<>();
    public GridBoard boardHelper;
    public BoardModel model = new BoardModel();
    /**
     * This is set when a ship actor is touched, and cleared only by reset and moveActorHome. After
     * a successful drop it stays set, so btSwap then rotates the piece that was just placed.
     */
    public Piece selected;

    public PrepareScreen(String gameName, GDX.Runnable<BoardModel> runnable) {
        super("Prepare");
        var board = FindActor("board");
        boardHelper = new GridBoard(FindIGroup("board"));
        FindActor("btClose").setVisible(false);
        FindILabel("lb").SetText(gameName);
        AddClick("btAuto", this::reset);
        AddClick("btSwap", this::rotateSelected);
        AddClick("btNext", () -> finishIfSolved(runnable));
        board.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true only for the first pointer means this listener gets drag and
                // release events only for that finger.
                return pointer == 0;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0 && selected != null) {
                    var actor = actors.get(selected).GetActor();
                    var stagePos = new Vector2(x, y);
                    // Converts the touch point from board coordinates into the coordinates of the
                    // ship actor's parent, writing the result into stagePos.
                    board.localToActorCoordinates(actor.getParent(), stagePos);
                    var monitorPos = new Vector2(stagePos);
                    // Moves the lookup point back along the ship's long axis (x when rotated, y
                    // otherwise) by half the actor's height minus 10. For an actor 100 tall, the
                    // cell is looked up 40 units behind the finger.
                    if (selected.rotated) monitorPos.sub(actor.getHeight() / 2 - 10, 0);
                    else monitorPos.sub(0, actor.getHeight() / 2 - 10);
                    var logic = boardHelper.stageToCell(monitorPos);
                    // The piece's position follows every drag step, even when it does not fit, and
                    // the actor is centred on the finger (align 1).
                    selected.setPosition(logic);
                    actor.setPosition(stagePos.x, stagePos.y, 1);
                    boardHelper.clearHighlights();
                    if (model.canPlace(selected))
                        selected.forEachCell(xy -> highlight(xy));
                }
            }

            private Boolean highlight(Vector2 xy) {
                boardHelper.highlight(xy);
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0 && selected != null) {
                    boardHelper.clearHighlights();
                    // The piece was removed from the model on touch-down, so a failed drop leaves
                    // it unplaced and animates it home, which also clears selected.
                    if (model.canPlace(selected)) {
                        model.place(selected);
                        layoutActor(selected);
                    } else moveActorHome(actors.get(selected));
                }
            }
        });
        populateShips();
    }

    private void finishIfSolved(GDX.Runnable<BoardModel> runnable) {
        // A click with fewer placed pieces than ship actors is ignored. Otherwise the screen hides
        // before the callback receives the model.
        if (model.placed.size() < actors.size()) {
            return;
        }
        Hide();
        runnable.Run(model);
    }

    public final void addActor(int size, IActor iActor) {
        var piece = new Piece(size);
        actors.put(piece, iActor);
        iActor.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                selected = piece;
                // The piece is taken off the model at once, so its old cells do not block canPlace
                // while it is being dragged.
                model.remove(selected);
                return true;
            }
        });
    }

    public final void reset() {
        selected = null;
        // The model is cleared before autoPlace, so automatic placement starts from an empty
        // board. The key set is copied into a list for autoPlace, and each piece in it is then
        // laid out.
        var list = new ArrayList<>(actors.keySet());
        model.clear();
        model.autoPlace(list);
        for (var piece : list) {
            layoutActor(piece);
        }
    }

    public final void moveActorHome(IActor iActor) {
        selected = null;
        var pos = iActor.iPos.Get();
        // Glides the actor back to its stored iPos position with that position's alignment, over
        // 0.2 seconds, using smooth interpolation.
        MoveToAction action = Actions.moveToAligned(pos.x, pos.y, iActor.iPos.align.value, 0.2f, Interpolation.smooth);
        iActor.GetActor().addAction(action);
    }

    public final void rotateSelected() {
        if (selected == null) return;
        // The piece is removed before canPlace so that its own cells do not block the turned
        // shape. If the turned piece does not fit, the rotation is toggled back and the piece is
        // placed again in its old orientation.
        selected.rotated ^= true;
        model.remove(selected);
        if (!model.canPlace(selected)) {
            selected.rotated ^= true;
        }
        model.place(selected);
        layoutActor(selected);
    }

    public final void populateShips() {
        Util.For(0, 3, this::populateShip);
    }

    private void populateShip(Integer integer) {
        // Every child of a group gets the same size. For example, each child of "ship2" becomes a
        // size-3 piece.
        var group = FindIGroup("ship" + integer);
        group.ForEach(iActor -> addActorToShip(integer, iActor));
    }

    private void addActorToShip(Integer integer, IActor iActor) {
        addActor(integer + 1, iActor);
    }

    public final void layoutActor(Piece piece) {
        var actor = actors.get(piece).GetActor();
        var end = piece.getPosition();
        // The end corner lies one cell past the piece on both axes. For start cell (2,4) with size
        // 3 and no rotation, end is (3,7), and the actor is centred halfway between the stage
        // points of the two corners.
        if (piece.rotated) end.add(piece.size, 1);
        else end.add(1, piece.size);
        var startWorld = boardHelper.cellToStage(piece.getPosition());
        var endWorld = boardHelper.cellToStage(end);
        var worldCenter = Util.GetMidPosition(endWorld, startWorld);
        actor.setPosition(worldCenter.x, worldCenter.y, 1);
        actor.setRotation(piece.rotated ? 90 : 0);
    }
}
