/*
 * Runs a Ludo match on a scene2d stage: it builds the board and a game-over overlay, asks for
 * player and piece counts through PlayerCountDialog, then creates one Player per chosen color and
 * rotates turns among them. Rules live in each Player's PlayerLogic, and the inner Player class
 * wires that logic's callbacks to dice, piece and glow images, sounds and animations. Animations
 * report back to the logic when they end, through afterRoll, onMoveFinished and finishPiece. The
 * screen settles interactions between colors by mapping each player's relative track index to a
 * shared board cell through BoardData, so captures, safe-cell checks and stacking compare players
 * on one 52-cell loop. A win shows the overlay, hands off to the base screen's winner display,
 * then restarts turns.
 */
package com.jalnetor.screen.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import h8.BoardData;
import h8.DiceView;

import assets.Assets;

import java.util.ArrayList;
import java.util.List;

import dialog.ResultDialog;

public class LudoScreen extends BaseGameScreen {

    /**
     * Indexed by color index 0 to 3. The same index selects a player's dice and yard positions in
     * BoardData, and the name selects its start cell and home column.
     */
    public static final String[] COLOR_NAMES = {
            "red",
            "green",
            "yellow",
            "blue"
    };

    /**
     * Parallel to COLOR_NAMES. The code form names the dice and piece image files, and it is what
     * a win passes to showWinner.
     */
    public static final String[] COLOR_CODES = {
            "red",
            "green",
            "yel",
            "blue"
    };

    public Group boardGroup;
    public Group overlayGroup;
    public Label gameOverLabel;
    /**
     * Holds only the colors in play, in seating order. currentTurn indexes this list, not
     * COLOR_NAMES.
     */
    public final List<Player> players = new ArrayList<>();
    public int currentTurn = 0;
    /**
     * Set from the dialog. Each Player still builds four piece images, and layoutPieces hides any
     * past this count.
     */
    public int pieceCount = 4;

    public LudoScreen(MainGame game) {
        super(game);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float w = game.getWidth();
        float h = game.getHeight();
        boardGroup = new Group();
        boardGroup.setSize(1080f, 1104f);
        // With transform off, children draw without the group's matrix, so this group must not be
        // scaled or rotated.
        boardGroup.setTransform(false);
        boardGroup.setPosition(w / 2f, h / 2f, Align.center);
        stage.addActor(boardGroup);

        Image boardBg = new Image(Assets.getInstance().getRegion("games/ludo/atlas0/board_ludo.png"));
        // 540,552 is half of 1080x1104, so the board image is centered in the group.
        boardBg.setPosition(540, 552, Align.center);
        boardGroup.addActor(boardBg);

        buildGameOverOverlay(w, h);

        // Play starts only from this callback. Player's constructor adds actors to boardGroup and
        // showWinner uses overlayGroup, so both must exist before it fires.
        new PlayerCountDialog(w, h, new PlayerCountDialog.PlayerCountListener() {
            @Override
            public void onSelected(int playerCount, int numPieces) {
                startGame(playerCount, numPieces);
            }
        }).show(stage);
    }

    private void buildGameOverOverlay(float w, float h) {
        overlayGroup = new Group();
        overlayGroup.setSize(w, 200);
        overlayGroup.setPosition(w / 2f, h / 2f, Align.center);
        // Untouchable so the overlay never swallows clicks on the board while it fades.
        overlayGroup.setTouchable(Touchable.disabled);
        overlayGroup.setVisible(false);

        // Each pair is {height, y}. The bars cover y 0–20, 25–175 and 180–200 of the 200-high
        // group, with 5-unit gaps between them.
        float[][] bars = {{20, 0}, {150, 25}, {20, 180}};
        for (float[] bar : bars) {
            Image bg = new Image(Assets.getInstance().getWhitePixel());
            bg.setSize(w, bar[0]);
            bg.setPosition(0, bar[1]);
            bg.setColor(Color.valueOf("000000b2"));
            overlayGroup.addActor(bg);
        }

        gameOverLabel = new Label(
                Strings.get("game_over"),
                new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        gameOverLabel.setFontScale(2f);
        gameOverLabel.pack();
        // y 100 is the vertical middle of the 200-high band.
        gameOverLabel.setPosition(w / 2f, 100, Align.center);
        overlayGroup.addActor(gameOverLabel);

        stage.addActor(overlayGroup);
    }

    public final void startGame(int playerCount, int numPieces) {
        this.pieceCount = numPieces;
        // In bot mode every color except index 0 is a bot.
        boolean isVsBot = "bot".equals(getMode());

        // Color 0 always plays. With two players the second takes color 2, the opposite corner;
        // otherwise colors fill in order, so three players give red, green and yellow. A count of
        // 1 yields red alone, and counts above 4 still yield four.
        List<Integer> playerIndices = new ArrayList<>();
        playerIndices.add(0);
        if (playerCount == 2) {
            playerIndices.add(2);
        } else {
            if (playerCount > 1) playerIndices.add(1);
            if (playerCount > 2) playerIndices.add(2);
            if (playerCount > 3) playerIndices.add(3);
        }

        for (int i = 0; i < playerIndices.size(); i++) {
            int colorIdx = playerIndices.get(i);
            boolean isBot = isVsBot && colorIdx != 0;
            players.add(new Player(colorIdx, isBot));
        }

        startTurns();
    }

    private void startTurns() {
        // Re-enabled here because showWinner disables board touch before the next round begins.
        boardGroup.setTouchable(Touchable.enabled);
        for (int i = 0; i < players.size(); i++) {
            players.get(i).logic.start(pieceCount);
        }
        scheduleTurn();
    }

    /**
     * Turns chain through continuations rather than polling. The next player is scheduled only
     * when the current player's logic runs this Runnable, and the index wraps; with three players,
     * turn 2 becomes (2+1)%3 = 0.
     */
    private void scheduleTurn() {
        Player current = players.get(currentTurn);
        current.logic.playTurn(new Runnable() {
            @Override
            public void run() {
                currentTurn = (currentTurn + 1) % players.size();
                scheduleTurn();
            }
        });
    }

    /**
     * Despite the parameter name, onWin passes a color code, so the piece image path matches the
     * file naming. After a 1s delay the overlay fades in for 0.8s, holds for 1s, fades out for
     * 0.4s and hides. Two seconds after the overlay appears, the base showWinner overload takes
     * over, and its callback ends the round and restarts turns.
     */
    public final void showWinner(final String colorName) {
        boardGroup.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        overlayGroup.toFront();
                        // clearActions drops any fade left from an earlier win. Zeroing alpha
                        // before showing makes the fade start from transparent.
                        overlayGroup.clearActions();
                        overlayGroup.getColor().a = 0f;
                        overlayGroup.setVisible(true);

                        overlayGroup.addAction(Actions.sequence(
                                Actions.alpha(1f, 0.8f),
                                Actions.delay(1f),
                                Actions.alpha(0f, 0.4f),
                                Actions.visible(false)
                        ));

                        stage.addAction(Actions.sequence(
                                Actions.delay(2f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWinner(1, "games/ludo/atlas0/piece_" + colorName + ".png", 1f, new Runnable() {
                                            @Override
                                            public void run() {
                                                onRoundFinished();
                                                startTurns();
                                            }
                                        });
                                    }
                                })
                        ));
                    }
                })
        ));
    }

    /**
     * Linear scan by colorName; returns null when no player in the match has that color.
     */
    public final Player findPlayerByColor(String color) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).colorName.equals(color)) {
                return players.get(i);
            }
        }
        return null;
    }

    // Position of a shared board cell on this player's own track, or -1 if it lies beyond it
    public final int relativeCellIndex(Player player, int nextCell) {
        // Adding 52 keeps the dividend non-negative when nextCell is below the start cell, because
        // Java's % keeps the dividend's sign. With a start of 13, cell 5 gives (5-13+52)%52 = 44.
        // Only 51, the cell just behind the start, maps to -1.
        int rel = (nextCell - BoardData.startCell(player.colorName) + 52) % 52;
        if (rel <= 50) {
            return rel;
        }
        return -1;
    }

    public final boolean isSafeCell(int nextCell) {
        // Compares shared board cell numbers, not player-relative indices.
        for (int i = 0; i < BoardData.safeCells.length; i++) {
            if (BoardData.safeCells[i] == nextCell) return true;
        }
        return false;
    }

    /**
     * destIndex is relative to player. A negative board cell, meaning the home column, or a safe
     * cell yields false. Every other player's pieces are looked up at that player's own relative
     * index for the same board cell.
     */
    public final boolean hasOpponentsAt(Player player, int destIndex) {
        int nextCell = BoardData.boardCell(player.colorName, destIndex);
        if (nextCell < 0 || isSafeCell(nextCell)) return false;
        for (int i = 0; i < players.size(); i++) {
            Player other = players.get(i);
            if (other == player) continue;
            int rel = relativeCellIndex(other, nextCell);
            if (rel != -1 && other.logic.piecesAt(rel).size() > 0) return true;
        }
        return false;
    }

    /**
     * Uses the same filter as hasOpponentsAt, then calls capture for each other player whose track
     * covers the cell, without first checking that a piece is there.
     */
    public final void evictOpponentsAt(Player player, int destIndex) {
        int nextCell = BoardData.boardCell(player.colorName, destIndex);
        if (nextCell < 0 || isSafeCell(nextCell)) return;
        for (int i = 0; i < players.size(); i++) {
            Player other = players.get(i);
            if (other == player) continue;
            int rel = relativeCellIndex(other, nextCell);
            if (rel == -1) continue;
            other.logic.capture(rel);
        }
    }

    /**
     * Turns a player-relative index into board-group coordinates. Callers anchor pieces by their
     * bottom center at this point.
     */
    public final Vector2 getCellPosition(String playerColor, int cellIndex) {
        int nextCell = BoardData.boardCell(playerColor, cellIndex);
        float[] pos;
        if (nextCell >= 0) {
            pos = BoardData.cellPositions[nextCell];
        } else {
            // Cells past the shared track belong to the player's home column
            int rel = cellIndex - 51;
            // Index 51 maps to home column entry 0, and index 53 maps to entry 2.
            pos = BoardData.homeColumn(playerColor)[rel];
        }
        // The 35-unit shift applies to both shared cells and the home column.
        return new Vector2(pos[0] + 35f, pos[1]);
    }

    /**
     * Restacks every piece sharing a cell. On the shared loop it gathers pieces of all colors
     * there; in a home column it gathers only the owner's. A negative index is not on the board,
     * so nothing is arranged.
     */
    public final void arrangePiecesAt(String color, int index) {
        if (index < 0) return;

        List<Image> stack = new ArrayList<>();
        int nextCell = BoardData.boardCell(color, index);

        if (nextCell >= 0) {
            for (int i = 0; i < players.size(); i++) {
                Player p = players.get(i);
                int rel = relativeCellIndex(p, nextCell);
                if (rel == -1) continue;

                List<Integer> pieceIndices = p.logic.piecesAt(rel);
                for (Integer pi : pieceIndices) {
                    stack.add(p.pieceImages[pi]);
                }
            }
        } else {
            Player player = findPlayerByColor(color);
            List<Integer> pieceIndices = player.logic.piecesAt(index);
            for (Integer pi : pieceIndices) {
                stack.add(player.pieceImages[pi]);
            }
        }

        if (!stack.isEmpty()) {
            Vector2 pos = getCellPosition(color, index);
            // One piece gives (3-1)*0.25+0.5 = 1.0, times 0.7 = 0.7. Two give 0.525, and three or
            // more give 0.35.
            float scale = (3 - Math.min(stack.size(), 3)) * 0.25f + 0.5f;
            scale *= 0.7f;

            for (int j = 0; j < stack.size(); j++) {
                Image piece = stack.get(j);
                piece.setScale(scale);

                if (stack.size() == 1) {
                    piece.setPosition(pos.x, pos.y, Align.bottom);
                } else {
                    // A two-column grid: even j sits 10 left, odd j sits 10 right, and each pair
                    // rises 20. Four pieces land at offsets (-10,0), (10,0), (-10,20) and (10,20).
                    piece.setPosition(pos.x - 10f + (j % 2) * 20f, pos.y + (j / 2) * 20f, Align.bottom);
                }
            }
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "ludo", 5).show(stage);
    }

    /**
     * Holds the view side of one color: its dice, four pieces and four glows. As an inner class it
     * reaches the screen's stage, boardGroup and board queries.
     */
    public class Player {

        /**
         * The color index 0–3, not the position in players.
         */
        public final int index;
        public final String colorName;
        public final String colorCode;
        public final boolean isBot;
        public final PlayerLogic logic;
        public final DiceView dice;
        public final Image[] pieceImages = new Image[4];
        public final Image[] glowImages = new Image[4];
        /**
         * The auto-play flag, toggled from the dice. While it is true, a human's rolls happen
         * without a tap.
         */
        public boolean active;

        public Player(int index, boolean isBot) {
            this.index = index;
            this.colorName = COLOR_NAMES[index];
            this.colorCode = COLOR_CODES[index];
            this.isBot = isBot;
            this.logic = new PlayerLogic(this.colorName);

            // Colors 1 and 2 get a mirrored dice.
            boolean mirror = index == 1 || index == 2;
            dice = new DiceView(this.colorCode, mirror,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Locking first keeps a second request from starting another roll
                            // while this one runs.
                            lockDice();
                            logic.rollDice();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            setActive(!active);
                        }
                    });
            float[] dicePos = BoardData.dicePositions[index];
            dice.setPosition(dicePos[0], dicePos[1]);
            boardGroup.addActor(dice);

            for (int pi = 0; pi < 4; pi++) {
                final int pieceIdx = pi;

                // Added before its piece, so it draws beneath it. It stays hidden until
                // highlightMovable shows it.
                Image glow = new Image(Assets.getInstance().getRegion("games/ludo/atlas0/piece_glow.png"));
                glow.setOrigin(Align.center);
                glow.setVisible(false);
                glow.setTouchable(Touchable.disabled);
                boardGroup.addActor(glow);
                glowImages[pi] = glow;

                Image piece = new Image(Assets.getInstance().getRegion("games/ludo/atlas0/piece_" + colorCode + ".png"));
                // A bottom-center origin keeps the piece standing on its bottom-aligned cell point
                // when scaled.
                piece.setOrigin(piece.getWidth() / 2f, 0f);
                piece.setScale(0.7f);
                // Pieces become touchable only while highlighted as movable.
                piece.setTouchable(Touchable.disabled);
                piece.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onPieceClicked(pieceIdx);
                    }
                });
                boardGroup.addActor(piece);
                pieceImages[pi] = piece;
            }

            bindCallbacks();
        }

        /**
         * Connects each PlayerLogic hook to a view response. Several responses call back into the
         * logic when their animation ends, so the logic waits on the view between steps.
         */
        public final void bindCallbacks() {

            logic.onLayout = new PlayerLogic.IntCallback() {
                @Override
                public void call(int pieceCount) {
                    layoutPieces(pieceCount);
                }
            };

            logic.onTurnStart = new Runnable() {
                @Override
                public void run() {
                    dice.activate();
                    // Bots roll after 0.4s. Humans go through endTurn, which enables the dice and
                    // rolls by itself when auto-play is on.
                    if (isBot) {
                        stage.addAction(Actions.sequence(
                                Actions.delay(0.4f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        logic.rollDice();
                                    }
                                })
                        ));
                    } else {
                        endTurn();
                    }
                }
            };

            logic.onRoll = new Runnable() {
                @Override
                public void run() {
                    Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
                    // The animation shows the value the logic has already set. afterRoll runs only
                    // once the face is showing, so moves start after the roll is visible.
                    dice.roll(logic.diceValue, new Runnable() {
                        @Override
                        public void run() {
                            // This sound is the only signal that the roll has no move; afterRoll
                            // still runs.
                            if (logic.movablePieces().size() <= 0) {
                                Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
                            }
                            logic.afterRoll();
                        }
                    });
                }
            };

            logic.onTurnEnd = new Runnable() {
                @Override
                public void run() {
                    dice.deactivate();
                    lockDice();
                }
            };

            logic.onChoosePiece = new Runnable() {
                @Override
                public void run() {
                    highlightMovable();
                }
            };

            logic.onEnterBoard = new PlayerLogic.IntCallback() {
                @Override
                public void call(int pieceIndex) {
                    Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                    // startSeq and endSeq of 0 give a single step, from the yard onto relative
                    // cell 0.
                    animateMove(pieceIndex, 0, 0);
                }
            };

            logic.onMove = new PlayerLogic.TwoIntCallback() {
                @Override
                public void call(int pieceIndex, int startSeq) {
                    // Walks diceValue cells starting at startSeq; a startSeq of 11 and a roll of 4
                    // animate cells 11 through 14.
                    animateMove(pieceIndex, startSeq, logic.diceValue + startSeq - 1);
                }
            };

            logic.onSendHome = new PlayerLogic.IntCallback() {
                @Override
                public void call(int pieceIndex) {
                    animateQuickMove(pieceIndex);
                }
            };

            logic.onRollAgain = new Runnable() {
                @Override
                public void run() {
                    // Reuses endTurn to ready another roll for the same player.
                    endTurn();
                }
            };

            logic.onArrange = new PlayerLogic.IntCallback() {
                @Override
                public void call(int cellIndex) {
                    arrangePiecesAt(colorName, cellIndex);
                }
            };

            logic.onLand = new PlayerLogic.IntCallback() {
                @Override
                public void call(int cellIndex) {
                    Player self = Player.this;
                    // Opponents are evicted before restacking, so the stack is computed after the
                    // capture.
                    evictOpponentsAt(self, cellIndex);
                    arrangePiecesAt(colorName, cellIndex);
                }
            };

            logic.opponentCheck = new PlayerLogic.CellPredicate() {
                @Override
                public boolean test(int cellIndex) {
                    Player self = Player.this;
                    return hasOpponentsAt(self, cellIndex);
                }
            };

            logic.safeCellCheck = new PlayerLogic.CellPredicate() {
                @Override
                public boolean test(int cellIndex) {
                    // Only cells on the shared loop can be safe; home column cells never count.
                    int nextCell = BoardData.boardCell(colorName, cellIndex);
                    return nextCell >= 0 && isSafeCell(nextCell);
                }
            };

            logic.onWin = new Runnable() {
                @Override
                public void run() {
                    // Passes the code form, which showWinner uses in the piece image path.
                    showWinner(colorCode);
                }
            };
        }

        public void setActive(boolean active) {
            this.active = active;
            dice.setAutoPlay(active);
            // Switching auto-play on while this player's dice is active rolls at once, after
            // locking the dice.
            if (this.active && dice.isActive()) {
                lockDice();
                logic.rollDice();
            }
        }

        /**
         * Puts each piece back in its yard slot and resets the dice; pieces at or past pieceCount
         * are hidden.
         */
        public void layoutPieces(int pieceCount) {
            float[] base = BoardData.yardPositions[index];
            float bx = base[0], by = base[1];

            for (int i = 0; i < 4; i++) {
                // Stopping in-flight actions keeps an unfinished move from overwriting the yard
                // position.
                pieceImages[i].clearActions();
                glowImages[i].setVisible(false);

                if (i >= pieceCount) {
                    pieceImages[i].setVisible(false);
                } else {
                    pieceImages[i].setVisible(true);
                    pieceImages[i].setScale(0.7f);
                    pieceImages[i].setTouchable(Touchable.disabled);
                    float[] offset = BoardData.yardOffsets[i];
                    pieceImages[i].setPosition(offset[0] + bx, offset[1] + by);
                }
            }

            dice.deactivate();
            lockDice();
            // Reapplies the stored auto-play flag to the dice after the reset above.
            setActive(active);
            // Only human players get the auto-play toggle.
            dice.setAutoToggleVisible(!isBot);
        }

        /**
         * Despite its name, readies the next roll. Bots roll after 0.4s; humans get an enabled
         * dice, and with auto-play it is locked again and rolled after the same delay.
         */
        public void endTurn() {
            if (isBot) {
                stage.addAction(Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                logic.rollDice();
                            }
                        })
                ));
            } else {
                unlockDice();
                if (active) {
                    lockDice();
                    stage.addAction(Actions.sequence(
                            Actions.delay(0.4f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    logic.rollDice();
                                }
                            })
                    ));
                }
            }
        }

        public void highlightMovable() {
            List<Integer> movable = logic.movablePieces();
            // A single choice moves without input, for humans as well as bots.
            if (movable.size() == 1) {
                onPieceClicked(movable.get(0));
                return;
            }

            if (isBot) {
                onPieceClicked(chooseMove(movable));
                return;
            }

            // Each movable piece glows, becomes clickable and is drawn above the others.
            for (int mi = 0; mi < movable.size(); mi++) {
                int i = movable.get(mi);
                glowImages[i].setVisible(true);
                updateGlow(i);
                pieceImages[i].setTouchable(Touchable.enabled);
                pieceImages[i].toFront();
            }
        }

        /**
         * Picks a bot move by priority: capture, then finish, then reaching a safe cell, then
         * leaving position -1. Within each tier the first in list order wins, so if pieces 1 and 3
         * can both capture, 1 is chosen.
         */
        public final int chooseMove(List<Integer> movable) {
            for (int mi = 0; mi < movable.size(); mi++) {
                int i = movable.get(mi);
                if (logic.canCapture(i)) return i;
            }
            for (int mi = 0; mi < movable.size(); mi++) {
                int i = movable.get(mi);
                if (logic.canFinish(i)) return i;
            }
            for (int mi = 0; mi < movable.size(); mi++) {
                int i = movable.get(mi);
                if (logic.canReachSafeCell(i)) return i;
            }
            for (int mi = 0; mi < movable.size(); mi++) {
                int i = movable.get(mi);
                if (logic.positions[i] == -1) return i;
            }
            // MathUtils.random with ints includes both bounds, so every movable piece can be
            // picked.
            return movable.get(MathUtils.random(0,
                    movable.size() - 1));
        }

        public void onPieceClicked(int pieceIndex) {
            // Clearing all four glows and touch before moving keeps a second click from starting
            // another move.
            for (int i = 0; i < 4; i++) {
                glowImages[i].setVisible(false);
                pieceImages[i].setTouchable(Touchable.disabled);
            }
            logic.movePiece(pieceIndex);
        }

        public void animateMove(final int pieceIndex, int startSeq, int endSeq) {
            Actor piece = pieceImages[pieceIndex];
            piece.toFront();
            piece.setScale(0.7f);

            SequenceAction seq = Actions.sequence();
            // Cell 56 is the goal, so the last step is left to moveToGoal. With startSeq 53 and
            // endSeq 56, steps 53–55 animate here; with startSeq 56 and endSeq 56, none do.
            int limit = endSeq == 56 ? endSeq - 1 : endSeq;

            // Each step is a 0.2s bottom-aligned move followed by a hit sound.
            for (int si = startSeq; si <= limit; si++) {
                Vector2 target = getCellPosition(colorName, si);
                seq.addAction(Actions.moveToAligned(target.x, target.y, Align.bottom,
                        0.2f, Interpolation.fade));
                seq.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                    }
                }));
            }

            if (endSeq == 56) {
                seq.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveToGoal(pieceIndex);
                    }
                }));
            } else {
                seq.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the finished move only after the last step has played.
                        logic.onMoveFinished(pieceIndex);
                    }
                }));
            }
            piece.addAction(seq);
        }

        /**
         * Sends a captured piece to its yard slot, offset by returnOffsets and 30 to the right. It
         * reports nothing back to the logic.
         */
        public void animateQuickMove(int pieceIndex) {
            float[] base = BoardData.yardPositions[index];
            float startX = base[0] + BoardData.returnOffsets[pieceIndex][0] + 30f;
            float startY = base[1] + BoardData.returnOffsets[pieceIndex][1];

            // Clearing actions lets the return override any step animation still running on this
            // piece.
            pieceImages[pieceIndex].clearActions();
            pieceImages[pieceIndex].addAction(Actions.parallel(
                    createMoveAction(startX, startY, 0.2f),
                    Actions.scaleTo(0.7f, 0.7f,
                            0.2f)
            ));

            Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        }

        public void moveToGoal(final int pieceIndex) {
            Vector2 goalPos = getCellPosition(colorName, 56);
            pieceImages[pieceIndex].addAction(Actions.sequence(
                    Actions.moveToAligned(goalPos.x, goalPos.y, Align.bottom,
                            0.2f, Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                            // Restacks this color's pieces at the goal before the logic records
                            // the finish.
                            arrangePiecesAt(colorName, 56);
                            logic.finishPiece();
                        }
                    })
            ));
        }

        public final MoveToAction createMoveAction(float x, float y, float duration) {
            // Actions.action takes the instance from libGDX's action pool; the bottom alignment
            // matches moveToAligned elsewhere.
            MoveToAction action = Actions.action(MoveToAction.class);
            action.setPosition(x, y, Align.bottom);
            action.setDuration(duration);
            action.setInterpolation(Interpolation.fade);
            return action;
        }

        public void unlockDice() {
            // Roll permission and highlight always change together, here and in lockDice.
            dice.setRollEnabled(true);
            dice.setHighlighted(true);
        }

        public void lockDice() {
            dice.setRollEnabled(false);
            dice.setHighlighted(false);
        }

        /**
         * Fits a glow to piece i. x uses the unscaled width because the origin is at half-width,
         * which keeps the horizontal center fixed. y uses the scaled height because the origin is
         * at the bottom, so a 100-high piece at scale 0.7 centers the glow 35 above it.
         */
        public final void updateGlow(int i) {
            glowImages[i].setScale(pieceImages[i].getScaleX(), pieceImages[i].getScaleY());
            float gx = pieceImages[i].getX() + pieceImages[i].getWidth() / 2f;
            float gy = pieceImages[i].getY() + pieceImages[i].getHeight()
                    * pieceImages[i].getScaleY() / 2f;
            glowImages[i].setPosition(gx, gy, Align.center);
            // Glow goes to the front first and then the piece, so the glow sits just under its
            // piece and above everything else.
            glowImages[i].toFront();
            pieceImages[i].toFront();
        }
    }
}
