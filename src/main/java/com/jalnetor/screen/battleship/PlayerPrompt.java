/*
 * Shows a dimmed overlay where one player sets out a fleet on a Board.SIZE square grid. Each Ship
 * has an image at the same index; dragging an image moves its ship cell by cell through
 * followImage, and on release drop either adds the ship to board.ships and snaps the image onto
 * its cell or slides it back to the tray. A picked-up ship is first removed from board.ships, so
 * canPlace never tests it against itself. Auto replaces the whole fleet through board.randomize,
 * and Next passes the board to the callback only once board.ships holds every ship.
 */
package com.jalnetor.screen.battleship;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import u7.BoardView;
import ui.Button;
import util.Callback;
import util.Strings;

/**
 * A player sets out the fleet: ships are dragged from the tray onto the sea, the one picked last
 * can be turned, and Auto sets out the whole fleet at random. Next hands the board on once every
 * ship is on it.
 */
public class PlayerPrompt extends Group {
    public static final float CELL = BoardView.CELL_SIZE;
    /**
     * Side of the sea: one CELL per board cell.
     */
    public static final float GRID_SIZE = Board.SIZE * CELL;
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";
    public static final Color BLOCKED_COLOR = new Color(1f, 0.4f, 0.4f, 1f);

    public final Board board = new Board();
    public final Ship[] ships = new Ship[BoardView.shipLengths.length];
    public final Image[] images = new Image[BoardView.shipLengths.length];
    /**
     * Lower left corner of each ship's tray slot, where drop sends a ship that doesn't fit.
     */
    public final Vector2[] trayPositions = new Vector2[BoardView.shipLengths.length];
    public final Group grid;
    /**
     * Index of the ship touched last, or -1; only rotateSelected reads it.
     */
    public int selected = -1;

    private final Callback<Board> onDone;
    /**
     * Touch point measured from the image's corner at touchDown, so the ship doesn't jump to put
     * its corner under the finger.
     */
    private final Vector2 grab = new Vector2();

    public PlayerPrompt(float width, float height, String title, Callback<Board> onDone) {
        this.onDone = onDone;
        setSize(width, height);

        Image dim = new Image(Assets.getInstance().getWhitePixel());
        dim.setSize(width, height);
        dim.setColor(0f, 0f, 0f, 0.7f);
        addActor(dim);

        Label label = new Label(title, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(1.4f);
        label.pack();
        label.setPosition(width / 2f, height / 2f + 820f, Align.center);
        label.setTouchable(Touchable.disabled);
        addActor(label);

        grid = new Group();
        grid.setSize(GRID_SIZE, GRID_SIZE);
        grid.setPosition(width / 2f, height / 2f + 350f, Align.center);
        Image sea = new Image(Assets.getInstance().getRegion("games/battleship/atlas0/grid.png"));
        sea.setSize(GRID_SIZE, GRID_SIZE);
        grid.addActor(sea);
        addActor(grid);

        // The tray below the sea: ships side by side, a new row when one is full.
        float left = width / 2f - GRID_SIZE / 2f, x = left, y = grid.getY() - 60f - CELL;
        for (int i = 0; i < ships.length; i++) {
            ships[i] = new Ship(BoardView.shipLengths[i]);
            float length = ships[i].length * CELL;
            // Each ship takes length * CELL plus a 30 gap; one that would cross the grid's right
            // edge starts a new row CELL + 30 lower.
            if (x + length > left + GRID_SIZE) {
                x = left;
                y -= CELL + 30f;
            }
            trayPositions[i] = new Vector2(x, y);
            x += length + 30f;
            images[i] = createShipImage(i);
            addActor(images[i]);
        }

        float buttonY = y - 200f;
        addButton("btAuto", Strings.get("auto"), width / 2f - 350f, buttonY, new Runnable() {
            @Override
            public void run() {
                autoPlace();
            }
        });
        addButton("btRotate", Strings.get("rotate"), width / 2f, buttonY, new Runnable() {
            @Override
            public void run() {
                rotateSelected();
            }
        });
        addButton("btNext", Strings.get("next"), width / 2f + 350f, buttonY, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void addButton(String name, String caption, float x, float y, Runnable onClick) {
        Button button = Button.create(BUTTON_PATH, caption, onClick);
        button.setName(name);
        button.setPosition(x, y, Align.center);
        addActor(button);
    }

    private Image createShipImage(final int index) {
        final Image image = new Image(Assets.getInstance().getRegion("games/battleship/atlas0/ship_" + ships[index].length + ".png"));
        image.setSize(ships[index].length * CELL, CELL);
        // The origin is the middle of the first square, so setRotation(90) turns the image
        // counterclockwise about it and the ship runs up from that cell, as a vertical Ship does.
        image.setOrigin(CELL / 2f, CELL / 2f);
        image.setPosition(trayPositions[index].x, trayPositions[index].y);
        image.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger drags; returning true lets touchDragged and touchUp reach
                // this listener.
                if (pointer != 0) return false;
                // A picked ship leaves the board until it is dropped again.
                selected = index;
                board.ships.remove(ships[index]);
                // Stops a running slide back to the tray, which would otherwise pull the ship from
                // under the finger.
                image.clearActions();
                image.toFront();
                grab.set(event.getStageX() - image.getX(), event.getStageY() - image.getY());
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer != 0) return;
                image.setPosition(event.getStageX() - grab.x, event.getStageY() - grab.y);
                followImage(index);
                image.setColor(board.canPlace(ships[index]) ? Color.WHITE : BLOCKED_COLOR);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return;
                image.setColor(Color.WHITE);
                followImage(index);
                drop(index);
            }
        });
        return image;
    }

    /**
     * Puts the ship on the cell under the middle of its first square.
     */
    private void followImage(int index) {
        // getX and getY belong to the unrotated image and the rotation origin stays put when
        // turned, so the middle of the first square is the ship's anchor either way.
        Vector2 first = new Vector2(images[index].getX() + CELL / 2f, images[index].getY() + CELL / 2f);
        // The image is in this group's coordinates; the grid is offset, so the point is moved into
        // the grid's.
        grid.parentToLocalCoordinates(first);
        // floor keeps points left of or below the sea negative: -0.3 cells gives -1, off the
        // board, where a cast would give 0.
        ships[index].x = (int) Math.floor(first.x / CELL);
        ships[index].y = (int) Math.floor(first.y / CELL);
    }

    /**
     * A ship that fits stays on the board; any other goes back to the tray.
     */
    public void drop(int index) {
        if (board.canPlace(ships[index])) {
            board.ships.add(ships[index]);
            layoutShip(index);
        } else {
            // A refused ship goes back lying flat, its image sliding over 0.2 seconds.
            ships[index].vertical = false;
            images[index].setRotation(0f);
            images[index].addAction(Actions.moveTo(trayPositions[index].x, trayPositions[index].y, 0.2f));
        }
    }

    /**
     * Turns the picked ship on the board about its first square, when it fits turned.
     */
    public void rotateSelected() {
        // A ship in the tray isn't in board.ships, so only a ship on the sea turns.
        if (selected < 0 || !board.ships.contains(ships[selected])) return;
        Ship ship = ships[selected];
        // Taken off while tested so canPlace doesn't find it crossing itself; a turn that doesn't
        // fit is undone, and the ship goes back either way.
        board.ships.remove(ship);
        ship.vertical = !ship.vertical;
        if (!board.canPlace(ship)) ship.vertical = !ship.vertical;
        board.ships.add(ship);
        layoutShip(selected);
    }

    /**
     * Sets out the whole fleet at random.
     */
    public void autoPlace() {
        selected = -1;
        board.randomize();
        // randomize places the fleet in shipLengths order, one ship per tray slot.
        for (int i = 0; i < ships.length; i++) {
            // The images take the board's new Ship objects, so later drags move the ships the
            // board holds.
            ships[i] = board.ships.get(i);
            layoutShip(i);
        }
    }

    public void finish() {
        // Fewer ships on the board than in the fleet means some are still in the tray, and Next
        // does nothing.
        if (board.ships.size() < ships.length) return;
        remove();
        onDone.accept(board);
    }

    private void layoutShip(int index) {
        Ship ship = ships[index];
        Image image = images[index];
        // Clearing actions stops a slide to the tray; cell (x, y) has its corner at (x * CELL, y *
        // CELL) in the grid, turned into this group's coordinates for the image.
        image.clearActions();
        image.setRotation(ship.vertical ? 90f : 0f);
        Vector2 corner = grid.localToParentCoordinates(new Vector2(ship.x * CELL, ship.y * CELL));
        image.setPosition(corner.x, corner.y);
    }
}
