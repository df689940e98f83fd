/*
 * Draws an O An Quan board and runs its turns on top of RockBoard's rules. A move comes from a tap
 * on a stocked pit (selectPit) then an arrow (playSelected), or from botMove, and goes into
 * playMove. playMove calls board.start, then stepMove runs one board.step per STEP_TIME through
 * chained stage delays and redraws with refresh until the move is done. endTurn then hands over
 * through nextTurn, which ends the round once both mandarin pits are empty, and onTurnChanged,
 * which first refills or passes a player whose pits are empty. The pits, glows, mandarins and
 * countLabels arrays are all indexed by RockBoard's pit number, 0 to 11.
 */
package com.jalnetor.screen.anquan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import assets.Assets;

import dialog.ResultDialog;

import o7.PlayerLabel;

import ui.Button;

import util.Strings;

/**
 * O An Quan: two rows of five pits between two mandarin pits. Player 1 owns the lower row, player
 * 2 the upper one; a player taps one of their stocked pits, then the arrow of the way to sow.
 */
public class AnQuanScreen extends TurnGameScreen {
    /**
     * Seconds between two steps of a move.
     */
    public static final float STEP_TIME = 0.4f;
    /**
     * Index 0 is player 1's icon and index 1 player 2's; finishRound picks with winner - 1.
     */
    public static final String[] ICONS = {"games/anquan/atlas0/player1.png", "games/anquan/atlas0/player2.png"};

    public final RockBoard board = new RockBoard();
    public Group root;
    public Group pitGroup;
    public final Image[] pits = new Image[RockBoard.PITS];
    public final Image[] glows = new Image[RockBoard.PITS];
    /**
     * There is a mandarin image for every pit, but refresh shows it only where board.mandarins is
     * true.
     */
    public final Image[] mandarins = new Image[RockBoard.PITS];
    public final Label[] countLabels = new Label[RockBoard.PITS];
    public Button leftArrow, rightArrow;
    /**
     * Follows the sowing from pit to pit while a move plays; hidden between moves.
     */
    public Image hand;
    /**
     * The pit whose arrows show, or -1.
     */
    public int selectedPit = -1;
    /**
     * Rounds started so far; its parity picks who starts, so round 1 starts with player 1.
     */
    public int roundCount;

    public AnQuanScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    /**
     * Player 1's pits run left to right along the lower row and on round the right mandarin pit,
     * player 2's right to left along the upper row and on round the left one.
     */
    public static float pitX(int pit) {
        // Screen column 0 to 6: pits 0 to 4 take columns 1 to 5, pit 5 column 6, pits 6 to 10
        // columns 5 down to 1, pit 11 column 0. Pit 7 gives column 4 and x = 90 + 600 = 690,
        // straight above pit 3.
        int column = pit < 5 ? pit + 1 : pit == 5 ? 6 : pit < 11 ? 11 - pit : 0;
        return 90f + 150f * column;
    }

    public static float pitY(int pit) {
        // Y grows upward, so the lower row is at 220 and the mandarin pits sit midway, at 300.
        return RockBoard.isMandarinPit(pit) ? 300f : pit < 5 ? 220f : 380f;
    }

    @Override
    public void buildScene() {
        root = new Group();
        root.setSize(1080f, 600f);
        root.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, Align.center);
        stage.addActor(root);

        pitGroup = new Group();
        pitGroup.setSize(1080f, 600f);
        // Only the pits live in pitGroup, so setInputEnabled switches all their taps with one
        // touchable flag.
        root.addActor(pitGroup);
        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);
        for (int i = 0; i < RockBoard.PITS; i++) {
            final int pit = i;
            String path = RockBoard.isMandarinPit(i) ? "games/anquan/atlas0/pit_quan.png" : "games/anquan/atlas0/pit.png";
            pits[i] = new Image(Assets.getInstance().getRegion(path));
            pits[i].setName("pit" + i);
            pits[i].setPosition(pitX(i), pitY(i), Align.center);
            pits[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    selectPit(pit);
                }
            });
            pitGroup.addActor(pits[i]);

            glows[i] = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/glow1.png"));
            glows[i].setPosition(pitX(i), pitY(i), Align.center);
            // Glows, mandarins and labels lie over the pits in root; with touch left on they would
            // take the taps meant for the pit beneath.
            glows[i].setTouchable(Touchable.disabled);
            glows[i].setVisible(false);
            root.addActor(glows[i]);

            mandarins[i] = new Image(Assets.getInstance().getRegion("games/anquan/atlas0/quan.png"));
            mandarins[i].setPosition(pitX(i), pitY(i) + 50f, Align.center);
            mandarins[i].setTouchable(Touchable.disabled);
            root.addActor(mandarins[i]);

            countLabels[i] = new Label("", style);
            countLabels[i].setTouchable(Touchable.disabled);
            root.addActor(countLabels[i]);
        }

        // The arrows pass screen direction, -1 left and 1 right; playSelected turns it into a ring
        // direction.
        leftArrow = Button.create(SMALL_BUTTON_PATH, "<", () -> playSelected(-1));
        leftArrow.setName("btLeft");
        rightArrow = Button.create(SMALL_BUTTON_PATH, ">", () -> playSelected(1));
        rightArrow.setName("btRight");
        for (Button arrow : new Button[] {leftArrow, rightArrow}) {
            arrow.setBaseScale(0.55f);
            arrow.setVisible(false);
            root.addActor(arrow);
        }

        hand = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        hand.setTouchable(Touchable.disabled);
        hand.setVisible(false);
        root.addActor(hand);

        firstPlayer = new PlayerLabel(1, ICONS[0], 1f, Strings.get("player") + " 1");
        firstPlayer.setPosition(540f, -150f, Align.center);
        root.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, ICONS[1], 1f, getOpponentName());
        secondPlayer.setPosition(540f, 750f, Align.center);
        root.addActor(secondPlayer);
    }

    @Override
    public void onShow() {
        super.onShow();
        startNewRound();
    }

    /**
     * Odd rounds start with player 1, even rounds with player 2.
     */
    public final void startNewRound() {
        roundCount++;
        board.reset();
        refresh();
        firstPlayer.setActive(false);
        secondPlayer.setActive(false);
        // Round 1 gives turn 0, round 2 turn 1, and so on, unlike startRound, which always gives
        // player 1 the turn.
        turn = roundCount % 2 == 1 ? 0 : 1;
        onTurnChanged();
    }

    public final void refresh() {
        for (int i = 0; i < RockBoard.PITS; i++) {
            mandarins[i].setVisible(board.mandarins[i]);
            countLabels[i].setText(String.valueOf(board.value(i)));
            // pack sizes the label to its new text before it is centred, so a count going from 9
            // to 10 stays centred.
            countLabels[i].pack();
            countLabels[i].setPosition(pitX(i), pitY(i) - (RockBoard.isMandarinPit(i) ? 60f : 0f), Align.center);
        }
        firstPlayer.setScore(board.score(0));
        secondPlayer.setScore(board.score(1));
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // childrenOnly lets the pits get taps while the group itself takes none; any change of
        // input also drops the selection and hides its arrows.
        pitGroup.setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
        selectedPit = -1;
        leftArrow.setVisible(false);
        rightArrow.setVisible(false);
        for (int i = 0; i < RockBoard.PITS; i++) glows[i].setVisible(enabled && isOwnStockedPit(i));
    }

    public final boolean isOwnStockedPit(int pit) {
        int first = RockBoard.firstPit(turn);
        // firstPit gives 0 or 6, so the range is pits 0 to 4 or 6 to 10 and never a mandarin pit.
        return pit >= first && pit < first + 5 && board.stones[pit] > 0;
    }

    /**
     * Shows the arrows of one of the player's stocked pits, under the lower row or over the upper.
     */
    public final void selectPit(int pit) {
        if (!isOwnStockedPit(pit)) return;
        selectedPit = pit;
        // Lower-row arrows go at y 100, below the row; upper-row arrows at 500, above it.
        float y = pit < 5 ? pitY(pit) - 120f : pitY(pit) + 120f;
        leftArrow.setPosition(pitX(pit) - 48f, y, Align.center);
        rightArrow.setPosition(pitX(pit) + 48f, y, Align.center);
        leftArrow.setVisible(true);
        rightArrow.setVisible(true);
    }

    /**
     * The arrow's way on screen; the upper row's pits count the other way round the ring.
     */
    public final void playSelected(int screenDirection) {
        if (selectedPit < 0) return;
        // Upper-row pits are drawn right to left, so screen right there means falling index: the
        // right arrow on pit 7 (x 690) plays -1, sowing first into pit 6 at x 840.
        playMove(selectedPit, selectedPit < 5 ? screenDirection : -screenDirection);
    }

    @Override
    public void playBotMove() {
        // Only reached through super.onTurnChanged after hasStones is true for the computer, so it
        // has a stocked pit to pick; botMove already returns a ring direction.
        int[] move = board.botMove(turn);
        playMove(move[0], move[1]);
    }

    public final void playMove(int pit, int direction) {
        // Input goes off first so no tap starts another move meanwhile; start leaves the chosen
        // pit empty, which refresh shows at once.
        setInputEnabled(false);
        board.start(turn, pit, direction);
        refresh();
        hand.setPosition(pitX(pit), pitY(pit), Align.center);
        hand.setVisible(true);
        stage.addAction(Actions.delay(STEP_TIME, Actions.run(() -> stepMove())));
    }

    public final void stepMove() {
        // One call plays one sowing, take-up or capture; a landing on an empty pit runs the
        // capture check in the same call, so event is then CAPTURE or END.
        int event = board.step();
        int pit = board.getStepPit();
        // The hand glides in three quarters of a step, so it arrives before the next step starts.
        hand.addAction(Actions.moveToAligned(pitX(pit), pitY(pit), Align.center, STEP_TIME * 0.75f));
        // REFUSED means the pit after the last one sown is a mandarin pit, which ends the move.
        if (event == RockBoard.REFUSED) Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
        if (event == RockBoard.CAPTURE) Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        refresh();
        if (board.isMoveDone()) {
            endTurn();
            return;
        }
        stage.addAction(Actions.delay(STEP_TIME, Actions.run(() -> stepMove())));
    }

    public final void endTurn() {
        stage.addAction(Actions.delay(0.6f, Actions.run(() -> {
            hand.setVisible(false);
            nextTurn();
        })));
    }

    /**
     * The round ends before the next turn once both mandarin pits are empty.
     */
    @Override
    public void nextTurn() {
        // Checked before handing over, so the round ends right after the move that empties the
        // second mandarin pit.
        if (board.isOver()) {
            finishRound();
            return;
        }
        super.nextTurn();
    }

    /**
     * A player whose pits are empty first puts five captured stones back, or with fewer passes.
     */
    @Override
    public void onTurnChanged() {
        // The base method is skipped here, since it would enable input for a side with nothing to
        // play; the label is lit by hand instead.
        if (!board.hasStones(turn)) {
            setInputEnabled(false);
            currentPlayerLabel().setActive(true);
            // With 7 captured stones, refill puts one stone in each of the five pits and leaves 2;
            // with 4 nothing changes and the player passes.
            boolean refilled = board.refill(turn);
            refresh();
            stage.addAction(Actions.delay(refilled ? 1f : 0.6f, Actions.run(() -> {
                // After a refill the player has stones, so this second call reaches the base path;
                // a pass goes through nextTurn, which also checks for the round's end.
                if (refilled) onTurnChanged();
                else nextTurn();
            })));
            return;
        }
        super.onTurnChanged();
    }

    public final void finishRound() {
        currentPlayerLabel().setActive(false);
        // Stones left on each side join that player's captured count before the winner is read.
        board.collectSides();
        refresh();
        onGameOver();
        // winner returns 1 or 2, a tie going to 2.
        final int winner = board.winner();
        (winner == 1 ? firstPlayer : secondPlayer).celebrate();
        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
        stage.addAction(Actions.delay(1.4f, Actions.run(() -> showWinner(winner, ICONS[winner - 1], 1f, () -> {
            onRoundFinished();
            // startNewRound raises roundCount, so the next round starts with the other player.
            startNewRound();
        }))));
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "anquan", 5).show(stage);
    }
}
