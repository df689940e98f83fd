/*
 * Drives a two-player mill board game on a scene2d stage: after a size dialog, setupBoard picks a
 * point layout, adjacency table and mill table, builds a GobbletLogic, and creates one tappable
 * ring per board point and one piece group per side. On each turn either the next unplaced piece
 * is selected automatically or the human picks a placed piece; rings show its legal targets.
 * moveSelectedTo or playBotMove then hands the piece to dropPiece, which updates the logic and
 * animates the slide. When the slide ends, advanceTurn checks for a mill, which opens a removal
 * step, or for a draw, and otherwise passes play on. The shared flags inputEnabled, removing and
 * selected decide which taps count, and a side reduced to two pieces loses.
 */
package com.jalnetor.screen.morris;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

import boards.BoardLayout;

import assets.Assets;

import dialog.ResultDialog;

import o7.PlayerLabel;

public class MensMorrisScreen extends TurnGameScreen {
    /**
     * Base y of each side's off-board piece rows, indexed by player 0 or 1: the first row sits
     * below the board group's origin, the second just above its 1196-unit height.
     */
    public static final float[] BOARD_ROW_Y = {-100f, 1246f};

    /**
     * One rotating ring per board point, indexed by point number; a ring that is visible and
     * touchable marks a legal destination for the selected piece.
     */
    public final List<Image> highlights = new ArrayList<>();
    /**
     * Pieces the human may tap while removing is true; enterRemoveMode fills it and removePiece
     * empties it.
     */
    public final List<Slot> removable = new ArrayList<>();
    /**
     * Pieces per side, indexed by player 0 or 1 and then by each Slot's position.
     */
    public final List<List<Slot>> pieces = new ArrayList<>();
    public Group boardGroup;
    /**
     * Set only by setupBoard, so it stays null until a board size has been chosen in the dialog.
     */
    public GobbletLogic game;
    public float offsetX;
    public float offsetY;
    /**
     * Gates both ring taps and piece taps; it is cleared while a piece animates and while the bot
     * is due to move.
     */
    public boolean inputEnabled;
    public Slot selected;
    public boolean removing;
    /**
     * Point coordinates of the chosen layout, relative to offsetX and offsetY; its length is the
     * number of board points.
     */
    public float[][] pos;

    public MensMorrisScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float w = super.game.getWidth(), h = super.game.getHeight();
        boardGroup = new Group();
        boardGroup.setSize(1102, 1196);
        boardGroup.setTransform(false);
        boardGroup.setPosition(w / 2f, h / 2f, Align.center);
        stage.addActor(boardGroup);
        // Added first, so the base board draws behind the overlay, the rings and the pieces.
        boardGroup.addActor(new Image(Assets.getInstance().getRegion(
                "games/morris/atlas0/board.png")));

        firstPlayer = new PlayerLabel(1, "menu/atlas0/new0/checker_white.png", 0.8f,
                Strings.get("player") + " 1");
        firstPlayer.setPosition(boardGroup.getX() + boardGroup.getWidth(),
                boardGroup.getY() - 200, Align.bottomRight);
        stage.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, "menu/atlas0/new0/checker_black.png", 0.8f, getOpponentName());
        secondPlayer.setPosition(boardGroup.getX() + boardGroup.getWidth(),
                boardGroup.getY() + boardGroup.getHeight(), Align.bottomRight);
        stage.addActor(secondPlayer);

        // The board is built only after the player picks a size; setupBoard receives the chosen
        // number of pieces per player.
        new BoardSelectDialog(w, h, new BoardSelectDialog.ChoiceListener() {
            @Override
            public void onChoice(int v) {
                setupBoard(v);
            }
        }).show(stage);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void showHelp() {
        new ResultDialog(super.game.getWidth(), super.game.getHeight(),
                "morris", 5).show(stage);
    }

    @Override
    public void onHide() {
    }

    public final void setupBoard(int piecesPerPlayer) {
        int[][] neighbours, mills;
        // 6 uses the small layout; any other value uses the large point set, with 9 choosing the
        // nine-piece adjacency and mills and every other value the twelve-piece ones.
        if (piecesPerPlayer == 6) {
            pos = BoardLayout.sixPoints;
            neighbours = BoardLayout.sixNeighbors;
            mills = BoardLayout.sixMills;
        } else {
            pos = BoardLayout.largePoints;
            neighbours = piecesPerPlayer == 9 ? BoardLayout.nineNeighbors : BoardLayout.twelveNeighbors;
            mills = piecesPerPlayer == 9 ? BoardLayout.nineMills : BoardLayout.twelveMills;
        }

        offsetX = 154.5f;
        offsetY = 201f;
        Image board = new Image(Assets.getInstance().getRegion(
                "games/morris/atlas0/" + piecesPerPlayer + "mens.png"));
        // 551, 598 is the centre of the 1102 by 1196 board group, so the overlay is centred on the
        // base board.
        board.setPosition(551, 598f, Align.center);
        board.setTouchable(Touchable.disabled);
        boardGroup.addActor(board);

        // Order matters here: pos and the offsets must be set before createHighlights, which
        // places rings through pointX and pointY, and game must exist before resetBoard queries
        // it.
        game = new GobbletLogic(pos.length, piecesPerPlayer, neighbours, mills);
        createHighlights();
        createSlots(piecesPerPlayer);
        resetBoard();
    }

    /**
     * Each player gets piecesPerPlayer pieces. Each piece is a group holding a pulsing glow
     * behind the checker image. Groups start untouchable and are enabled per turn.
     */
    public final void createSlots(int piecesPerPlayer) {
        for (int pl = 0; pl < 2; pl++) {
            List<Slot> ps = new ArrayList<>();
            for (int i = 0; i < piecesPerPlayer; i++) {
                Group g = new Group();
                Image img = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/"
                        + (pl == 0 ? "checker_white.png" : "checker_black.png")));
                g.setSize(img.getWidth(), img.getHeight());
                g.setOrigin(Align.center);
                Image glow = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/glow1.png"));
                glow.setSize(glow.getWidth() * 0.7f, glow.getHeight() * 0.7f);
                glow.setOrigin(Align.center);
                glow.setPosition(g.getWidth() / 2f, g.getHeight() / 2f, Align.center);
                // The glow pulses between 40% and full opacity, 0.6 seconds each way, but stays
                // hidden until its piece is selected or becomes removable.
                glow.addAction(Actions.forever(Actions.sequence(
                        Actions.alpha(0.4f, 0.6f),
                        Actions.alpha(1f, 0.6f))));
                glow.setVisible(false);
                glow.setTouchable(Touchable.disabled);
                img.setOrigin(Align.center);
                img.setTouchable(Touchable.disabled);
                // The glow is added before the checker so it draws behind it; both children ignore
                // touches, so the click lands on the group.
                g.addActor(glow);
                g.addActor(img);

                // A slot's position equals its index i in its side's list, which enterRemoveMode
                // and playBotMove rely on when they look pieces up by index.
                Slot s = new Slot(pl, i, g, img, glow);
                g.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onSlotTapped(s);
                    }
                });
                // Stays disabled until onTurnChanged or enterRemoveMode enables the pieces that
                // may be tapped.
                g.setTouchable(Touchable.disabled);
                boardGroup.addActor(g);
                ps.add(s);
            }
            pieces.add(ps);
        }
    }

    public final void createHighlights() {
        for (int i = 0; i < pos.length; i++) {
            Image ring = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/glowx.png"));
            ring.setSize(150, 150);
            ring.setOrigin(Align.center);
            ring.setPosition(pointX(i), pointY(i), Align.center);
            // Spins one full turn per second, but only shows while its point is a legal target.
            ring.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
            ring.setVisible(false);
            ring.setTouchable(Touchable.disabled);
            // Copy of the loop index, so each listener captures its own ring's point number.
            int target = i;
            ring.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    moveSelectedTo(target);
                }
            });
            boardGroup.addActor(ring);
            highlights.add(ring);
        }
    }

    private void resetBoard() {
        game.reset();
        selected = null;
        removing = false;
        removable.clear();
        hideSelection();
        for (int pl = 0; pl < 2; pl++) {
            for (Slot s : pieces.get(pl)) {
                s.group.clearActions();
                s.piece.clearActions();
                s.piece.setScale(1);
                s.group.setVisible(true);
                s.group.setTouchable(Touchable.disabled);
                s.glow.setVisible(false);
                // Every piece returns to the off-board resting spot derived from its position; see
                // columnX and rowY.
                s.group.setPosition(columnX(s.position),
                        rowY(pl, s.position), Align.center);
            }
        }
        onTurnChanged();
    }

    @Override
    public void onTurnChanged() {
        currentPlayerLabel().setActive(true);
        // In a game against the computer, the bot always plays turn 1.
        final boolean bot = isVsComputer() && turn == 1;
        selected = null;
        hideSelection();
        // While the side still has unplaced pieces, the next one is selected automatically and a
        // human only picks a target ring; the bot gets no hints. Once all are placed, the human
        // instead taps the piece to move.
        Slot free = findEmptySlot(turn);
        if (free != null) {
            selectSlot(free, !bot);
        } else {
            setSlotsTouchable(!bot);
        }
        inputEnabled = !bot;
        if (bot) {
            // The bot move is scheduled on the board group after getTurnDelay, 0.6 seconds, so it
            // does not start the instant the turn changes.
            boardGroup.addAction(Actions.sequence(
                    Actions.delay(getTurnDelay()),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            playBotMove();
                        }
                    })));
        }
    }

    // First piece of the player that has not been placed on the board yet.
    public final Slot findEmptySlot(int pl) {
        for (Slot s : pieces.get(pl)) {
            // A piece counts as unplaced when it is not removed and the logic reports no board
            // point for it, which shows as a negative value.
            if (!game.isRemoved(pl, s.position)
                    && game.pointOf(pl, s.position) < 0) {
                return s;
            }
        }
        return null;
    }

    public final void setSlotsTouchable(boolean on) {
        for (Slot s : pieces.get(turn)) {
            boolean removed = game.isRemoved(s.player, s.position);
            // Removed pieces stay untouchable even when the side is enabled.
            s.group.setTouchable(on && !removed ? Touchable.enabled : Touchable.disabled);
        }
    }

    public final void selectSlot(Slot s, boolean hints) {
        // Only one piece glows at a time, so the previous selection's glow is turned off.
        if (selected != null) {
            selected.glow.setVisible(false);
        }
        selected = s;
        s.glow.setVisible(true);
        // Brought to front so its glow and checker draw over neighbouring pieces.
        s.group.toFront();
        hideHints();
        if (hints) {
            // Each legal target point from the logic gets its ring shown and made tappable;
            // tapping it calls moveSelectedTo with that point.
            for (int to : game.targetsOf(s.player, s.position)) {
                Image r = highlights.get(to);
                r.setVisible(true);
                r.setTouchable(Touchable.enabled);
            }
        }
    }

    public final void moveSelectedTo(int dst) {
        // Ignores taps while input is off, during removal, with nothing selected, or when the
        // logic forbids the move.
        if (!inputEnabled || removing || selected == null
                || !game.canMove(selected.player, selected.position, dst)) {
            return;
        }
        // Input goes off at once, so a second tap cannot start another move during the drop
        // animation.
        inputEnabled = false;
        hideSelection();
        for (Slot s : pieces.get(turn)) {
            s.group.setTouchable(Touchable.disabled);
        }
        dropPiece(selected, dst);
    }

    public final void dropPiece(final Slot s, final int dst) {
        Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();
        // The logic is updated before the animation; advanceTurn runs only after the 0.4 second
        // slide finishes, so the mill check sees the new position.
        game.movePiece(s.player, s.position, dst);
        s.glow.setVisible(false);
        s.group.toFront();
        // Clearing actions stops any earlier slide of this group from competing with the new one.
        s.group.clearActions();
        s.group.addAction(Actions.sequence(Actions.moveToAligned(
                pointX(dst), pointY(dst), Align.center, 0.4f, Interpolation.fade),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        advanceTurn();
                    }
                })));
    }

    public final void advanceTurn() {
        int player = getCurrentPlayer();
        // Players here are numbered 1 and 2, so opponent simply flips between them.
        int opponent = player == 1 ? 2 : 1;
        // A mill always leads to the removal step before any draw check.
        if (game.findMill(player) != null) {
            Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
            enterRemoveMode(player, opponent);
            return;
        }
        // isDraw is asked about the side that would move next; a draw ends the round with winner
        // 0.
        if (game.isDraw(opponent)) {
            announceWinner(0);
            return;
        }
        nextTurn();
    }

    public final void enterRemoveMode(int attacker, int victim) {
        List<Integer> opts = game.removableOf(victim);
        // If the logic offers no removable piece, the mill earns nothing and play passes on.
        if (opts.isEmpty()) {
            nextTurn();
            return;
        }
        // On the bot's turn the logic picks the index and the piece is removed without waiting for
        // a tap.
        if (isVsComputer() && turn == 1) {
            int idx = game.chooseRemoval(attacker, victim, opts);
            // victim is 1 or 2, so victim - 1 indexes pieces, and the chosen index is a Slot
            // position.
            removePiece(pieces.get(victim - 1).get(idx));
            return;
        }
        // A human attacker gets every removable piece glowing and tappable; onSlotTapped then
        // accepts only those.
        removing = true;
        inputEnabled = true;
        removable.clear();
        for (int slot : opts) {
            Slot s = pieces.get(victim - 1).get(slot);
            removable.add(s);
            s.glow.setVisible(true);
            s.group.setTouchable(Touchable.enabled);
        }
    }

    public final void onSlotTapped(Slot s) {
        if (!inputEnabled) {
            return;
        }
        // In remove mode, taps on pieces that are not removable are ignored instead of falling
        // through to selection.
        if (removing) {
            if (removable.contains(s)) {
                removePiece(s);
            }
            return;
        }
        // Selecting an on-board piece is only allowed once every piece of the current side has
        // been placed; while any remain unplaced, onTurnChanged has already auto-selected the next
        // one.
        if (s.player == turn && findEmptySlot(turn) == null) {
            selectSlot(s, true);
        }
    }

    public final void removePiece(final Slot victim) {
        removing = false;
        inputEnabled = false;
        for (Slot s : removable) {
            s.glow.setVisible(false);
            s.group.setTouchable(Touchable.disabled);
        }
        removable.clear();
        game.removePiece(victim.player, victim.position);
        // The checker keeps squashing to zero height and back, 0.4 seconds per cycle, while the
        // group slides to x = -100 over one second at its current height; when the slide ends the
        // flip stops and the piece is hidden.
        victim.piece.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1, 0, 0.2f, Interpolation.linear),
                Actions.scaleTo(1, 1, 0.2f, Interpolation.linear))));

        victim.group.clearActions();
        victim.group.addAction(Actions.sequence(Actions.moveToAligned(
                -100, victim.group.getY(Align.center), Align.center, 1, Interpolation.linear),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        victim.piece.clearActions();
                        victim.group.setVisible(false);
                    }
                })));

        // A side left with two or fewer pieces loses, so the player whose turn it is wins, while
        // the exit animation still plays out.
        if (game.pieceCount(victim.player) <= 2) {
            announceWinner(getCurrentPlayer());
            return;
        }
        nextTurn();
    }

    private void announceWinner(final int winner) {
        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
        // Winner 0 means a draw: no label is deactivated, nobody celebrates, and the result shows
        // no checker image.
        if (winner != 0) {
            currentPlayerLabel().setActive(false);
        }
        if (winner == 1) {
            firstPlayer.celebrate();
        } else if (winner == 2) {
            secondPlayer.celebrate();
        }
        onGameOver();
        inputEnabled = false;
        // The result appears after a one second pause; the runnable given to showWinner finishes
        // the round and resets the board for the next one.
        stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                String txt = winner == 0 ? null
                        : "menu/atlas0/new0/" + (winner == 1 ? "checker_white.png" : "checker_black.png");
                showWinner(winner, txt, 0.6f,
                        new Runnable() {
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
    public void setInputEnabled(boolean on) {
        inputEnabled = on;
    }

    @Override
    public float getTurnDelay() {
        return 0.6f;
    }

    @Override
    public void playBotMove() {
        // With no move from the logic, advanceTurn runs directly, so the mill and draw checks
        // happen again without any piece moving.
        GobbletLogic.GobbletMove m = game.findMove(getCurrentPlayer());
        if (m == null) {
            advanceTurn();
            return;
        }
        // During placement the next unplaced piece is dropped regardless of m.piece; after that,
        // m.piece picks the piece by its position.
        Slot blank = findEmptySlot(turn);
        Slot bot = blank != null ? blank : pieces.get(turn).get(m.piece);
        inputEnabled = false;
        dropPiece(bot, m.point);
    }

    public final void hideSelection() {
        hideHints();
        for (int pl = 0; pl < 2; pl++) {
            for (Slot s : pieces.get(pl)) {
                s.glow.setVisible(false);
            }
        }
    }

    public final void hideHints() {
        for (Image r : highlights) {
            r.setVisible(false);
            r.setTouchable(Touchable.disabled);
        }
    }

    // Resting place of a piece that is not on the board, six pieces per row.
    public final float columnX(int p) {
        // Example: p = 7 is column 1, so x = 50 + 1.5 × 83.33 = 175; the six columns span x 50 to
        // 550.
        return 50 + (p % 6 + 0.5f) * (500f / 6f);
    }

    public final float rowY(int player, int position) {
        // The first six pieces sit 75 above the base and later ones 25 above; for player 0 at
        // position 8 this gives -100 + 25 = -75.
        return BOARD_ROW_Y[player] + (position / 6 == 0 ? 75 : 25);
    }

    public final float pointX(int slot) {
        // pos holds layout coordinates, shifted by the fixed offsets into board group space.
        return offsetX + pos[slot][0];
    }

    public final float pointY(int slot) {
        return offsetY + pos[slot][1];
    }

    /**
     * Binds one piece's actors to its owner, 0 or 1, and its index in that owner's list, which is
     * also the piece id passed to the logic.
     */
    public class Slot {
        public final int player;
        public final int position;
        public final Group group;
        public final Image piece;
        public final Image glow;

        public Slot(int pl, int position, Group group, Image piece, Image glow) {
            this.player = pl;
            this.position = position;
            this.group = group;
            this.piece = piece;
            this.glow = glow;
        }
    }
}
