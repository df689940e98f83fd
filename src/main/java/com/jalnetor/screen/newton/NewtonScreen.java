/*
 * Runs a five-column disc game on a scene2d stage, where each of two players drags a disc over a
 * column and releases it to place it, or taps one of their own bottom-row discs to pop it out of
 * its column. BoardLogic holds the rules state, and the discs array mirrors it as actors indexed
 * row * COLS + column, so each move must update both. Touch, drag and release go through one
 * listener on boardGroup. placeDisc and dropDisc disable input, animate, then reach finishTurn,
 * which passes the turn or, on a win or full board, schedules the result that resets the board.
 */
package com.jalnetor.screen.newton;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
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
import m8.Disc;
import o7.PlayerLabel;
import assets.Assets;
import dialog.ResultDialog;

public class NewtonScreen extends TurnGameScreen {

    public Group    boardGroup;
    public Group    discGroup;

    private static final int   COLS        = 5;
    private static final float DROP_GRAVITY = 1200f;

    public BoardLogic logic;

    /**
     * Disc actors by cell: index is row * COLS + column, so 45 cells give 9 rows of 5; an empty
     * cell is null.
     */
    public final Disc[] discs = new Disc[45];
    /**
     * Column nearest the pointer during a drag; touchUp reads it to choose where the disc lands.
     */
    public int selectedCol;

    public final Array<Image> lines = new Array<>();
    public boolean inputEnabled = true;

    public NewtonScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_connect4.jpg";
    }

    @Override
    public void buildScene() {
        logic  = new BoardLogic();

        // ── основная группа — по центру экрана со сдвигом вниз ──
        boardGroup = new Group();
        boardGroup.setSize(1080f, 1122f);
        boardGroup.setTransform(false);
        // Align.center treats the position as the group's centre, so the board's centre sits 200
        // units below the screen centre.
        boardGroup.setPosition(game.getWidth() / 2f, game.getHeight() / 2f - 200f, Align.center);
        stage.addActor(boardGroup);

        // ── фон ──
        Image bg = new Image(Assets.getInstance().getRegion("games/newton/atlas0/board_back.png"));
        bg.setTouchable(Touchable.disabled);
        boardGroup.addActor(bg);

        // ── группа для дисков ──
        discGroup = new Group();
        discGroup.setSize(1080f, 1122f);
        discGroup.setTransform(false);
        // childrenOnly lets discs take clicks while touches on empty parts of this group fall
        // through to boardGroup.
        discGroup.setTouchable(Touchable.childrenOnly);
        // Added between the back and front images, so the front layer is drawn over every disc.
        boardGroup.addActor(discGroup);

        // ── передний слой ──
        Image fg = new Image(Assets.getInstance().getRegion("games/newton/atlas0/board_front.png"));
        fg.setTouchable(Touchable.disabled);
        boardGroup.addActor(fg);

        createArrows();
        createPlayerBalls();
        setupDragListener();

        resetBoard();
    }

    public final void createArrows() {
        for (int col = 0; col < COLS; col++) {
            Image arrow = new Image(Assets.getInstance().getRegion("games/newton/atlas0/arrow_white.png"));
            arrow.setTouchable(Touchable.disabled);
            // Align.top puts each arrow's top edge at y 1152, the height where createDisc places a
            // new disc's bottom edge.
            arrow.setPosition(getColumnX(col), 1152f, Align.top);
            boardGroup.addActor(arrow);
        }
    }

    private void createPlayerBalls() {
        firstPlayer = new PlayerLabel(1, "games/newton/atlas0/ball_red.png", 0.6f, Strings.get("player") + " 1");
        // Labels sit at y 1322, above the group's 1122 height, at its left and right edges.
        firstPlayer.setPosition(0f, 1322f, Align.bottomLeft);
        boardGroup.addActor(firstPlayer);

        secondPlayer = new PlayerLabel(2, "games/newton/atlas0/ball_yel.png", 0.6f,getOpponentName());
        secondPlayer.setPosition(1080f, 1322f, Align.bottomRight);
        boardGroup.addActor(secondPlayer);
    }

    public final void setupDragListener() {

        boardGroup.setTouchable(Touchable.enabled);

        boardGroup.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float px, float py, int pointer, int button) {
                // Only the first pointer starts a drag; returning false leaves the later drag and
                // release events unclaimed by this listener.
                if (pointer != 0 || !inputEnabled) return false;

                selectedCol = nearestColumn(px);

                int dropRow = logic.getDropRow(selectedCol);
                // A full column gives -1, so no disc is created.
                if (dropRow == -1) return false;

                draggedDisc = createDisc(selectedCol);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float px, float py, int pointer) {
                if (draggedDisc == null) return;

                selectedCol = nearestColumn(px);

                // Only X follows the pointer, snapped to the nearest column centre.
                draggedDisc.setX(getColumnX(selectedCol),Align.center);
            }

            @Override
            public void touchUp(InputEvent event, float px, float py, int pointer, int button) {
                if (draggedDisc == null) return;

                // Read again because the pointer may have moved to another column since touchDown.
                int row = logic.getDropRow(selectedCol);
                // If the release is over a full column, the created disc is removed and input
                // stays enabled.
                if (row == -1) {
                    draggedDisc.remove();
                    draggedDisc = null;
                    return;
                }

                placeDisc(row);
            }
        });
    }

    public final float getColumnX(int col) {
        // Columns are 170 apart starting at 195, so column 0 is centred at 195 and column 4 at
        // 875.
        return col * 170f + 150f + 45f;
    }

    /**
     * Disc being dragged, or null when no drag is in progress; placeDisc takes it and clears this
     * field.
     */
    public Disc draggedDisc;
    public final Disc createDisc(int col) {

        Disc disc = new Disc(getCurrentPlayer());

        disc.setPosition(getColumnX(col), 1152f, Align.bottom);

        disc.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!inputEnabled) return;
                if (disc.getPlayer() != getCurrentPlayer()) return;

                // A column is found only if the disc sits in cells 0 to 4, the bottom row; a disc
                // anywhere else is ignored.
                for (int c = 0; c < COLS; c++) {
                    if (discs[c] == disc) {
                        dropDisc(c);
                        return;
                    }
                }
            }
        });

        discGroup.addActor(disc);
        return disc;
    }

    /**
     * Picks the closest column centre; the strict comparison keeps the lower column on a tie, so
     * px 280, 85 from both 195 and 365, gives column 0, and a px past either end gives column 0 or
     * 4.
     */
    public final int nearestColumn(float px) {
        int best = 0;
        float bestDist = Float.MAX_VALUE;
        for (int c = 0; c < COLS; c++) {
            float dist = Math.abs(px - getColumnX(c));
            if (dist < bestDist) { bestDist = dist; best = c; }
        }
        return best;
    }

    public final void dropDisc(int col) {
        setInputEnabled(false);

        final int N = logic.getColumnHeight(col); // сколько дисков сейчас в колонке
        final Disc target = discs[col];

        target.setHighlighted(true);

        // сдвигаем все диски колонки вниз
        for (int r = 0; r < N - 1; r++) {
            // Each cell takes the disc from the cell above; with N = 3 in column 2, cell 2 gets
            // the disc from 7 and cell 7 the one from 12.
            discs[r * COLS + col] = discs[(r + 1) * COLS + col];
            Vector2 pos = getColumnPosition(r * COLS + col);
            discs[r * COLS + col].moveTo(pos.x, pos.y);
        }
        // Read before popOut is called, so it reflects the column as it was before this move.
        int topIdx = logic.getTopIndex(col);
        logic.popOut(col);
        discs[topIdx] = target;

        Vector2 topPos = getColumnPosition(topIdx);

        // Drawn above the other discs in discGroup while it moves.
        target.toFront();
        target.dropTo(DROP_GRAVITY, topPos.x, topPos.y, new Runnable() {
            @Override
            public void run() {
                finishTurn();
            }
        });
    }

    public final void placeDisc(int row) {

        setInputEnabled(false);

        // Clearing draggedDisc makes later drag or release events do nothing for this disc.
        Disc disc = draggedDisc;
        draggedDisc = null;

        // The value from getDropRow is used directly as a cell index, both here and in the discs
        // array.
        logic.place(row, getCurrentPlayer());

        discs[row] = disc;

        Vector2 pos = getColumnPosition(row);

        // центрируем диск по X над клеткой
        disc.setX(pos.x, Align.center);

        disc.animateTo(pos.x, pos.y, new Runnable() {
            @Override
            public void run() {
                finishTurn();
            }
        });
    }

    @Override
    public void playBotMove() {

        BoardLogic.MoveResult move = logic.getMove(getCurrentPlayer());
        // A null move leaves the board and the turn unchanged.
        if (move == null) return;

        if (move.popOut) {
            dropDisc(move.column);
            return;
        }

        // Goes through the same createDisc and placeDisc path as a human drag, so draggedDisc must
        // be set just before placeDisc reads it.
        draggedDisc = createDisc(move.column);
        placeDisc(logic.getDropRow(move.column));
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        // Touchable.disabled on boardGroup also blocks its children, so discs cannot be clicked
        // while input is off.
        boardGroup.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    private void finishTurn() {
        // Done first because a pop-out changes which discs are in the bottom row.
        updateDiscTouchable();

        int player = getCurrentPlayer();

        // Only the player who just moved is checked.
        int[] win = logic.checkWin(player);
        if (win == null) {
            if (logic.isFull()) {
                onGameOver();
                // A full board with no winner schedules the result with 0.
                scheduleTurnBanner(0);
            } else nextTurn();
            return;
        }

        Assets.getInstance().getSound("games/newton/sound/completed.mp3").play();

        drawConnection(win);

        (player == 1 ? firstPlayer : secondPlayer).celebrate();

        onGameOver();
        scheduleTurnBanner(player);
    }

    /**
     * For each pair of consecutive winning cells, adds a 16-unit white bar between their centres;
     * cells 0 and 6 differ by 170 in X and 90 in Y, giving a length of about 192.4 at about 27.9
     * degrees.
     */
    private void drawConnection(int[] win) {
        for (int i = 0; i < win.length - 1; i++) {
            Vector2 a = getColumnPosition(win[i]);
            Vector2 b = getColumnPosition(win[i + 1]);
            float dx = b.x - a.x, dy = b.y - a.y;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            float ang = MathUtils.atan2Deg(dy, dx);

            Image line = new Image(Assets.getInstance().getWhitePixel());
            float h = 16f;
            line.setSize(len, h);
            // The origin at the left middle makes the rotation and the X scale both work from
            // point a.
            line.setOrigin(0, h / 2f);
            line.setRotation(ang);
            line.setPosition(a.x, a.y - h / 2f);
            // Each bar starts at zero width and grows over 0.2 seconds after a 0.2-second delay
            // per earlier bar, so segments appear one after another.
            line.setScaleX(0f);
            line.setTouchable(Touchable.disabled);
            line.addAction(Actions.sequence(Actions.delay(i * 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
            // Kept so resetBoard can remove them.
            lines.add(line);
            boardGroup.addActor(line);
        }
    }

    public final void updateDiscTouchable() {
        for (int i = 0; i < discs.length; i++) {
            if (discs[i] == null) continue;
            // Only bottom-row discs, indices below COLS, are touchable, matching the pop-out
            // handler in createDisc.
            discs[i].setTouchable(i < COLS ? Touchable.enabled : Touchable.disabled);
        }
    }

    private void resetBoard() {
        logic.reset();
        // Disc actors are removed before the array that refers to them is cleared.
        discGroup.clearChildren();
        for (int i = 0; i < discs.length; i++) discs[i] = null;
        for (int i = 0; i < lines.size; i++) lines.get(i).remove();
        lines.clear();
        draggedDisc = null;
        if (firstPlayer != null) firstPlayer.setActive(false);
        if (secondPlayer != null) secondPlayer.setActive(false);
        startRound();
    }

    public final void scheduleTurnBanner(int winner) {
        // After one second the result is shown with the yellow ball for winner 2 and the red one
        // otherwise, including 0; its callback ends the round and then resets the board.
        stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                showWinner(winner,
                        "games/newton/atlas0/" + (winner == 2 ? "ball_yel.png" : "ball_red.png"), 1f, new Runnable() {
                    @Override
                    public void run() {
                        onRoundFinished();
                        resetBoard();
                    }
                });
            }
        })));
    }

    @Override
    public void onHide() { }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "newton", 3).show(stage);
    }

    // индекс клетки = ряд * COLS + колонка
    public final Vector2 getColumnPosition(int index) {
        // Integer division gives the row; index 7 is row 1, column 2, at (535, 405).
        return new Vector2(getColumnX(index % COLS), index / COLS * 90f + 270f + 45f);
    }
}
