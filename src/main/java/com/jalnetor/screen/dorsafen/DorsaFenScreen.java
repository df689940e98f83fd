/*
 * A snakes-and-ladders style board game screen with two to four pieces. It asks for a player
 * count, builds the pieces, lays out random ladders and snakes on a 10x10 board, then runs turns
 * until all but one piece reach cell 100, and finally shows the finishing order. Each turn runs as
 * a chain of actions: playTurn, optionally enterBoard, a dice click or an automatic rollDice,
 * movePiece, animateSteps, landOnCell, a ladder or snake animation, settlePiece, and checkFinish,
 * which either starts the next turn or ends the round. The steps are linked by actions and delays
 * on boardGroup and the piece images rather than by direct calls. They share the pieces list,
 * currentIndex, finishedPieces and the connector tables that resetBoard rebuilds each round.
 */
package com.jalnetor.screen.dorsafen;

import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import a9.BoardSelectDialog;
import a9.GobbletLogic;
import a9.PlayerCountDialog;

import util.Callback;
import util.Strings;

import assets.Assets;

import dialog.ResultDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen built on BaseGameScreen, which supplies metrics, stage, game, getMode, onGameOver and
 * onRoundFinished used here. buildScene must run before onShow, because Piece construction and
 * createPieces use boardGroup and diceGroup.
 */
public class DorsaFenScreen extends BaseGameScreen {

    /**
     * Indexed by piece slot. The entries become part of each piece's asset path and the values
     * reported in the final ranking, so a slot above 3 would fall outside this array and
     * PIECE_OFFSETS_X.
     */
    public static final String[] PIECE_COLORS = { "red", "green", "ppl", "blue" };
    /**
     * Horizontal offsets of each slot's start container from the board's centre x of 539.
     */
    public static final float[] PIECE_OFFSETS_X = { -430f, -200f, 200f, 430f };
    /**
     * 0x66666600 | 255 gives 0x666666FF in libGDX's RGBA8888 int form, a mid grey at full alpha,
     * used to tint the auto toggle when it is off.
     */
    public static final Color DIM_COLOR = new Color(0x66666600 | 255);

    /**
     * Holds the board image, connectors, dice area and piece containers. It also hosts the delayed
     * actions that chain turns, so those actions run while the screen's stage acts.
     */
    public Group boardGroup;
    /**
     * Holds ladder and snake images only; resetBoard clears it each round. It is never moved, so
     * its coordinates match boardGroup's, where moving pieces live.
     */
    public Group connectorGroup;
    public Group diceGroup;
    public Image diceImage;
    public Image handImage;

    public final List<Piece> pieces = new ArrayList<>();
    public final List<Piece> finishedPieces = new ArrayList<>();
    /**
     * Start and target cells of every accepted connector, plus 100. A cell in this list can't
     * begin or end another connector.
     */
    public final List<Integer> usedCells = new ArrayList<>();
    /**
     * Accepted connectors, used for overlap tests when placing new ones.
     */
    public final List<BoardSelectDialog> connectors = new ArrayList<>();
    /**
     * Start cell to connector, looked up when a piece lands.
     */
    public final Map<Integer, BoardSelectDialog> connectorByStart = new HashMap<>();

    /**
     * Index into pieces of the piece whose turn it is; advanceTurn wraps it around.
     */
    public int currentIndex;

    public DorsaFenScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float sw = metrics.getWidth();
        float sh = metrics.getHeight();

        boardGroup = new Group();
        boardGroup.setSize(1078, 1079);
        // The board is centred 200 px above the screen centre, leaving room below it for the piece
        // containers and the dice slot, which sit at negative y in board coordinates.
        boardGroup.setPosition(sw / 2f, sh / 2f + 200f, Align.center);
        // Stays disabled until resetGame starts a round.
        boardGroup.setTouchable(Touchable.disabled);
        stage.addActor(boardGroup);

        Image board = new Image(Assets.getInstance().getRegion("games/dorsafen/atlas0/board_snakelad.png"));
        // 539 and 539.5 are the centre of the 1078x1079 group.
        board.setPosition(539f, 539.5f, Align.center);
        boardGroup.addActor(board);

        connectorGroup = new Group();
        connectorGroup.setTransform(false);
        connectorGroup.setTouchable(Touchable.disabled);
        boardGroup.addActor(connectorGroup);

        // The dice area is a child of boardGroup, so boardGroup has to exist first.
        buildDiceArea();
    }

    @Override
    public void onShow() {
        // Pieces are only created once the dialog reports a count; createPieces and resetGame then
        // run back to back.
        new PlayerCountDialog(metrics.getWidth(), metrics.getHeight(), new Callback<Integer>() {
            @Override
            public void accept(Integer count) {
                createPieces(count);
                resetGame();
            }
        }).show(stage);
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(),
                "dorsafen", 2).show(stage);
    }

    @Override
    public void onHide() { }

    private void createPieces(int count) {
        // In bot mode slot 0 is the human and every other slot is a bot whose name gets its slot
        // number appended, e.g. a bot text plus "2" for slot 2.
        if ("bot".equals(getMode())) {
            pieces.add(new Piece(0, Strings.get("you"), false));
            for (int i = 1; i < count; i++) {
                pieces.add(new Piece(i, Strings.get("bot") + i, true));
            }
        } else {
            for (int i = 0; i < count; i++) {
                pieces.add(new Piece(i, Strings.get("player") + " " + (i + 1), false));
            }
        }
        // Each Piece constructor adds a container to boardGroup after the dice area, so this
        // brings the dice back on top of them.
        diceGroup.toFront();
    }

    /**
     * Clears the ranking, hides the dice prompt and rebuilds connectors before resetting the
     * pieces. The first turn is delayed 0.4 s through a boardGroup action.
     */
    private void resetGame() {
        finishedPieces.clear();
        currentIndex = 0;
        hideDice();
        resetBoard();
        for (Piece piece : pieces) {
            piece.reset();
        }
        boardGroup.setTouchable(Touchable.enabled);
        boardGroup.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playTurn();
                    }
                })
        ));
    }

    /**
     * Finished pieces are skipped by advancing and recursing. The round ends once at most one
     * piece is unfinished, so normally an unfinished piece is reached.
     */
    private void playTurn() {
        Piece piece = pieces.get(currentIndex);
        if (finishedPieces.contains(piece)) {
            advanceTurn();
            playTurn();
            return;
        }
        // The glow marks whose turn it is; setAuto also reads it to decide whether to roll at
        // once.
        piece.glowImage.setVisible(true);
        // Cell 0 means the piece still sits in its start container. enterBoard first moves it to
        // cell 1, and the roll follows in the same turn.
        if (piece.cell > 0) {
            if (piece.isBot) {
                // Bots roll after a 0.4 s pause and never see the hand prompt.
                boardGroup.addAction(Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                rollDice();
                            }
                        })
                ));
            } else {
                handlePieceTurn(piece);
            }
        } else {
            enterBoard(piece, new Runnable() {
                @Override
                public void run() {
                    if (piece.isBot) {
                        rollDice();
                    } else {
                        handlePieceTurn(piece);
                    }
                }
            });
        }
    }

    /**
     * A human with auto on rolls immediately; otherwise the turn waits for a click on the dice.
     */
    public final void handlePieceTurn(Piece piece) {
        if (piece.auto) {
            rollDice();
        } else {
            showHandPrompt();
        }
    }

    /**
     * Enabling touch on diceGroup lets its click listener call rollDice. rollDice's hideDice
     * disables it again, so each prompt allows one roll.
     */
    public final void showHandPrompt() {
        handImage.setVisible(true);
        diceGroup.setTouchable(Touchable.enabled);
    }

    /**
     * The result is fixed before the animation. Ten frames at 0.1 s each shake for about one
     * second, then the matching face is shown and the move starts.
     */
    private void rollDice() {
        hideDice();

        // MathUtils.random(int, int) includes both ends, so 1 to 6.
        int result = MathUtils.random(1, 6);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();

        ParallelAction shake = Actions.sequence();
        for (int i = 1; i <= 10; i++) {
            // A per-iteration copy of i, so each anonymous Runnable shows its own frame.
            int frame = i;
            shake.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setDiceRegion("dice_ani_" + frame);
                }
            }));
            shake.addAction(Actions.delay(0.1f));
        }
        shake.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                setDiceRegion("dice_" + result);
                movePiece(result);
            }
        }));
        diceImage.addAction(shake);
    }

    /**
     * Swaps the region inside the dice's existing TextureRegionDrawable, which changes the face
     * without replacing the drawable.
     */
    public final void setDiceRegion(String name) {
        ((TextureRegionDrawable) diceImage.getDrawable())
                .setRegion(Assets.getInstance().getRegion("menu/atlas0/xingau/" + name + ".png"));
    }

    /**
     * animateSteps is called before piece.cell is advanced because it reads the old cell to plan
     * the hops. landOnCell runs later as an action, so it sees the new cell. Example: at 97 with a
     * roll of 5, the hops go to 98, 99 and 100, and cell becomes 102, clamped to 100.
     */
    private void movePiece(int steps) {
        Piece piece = pieces.get(currentIndex);
        animateSteps(piece, steps);

        int fromCell = piece.cell;
        piece.cell += steps;
        if (piece.cell > 100) {
            piece.cell = 100;
        }
        // Re-spreads any pieces left on the cell this piece just left; the moving piece is no
        // longer counted there.
        layoutPiecesOnCell(fromCell);
    }

    public final void animateSteps(final Piece piece, int steps) {
        // toFront draws the moving piece above the others, and the 0.9 scale undoes any shrinking
        // applied while it shared a cell.
        piece.pieceImage.toFront();
        piece.pieceImage.setScale(0.9f);

        ParallelAction hops = Actions.sequence();
        // The loop stops at cell 100, so overshooting rolls animate only up to the last cell. Each
        // hop takes 0.2 s to a point 20 px above the cell centre, followed by a sound.
        for (int i = 1; i <= steps && piece.cell + i <= 100; i++) {
            Vector2 pos = cellToPosition(piece.cell + i).add(0f, 20f);
            hops.addAction(Actions.moveToAligned(pos.x, pos.y, Align.center,
                    0.2f, Interpolation.fade));
            hops.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                }
            }));
        }
        hops.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                landOnCell(piece);
            }
        }));
        piece.pieceImage.addAction(hops);
    }

    /**
     * A null path marks a ladder and a non-null path marks a snake. In both cases the cell becomes
     * the connector's target only after its animation ends, and then settlePiece runs.
     */
    public final void landOnCell(final Piece piece) {
        final BoardSelectDialog connector = connectorByStart.get(piece.cell);
        if (connector == null) {
            settlePiece(piece);
            return;
        }
        Runnable afterMove = new Runnable() {
            @Override
            public void run() {
                piece.cell = connector.target;
                settlePiece(piece);
            }
        };
        if (connector.path == null) {
            flyOverConnector(piece, connector, afterMove);
        } else {
            moveAlongSnake(piece, connector, afterMove);
        }
    }

    /**
     * Plays a sound, moves the piece in 0.2 s to the ladder's foot, climbs in 0.6 s to its far
     * end, then runs the callback.
     */
    public final void flyOverConnector(Piece piece, BoardSelectDialog connector, Runnable then) {
        Assets.getInstance().getSound("games/dorsafen/sound/ghost_fly.mp3").play();
        Actor ladder = connector.actor;

        // Local y = 0 is the foot that createLadder anchors on the start cell, and full height is
        // the far end. localToParentCoordinates applies the ladder's rotation, so tilted ladders
        // give correct points.
        Vector2 top = new Vector2(ladder.getWidth() / 2f, 0f);
        ladder.localToParentCoordinates(top);
        Vector2 bottom = new Vector2(ladder.getWidth() / 2f, ladder.getHeight());
        ladder.localToParentCoordinates(bottom);

        piece.pieceImage.addAction(Actions.sequence(
                Actions.moveToAligned(top.x, top.y, Align.center, 0.2f, Interpolation.linear),
                Actions.moveToAligned(bottom.x, bottom.y, Align.center, 0.6f, Interpolation.linear),
                Actions.run(then)
        ));
    }

    public final void moveAlongSnake(Piece piece, BoardSelectDialog snake, Runnable then) {
        Assets.getInstance().getSound("games/dorsafen/sound/snake_roll.mp3").play();

        // path holds flat x,y pairs. The first segment is measured from the piece's current centre
        // and each later one from the previous point.
        float[] path = snake.path;
        float x = piece.pieceImage.getX() + piece.pieceImage.getWidth() / 2f;
        float y = piece.pieceImage.getY() + piece.pieceImage.getHeight() / 2f;

        // Because each duration is a fraction of the total, the whole slide lasts 1 second.
        // Example: segments of 30 and 90 px get 0.25 s and 0.75 s.
        float[] segments = new float[path.length / 2];
        float total = 0f;
        for (int i = 0; i < path.length; i += 2) {
            segments[i / 2] = Vector2.dst(x, y, path[i], path[i + 1]);
            total += segments[i / 2];
            x = path[i];
            y = path[i + 1];
        }

        // Each segment takes its share of the total path length as duration.
        ParallelAction slither = Actions.sequence();
        for (int i = 0; i < path.length; i += 2) {
            // Guards against a path of zero total length, where dividing would give NaN durations.
            float duration = total > 0 ? segments[i / 2] / total : 0f;
            slither.addAction(Actions.moveToAligned(path[i], path[i + 1],
                    Align.center, duration, Interpolation.linear));
        }
        slither.addAction(Actions.run(then));
        piece.pieceImage.addAction(slither);
    }

    /**
     * Lays the piece out on its final cell, which may shrink and offset it among others. After 0.2
     * s the glow is hidden and the finish check runs.
     */
    public final void settlePiece(Piece piece) {
        layoutPiecesOnCell(piece.cell);
        boardGroup.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        piece.glowImage.setVisible(false);
                        checkFinish(piece);
                    }
                })
        ));
    }

    public final void checkFinish(Piece piece) {
        // Only a normal move can reach 100, because connector targets pass isFreeCell, which
        // excludes 100. Pieces are added to finishedPieces in arrival order, which becomes the
        // ranking.
        if (piece.cell >= 100) {
            finishedPieces.add(piece);
            Assets.getInstance().getSound("menu/sound/obj/key_taken.ogg").play();
            boardGroup.addAction(Actions.sequence(
                    Actions.delay(2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            onFinishCheck();
                        }
                    })
            ));
        } else {
            advanceTurn();
            playTurn();
        }
    }

    private void advanceTurn() {
        // Wraps around, e.g. with four pieces index 3 becomes 0.
        currentIndex = (currentIndex + 1) % pieces.size();
    }

    private void onFinishCheck() {
        // The round ends when at most one piece is left; remaining pieces are appended last in
        // slot order. Example: with three pieces, the second finisher makes 2 >= 2, so the third
        // piece is ranked last.
        if (finishedPieces.size() >= pieces.size() - 1) {
            for (Piece piece : pieces) {
                if (!finishedPieces.contains(piece)) {
                    finishedPieces.add(piece);
                }
            }
            showResult();
        } else {
            advanceTurn();
            playTurn();
        }
    }

    /**
     * Disables the board, builds the ranking as colour names in finishing order, and after 1 s
     * shows GobbletLogic with it. Its callback calls onRoundFinished and then resetGame, which
     * replays with the same pieces.
     */
    public final void showResult() {
        boardGroup.setTouchable(Touchable.disabled);
        onGameOver();

        final List<String> order = new ArrayList<>();
        for (Piece piece : finishedPieces) {
            order.add(piece.color);
        }

        boardGroup.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        new GobbletLogic(metrics.getWidth(), metrics.getHeight(), game,
                                order, new Runnable() {
                                    @Override
                                    public void run() {
                                        onRoundFinished();
                                        resetGame();
                                    }
                                }).show(stage);
                    }
                })
        ));
    }

    // Odd rows run right to left, so the board numbering snakes back and forth.
    public final Vector2 cellToGrid(int cell) {
        // Cell 1 is at row 0, which cellToPosition puts at the bottom because scene2d y grows
        // upward. Example: cell 15 gives index 14, col 4, row 1, and row 1 is odd, so col becomes
        // 5.
        int index = cell - 1;
        int col = index % 10;
        int row = index / 10;
        if (row % 2 != 0) {
            col = 9 - col;
        }
        return new Vector2(col, row);
    }

    public final Vector2 cellToPosition(int cell) {
        Vector2 grid = cellToGrid(cell);
        // Cells are 100 px with a 39 / 39.5 px border, and 50 moves to the cell centre. Cell 1
        // maps to (89, 89.5); cell 100 is at col 0, row 9, giving (89, 989.5).
        return new Vector2(grid.x * 100f + 39f + 50f, grid.y * 100f + 39.5f + 50f);
    }

    /**
     * Inverse of cellToGrid, returning -1 off the grid. Example: col 5, row 1 gives 9 - 5 + 10 + 1
     * = 15.
     */
    public final int toCellNumber(int col, int row) {
        if (col < 0 || col > 9 || row < 0 || row > 9) {
            return -1;
        }
        int actual = row % 2 != 0 ? 9 - col : col;
        return actual + row * 10 + 1;
    }

    public final void resetBoard() {
        connectorGroup.clearChildren();
        usedCells.clear();
        connectors.clear();
        connectorByStart.clear();
        // Marks the final cell as taken so no connector starts or ends there.
        usedCells.add(100);
        // Ladders are placed before snakes, so snakes have to avoid the ladders' cells and bounds.
        placeLadders();
        placeFixedConnectors();
    }

    /**
     * Asks for 6 short, 4 medium and 2 long ladders, each size drawing from its own freshly
     * shuffled pool. A size may end up with fewer if its pool runs out.
     */
    public final void placeLadders() {
        List<Integer> cells = shuffledCellNumbers();

        fillFromPool(6, cells, new CellFilter() {
            @Override
            public boolean tryPlace(int cell) {
                return placeShortLadder(cell);
            }
        });
        fillFromPool(4, shuffledCellNumbers(), new CellFilter() {
            @Override
            public boolean tryPlace(int cell) {
                return placeMediumLadder(cell);
            }
        });
        fillFromPool(2, shuffledCellNumbers(), new CellFilter() {
            @Override
            public boolean tryPlace(int cell) {
                return placeLongLadder(cell);
            }
        });
    }

    public final List<Integer> shuffledCellNumbers() {
        List<Integer> cells = new ArrayList<>();
        // Cells 2 to 99, which leaves out the entry cell 1 and the final cell 100.
        for (int i = 2; i <= 99; i++) {
            cells.add(i);
        }
        Collections.shuffle(cells);
        return cells;
    }

    /**
     * Both bounds are inclusive. Cell numbers come from toCellNumber, so callers keep the ranges
     * inside 0..9.
     */
    public final List<Integer> shuffledCellsInRange(int fromCol, int fromRow, int toCol, int toRow) {
        List<Integer> cells = new ArrayList<>();
        for (int col = fromCol; col <= toCol; col++) {
            for (int row = fromRow; row <= toRow; row++) {
                cells.add(toCellNumber(col, row));
            }
        }
        Collections.shuffle(cells);
        return cells;
    }

    /**
     * Consumes the pool from the front and drops cells already used, so each cell is offered at
     * most once. Returns -1 when the pool is empty.
     */
    public final int pollFreeCell(List<Integer> cells) {
        while (!cells.isEmpty()) {
            int cell = cells.remove(0);
            if (!usedCells.contains(cell)) {
                return cell;
            }
        }
        return -1;
    }

    public final boolean isFreeCell(int cell) {
        // Also rejects the -1 that toCellNumber returns off the grid, as well as cells 0 and 100.
        return cell > 0 && cell < 100 && !usedCells.contains(cell);
    }

    /**
     * A candidate is rejected if overlaps reports true against any accepted connector.
     */
    public final boolean isClearOfConnectors(BoardSelectDialog candidate) {
        for (BoardSelectDialog connector : connectors) {
            if (connector.overlaps(candidate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only successful placements count toward needed. The loop always ends, because each pass
     * removes a cell from the pool, but it can place fewer connectors than asked.
     */
    public final void fillFromPool(int needed, List<Integer> pool, CellFilter filter) {
        while (needed > 0) {
            int cell = pollFreeCell(pool);
            if (cell < 0) {
                break;
            }
            if (filter.tryPlace(cell)) {
                needed--;
            }
        }
    }

    /**
     * Kinds 1 and 2 are diagonals reaching one column over and one row up; negative rotation tilts
     * right to match dc = +1. Kinds 3 and 4 both fall through to the two-row vertical ladder, so
     * that one is chosen half the time.
     */
    public final boolean placeShortLadder(int cell) {
        int kind = MathUtils.random(1, 4);
        if (kind == 1) {
            return createLadder(1, cell, -45f, 1, 1, 0f, 0f);
        }
        if (kind == 2) {
            return createLadder(1, cell, 45f, -1, 1, 0f, 0f);
        }
        return createLadder(1, cell, 0f, 0, 2, 0f, 30f);
    }

    public final boolean placeMediumLadder(int cell) {
        // Kinds 1 to 4 are tilted variants and kinds 5 and 6 give the vertical three-row ladder, a
        // 2 in 6 chance.
        int kind = MathUtils.random(1, 6);
        if (kind == 1) {
            return createLadder(2, cell, -20f, 1, 3, 0f, 20f);
        }
        if (kind == 2) {
            return createLadder(2, cell, 20f, -1, 3, 0f, 20f);
        }
        if (kind == 3) {
            return createLadder(2, cell, -45f, 2, 2, 0f, 0f);
        }
        if (kind == 4) {
            return createLadder(2, cell, 45f, -2, 2, 0f, 0f);
        }
        return createLadder(2, cell, 0f, 0, 3, 0f, 0f);
    }

    public final boolean placeLongLadder(int cell) {
        // The variants are weighted out of 20: 1, 3, 4, 2, 4 and 2 draws for the tilted shapes and
        // 4 for vertical. flip mirrors each tilted shape by negating both rotation and dc. The
        // angle roughly follows the reach, e.g. dc 4, dr 3 is about atan(4/3) ≈ 53°, used as 55°.
        int kind = MathUtils.random(1, 20);
        boolean flip = MathUtils.random(0, 1) == 0;

        if (kind <= 1) {
            return flip ? createLadder(3, cell, 80f, -5, 1, -20f, 0f)
                   : createLadder(3, cell, -80f, 5, 1, 20f, 0f);
        }
        if (kind <= 4) {
            return flip ? createLadder(3, cell, 67f, -4, 2, 0f, 20f)
                   : createLadder(3, cell, -67f, 4, 2, 0f, 20f);
        }
        if (kind <= 8) {
            return flip ? createLadder(3, cell, 55f, -4, 3, 0f, 20f)
                   : createLadder(3, cell, -55f, 4, 3, 0f, 20f);
        }
        if (kind <= 10) {
            return flip ? createLadder(3, cell, 40f, -3, 4, 0f, 20f)
                   : createLadder(3, cell, -40f, 3, 4, 0f, 20f);
        }
        if (kind <= 14) {
            return flip ? createLadder(3, cell, 26f, -2, 4, 0f, 0f)
                   : createLadder(3, cell, -26f, 2, 4, 0f, 0f);
        }
        if (kind <= 16) {
            return flip ? createLadder(3, cell, 12f, -1, 5, 0f, 20f)
                   : createLadder(3, cell, -12f, 1, 5, 0f, 20f);
        }
        return createLadder(3, cell, 0f, 0, 5, 0f, 20f);
    }

    /**
     * Asks for 13 snakes in seven groups. Every group has a negative dr, so snakes lead down, and
     * each start range keeps start plus (dc, dr) on the grid. Example: kind 2 starts in cols 0–6,
     * rows 5–9 and lands in cols 3–9, rows 0–4.
     */
    public final void placeFixedConnectors() {
        placeSnakeGroup(1, 2, 3, 9, 9, 1, -70f, 0f, Align.top, 0, -3);
        placeSnakeGroup(1, 0, 5, 6, 9, 2, 0f, 0f, Align.topLeft, 3, -5);
        placeSnakeGroup(2, 1, 2, 9, 9, 4, 0f, 0f, Align.topRight, -1, -2);
        placeSnakeGroup(2, 0, 2, 8, 9, 5, 0f, 0f, Align.topLeft, 1, -2);
        placeSnakeGroup(1, 1, 9, 8, 9, 3, 70f, 0f, Align.top, 0, -9);
        placeSnakeGroup(3, 1, 2, 9, 9, 6, 0f, 0f, Align.topRight, -1, -2);
        placeSnakeGroup(3, 1, 1, 9, 9, 7, 0f, 0f, Align.topRight, -1, -1);
    }

    public final void placeSnakeGroup(int needed, int fromCol, int fromRow, int toCol, int toRow,
                                      final int kind, final float offsetX, final float offsetY,
                                      final int alignment, final int dc, final int dr) {
        fillFromPool(needed, shuffledCellsInRange(fromCol, fromRow, toCol, toRow), new CellFilter() {
            @Override
            public boolean tryPlace(int cell) {
                return createSnake(kind, cell, offsetX, offsetY, alignment, dc, dr);
            }
        });
    }

    /**
     * Origin and position are both at the bottom, so rotation pivots around the foot, which sits
     * on the start cell plus the offset. A null path marks the connector as a ladder.
     */
    public final boolean createLadder(int type, int cell, float rotation,
                                      int dc, int dr, float offsetX, float offsetY) {
        Image ladder = new Image(Assets.getInstance().getRegion(
                "games/dorsafen/atlas0/ladder_" + type + ".png"));
        Vector2 pos = cellToPosition(cell).add(offsetX, offsetY);
        ladder.setOrigin(Align.bottom);
        ladder.setPosition(pos.x, pos.y, Align.bottom);
        ladder.setRotation(rotation);
        connectorGroup.addActor(ladder);

        BoardSelectDialog connector = new BoardSelectDialog(ladder,
                BoardSelectDialog.boundsOf(ladder.getWidth(), ladder.getHeight()), null);
        return placeConnector(connector, cell, dc, dr);
    }

    /**
     * Snakes are positioned by an alignment instead of rotated; their bounds and path come from
     * static tables indexed by type.
     */
    public final boolean createSnake(int type, int cell, float offsetX, float offsetY,
                                     int alignment, int dc, int dr) {
        Image snake = new Image(Assets.getInstance().getRegion(
                "games/dorsafen/atlas0/snake_" + type + ".png"));
        Vector2 pos = cellToPosition(cell).add(offsetX, offsetY);
        snake.setPosition(pos.x, pos.y, alignment);
        connectorGroup.addActor(snake);

        BoardSelectDialog connector = new BoardSelectDialog(snake,
                BoardSelectDialog.SNAKE_BOUNDS[type], BoardSelectDialog.SNAKE_PATHS[type]);
        return placeConnector(connector, cell, dc, dr);
    }

    /**
     * Example: a start at cell 15 (col 5, row 1) with dc 1, dr 1 gives grid (6, 2), which is cell
     * 27. On acceptance both cells are reserved and the start is mapped for landOnCell. On
     * rejection the actor, already added to connectorGroup, is removed again.
     */
    public final boolean placeConnector(BoardSelectDialog connector, int cell, int dc, int dr) {
        Vector2 target = cellToGrid(cell).add(dc, dr);
        int targetCell = toCellNumber((int) target.x, (int) target.y);
        if (isClearOfConnectors(connector) && isFreeCell(targetCell)) {
            connectors.add(connector);
            usedCells.add(cell);
            usedCells.add(targetCell);
            connector.target = targetCell;
            connectorByStart.put(cell, connector);
            return true;
        }
        connector.actor.remove();
        return false;
    }

    public final void enterBoard(Piece piece, final Runnable then) {
        // Setting cell to 1 first makes the following roll count from the entry cell.
        piece.cell = 1;

        // Converts the piece's container-local position into boardGroup coordinates before
        // reparenting, so the image starts from where it was drawn.
        float startX = piece.container.getX() + piece.pieceImage.getX();
        float startY = piece.container.getY() + piece.pieceImage.getY();
        piece.pieceImage.remove();
        boardGroup.addActor(piece.pieceImage);
        piece.pieceImage.setPosition(startX, startY);
        piece.pieceImage.setScale(1f);

        // Over 1 s the piece moves to cell 1, 20 px above centre, and scales to the on-board 0.9
        // at the same time; then a sound plays and the callback runs.
        Vector2 target = cellToPosition(1).add(0f, 20f);
        piece.pieceImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveToAligned(target.x, target.y, Align.center,
                                1f, Interpolation.fade),
                        Actions.scaleTo(0.9f, 0.9f, 1f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                        then.run();
                    }
                })
        ));
    }

    private void buildDiceArea() {
        diceGroup = new Group();
        diceGroup.setSize(200f, 200f);
        // Top-aligned at the board's centre x, just below the board.
        diceGroup.setPosition(539f, -10f, Align.top);
        boardGroup.addActor(diceGroup);

        Image slot = new Image(Assets.getInstance().getRegion("games/dorsafen/atlas0/slot_dice.png"));
        slot.setSize(200f, 200f);
        diceGroup.addActor(slot);

        diceImage = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        diceImage.setOrigin(Align.center);
        diceImage.setScale(0.9f);
        diceImage.setPosition(100f, 100f, Align.center);
        // The dice and hand ignore touches, so clicks land on the slot or the group itself and
        // reach the group's listener.
        diceImage.setTouchable(Touchable.disabled);
        diceGroup.addActor(diceImage);

        handImage = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        handImage.setOrigin(Align.topLeft);
        handImage.setScale(0.6f);
        handImage.setPosition(100f, 100f, Align.topLeft);
        handImage.setTouchable(Touchable.disabled);

        // The base position is read after positioning, so the endless loop slides 100 px right and
        // back every 0.8 s around a fixed spot.
        float baseX = handImage.getX();
        float baseY = handImage.getY();
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(baseX + 100f, baseY, 0.4f, Interpolation.linear),
                Actions.moveTo(baseX, baseY, 0.4f, Interpolation.linear)
        )));
        diceGroup.addActor(handImage);

        diceGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rollDice();
            }
        });
        // The round starts with the prompt hidden and dice clicks disabled.
        hideDice();
    }

    public final void hideDice() {
        handImage.setVisible(false);
        diceGroup.setTouchable(Touchable.disabled);
    }

    // Shrinks and spreads out pieces sharing a cell so all stay visible.
    public final void layoutPiecesOnCell(int cell) {
        // Skips cell 0, where pieces still sit in their containers.
        if (cell < 1) {
            return;
        }

        List<Piece> onSameCell = new ArrayList<>();
        for (Piece piece : pieces) {
            if (piece.cell == cell) {
                onSameCell.add(piece);
            }
        }
        if (onSameCell.isEmpty()) {
            return;
        }

        Vector2 pos = cellToPosition(cell);
        // Example: one piece gets (0.5 + 2 × 0.25) × 0.9 = 0.9, two get 0.675, and three or four
        // get 0.45.
        float scale = 0.5f + (3 - Math.min(onSameCell.size(), 3)) * 0.25f;
        scale *= 0.9f;

        for (int i = 0; i < onSameCell.size(); i++) {
            Image image = onSameCell.get(i).pieceImage;
            image.setScale(scale);
            // The pieces fill a two-column grid: index 0 at (-15, -50), 1 at (+15, -50), 2 at
            // (-15, -20) and 3 at (+15, -20) from the cell centre.
            image.setPosition(pos.x - 15f + (i % 2) * 30f,
                    pos.y - 50f + (i / 2) * 30f, Align.bottom);
        }
    }

    /**
     * Inner class so it can use boardGroup, diceGroup and rollDice. It has to be created after
     * buildScene.
     */
    public class Piece {
        public final String color;
        public final boolean isBot;
        public final Group container;
        public final Image pieceImage;
        public final Image glowImage;
        public final Group autoButton;

        public int cell;
        public boolean auto;

        /**
         * index picks both the colour and the container's x offset. The container holds the piece
         * image, a second copy of it, the glow, a name bar, the name label and the auto toggle.
         */
        public Piece(int index, String name, boolean isBot) {
            color = PIECE_COLORS[index];
            this.isBot = isBot;

            container = new Group();
            container.setSize(100f, 130f);
            container.setPosition(539f + PIECE_OFFSETS_X[index], -30f, Align.top);
            boardGroup.addActor(container);

            pieceImage = new Image(Assets.getInstance().getRegion(
                    "games/dorsafen/atlas0/piece_" + color + ".png"));
            pieceImage.setOrigin(Align.bottom);
            pieceImage.setScale(0.9f);
            pieceImage.setPosition(50f, 0f, Align.bottom);
            container.addActor(pieceImage);

            Image shadow = new Image(Assets.getInstance().getRegion(
                    "games/dorsafen/atlas0/piece_" + color + ".png"));
            container.addActor(shadow);

            glowImage = new Image(Assets.getInstance().getRegion(
                    "games/dorsafen/atlas0/piece_glow.png"));
            glowImage.setOrigin(Align.bottom);
            glowImage.setPosition(50f, 0f, Align.bottom);
            glowImage.setVisible(false);
            glowImage.setTouchable(Touchable.disabled);
            glowImage.addAction(Actions.forever(Actions.sequence(
                    Actions.alpha(0.5f, 0.4f, Interpolation.linear),
                    Actions.alpha(1f, 0.4f, Interpolation.linear)
            )));
            container.addActor(glowImage);

            Image bar = new Image(Assets.getInstance().getRegion("games/dorsafen/atlas0/bar_c4.png"));
            bar.setSize(200f, 80f);
            bar.setPosition(50f, -10f, Align.top);
            container.addActor(bar);

            Label label = new Label(name, new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
            label.setFontScale(0.8f);
            label.pack();
            // Rescaling sets the width to exactly 180. Example: 240 px at scale 0.8 is 300 px
            // unscaled, and 144 / 240 = 0.6 turns that into 180.
            if (label.getPrefWidth() > 180f) {
                label.setFontScale(144f / label.getPrefWidth());
                label.pack();
            }
            label.setPosition(50f, -50f, Align.center);
            container.addActor(label);

            autoButton = createAutoButton();
            container.addActor(autoButton);
        }

        public final Group createAutoButton() {
            Group toggle = new Group();
            toggle.setSize(332f, 167f);
            // Scaled to 0.6 about its top edge, so it hangs below the name bar.
            toggle.setOrigin(Align.top);
            toggle.setScale(0.6f);
            toggle.setPosition(50f, -100f, Align.top);

            toggle.addActor(new Image(Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran1.png")));
            Label label = new Label(Strings.get("auto"),
                    new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
            label.setFontScale(1.4f);
            label.pack();
            label.setPosition(166f, 83.5f, Align.center);
            label.setTouchable(Touchable.disabled);
            toggle.addActor(label);

            toggle.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    setAuto(!auto);
                }
            });
            return toggle;
        }

        /**
         * Stops pending hops and puts the image back at index 0 of its container, behind the other
         * children. setAuto(auto) reapplies the tint, and the toggle is hidden for bots.
         */
        public void reset() {
            cell = 0;
            pieceImage.clearActions();
            pieceImage.remove();
            container.addActorAt(0, pieceImage);
            pieceImage.setPosition(50f, 0f, Align.bottom);
            pieceImage.setScale(0.9f);
            glowImage.setVisible(false);
            setAuto(auto);
            autoButton.setVisible(!isBot);
        }

        /**
         * Turning auto on while the dice waits for a click and this piece glows, meaning it is
         * this piece's turn, rolls at once. During reset the glow is hidden, so no roll happens
         * there.
         */
        public void setAuto(boolean on) {
            auto = on;
            for (Actor child : autoButton.getChildren()) {
                child.setColor(on ? Color.WHITE : DIM_COLOR);
            }
            if (on && diceGroup.isTouchable() && glowImage.isVisible()) {
                rollDice();
            }
        }
    }

    /**
     * Returns true only when a connector was actually placed, which is what fillFromPool counts.
     */
    public interface CellFilter {
        boolean tryPlace(int cell);
    }
}
