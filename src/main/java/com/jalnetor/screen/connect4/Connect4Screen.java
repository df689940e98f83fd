/*
 * Plays Connect Four on a 6x7 board, turning touches into column drops and animating each chip
 * into its cell. buildScene builds the layered scene and leaves the rules to a Connect4Board,
 * which places chips, finds winning lines and picks bot moves. A touch or a bot move selects a
 * column, and dropChip places the chip in the model and animates its fall. When the fall ends,
 * checkOutcome passes the turn, shows a win with its line, or declares a draw on a full board.
 * Input is off during each drop, and resetBoard clears model and scene and turns input back on for
 * the next round.
 */
package com.jalnetor.screen.connect4;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Strings;

import assets.Assets;

import o7.PlayerLabel;

import dialog.ResultDialog;

import y7.Connect4Board;

/** Connect Four game screen. */
public class Connect4Screen extends TurnGameScreen {
    /**
     * Translucent column highlight shown while aiming; it sits behind the board image.
     */
    public Image hoverColumn;
    public Group pieces;
    public Image boardImage;
    /**
     * Chip waiting above the board for the current player; it follows the aimed column and is the
     * actor that falls on a drop.
     */
    public Image droppingChip;
    public Connect4Board board;
    public Group root;
    public Image boardShadow;
    // centres of the 6x7 board cells, row by row
    public final Vector2[] cellCenters = new Vector2[42];
    public final Image[] placedChips = new Image[42];
    /**
     * Segments drawn by drawWinLine, kept so resetBoard can remove them from root.
     */
    public final Array<Image> winLines = new Array<Image>();
    /**
     * Mirrors root's touchable state; the listener checks it as well.
     */
    public boolean inputEnabled = true;

    public Connect4Screen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_connect4.jpg";
    }

    @Override
    public void playBotMove() {
        // The board returns -1 when it has no move, and then nothing is dropped.
        int col = board.bestMove(getCurrentPlayer());
        if (col != -1) dropChip(col);
    }

    @Override
    public void buildScene() {
        float width = game.getWidth(), height = game.getHeight();
        board = new Connect4Board();
        // Cell x is c*139 + 121 and y is r*137 + 512 in root coordinates, so column 0 sits at x
        // 121, column 6 at 955, row 0 at y 512 and row 5 at 1197. Indices 0 to 6 also give
        // findColumn its column positions.
        for (int r = 0; r < 6; r++)
            for (int c2 = 0; c2 < 7; c2++)
                cellCenters[r * 7 + c2] = new Vector2(c2 * 139f + 71f + 50f, r * 137f + 462f + 50f);
        root = new Group();
        root.setSize(1080f, 1318f);
        // Root is centred horizontally and shifted 400 units below the screen centre.
        root.setPosition(width / 2f, height / 2f - 400f, Align.center);
        stage.addActor(root);
        boardShadow = new Image(Assets.getInstance().getRegion("games/connect4/texture/board_shadow.png"));
        boardShadow.setPosition(540f, 659f, Align.center);
        boardShadow.setTouchable(Touchable.disabled);
        root.addActor(boardShadow);
        // Layers are added in the order shadow, highlight, pieces, board, so the highlight and
        // landed chips draw beneath the board image.
        hoverColumn = new Image(Assets.getInstance().getWhitePixel());
        hoverColumn.setSize(120f, 850f);
        hoverColumn.setColor(Color.valueOf("27272780"));
        hoverColumn.setPosition(540f, 450f, Align.bottom);
        hoverColumn.setVisible(false);
        hoverColumn.setTouchable(Touchable.disabled);
        root.addActor(hoverColumn);
        pieces = new Group();
        pieces.setSize(1080f, 1318f);
        root.addActor(pieces);
        boardImage = new Image(Assets.getInstance().getRegion("games/connect4/texture/board.png"));
        boardImage.setPosition(540f, 659f, Align.center);
        boardImage.setTouchable(Touchable.disabled);
        root.addActor(boardImage);
        root.setTouchable(Touchable.enabled);
        root.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float localX, float localY, int pointer, int button) {
                // Only the first pointer starts aiming; returning true claims the touch so that
                // drag and up events follow.
                if (pointer == 0 && isInputEnabled()) {
                    aimCursor(localX);
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float localX, float localY, int pointer) {
                if (isInputEnabled()) aimCursor(localX);
            }

            @Override
            public void touchUp(InputEvent event, float localX, float localY, int pointer, int button) {
                if (!isInputEnabled()) return;
                hoverColumn.setVisible(false);
                // board.columnFor turns the nearest column into the drop column, and -1 from it
                // cancels the drop.
                int nearestColumn = findColumn(localX);
                int column = board.columnFor(nearestColumn);
                if (column != -1) dropChip(column);
            }
        });
        firstPlayer = new PlayerLabel(1, "games/connect4/atlas0/chip_red.png", 0.6f, Strings.get("player") + " 1");
        // Labels sit at y 1518, above the 1318-unit root height, so they draw outside the root's
        // bounds.
        firstPlayer.setPosition(0f, 1518f, Align.bottomLeft);
        root.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, "games/connect4/atlas0/chip_yel.png", 0.6f, getOpponentName());
        secondPlayer.setPosition(1080f, 1518f, Align.bottomRight);
        root.addActor(secondPlayer);
        // resetBoard also creates the first waiting chip through onTurnChanged.
        resetBoard();
    }

    public final void aimCursor(float columnX) {
        int nearestColumn = findColumn(columnX);
        // The x comes from row-0 centres, so the highlight and waiting chip snap to a column
        // instead of tracking the finger exactly.
        float pieceX = cellCenters[nearestColumn].x;
        hoverColumn.setX(pieceX, Align.center);
        hoverColumn.setVisible(true);
        if (droppingChip != null) droppingChip.setX(pieceX, Align.center);
    }

    public final int findColumn(float x) {
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int c2 = 0; c2 < 7; c2++) {
            float distance = Math.abs(x - cellCenters[c2].x);
            // A strict comparison keeps the lower column on a tie. For x 190, column 0 at 121 is
            // 69 away and column 1 at 260 is 70 away, so column 0 is returned.
            if (distance < best) {
                best = distance;
                nearest = c2;
            }
        }
        return nearest;
    }

    public final void dropChip(final int column) {
        // Input goes off before the model changes, so no second drop can start during the fall.
        setInputEnabled(false);
        hoverColumn.setVisible(false);
        final int player = getCurrentPlayer();
        // board.place returns the landing row, which picks the target cell at row*7 + column.
        final int row = board.place(column, player);
        final Vector2 cell = cellCenters[row * 7 + column];
        float pieceX = cell.x;
        // Normally onTurnChanged has already made the chip. This branch covers a drop when no
        // chip exists, such as a bot move.
        if (droppingChip == null) {
            String path = player == 1 ? "games/connect4/atlas0/chip_red.png" : "games/connect4/atlas0/chip_yel.png";
            droppingChip = new Image(Assets.getInstance().getRegion(path));
            root.addActor(droppingChip);
        }
        // The fall always starts from y 1348 above the board, wherever the waiting chip was.
        droppingChip.setPosition(pieceX, 1348f, Align.bottom);
        Assets.getInstance().getSound("games/connect4/sound/drop2.mp3").play();
        // After a 0.6-second bounce the chip moves from root into pieces, under the board image,
        // and is repositioned in the new parent's coordinates.
        droppingChip.addAction(Actions.sequence(
                Actions.moveToAligned(cell.x, cell.y, Align.center, 0.6f, Interpolation.bounceOut),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                if (droppingChip != null) {
                    droppingChip.remove();
                    pieces.addActor(droppingChip);
                    droppingChip.setPosition(cell.x, cell.y, Align.center);
                    placedChips[column] = droppingChip;
                    // Clearing the field keeps the next onTurnChanged from removing this landed
                    // chip; it makes a fresh one instead.
                    droppingChip = null;
                }
                checkOutcome(player);
            }
        })));
    }

    public final void checkOutcome(final int player) {
        // A non-null result lists the winning cells as indices into cellCenters.
        int[] line = board.winLine(player);
        if (line != null) {
            Assets.getInstance().getSound("games/connect4/sound/completed.mp3").play();
            (player == 1 ? firstPlayer : secondPlayer).celebrate();
            drawWinLine(line);
            onGameOver();
            // The one-second delay lets the win line animate before the winner dialog; closing the
            // dialog finishes the round and resets the board.
            stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    String p = player == 1
                            ? "games/connect4/atlas0/chip_red.png" : "games/connect4/atlas0/chip_yel.png";
                    showWinner(player, p, 0.4f, new Runnable() {
                        @Override
                        public void run() {
                            onRoundFinished();
                            resetBoard();
                        }
                    });
                }
            })));
        } else if (board.isFull()) {
            onGameOver();
            stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    showWinner(0, "games/connect4/atlas0/chip_red.png", 0.4f, new Runnable() {
                        @Override
                        public void run() {
                            onRoundFinished();
                            resetBoard();
                        }
                    });
                }
            })));
        } else nextTurn();
    }

    public final void drawWinLine(int[] line) {
        // n cells give n-1 segments, each a white pixel stretched between two neighbouring
        // centres.
        for (int i = 0; i < line.length - 1; i++) {
            Vector2 start = cellCenters[line[i]], end = cellCenters[line[i + 1]];
            float dx = end.x - start.x, dy = end.y - start.y;
            Image winLine = new Image(Assets.getInstance().getWhitePixel());
            // Length is the centre distance: horizontal neighbours give 139, and diagonal ones
            // give the root of 139 squared plus 137 squared, about 195, at an angle near 44.6
            // degrees.
            winLine.setSize((float) Math.sqrt(dx * dx + dy * dy), 16f);
            // Rotating about the left middle point and lowering by half the 16-unit thickness
            // keeps the segment centred on the line from start to end.
            winLine.setOrigin(0f, 8f);
            winLine.setRotation(MathUtils.atan2Deg(dy, dx));
            winLine.setPosition(start.x, start.y - 8f);
            winLine.setScaleX(0f);
            winLine.setTouchable(Touchable.disabled);
            // Each segment grows from zero width after i*0.2 seconds, so the line draws itself one
            // segment after another.
            winLine.addAction(Actions.sequence(Actions.delay(i * 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
            winLines.add(winLine);
            root.addActor(winLine);
        }
    }

    public final void resetBoard() {
        board.clear();
        pieces.clearChildren();
        for (int i = 0; i < placedChips.length; i++) placedChips[i] = null;
        // Segments are removed from root before the list is cleared, because clearing the list
        // alone would leave them on screen.
        for (int i = 0; i < winLines.size; i++) winLines.get(i).remove();
        winLines.clear();
        if (droppingChip != null) {
            droppingChip.remove();
            droppingChip = null;
        }
        hoverColumn.setVisible(false);
        // Null checks are needed because buildScene calls resetBoard, which comes after the
        // labels exist. Other callers may reach it earlier.
        if (firstPlayer != null) firstPlayer.setActive(false);
        if (secondPlayer != null) secondPlayer.setActive(false);
        setInputEnabled(true);
        // onTurnChanged places a new waiting chip for the player whose turn it is.
        onTurnChanged();
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        // Disabling root stops its listener from receiving touches at all.
        root.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void onTurnChanged() {
        // Any previous waiting chip is discarded so only one chip waits above the board.
        if (droppingChip != null) droppingChip.remove();
        // Turn 0 uses the red chip and turn 1 the yellow one, the same images as the player
        // labels.
        String path = turn == 0 ? "games/connect4/atlas0/chip_red.png" : "games/connect4/atlas0/chip_yel.png";
        droppingChip = new Image(Assets.getInstance().getRegion(path));
        droppingChip.setPosition(540f, 1348f, Align.bottom);
        // The chip ignores touches so they reach root's listener.
        droppingChip.setTouchable(Touchable.disabled);
        root.addActor(droppingChip);
        super.onTurnChanged();
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "connect4", 2).show(stage);
    }

}
