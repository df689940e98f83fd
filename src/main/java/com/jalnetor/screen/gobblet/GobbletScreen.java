/*
 * Runs the screen side of a two-player Gobblet match on a 3×3 board. buildScene puts nine cells
 * and two reserve rows of six pieces into one board group, and reset, called from onShow, clears
 * the cells and puts every piece back in its slot. A move goes through selectPiece and then
 * dropSelectedOn, which asks GobbletLogic to check and apply it, and playBotMove calls both.
 * animatePieceDrop then flies the piece, and resolveMove looks for a win or a draw or passes the
 * turn. GobbletLogic shares the cell and reserve arrays with this screen, so buildScene must run
 * before the first reset.
 */
package com.jalnetor.screen.gobblet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Strings;

import assets.Assets;

import dialog.ResultDialog;

import pieces.GobbleCell;
import pieces.GobblePiece;

import o7.PlayerLabel;

public class GobbletScreen extends TurnGameScreen {

    /** 方格边长 256，格间距 20 */
    private static final float CELL_SIZE = 256;
    /**
     * The cell pitch is CELL_SIZE + CELL_GAP = 276 vertically, while buildScene uses a horizontal
     * pitch of 286.
     */
    private static final float CELL_GAP  = 20;

    /**
     * 各尺寸棋子在准备区的位置 {x, y, size}。
     * x 为棋子中心在准备区组内的坐标。
     */
    public static final float[][] SLOT_POS = {
            { 500, 70,  0 },
            { 500,  0,  0 },
            { 330, 70,  1 },
            { 330,  0,  1 },
            { 100, 70,  2 },
            { 100,  0,  2 },
    };

    // ── 运行时字段 ────────────────────────────────────────────────────────────

    /** 核心逻辑，reset() 中延迟初始化一次，后续复用 */
    public GobbletLogic logic;

    /**
     * Filled in row-major order by buildScene, so index = row * 3 + col, and row 0 is the top row
     * of the board.
     */
    public final Array<GobbleCell>  cells        = new Array<>();
    /**
     * Six pieces added in SLOT_POS order, so piece i has size SLOT_POS[i][2]; arrangePieces relies
     * on this to send each piece back to its own slot.
     */
    public final Array<GobblePiece> bottomReserve = new Array<>();
    public final Array<GobblePiece> topReserve    = new Array<>();

    public Group boardGroup;
    public Group bottomPieces;
    public Group topPieces;

    /**
     * Set by selectPiece and cleared by dropSelectedOn once a move is accepted, so a finished drop
     * cannot be replayed with the same piece.
     */
    public GobblePiece selectedPiece;

    public GobbletScreen(MainGame mainGame) {
        super(mainGame);
    }

    // ── 资源 / UI 初始化 ─────────────────────────────────────────────────────

    @Override public void onHide() {}
    @Override public String getBackgroundPath() { return "menu/texture/bg_brownwood.jpg"; }

    @Override
    public void setInputEnabled(boolean enabled){
        // Children of a disabled scene2d group get no hits either, so this also blocks the reserve
        // rows and cells inside boardGroup.
        boardGroup.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void onTurnChanged() {
        // 玩家0 = 蓝 → bottomPieces；玩家1 = 红 → topPieces
        bottomPieces.setTouchable(turn == 0 ? Touchable.enabled : Touchable.disabled);
        // Only the reserve row of the side to move can be picked, and the other row is locked.
        topPieces.setTouchable(turn == 1 ? Touchable.enabled : Touchable.disabled);
        super.onTurnChanged();
    }

    /** 延迟 0.6s 后由 AI 自动走一步（含选子和落子） */
    @Override
    public void playBotMove() {
        stage.getRoot().addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // If the logic has no move to suggest, the callback returns and nothing is
                        // selected or moved.
                        GobbletLogic.GobbletMove move = logic.suggestMove(getCurrentPlayer());
                        if (move == null) return;
                        selectPiece(move.piece);
                        dropSelectedOn(move.cell);
                    }
                })
        ));
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "gobblet", 3).show(stage);
    }

    // ── 关卡开始 ──────────────────────────────────────────────────────────────

    private void reset() {
        // 首次调用时创建逻辑对象，后续复用
        if (logic == null) {
            // Built once, because it holds references to the same arrays that buildScene filled,
            // so later rounds reuse it with the cells and pieces already in place.
            logic = new GobbletLogic(cells, bottomReserve, topReserve);
        }

        selectedPiece = null;

        for (GobbleCell cell : cells) {
            // Only the piece reference on each cell is cleared here; the pieces themselves are
            // moved back to the reserves by arrangePieces below.
            cell.piece = null;
        }

        // 重置准备区（恢复到 SLOT_POS 位置，棋子可拣取）
        arrangePieces(bottomReserve, bottomPieces);
        arrangePieces(topReserve,    topPieces);

        // 重置玩家标签的激活状态
        firstPlayer.setActive(false);
        secondPlayer.setActive(false);

        // Reapplies the per-turn touchability of the reserve rows for the current value of turn.
        onTurnChanged();
    }

    // ── 主体搭建 ──────────────────────────────────────────────────────────────

    @Override
    public void onShow() {
        // reset runs before super.onShow, so the board is already cleared when the base screen
        // starts the round.
        reset();
        super.onShow();
    }

    @Override
    public void buildScene() {
        float cx = game.getWidth()  / 2;
        // Board centre sits 50 units above the screen centre, which leaves room for the bottom
        // reserve row below the board.
        float cy = game.getHeight() / 2 + 50;

        boardGroup = new Group();
        boardGroup.setSize(1000, 1000);
        boardGroup.setPosition(cx, cy, Align.center);
        boardGroup.setTouchable(Touchable.disabled);
        stage.addActor(boardGroup);

        // 装饰背景图
        Image boardBg = new Image(Assets.getInstance().getRegion("games/gobblet/atlas0/tttboard.png"));
        boardBg.setPosition(500f, 500f, Align.center);
        boardBg.setTouchable(Touchable.disabled);
        boardGroup.addActor(boardBg);

        // 9 个方格，按行列排布
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                GobbleCell cell = new GobbleCell(this, row * 3 + col);
                // Columns start at x = 86, 372 and 658, and rows at y = 658, 382 and 106, so cell
                // 0 is the top-left cell.
                cell.setPosition(col * 286f + 86f,
                        914f - (row + 1) * CELL_SIZE - row * CELL_GAP);
                cells.add(cell);
                boardGroup.addActor(cell);
            }
        }

        // 底部棋子准备区（蓝）
        bottomPieces = createPieceRow(1, bottomReserve, 0, -300);

        // 顶部棋子准备区（红）
        topPieces = createPieceRow(2, topReserve, 0, 1000);

        // 底部玩家指示器：右下角对齐
        firstPlayer = new PlayerLabel(1, "games/gobblet/atlas0/blue90.png", 0.4f, Strings.get("player") + " 1");
        // Each label is placed by its bottom-right corner at the board's right edge, level with
        // its own reserve row.
        firstPlayer.setPosition(1000,  -300, Align.bottomRight);
        shrinkLabel(firstPlayer);
        boardGroup.addActor(firstPlayer);

        // 顶部玩家指示器：右下角对齐
        secondPlayer = new PlayerLabel(2, "games/gobblet/atlas0/red90.png",  0.4f, getOpponentName());
        secondPlayer.setPosition(1000,   1050, Align.bottomRight);
        shrinkLabel(secondPlayer);
        boardGroup.addActor(secondPlayer);
    }

    // ── 初始化辅助 ───────────────────────────────────────────────────────────

    /**
     * 创建一组六枚棋子（三种尺寸各两枚），加入 boardGroup。
     */
    public final Group createPieceRow(int player, Array<GobblePiece> reserve, float x, float y) {
        Group group = new Group();
        group.setSize(500, 100);
        group.setPosition(x, y);
        for (float[] slot : SLOT_POS) {
            GobblePiece piece = new GobblePiece(this, player, (int) slot[2]);
            // slot[0] is the piece centre, so half the piece width is taken off to get the left
            // edge; slot[1] is used as the bottom edge directly.
            piece.setPosition(slot[0] - piece.getWidth() / 2f, slot[1]);

            reserve.add(piece);
            group.addActor(piece);
        }
        // The row is a child of boardGroup, so its y of -300 or 1000 puts it just below or just
        // above the 1000-unit board.
        boardGroup.addActor(group);
        return group;
    }

    /** 延迟 1s 后显示胜者横幅，结束后重置棋盘；winner 为 0 表示和棋 */
    public final void scheduleWinnerBanner(final int winner) {
        // Input stays off until reset after the banner, and the delayed actions run on the stage
        // root, so they carry on whatever the board does.
        setInputEnabled(false);
        onGameOver();
        stage.getRoot().addAction(
                Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                String group = "games/gobblet/atlas0/";
                                // Any winner other than 2, including the draw value 0, shows the
                                // blue image.
                                String winnerImagePath =  group + (winner == 2 ? "red90.png" : "blue90.png");
                                showWinner(winner, winnerImagePath, 0.4f, new Runnable() {
                                    @Override
                                    public void run() {
                                        onRoundFinished();
                                        // Runs only when showWinner calls back, so the next round
                                        // starts after the banner is done.
                                        reset();
                                    }
                                });
                            }
                        })
                )
        );
    }

    /**
     * 落子动画：棋子从准备区或原格飞到目标格（按棋子尺寸调整纵向偏移），
     * 到位后调用 resolveMove 判定结果。
     */
    public final void animatePieceDrop(final GobblePiece piece, final GobbleCell cell) {
        // 确保动画中棋子不可再次点选（防重复触发）
        piece.setSelected(false);
        piece.setTouchable(Touchable.disabled);
        // The parent is the reserve row on the first move, and boardGroup once the piece has been
        // moved onto the board before.
        piece.getParent().setTouchable(Touchable.disabled);
        Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();

        // 先把 piece 从所在 Group 转移到 boardGroup（保持视觉位置不变）
        Vector2 pos = piece.getParent().localToActorCoordinates(boardGroup, new Vector2(piece.getX(), piece.getY()));
        boardGroup.addActor(piece);
        piece.setPosition(pos.x, pos.y);

        // 目标位置（考虑棋子不同大小的偏移）
        int size = piece.size;
        // Vertical offset by size (0 → 20, 1 → 40, 2 → 80); for example, a size-2 piece dropped on
        // a top-row cell at y 658 lands at y = 658 + 128 − 80 = 706.
        float n = (size == 0) ? 20 : (size == 1)? 40 : 80;
        float targetX = cell.getX() + CELL_SIZE / 2 - piece.getWidth() / 2f;
        float targetY = cell.getY() + CELL_SIZE / 2 - n;

        piece.addAction(Actions.sequence(
                Actions.moveTo(targetX, targetY, .4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The result is judged only after the 0.4 s flight, by which time
                        // applyMove has already updated the logic state.
                        resolveMove(piece);
                    }
                })
        ));
    }

    /** 落子动画完成后的裁判流程：赢棋 → 和棋 → 下一回合 */
    public final void resolveMove(final GobblePiece piece) {
        int player = piece.player;
        // Pieces use player 1 (blue) or 2 (red), while turn in onTurnChanged() is 0 or 1.
        int[] winCells = logic.winningCells(player);

        if (winCells != null) {
            Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
            PlayerLabel label = (player == 1) ? firstPlayer : secondPlayer;
            label.celebrate();

            for (int i = 0; i < winCells.length; i++) {
                final GobblePiece winPiece = cells.get(winCells[i]).piece;
                // Winning pieces light up one after another at 0.2 s, 0.4 s, 0.6 s and so on, all
                // before the banner's 1 s delay ends.
                final float delay = i * 0.2f + 0.2f;
                winPiece.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                winPiece.setSelected(true);
                            }
                        })
                ));
            }
            scheduleWinnerBanner(player);
        } else if (logic.isStalemate(player == 1 ?2 : 1)) {
            // 和棋：无人获胜
            scheduleWinnerBanner(0);
        } else {
            nextTurn();
        }
    }

    // ── 输入处理 ──────────────────────────────────────────────────────────────

    /**
     * 选子：清除上一次选中，高亮本次选中。
     */
    public void selectPiece(GobblePiece piece) {
        // Only one piece can be highlighted at a time; the old one is cleared before the new one
        // is marked.
        if (selectedPiece != null) selectedPiece.setSelected(false);
        piece.setSelected(true);
        selectedPiece = piece;
    }

    /**
     * 落子：走法合法时把选中的棋子移到目标格。
     */
    public void dropSelectedOn(GobbleCell cell) {
        // An invalid move leaves selectedPiece and its highlight unchanged, so another cell can be
        // tried.
        if (!logic.isValidMove(selectedPiece, cell)) return;

        GobblePiece moving = selectedPiece;
        selectedPiece = null;

        // Logic state is updated before the animation starts, so winningCells in resolveMove sees
        // the new position.
        logic.applyMove(moving, cell);
        animatePieceDrop(moving, cell);
    }

    // ── 内部工具 ──────────────────────────────────────────────────────────────

    /**
     * 将 reserve 中所有棋子 remove 出当前父节点后重新 add 到 target Group，
     * 并恢复到 SLOT_POS 设定的位置，重置选中状态和所属格引用。
     */
    public final void arrangePieces(Array<GobblePiece> reserve, Group target) {
        for (int i = 0; i < reserve.size; i++) {
            GobblePiece p = reserve.get(i);
            // Clears any running move or highlight actions left over from the previous round
            // before the piece is repositioned.
            p.clearActions();
            p.remove();
            target.addActor(p);
            // Uses the reserve index as the slot index, so the reserve must hold at most six
            // pieces, in the order they were added by createPieceRow.
            float[] s = SLOT_POS[i];
            p.setPosition(s[0] - p.getWidth() / 2, s[1]);
            p.setTouchable(Touchable.enabled);
            p.setSelected(false);
            p.cell = null;
        }
    }

    /**
     * 将 PlayerLabel 缩小至 80%，以底边中点为缩放原点。
     */
    public final void shrinkLabel(PlayerLabel label) {
        // A bottom-centre origin makes the label shrink toward its bottom edge, so it keeps its
        // place beside the reserve row.
        label.setOrigin(label.getWidth() / 2f, 0);
        label.setScale(0.8f);
    }

}
