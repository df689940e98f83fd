/*
 * Runs a connect-in-a-row game like tic-tac-toe on a square grid inside a turn-based screen. When
 * the screen is shown, a size dialog passes its choice to setBoardSize. That method builds a new
 * BoardLogic with a win length, swaps the board texture, rebuilds the Cell actors and starts a
 * round. Each click or bot move goes through placeMark, which draws the mark, records it in the
 * logic, then shows a win, ends a full board, or passes the turn. When a round ends, a delayed
 * winner dialog resets the board at the same size.
 */
package com.jalnetor.screen.tiktaktoe;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import c9.BoardLogic;
import c9.SizeDialog;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Callback;
import util.Strings;

import java.util.List;

import o7.PlayerLabel;
import assets.Assets;
import dialog.ResultDialog;

public class TiktaktoeScreen extends TurnGameScreen {

    public Group boardGroup;
    public Group root;
    /**
     * Indexed as [col][row], with row counted from the bottom, matching the coordinates given to
     * and returned by the logic; layoutBoard replaces it on each rebuild.
     */
    public Cell[][] cells;
    public Image boardImage;
    public int boardSize = 3;
    public BoardLogic logic;

    public TiktaktoeScreen(MainGame game) {
        super(game);
    }

    @Override
    public void playBotMove() {
        // The returned point is read as x = column, y = row, the same order placeMark passes to
        // logic.place.
        GridPoint2 move = logic.findBestMove();
        placeMark(cells[move.x][move.y]);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        boardGroup.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Sizes 3 and 5 have their own cell sizes and gaps, and any other size uses the 0.47 scale.
     * The grid is centred on (500, 510) in root's 1000x1000 space. For size 3 the width is 3*244 +
     * 2*40 = 812, so the columns start at x = 94, 378 and 662.
     */
    public final void layoutBoard() {
        float cellW, cellH;
        float gapX;
        float gapY;
        if (boardSize == 3) {
            cellW = 244 * 1f;
            cellH = 269 * 1f;
            gapX = 40;
            gapY = 20;
        } else if (boardSize == 5) {
            float scale = 0.66f;
            cellW = 244 * scale;
            cellH = 269 * scale;
            gapX = 18;
            gapY = 2;
        } else {
            float scale = 0.47f;
            cellW = 244 * scale;
            cellH = 269 * scale;
            gapX = 18;
            gapY = 6;
        }
        float boardPixelW = boardSize * cellW + (boardSize - 1) * gapX;
        // For size 3 this is 3*269 + 2*20 = 847, so the top row (r = 0) sits at y = 510 + 423.5 -
        // 269 = 664.5.
        float boardPixelH = boardSize * cellH + (boardSize - 1) * gapY;

        // Clearing first keeps the old cells from staying under the new ones when a round resets
        // at the same size.
        boardGroup.clearChildren();
        cells = new Cell[boardSize][boardSize];

        for (int r = 0; r < boardSize; r++) {
            for (int c = 0; c < boardSize; c++) {
                Cell cell = new Cell(c, boardSize - 1 - r, cellW, cellH); // r counts from the top, logical row from the bottom
                float x = 500 - boardPixelW / 2f + c * (cellW + gapX);
                float y = 510 + boardPixelH / 2f - (r + 1) * cellH - r * gapY;
                cell.setPosition(x, y);
                cells[cell.col][cell.row] = cell;
                boardGroup.addActor(cell);
            }
        }
    }

    @Override
    public void onHide() {

    }

    /**
     * The cast relies on the drawable being a TextureRegionDrawable, as buildScene and
     * setBoardSize set it. The image takes the region's pixel size and is centred on (500, 500).
     */
    public final void fitBoardImage() {
        TextureRegionDrawable region = (TextureRegionDrawable) boardImage.getDrawable();
        boardImage.setSize(region.getRegion().getRegionWidth(), region.getRegion().getRegionHeight());
        float px = 500;
        float py = 500;
        boardImage.setPosition(px, py, Align.center);
    }

    public final void placeMark(Cell cell) {
        // Disabling the cell before anything else stops a second click from marking or recording
        // the same cell again.
        cell.setTouchable(Touchable.disabled);
        Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();
        int player = getCurrentPlayer();
        // Only player 1 gets "x", and the stored mark later picks the matching glow texture.
        cell.mark = (player == 1) ? "x" : "o";
        cell.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/tiktaktoe/atlas0/" + cell.mark + ".png")));
        // The scale is reset to 0 and grows back to 1 over 0.2 s from the centre origin set in
        // Cell.
        cell.setScale(0);
        cell.addAction(scaleTo(1, 1, 0.2f, Interpolation.pow2Out));

        logic.place(player, cell.col, cell.row);

        // The win is checked before fullness, so a move that fills the board and also completes a
        // line counts as a win.
        List<GridPoint2> win = logic.getWinningLine(player);
        if (win != null) {
            highlightWin(win, player);
        } else if (logic.isFull()) {
            animateTurnEnd(0);
        } else {
            nextTurn();
        }
    }

    public final void setBoardSize(int size) {
        boardSize = size;
        // Win length is 3 on a 3-grid, 4 on a 5-grid and 5 on any other size.
        int connect = size == 3 ? 3 : (size == 5 ? 4 : 5);
        logic = new BoardLogic(boardSize, connect);
        boardImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/tiktaktoe/atlas0/tttboard" + boardSize + ".png")));
        fitBoardImage();
        layoutBoard();
        firstPlayer.setActive(false);
        secondPlayer.setActive(false);
        startRound();
    }

    public final void highlightWin(List<GridPoint2> win, int player) {
        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
        if (player == 1) {
            firstPlayer.celebrate();
        } else {
            secondPlayer.celebrate();
        }
        // Each cell of the line glows in turn: the i-th one after 0.2 + 0.2*i s, so a three-cell
        // line lights at 0.2, 0.4 and 0.6 s.
        for (int i = 0; i < win.size(); i++) {
            GridPoint2 p = win.get(i);
            Cell cell = cells[p.x][p.y];
            cell.addAction(sequence(
                    delay(0.2f + i * 0.2f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            cell.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/tiktaktoe/atlas0/" + cell.mark + "_glow.png")));
                        }
                    })
            ));
        }
        animateTurnEnd(player);
    }

    /**
     * Input is shut off and game over reported at once, then the winner dialog waits 1 s on the
     * stage root. Only player 2 maps to the "o" icon, so player 0 from a full board shows "x".
     */
    private void animateTurnEnd(int player) {
        setInputEnabled(false);
        onGameOver();
        stage.getRoot().addAction(sequence(
                delay(1),
                run(new Runnable() {
                    @Override
                    public void run() {
                        String p = "games/tiktaktoe/atlas0/" + (player == 2 ? "o" : "x") + ".png";
                        showWinner(player, p, 0.4f, new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                // Resetting at the current size builds a new logic and new cells
                                // for the next round.
                                setBoardSize(boardSize);
                            }
                        });
                    }
                })));
    }

    @Override
    public void onShow() {
        // super.onShow runs right after the dialog is shown, before any size is chosen, so the
        // board is still the one buildScene made.
        new SizeDialog(game.getWidth(), game.getHeight(), new Callback<Integer>() {
            @Override
            public void accept(Integer size) {
                setBoardSize(size);
            }
        }).show(stage);
        super.onShow();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "tiktaktoe", 1).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float w = game.getWidth();
        float h = game.getHeight();

        // Every position used by the layout methods is in this 1000x1000 group, centred on the
        // screen and raised 100 units.
        root = new Group();
        root.setSize(1000, 1000);
        root.setPosition(w / 2f, h / 2f + 100, Align.center);
        stage.addActor(root);

        boardImage = new Image(Assets.getInstance().getRegion("games/tiktaktoe/atlas0/tttboard3.png"));
        boardImage.setTouchable(Touchable.disabled);
        root.addActor(boardImage);
        fitBoardImage();

        boardGroup = new Group();
        boardGroup.setSize(1000, 1000);
        // The board stays untouchable until setInputEnabled enables it.
        boardGroup.setTouchable(Touchable.disabled);
        root.addActor(boardGroup);

        firstPlayer = new PlayerLabel(1, "games/tiktaktoe/atlas0/x.png", 0.5f, Strings.get("player") + " 1");
        firstPlayer.setPosition(0, -300);
        root.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, "games/tiktaktoe/atlas0/o.png", 0.5f, getOpponentName());
        // Aligning by the bottom-right corner at x = 1000 mirrors the first label at the left
        // edge.
        secondPlayer.setPosition(1000, -300, Align.bottomRight);
        root.addActor(secondPlayer);
    }

    /**
     * mark stays null until placeMark sets it, and a click on the cell passes it to placeMark.
     */
    public class Cell extends Image {
        public final int col;
        public final int row;
        public String mark;

        public Cell(int col, int row, float width, float height) {
            this.col = col;
            this.row = row;
            setSize(width, height);
            setOrigin(Align.center);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    placeMark(Cell.this);
                }
            });
        }
    }
}
