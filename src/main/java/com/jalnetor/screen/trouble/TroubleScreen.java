/*
 * Runs a Trouble-style board game: the board, dice, roll button and per-player pieces live in one
 * scene2d group, and turns pass between players through callbacks instead of a loop. After the
 * player-count dialog picks seats, each PlayerSlot is asked to take its turn; a roll animates the
 * dice, then legal moves are computed, a piece is moved and animated step by step, and the slot
 * either rolls again, hands control back through its stored onTurnDone callback, or reports that
 * it finished. Once all but one player finish, a ranking dialog is shown and another round can
 * start.
 */
package com.jalnetor.screen.trouble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntArray;
import com.jalnetor.screen.ludo.PlayerCountDialog;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import troublegame.BoardLayout;
import troublegame.Piece;
import troublegame.PlayerPanel;
import troublegame.RankingDialog;
import troublegame.WinnerDialog;

import util.Strings;

import ui.Button;

import assets.Assets;

import dialog.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class TroubleScreen extends BaseGameScreen {

    public Group board;
    public Image diceImage;
    public Button rollButton;
    /**
     * Resting position of the dice inside the board; every roll snaps the dice back here before
     * animating.
     */
    public float diceX, diceY;

    public final java.util.List<PlayerSlot> players = new java.util.ArrayList<>();
    /**
     * Index into players of the slot whose turn it is; it wraps modulo the player count and is not
     * reset between rounds.
     */
    public int currentIndex;
    /**
     * Variants of players who have finished, in finishing order; this order is what the ranking
     * dialog receives.
     */
    public final java.util.List<Integer> finishedIds = new java.util.ArrayList<>();
    /**
     * Number of active pieces per player; slots always hold four pieces, but indices at or above
     * this count are hidden and ignored by move logic.
     */
    public int pieceCount = 4;

    public TroubleScreen(MainGame game) {
        super(game);
    }

    @Override
    public void buildScene() {
        float w = metrics.getWidth();
        float h = metrics.getHeight();

        board = new Group();
        board.setSize(1115, 1107);
        board.setTransform(false);
        // Alignment value 1 centers the board on the screen, so the 1115 by 1107 board stays
        // centered at any screen size.
        board.setPosition(w / 2f, h / 2f, 1);
        stage.addActor(board);

        Image bg = new Image(Assets.getInstance().getRegion("games/trouble/atlas0/board.png"));
        bg.setPosition(1115f / 2, 1107f / 2, 1);
        bg.setTouchable(Touchable.disabled);
        board.addActor(bg);

        buildDice();

        // Players are only created in the dialog callback, so until a count is chosen there are no
        // slots and the roll button stays hidden.
        new PlayerCountDialog(w, h, new PlayerCountDialog.PlayerCountListener() {
            @Override
            public void onSelected(int playerCount, int pieceCount) {
                setupPlayers(playerCount, pieceCount);
            }
        }).show(stage);
    }

    private void buildDice() {
        final float boardW = 1115;
        final float boardH = 1107;
        float size = 150;
        // These offsets center the 150-unit dice on the board: 482.5 + 75 = 557.5 = 1115 / 2 and
        // 478.5 + 75 = 553.5 = 1107 / 2.
        diceX = 482.5f;
        diceY = 478.5f;

        diceImage = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        diceImage.setSize(size, size);
        // Origin value 1 puts the pivot at the center, so any scaling or rotation of the dice
        // stays centered.
        diceImage.setOrigin(1);
        diceImage.setPosition(diceX, diceY);
        diceImage.setTouchable(Touchable.disabled);
        board.addActor(diceImage);

        TextureRegionDrawable drawable = new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png"));
        rollButton = new Button(drawable.getRegion(), 332, 167, new Runnable() {
            @Override
            public void run() {
                // The button always acts for the slot at currentIndex, so pressing it between
                // turns rolls for whoever is current.
                players.get(currentIndex).onClick();
            }
        });

        Label rollLabel = new Label(Strings.get("roll"),
                new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        rollLabel.setFontScale(1.3f);
        rollLabel.pack();
        rollLabel.setPosition(166, 83.5f, 1);
        rollLabel.setTouchable(Touchable.disabled);
        rollButton.addActor(rollLabel);
        rollButton.setBaseScale(0.8f);

        // Centered on the board, the button sits over the dice; it is hidden while the dice
        // animates and shown only when a human must roll.
        rollButton.setPosition(boardW / 2f + 0, boardH / 2f, 1);
        rollButton.setVisible(false);
        board.addActor(rollButton);
    }

    /**
     * Chooses board variants for the seats; the first slot is always human and takes variant 0.
     */
    private void setupPlayers(int playerCount, int pieceCount) {
        this.pieceCount = pieceCount;
        boolean hasBots = "bot".equals(getMode());

        java.util.List<Integer> variants = new java.util.ArrayList<>();
        variants.add(0);
        // With two players the second takes variant 2 rather than 1; with three or four, variants
        // run 0, 1, 2 and 3 in order. A count of 1 yields only variant 0.
        if (playerCount == 2) {
            variants.add(2);
        } else {
            if (playerCount > 1) variants.add(1);
            if (playerCount > 2) variants.add(2);
            if (playerCount > 3) variants.add(3);
        }

        for (int i = 0; i < variants.size(); i++) {
            // In bot mode every slot except the first is a bot.
            boolean bot = hasBots && i > 0;
            players.add(new PlayerSlot(i + 1, variants.get(i), bot));
        }
        resetPlayers();
    }

    private void setDiceFace(String faceName) {
        diceImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/" + faceName + ".png")));
    }

    public final void rollDice(final PlayerSlot slot) {
        rollButton.setVisible(false);
        // The result is fixed before the animation starts; the frames shown are only for display.
        final int result = MathUtils.random(1, 6);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();

        // Actions.sequence returns a SequenceAction, which extends ParallelAction, so these frames
        // run one after another: ten frames at 0.1 s each, about 1.0 s in total.
        ParallelAction anim = Actions.sequence();
        for (int frame = 1; frame <= 10; frame++) {
            final int f = frame;
            anim.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setDiceFace("dice_ani_" + f);
                }
            }));
            anim.addAction(Actions.delay(0.1f));
        }
        anim.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                setDiceFace("dice_" + result);
            }
        }));

        // Clearing earlier actions and resetting the position keeps a still-running roll from
        // leaving the dice displaced or calling onRolled twice.
        diceImage.clearActions();
        diceImage.setPosition(diceX, diceY);
        // The instant jump 200 units up followed by a 1.0 s bounce roughly matches the frame
        // animation, and onRolled runs only after both parts finish.
        diceImage.addAction(Actions.sequence(
                Actions.parallel(
                        anim,
                        Actions.sequence(
                                Actions.moveTo(diceX, diceY + 200),
                                Actions.moveTo(diceX, diceY, 1.0f, Interpolation.bounceOut)
                        )),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        slot.onRolled(result);
                    }
                })
        ));
    }

    // ---------- turn flow ----------

    private void resetPlayers() {
        // Clearing results and re-enabling touch undoes what showResult did, so this also serves
        // as the restart after the ranking dialog.
        finishedIds.clear();
        board.setTouchable(Touchable.enabled);
        for (int i = 0; i < players.size(); i++) {
            players.get(i).reset();
        }
        promptTurn();
    }

    /**
     * Turn passing is callback-driven: the current slot runs this runnable when its turn ends,
     * which advances the index and prompts the next slot.
     */
    private void promptTurn() {
        players.get(currentIndex).waitForTurn(new Runnable() {
            @Override
            public void run() {
                advanceIndex();
                promptTurn();
            }
        });
    }

    private void advanceIndex() {
        currentIndex = (currentIndex + 1) % players.size();
    }

    public final void finishPlayer(PlayerSlot slot) {
        finishedIds.add(slot.variant);
        // The game ends as soon as one player is left: with 4 players, the third finisher goes
        // straight to the results without a winner dialog.
        if (finishedIds.size() >= players.size() - 1) {
            showResult();
            return;
        }
        // The winner dialog offers two paths: end now and show results, or let the remaining
        // players continue from the next seat.
        new WinnerDialog(metrics.getWidth(), metrics.getHeight(), slot.variant, new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        }, new Runnable() {
            @Override
            public void run() {
                advanceIndex();
                promptTurn();
            }
        }).show(stage);
    }

    private void showResult() {
        board.setTouchable(Touchable.disabled);
        rollButton.setVisible(false);
        // The 1 s delay lets the last move's effects play out before the ranking dialog opens; the
        // finished list is copied so the next reset cannot clear what the dialog holds.
        stage.addAction(Actions.sequence(
                Actions.delay(1.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        onGameOver();
                        new RankingDialog(metrics.getWidth(), metrics.getHeight(), game, new java.util.ArrayList<>(finishedIds), new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                resetPlayers();
                            }
                        }).show(stage);
                    }
                })
        ));
    }

    // ---------- per-player slot ----------

    public class PlayerSlot {
        public final int variant;
        public final boolean isBot;
        /**
         * Positions count steps along this player's own track: -1 means at home, 0 is the entry
         * cell and 31 the last cell. BoardLayout.toCell maps them to shared board cells.
         */
        public final Piece[] pieces = new Piece[4];
        public final int[] positions = new int[4];

        public final PlayerPanel panel;
        /**
         * ready is the player's auto-roll toggle, waiting means a turn is in progress, and done
         * means every active piece has reached the end.
         */
        public boolean ready, waiting, done;
        public int lastRoll;
        public Runnable onTurnDone;

        public PlayerSlot(int displayIndex, int variant, boolean isBot) {
            this.variant = variant;
            this.isBot = isBot;

            float[] home = BoardLayout.HOME_POSITIONS[variant];
            for (int i = 0; i < 4; i++) {
                final int idx = i;
                pieces[i] = new Piece(variant,
                        home[0] + BoardLayout.PIECE_OFFSETS[variant][i][0],
                        home[1] + BoardLayout.PIECE_OFFSETS[variant][i][1],
                        new Runnable() {
                            @Override
                            public void run() {
                                // A piece click moves that piece with the current lastRoll, so
                                // clicks are only meaningful after onRolled has highlighted the
                                // legal choices.
                                movePiece(idx);
                            }
                        });
                board.addActor(pieces[i]);
            }

            String name = Strings.get(isBot ? "bot" : "player") + " " + displayIndex;
            // Variants 1 and 2 get panels laid out for the left side.
            boolean left = (variant == 1 || variant == 2);
            panel = new PlayerPanel(variant, name, left, new Runnable() {
                @Override
                public void run() {
                    // Tapping the panel toggles auto-roll for this player.
                    setReady(!ready);
                }
            });
            float[] pp = BoardLayout.PANEL_POSITIONS[variant];
            panel.setPosition(pp[0], pp[1]);
            if (isBot) panel.markAsBot();
            board.addActor(panel);
        }

        public void reset() {
            ready = false;
            done = false;
            waiting = false;
            panel.setReady(false);
            panel.hideTurn();
            for (int i = 0; i < 4; i++) {
                positions[i] = -1;
                pieces[i].resetPosition();
                // Pieces beyond pieceCount are hidden but still reset to -1, which keeps them out
                // of every lookup bounded by pieceCount.
                pieces[i].setVisible(i < pieceCount);
            }
        }

        public void setReady(boolean v) {
            ready = v;
            panel.setReady(v);
            // Turning auto-roll on during one's own turn rolls at once, but only while the button
            // is visible, so it cannot start a second roll mid-animation or mid-move.
            if (waiting && ready && rollButton.isVisible()) {
                onClick();
            }
        }

        /**
         * A finished player passes the turn on immediately; others store the callback that later
         * hands the turn to the next player.
         */
        public void waitForTurn(Runnable done) {
            if (this.done) {
                done.run();
                return;
            }
            this.onTurnDone = done;
            waiting = true;
            panel.showTurn();
            if (isBot || ready) {
                onClick();
            } else {
                rollButton.setVisible(true);
            }
        }

        public void onClick() {
            rollDice(this);
        }

        public void onRolled(int roll) {
            lastRoll = roll;
            IntArray moves = legalMoves();
            int n = moves.size;
            if (n <= 0) {
                Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
                // Rolling a 6 with no legal move still gives another roll; any other value ends
                // the turn.
                if (lastRoll == 6) {
                    waitForTurn(onTurnDone);
                } else {
                    skipTurn();
                }
                return;
            }
            // A single legal move is played without asking, for bots and humans alike.
            if (n == 1) {
                movePiece(moves.get(0));
                return;
            }
            if (isBot) {
                autoMove(moves);
                return;
            }
            // With several choices a human must tap one of the highlighted pieces; the turn stays
            // open until then.
            for (int i = 0; i < moves.size; i++) {
                pieces[moves.get(i)].setHighlighted(true);
            }
        }

        public void skipTurn() {
            waiting = false;
            panel.hideTurn();
            // The 0.6 s delay leaves the turn indicator off briefly before the next player is
            // prompted.
            board.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(onTurnDone)
            ));
        }

        // Bot choice: bring a piece out, else capture, else a random legal move.
        public void autoMove(IntArray moves) {
            for (int i = 0; i < moves.size; i++) {
                if (positions[moves.get(i)] < 0) {
                    movePiece(moves.get(i));
                    return;
                }
            }
            for (int i = 0; i < moves.size; i++) {
                int pi = moves.get(i);
                // Checks whether the landing cell holds another player's piece, meaning this move
                // would capture it.
                int pos = BoardLayout.toCell(variant, positions[pi] + lastRoll);
                if (isPositionTaken(this, pos)) {
                    movePiece(pi);
                    return;
                }
            }
            // random(0, size - 1) is inclusive at both ends, so every legal move can be picked.
            movePiece(moves.get(MathUtils.random(0, moves.size - 1)));
        }

        public void movePiece(int pi) {
            for (int i = 0; i < 4; i++) {
                pieces[i].setHighlighted(false);
            }

            int pos = positions[pi];

            // A piece still at home enters the track at its first cell.
            if (pos < 0) {
                Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                positions[pi] = 0;
                animateSteps(pi, 0, 0);
                return;
            }

            positions[pi] += lastRoll;
            // Animation begins one cell past the old position: from 5 with a roll of 3, the piece
            // steps through 6, 7 and 8, which takes 0.6 s.
            animateSteps(pi, pos + 1, positions[pi]);
        }

        public final void animateSteps(final int pi, int fromPos, int toPos) {
            final Piece piece = pieces[pi];
            piece.toFront();
            ParallelAction parallelAction = Actions.sequence();

            for (int p = fromPos; p <= toPos; p++) {
                float[] coord = BoardLayout.stepPosition(variant, p);
                // Align value 4 is libGDX's Align.bottom, so the piece's bottom edge lands 24
                // units below each step coordinate.
                parallelAction.addAction(Actions.moveToAligned(coord[0], coord[1] - 24, 4, 0.2f, Interpolation.fade));
                parallelAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                    }
                }));
            }

            // Capture, win check and turn hand-off wait until the last step finishes, so the board
            // state changes only after the piece has visibly arrived.
            parallelAction.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    movePieceAt(pi);
                }
            }));

            piece.clearActions();
            piece.addAction(parallelAction);
        }

        public final void movePieceAt(int pi) {
            int finalPos = BoardLayout.toCell(variant, positions[pi]);
            // Landing on an occupied cell sends every other player's piece there back home.
            clearPositionForOthers(this, finalPos);

            if (allHome()) {
                done = true;
                waiting = false;
                panel.hideTurn();
                finishPlayer(this);
            } else if (lastRoll == 6 || BoardLayout.isBonusCell(finalPos)) {
                waitForTurn(onTurnDone);
            } else {
                skipTurn();
            }
        }

        // True when every active piece occupies one of the last cells of the track.
        public final boolean allHome() {
            for (int i = 0; i < pieceCount; i++) {
                // Each of the last pieceCount cells must be filled: with four pieces, cells 31,
                // 30, 29 and 28 must each hold one, in any order.
                if (findPieceAt(BoardLayout.toCell(variant, 31 - i)) < 0) return false;
            }
            return true;
        }

        /**
         * Compares board cells, not track steps, so it also answers whether another player's piece
         * is on a shared cell; it returns the piece index or -1.
         */
        public int findPieceAt(int pos) {
            for (int i = 0; i < pieceCount; i++) {
                if (positions[i] >= 0 && BoardLayout.toCell(variant, positions[i]) == pos) return i;
            }
            return -1;
        }

        public void clearPosition(int pos) {
            int i = findPieceAt(pos);
            if (i < 0) return;
            positions[i] = -1;
            pieces[i].returnHome();
        }

        public IntArray legalMoves() {
            IntArray moves = new IntArray();
            for (int i = 0; i < pieceCount; i++) {
                if (canMove(i)) moves.add(i);
            }
            return moves;
        }

        public final boolean canMove(int pi) {
            int pos = positions[pi];
            if (pos < 0) {
                // Leaving home needs a 6 and this player's entry cell free of its own pieces;
                // another player's piece there does not block and is captured.
                return lastRoll == 6 && findPieceAt(BoardLayout.toCell(variant, 0)) < 0;
            }
            int target = pos + lastRoll;
            // The track has 4 * 8 = 32 steps, so a roll that would pass step 31 is not allowed;
            // from step 28 only rolls up to 3 are legal.
            if (target >= 4 * 8) return false;
            for (int i = 0; i < pieceCount; i++) {
                // A player's own pieces block each other, but other players' pieces do not, which
                // is what makes captures possible.
                if (positions[i] == target) return false;
            }
            return true;
        }
    }

    /**
     * Used only by the bot to prefer capturing moves; it checks every player except the one
     * moving.
     */
    public final boolean isPositionTaken(PlayerSlot exclude, int finalPos) {
        for (int i = 0; i < players.size(); i++) {
            PlayerSlot s = players.get(i);
            if (s == exclude) continue;
            if (s.findPieceAt(finalPos) >= 0) return true;
        }
        return false;
    }

    /**
     * Each other player clears at most one piece here, since findPieceAt returns the first match.
     */
    public final void clearPositionForOthers(PlayerSlot exclude, int pos) {
        for (int i = 0; i < players.size(); i++) {
            PlayerSlot s = players.get(i);
            if (s == exclude) continue;
            s.clearPosition(pos);
        }
    }

    // ---------- BaseGameScreen overrides ----------

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void showHelp() {
        // Shows the help text through a result dialog using the "trouble" key and the value 5.
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "trouble", 5).show(stage);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
    }
}
