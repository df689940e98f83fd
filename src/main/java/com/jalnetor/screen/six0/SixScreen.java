/*
 * Runs a two-player board of 13 rows whose lengths come from BoardLogic.rowSize, with one tappable
 * Tile per cell. A tap goes to onTileTap, which asks BoardLogic whether the cell can be played,
 * records move number 1 or 2 by turns, shows the piece and calls checkCompletion. Once a line is
 * found or the board is full, input locks, the winning tiles highlight, and a result dialog
 * appears whose close resets the logic and every tile.
 */
package com.jalnetor.screen.six0;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.List;

import assets.Assets;

import dialog.ResultDialog;

import six.BoardLogic;
import six.Tile;

public class SixScreen extends BaseGameScreen {

    /**
     * Row lengths vary, so each inner array is sized in buildScene; cells are indexed [y][x].
     */
    public final Tile[][] tiles = new Tile[13][];
    public final BoardLogic logic = new BoardLogic();

    public Group root;
    public int moveCount; // 두 차례 0~1 순환 → moveNumber = moveCount + 1
    /**
     * Set for the whole end-of-round sequence so onTileTap ignores taps until resetBoard.
     */
    public boolean locked;

    public SixScreen(MainGame game) {
        super(game);
    }

    private void layoutRoot() {
        // Does nothing until buildScene has created root.
        if (root == null) return;
        root.setPosition(metrics.getWidth() / 2f, metrics.getHeight() / 2f, Align.center);
    }

    // 승자 판정 + 승리 연출 + 게임 종료 처리
    private void checkCompletion() {
        List<GridPoint2> winLine = logic.findWinLine();
        if (winLine == null && !logic.isFull()) return; // 승부가 날 때까지 차례 교대 유지

        locked = true;
        root.setTouchable(Touchable.disabled); // 최종 상태로 멈춤

        // Owner of the line's first cell, or 0 for a full board with no line; Math.max(1, winner)
        // means a draw shows piece1.png and winner 2 shows piece2.png.
        int winner = winLine != null ? logic.getOwner(winLine.get(0)) : 0;

        // Actions.sequence returns a SequenceAction (a ParallelAction subclass), so added actions
        // run one after another.
        ParallelAction anim = Actions.sequence();
        if (winLine != null) {
            // 승리 라인의 타일마다 0.1초 간격으로 연출
            Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
            for (GridPoint2 v : winLine) {
                Tile tile = tiles[v.y][v.x];
                anim.addAction(Actions.run(() -> tile.highlight()));
                anim.addAction(Actions.delay(0.1f));
            }
        }
        // With a five-tile line the highlights take 0.5 s, so the dialog opens at 0.9 s.
        anim.addAction(Actions.delay(0.4f));
        // 결과 대화상자를 띄우고 닫히면 보드 초기화
        anim.addAction(Actions.run(() -> showWinner(winner, "games/six0/atlas0/piece" + Math.max(1, winner) + ".png", 0.4f, () -> {
            onRoundFinished();
            resetBoard();
        })));

        stage.addAction(anim);
    }

    private void resetBoard() {
        locked = false;
        moveCount = 0;

        logic.reset();
        for (Tile[] row : tiles) for (Tile t : row) t.reset();
        root.setTouchable(Touchable.childrenOnly);
    }

    // 타일 입력: 잠기지 않았고 둘 수 있는 칸이면 수를 둔다
    public final void onTileTap(GridPoint2 pos) {
        if (locked || !logic.canPlace(pos)) return;

        // moveCount 0/1 → 수 번호 1/2
        int moveNumber = moveCount + 1;
        logic.place(pos, moveNumber);

        tiles[pos.y][pos.x].setPiece(moveNumber);
        moveCount = (moveCount + 1) % 2;
        checkCompletion();
    }

    @Override
    public void buildScene() {
        root = new Group();
        root.setSize(1000, 1785);
        layoutRoot();
        // Stays disabled until onShow calls resetBoard.
        root.setTouchable(Touchable.disabled); // 라운드 초기화 전까지 입력 차단
        stage.addActor(root);

        for (int y = 0; y < 13; y++) {
            int count = BoardLogic.rowSize(y);
            tiles[y] = new Tile[count];
            // Centres each row in the 1000-wide root: six tiles give (1000 - 901.8) / 2 = 49.1.
            float rowX = (1000 - count * 150.3f) / 2f;
            float rowY = 9.450005f + y * 133f;
            for (int x = 0; x < count; x++) {
                // A new point per cell, so each listener reports its own column x and row y.
                final GridPoint2 pos = new GridPoint2(x, y);
                Tile tile = new Tile("games/six0/atlas0/", rowX + x * 150.3f, rowY);
                tile.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onTileTap(pos);
                    }
                });
                root.addActor(tile);
                tiles[y][x] = tile;
            }
        }
    }

    @Override
    public String getBackgroundPath() {
        return "games/six0/texture/bg.jpg";
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        layoutRoot();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        super.onShow();
        resetBoard();
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "six0", 2).show(stage);
    }
}
