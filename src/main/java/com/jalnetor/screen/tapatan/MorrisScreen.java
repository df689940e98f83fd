/*
 * Runs a two-player board game in which each side has getSlotsPerSide tokens that are first placed
 * on empty points and then moved along the layout's links. buildScene draws the board and player
 * labels and opens the subclass's setup dialog, whose choice comes back through setupBoard to
 * create the BoardLogic, hint markers and tokens. From then on onTurnChanged, selectSlot,
 * handlePointClick, dropToken and processTurn form the turn loop. They share turn, selectedSlot
 * and inputEnabled, and BoardLogic tracks the position while each Slot's occupant mirrors it for
 * lookups. finishTurn ends a round and calls layoutSlots to restart.
 */
package com.jalnetor.screen.tapatan;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

import o7.PlayerLabel;
import assets.Assets;

public abstract class MorrisScreen extends TurnGameScreen {
    /**
     * One token's actor and state; player is the 0-based side and index is its position in that
     * side's list, matching how BoardLogic is addressed.
     */
    public class Slot {
        public final int player;
        public final int index;
        public int occupant = -1; // logical point index, -1 if off the board
        /**
         * posX and posY hold the parking spot off the board that layoutSlots assigns; placed
         * tokens keep it, and their on-board spot comes from the layout point instead.
         */
        public float posX;
        public float posY;
        /**
         * The group is the clickable actor, sized to the token, with the glow drawn underneath it.
         */
        public final Group group;
        public final Image glow;

        public Slot(int player, int index, Group group, Image glow) {
            this.player = player;
            this.index = index;
            this.group = group;
            this.glow = glow;
        }
    }

    public static class BoardLayout {
        public final String backgroundPath;
        public final float width;
        public final float height;
        /**
         * Each row is an x,y pixel position within the layout image, and offsetX and offsetY shift
         * it into board coordinates; adjacency and lines are handed unchanged to BoardLogic.
         */
        public final float[][] points;
        public final int[][] adjacency;
        public final int[][] lines;

        public BoardLayout(String backgroundPath, float width, float height, float[][] points, int[][] adjacency, int[][] lines) {
            this.backgroundPath = backgroundPath;
            this.width = width;
            this.height = height;
            this.points = points;
            this.adjacency = adjacency;
            this.lines = lines;
        }
    }

    public abstract String getBoardPath();

    public abstract String getTokenPath(int player);

    public abstract void showSetupDialog();

    public abstract String getGlowPath();

    public abstract String getHintPath();

    public abstract boolean usesAi();

    public abstract int getSlotsPerSide();

    public Group boardGroup;
    public float screenWidth;
    public float screenHeight;
    public BoardLayout layout;
    /**
     * Half the size difference between the board image and the layout image, so layout points line
     * up with a centred layout image; a 1000-px-wide board with a 956-px layout gives 22.
     */
    public float offsetX;
    public float offsetY;
    public BoardLogic board;

    public final List<Image> hintImages = new ArrayList<Image>();
    /**
     * Index 0 holds the first side's tokens and index 1 the second's; turn indexes this list
     * directly, while findEmptySlot and findSlotByPoint take a 1-based player.
     */
    public final List<List<Slot>> playerSlots = new ArrayList<List<Slot>>();
    public Slot selectedSlot;
    /**
     * Cleared while a token animates or the computer moves, so clicks are ignored until
     * onTurnChanged sets it again.
     */
    public boolean inputEnabled;

    public MorrisScreen(MainGame game) {
        super(game);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void onHide() {
    }

    /**
     * Centres the board, raised 50 px above the screen centre. Does nothing until buildScene has
     * created boardGroup.
     */
    public final void positionBoard() {
        if (boardGroup == null) return;
        boardGroup.setPosition(game.getWidth() / 2f, game.getHeight() / 2f + 50f, Align.center);
    }

    /**
     * Re-centring after the base resize keeps the board in the middle of the new viewport.
     */
    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        positionBoard();
    }

    /**
     * Board size comes from the background region's pixel size, and everything else is positioned
     * relative to it inside boardGroup.
     */
    @Override
    public void buildScene() {
        TextureRegion background = Assets.getInstance().getRegion(getBoardPath());
        screenWidth = background.getRegionWidth();
        screenHeight = background.getRegionHeight();
        boardGroup = new Group();
        boardGroup.setSize(screenWidth, screenHeight);
        boardGroup.setTransform(false);
        positionBoard();
        stage.addActor(boardGroup);
        boardGroup.addActor(new Image(background));

        // The first label sits 300 px below the board and the second 50 px above it, both
        // right-aligned to the board edge.
        firstPlayer = new PlayerLabel(1, getTokenPath(1), 0.8f, Strings.get("player") + " 1");
        firstPlayer.setPosition(screenWidth, -300f, Align.bottomRight);
        boardGroup.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, getTokenPath(2), 0.8f, getOpponentName());
        secondPlayer.setPosition(screenWidth, screenHeight + 50f, Align.bottomRight);
        boardGroup.addActor(secondPlayer);
        showSetupDialog();
    }

    /**
     * Invoked from the setup dialog; the order matters, because createHints and createSlots need
     * layout, offsets and getSlotsPerSide, and layoutSlots needs the created slots.
     */
    public void setupBoard(BoardLayout layout) {
        this.layout = layout;
        // With no layout image the points are measured against the whole board image, so both
        // offsets become 0.
        float width = layout.backgroundPath == null ? screenWidth : layout.width;
        float height = layout.backgroundPath == null ? screenHeight : layout.height;
        offsetX = (screenWidth - width) / 2f;
        offsetY = (screenHeight - height) / 2f;
        if (layout.backgroundPath != null) {
            Image background = new Image(Assets.getInstance().getRegion(layout.backgroundPath));
            background.setPosition(screenWidth / 2f, screenHeight / 2f, Align.center);
            // The layout image is added before hints and tokens so they draw above it, and it
            // takes no touches.
            background.setTouchable(Touchable.disabled);
            boardGroup.addActor(background);
        }
        board = new BoardLogic(layout.points.length, getSlotsPerSide(), layout.adjacency, layout.lines);
        createHints();
        createSlots();
        layoutSlots();
    }

    private float slotX(int point) {
        return offsetX + layout.points[point][0];
    }

    private float slotY(int point) {
        return offsetY + layout.points[point][1];
    }

    /**
     * Resets the logic and parks every token hidden off the board, then starts play through
     * onTurnChanged; finishTurn calls it again for each new round.
     */
    private void layoutSlots() {
        board.reset();
        selectedSlot = null;
        clearHints();
        for (int player = 0; player < 2; player++) {
            for (int index = 0; index < getSlotsPerSide(); index++) {
                Slot slot = playerSlots.get(player).get(index);
                slot.occupant = -1;
                slot.glow.setVisible(false);
                slot.group.setVisible(false);
                // Spreads a side's tokens 120 px apart around the centre; with 3 per side, indices
                // 0, 1 and 2 sit at centre-120, centre and centre+120.
                slot.posX = screenWidth / 2f + (index - (getSlotsPerSide() - 1) / 2f) * 120f;
                // The first side parks 150 px below the board and the second 150 px above it.
                slot.posY = player == 0 ? -150f : screenHeight + 150f;
                slot.group.setPosition(slot.posX, slot.posY, Align.center);
            }
        }
        onTurnChanged();
    }

    /**
     * Creates one rotating marker per layout point, so hintImages is indexed by point number.
     */
    private void createHints() {
        for (int point = 0; point < layout.points.length; point++) {
            // A final copy of the loop index is needed for the anonymous listener to capture.
            final int hintIndex = point;
            Image hint = new Image(Assets.getInstance().getRegion(getHintPath()));
            hint.setOrigin(1);
            hint.setPosition(slotX(point), slotY(point), Align.center);
            hint.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
            hint.setVisible(false);
            // Markers start hidden and untouchable; highlightSlot enables only the legal targets.
            hint.setTouchable(Touchable.disabled);
            hint.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    handlePointClick(hintIndex);
                }
            });
            boardGroup.addActor(hint);
            hintImages.add(hint);
        }
    }

    /**
     * Builds getSlotsPerSide tokens per side, using token art player+1 for 0-based side player.
     */
    private void createSlots() {
        for (int player = 0; player < 2; player++) {
            List<Slot> slots = new ArrayList<Slot>();
            for (int index = 0; index < getSlotsPerSide(); index++) {
                Group group = new Group();
                Image glow = new Image(Assets.getInstance().getRegion(getGlowPath()));
                glow.setOrigin(1);
                glow.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
                Image token = new Image(Assets.getInstance().getRegion(getTokenPath(player + 1)));
                group.setSize(token.getWidth(), token.getHeight());
                group.setOrigin(1);
                glow.setPosition(group.getWidth() / 2f, group.getHeight() / 2f, Align.center);
                glow.setVisible(false);
                glow.setTouchable(Touchable.disabled);
                token.setTouchable(Touchable.disabled);
                // The glow is added first, so it renders behind the token.
                group.addActor(glow);
                group.addActor(token);
                final Slot slot = new Slot(player, index, group, glow);
                slots.add(slot);
                slot.group.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        selectSlot(slot);
                    }
                });
                // Tokens stay untouchable until setSlotsTouchable enables the current side's set
                // in the moving phase.
                slot.group.setTouchable(Touchable.disabled);
                slot.group.setVisible(false);
                boardGroup.addActor(slot.group);
            }
            playerSlots.add(slots);
        }
    }

    /**
     * A token can be picked only by the player to move, and only once all of that player's tokens
     * are placed. While any remain off the board, onTurnChanged picks the next one automatically.
     */
    public final void selectSlot(Slot slot) {
        if (!inputEnabled) return;
        if (slot.player != turn) return;
        if (findEmptySlot(getCurrentPlayer()) != null) return;
        highlightSlot(slot, true);
    }

    /**
     * Marks one token as the one to move, dropping the previous glow, and shows the points
     * BoardLogic.getTargets allows for it; showHints is false when the computer owns the turn.
     */
    public final void highlightSlot(Slot slot, boolean showHints) {
        if (selectedSlot != null) selectedSlot.glow.setVisible(false);
        selectedSlot = slot;
        slot.glow.setVisible(true);
        // Bringing the token to the front keeps its glow over neighbouring tokens.
        slot.group.toFront();
        hideHints();
        if (showHints) {
            for (int point : board.getTargets(slot.player, slot.index)) {
                Image hint = hintImages.get(point);
                hint.setVisible(true);
                hint.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Runs when a visible marker is clicked; canMove is checked again before anything changes.
     */
    private void handlePointClick(final int point) {
        if (!inputEnabled || selectedSlot == null) return;
        if (!board.canMove(selectedSlot.player, selectedSlot.index, point)) return;
        // Input and the side's tokens are locked before the animation so no second move can start
        // during it.
        inputEnabled = false;
        clearHints();
        for (Slot slot : playerSlots.get(turn))
            slot.group.setTouchable(Touchable.disabled);
        dropToken(selectedSlot, point);
    }

    /**
     * Updates BoardLogic and the slot's occupant at once, then animates; processTurn waits until
     * the token lands.
     */
    public final void dropToken(final Slot slot, final int point) {
        Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();
        board.move(slot.player, slot.index, point);
        slot.occupant = point;
        slot.glow.setVisible(false);
        slot.group.setVisible(true);
        slot.group.toFront();
        // Clearing earlier actions stops a still-running animation from fighting the new move.
        slot.group.clearActions();
        // Lands 20 px below the point's centre over 0.4 s, then continues the turn.
        slot.group.addAction(Actions.sequence(
                Actions.moveToAligned(slotX(point), slotY(point) - 20f, Align.center, 0.4f, Interpolation.fade),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        processTurn();
                    }
                })));
    }

    /**
     * Decides the outcome after a move; player is the 1-based current player and opponent is the
     * other one.
     */
    private void processTurn() {
        int player = getCurrentPlayer();
        int opponent = player == 1 ? 2 : 1;
        // Without AI the mover wins when the opponent is blocked, otherwise play passes on.
        if (!usesAi()) {
            if (board.isBlocked(opponent))
                finishTurn(player);
            else nextTurn();
            return;
        }
        // With AI a line found for the mover wins the round; if none exists and the opponent is
        // blocked the round is a draw.
        int[] move = board.findLine(player);
        if (move != null) {
            // Lights the winning tokens one after another, 0.2, 0.4 and 0.6 s after the move for a
            // line of three.
            for (int index = 0; index < move.length; index++) {
                final Slot slot = findSlotByPoint(player, move[index]);
                if (slot != null)
                    slot.group.addAction(Actions.sequence(
                            Actions.delay(0.2f + index * 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    slot.glow.setVisible(true);
                                }
                            })));
            }
            finishTurn(player);
        } else if (board.isBlocked(opponent))
            finishTurn(0);
        else nextTurn();
    }

    // winner 0 means a draw
    private void finishTurn(final int winner) {
        // winner is 1 or 2 for a side, or 0 for a draw, in which case no label is deactivated or
        // celebrated.
        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
        if (winner != 0) currentPlayerLabel().setActive(false);
        if (winner == 1) firstPlayer.celebrate();
        else if (winner == 2) secondPlayer.celebrate();
        onGameOver();
        setInputEnabled(false);
        // The result dialog appears one second later, and closing it starts the next round through
        // onRoundFinished and layoutSlots.
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        String tokenPath = winner == 0
                                ? null : getTokenPath(winner);
                        showWinner(winner, tokenPath, 0.6f, new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                layoutSlots();
                            }
                        });
                    }
                })));
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * While the current side still has an unplaced token, that token is pre-selected and its
     * targets shown; afterwards the side's tokens become clickable instead. On the computer's turn
     * nothing is clickable and playBotMove runs after getTurnDelay.
     */
    @Override
    public void onTurnChanged() {
        currentPlayerLabel().setActive(true);
        // The computer always plays turn 1, and only when isVsComputer is set.
        boolean computer = isVsComputer() && turn == 1;
        selectedSlot = null;
        clearHints();
        // A non-null result means the side is still in the placing phase, which selectSlot also
        // relies on.
        Slot empty = findEmptySlot(getCurrentPlayer());
        if (empty != null)
            highlightSlot(empty, !computer);
        else setSlotsTouchable(!computer);
        inputEnabled = !computer;
        if (computer) {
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

    /**
     * A null move sends control to processTurn so the round can still be resolved.
     */
    @Override
    public void playBotMove() {
        BoardLogic.GobbletMove move = board.findMove(getCurrentPlayer());
        if (move == null) {
            processTurn();
            return;
        }
        // In the placing phase the next unplaced token is used and move.slotIndex is ignored;
        // afterwards the move names the token.
        Slot slot = findEmptySlot(getCurrentPlayer());
        if (slot == null)
            slot = playerSlots.get(turn).get(move.slotIndex);
        inputEnabled = false;
        dropToken(slot, move.point);
    }

    /**
     * Returns the first unplaced token in index order, or null once all of the side's tokens are
     * on the board.
     */
    public final Slot findEmptySlot(int player) {
        for (Slot slot : playerSlots.get(player - 1))
            if (slot.occupant < 0)
                return slot;
        return null;
    }

    /**
     * Returns the token of the side standing on point, or null when none is there.
     */
    public final Slot findSlotByPoint(int player, int point) {
        for (Slot slot : playerSlots.get(player - 1))
            if (slot.occupant == point)
                return slot;
        return null;
    }

    private void hideHints() {
        for (Image hint : hintImages) {
            hint.setVisible(false);
            hint.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Besides hiding markers, turns off every token's glow on both sides.
     */
    private void clearHints() {
        hideHints();
        for (int player = 0; player < 2; player++) {
            for (Slot slot : playerSlots.get(player)) {
                slot.glow.setVisible(false);
            }
        }
    }

    /**
     * Acts only on the side whose turn it is; the other side keeps its current touch state.
     */
    private void setSlotsTouchable(boolean touchable) {
        for (Slot slot : playerSlots.get(turn))
            slot.group.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
    }

}
