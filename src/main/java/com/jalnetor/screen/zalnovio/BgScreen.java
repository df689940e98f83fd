/*
 * Runs a two-player race-and-hit board game on a libGDX stage. The screen builds a rotated board
 * of 24 points, dice sprites, roll and undo buttons and a fading message banner, then alternates
 * turns between two Player objects. Each turn flows from beginTurn to Player.startTurn, then
 * through rollDice and a two-second animation into setDiceAndPlay. From there a bot goes to
 * autoPlay, while a human taps highlighted points. Moves animate one die at a time through
 * continueMoves and stepChecker, and each is recorded in a MoveRecord so undo can replay it
 * backwards. endTurn fires the callback that switches currentPlayer, or shows the game-over dialog
 * once fifteen checkers reach home.
 */
package com.jalnetor.screen.zalnovio;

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
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import assets.Assets;

import zalnovio.GameOverDialog;
import zalnovio.Point;

import dialog.ResultDialog;

import ui.Button;

/**
 * Zalnovio board.
 * Board rotated -90deg to match landscape layout.
 * Two players: human (white) vs bot or human (black).
 */
public class BgScreen extends BaseGameScreen {

    /**
     * Shared by both players. The index order runs from the bottom-right point leftward along the
     * bottom row, then from the top-left point rightward along the top row, so each player walks
     * the same array from opposite ends.
     */
    public final Point[] points = new Point[24];
    /**
     * Holds white at index 0 and black at index 1; currentPlayer indexes into this list.
     */
    public final List<Player> players = new ArrayList<>();
    /**
     * turnCounter is not reset anywhere in this class, so its parity decides which side opens each
     * new game.
     */
    public int currentPlayer, turnCounter;
    public Group boardGroup;
    public Button rollButton, undoButton;
    /**
     * The two large dice that play the roll animation; they are hidden once the result is known.
     */
    public Image dice1, dice2;
    /**
     * Small static dice drawn after a roll, one per Die including the extra pair for doubles.
     * dieActors maps each Die object to its image so that used dice can be dimmed.
     */
    public final List<Image> diceActors = new ArrayList<>();
    public final Map<Die, Image> dieActors = new HashMap<>();
    public Group messageBanner;
    public Label messageLabel;

    // Board coordinates for 24 points
    public static final float[] bottomXs = {1660f, 1541f, 1422f, 1305f, 1186f, 1069f, 861f, 742f, 625f, 506f, 389f, 270f};
    /**
     * Horizontal centres of the twelve points in each row, in unrotated board coordinates.
     * bottomXs runs right to left and topXs left to right, matching the index order of points.
     */
    public static final float[] topXs = {270f, 389f, 507f, 625f, 743f, 861f, 1073f, 1190f, 1308f, 1427f, 1545f, 1663f};

    public BgScreen(MainGame game) { super(game); }

    @Override public String getBackgroundPath() { return "menu/texture/bg_brownwood.jpg"; }

    @Override
    public void buildScene() {
        float w = metrics.getWidth(), h = metrics.getHeight();

        // Board group rotated -90deg
        boardGroup = new Group();
        // The group is built at 1920 by 1080 and turned -90 degrees about its bottom-left corner,
        // so it then spans 1080 wide and 1920 tall below its origin. Placing that origin at (w/2 -
        // 540, h/2 + 960) centres the board on screen.
        boardGroup.setSize(1920, 1080);
        boardGroup.setOrigin(0, 0);
        boardGroup.setRotation(-90f);
        boardGroup.setPosition(w / 2f - 540f, h / 2f + 960f);
        stage.addActor(boardGroup);

        // Centred at (960, 540), the middle of the unrotated group, and made untouchable so taps
        // reach the points and checkers above it.
        Image board = new Image(Assets.getInstance().getRegion("games/zalnovio/texture/bg_zalnovio.jpg"));
        board.setPosition(960, 540, Align.center);
        board.setTouchable(Touchable.disabled);
        boardGroup.addActor(board);

        // initPoints must run after boardGroup exists because every Point attaches to it. Players
        // are created last because their bar and home points also attach there.
        initPoints();
        createDiceImages(w, h);
        createRollButtons(w, h);
        createMessageBanner(w, h);

        players.add(new Player(1, true, false));  // White: human
        // Calling equals on the literal keeps a null mode from throwing; in that case black is
        // human.
        players.add(new Player(2, false, "bot".equals(getMode())));  // Black: bot or human
        players.get(0).opponent = players.get(1);
        players.get(1).opponent = players.get(0);
    }

    /**
     * Bottom-row points stack upward from y 40 (direction 1), and top-row points stack downward
     * from y 1034 (direction -1).
     */
    private void initPoints() {
        for (int i = 0; i < 12; i++)
            points[i] = new Point(boardGroup, bottomXs[i], 40f, 1);
        for (int i = 0; i < 12; i++)
            points[12 + i] = new Point(boardGroup, topXs[i], 1034f, -1);
    }

    /**
     * Places the two rolling dice 85 units left and right of the screen centre, 170 apart, so the
     * 150-wide images do not overlap.
     */
    public final void createDiceImages(float w, float h) {
        float cx = w / 2f, cy = h / 2f;
        dice1 = createDiceImage(cx - 85, cy);
        dice2 = createDiceImage(cx + 85, cy);
    }

    public final Image createDiceImage(float x, float y) {
        Image d = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        d.setSize(150, 150); d.setOrigin(Align.center);
        d.setPosition(x, y, Align.center);
        d.setTouchable(Touchable.disabled); d.setVisible(false);
        stage.addActor(d); return d;
    }

    public final void createRollButtons(float w, float h) {
        // The lambdas read currentPlayer when tapped, so each button acts for whoever is on turn.
        // Both buttons start hidden until a turn shows them.
        rollButton = createButton("roll", () -> players.get(currentPlayer).onRoll());
        rollButton.setBaseScale(0.8f);
        rollButton.setPosition(w / 2f, h / 2f, Align.center);
        rollButton.setVisible(false); stage.addActor(rollButton);

        undoButton = createButton("undo", () -> players.get(currentPlayer).undoMove());
        undoButton.setBaseScale(0.8f);
        undoButton.setPosition(w - 10, h / 2f, Align.right);
        undoButton.setVisible(false); stage.addActor(undoButton);
    }

    /**
     * A full-width, 200-tall group centred on screen; it stays hidden until showBanner runs.
     */
    public final void createMessageBanner(float w, float h) {
        messageBanner = new Group();
        messageBanner.setSize(w, 200f);
        messageBanner.setPosition(w / 2f, h / 2f, Align.center);
        messageBanner.setTouchable(Touchable.disabled);
        messageBanner.setVisible(false);

        // Each pair is a height then a y offset: a 20-tall strip at 0, a 150-tall body at 25 and a
        // 20-tall strip at 180. This leaves 5-unit gaps and fills the 200 height. All three bars
        // use the white pixel tinted semi-transparent black.
        float[][] bands = {{20, 0}, {150, 25}, {20, 180}};
        for (float[] band : bands) {
            Image bar = new Image(Assets.getInstance().getWhitePixel());
            bar.setSize(w, band[0]);
            bar.setPosition(0, band[1]);
            bar.setColor(Color.valueOf("000000b2"));
            messageBanner.addActor(bar);
        }

        messageLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        messageLabel.setFontScale(2);
        messageLabel.setAlignment(Align.center);
        messageBanner.addActor(messageLabel);
        stage.addActor(messageBanner);
    }

    @Override public boolean hasTopBar() { return true; }
    @Override public void onHide() {}

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "zalnovio", 5).show(stage);
    }

    @Override
    public void onShow() {
        super.onShow();
        startGame();
    }

    /**
     * Resets every board point before both players lay out fresh checkers, then starts the first
     * turn. It runs again from the game-over dialog for each new round.
     */
    private void startGame() {
        for (Point p : points) p.reset();
        // Pre-increment makes turnCounter 1 in the first game, which is odd, so white (index 0)
        // opens. The second game gives 2 and black opens, and the two sides alternate after that.
        currentPlayer = (++turnCounter) % 2 == 0 ? 1 : 0;
        players.get(0).setupPoints();
        players.get(1).setupPoints();
        undoButton.setVisible(false);
        beginTurn();
    }

    /**
     * Each player gets a callback that flips currentPlayer between 0 and 1 and recurses, so the
     * turn loop continues only when endTurn invokes that callback.
     */
    public final void beginTurn() {
        players.get(currentPlayer).startTurn(() -> {
            currentPlayer = (currentPlayer + 1) % 2;
            beginTurn();
        });
    }

    // ========== UI helpers ==========

    public final void showRollButton() { rollButton.setVisible(true); rollButton.setTouchable(Touchable.enabled); }

    /**
     * Hides the roll button first so it cannot be tapped twice while the dice spin. The roll
     * values are drawn up front, and the animation only displays them.
     */
    public final void rollDice(Player player) {
        rollButton.setVisible(false);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        int first = MathUtils.random(1, 6);
        int second = MathUtils.random(1, 6);
        animateDiceRoll(dice1, first);
        animateDiceRoll(dice2, second);
        // The two-second wait covers the spin (10 to 12 frames at 0.1 seconds each) and the
        // one-second bounce before the dice become playable Die objects.
        stage.addAction(Actions.sequence(Actions.delay(2f), Actions.run(() -> {
            dice1.setVisible(false);
            dice2.setVisible(false);
            List<Die> list = new ArrayList<>();
            list.add(new Die(first));
            list.add(new Die(second));
            // Doubles are played four times
            if (first == second) {
                list.add(new Die(first));
                list.add(new Die(first));
            }
            showDiceImages(list);
            // The player receives the same Die instances that are shown on screen, which is what
            // lets dimDice find them in dieActors later.
            player.setDiceAndPlay(list);
        })));
    }

    public final void animateDiceRoll(Image die, int result) {
        die.setVisible(true);
        float x = die.getX(), y = die.getY();
        // Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so the actions
        // added below still run one after another.
        ParallelAction anim = Actions.sequence();
        // Each frame shows a random animation face from 1 to 8 for 0.1 seconds; the final run
        // swaps in the face for the real result.
        int count = MathUtils.random(10, 12);
        for (int i = 0; i < count; i++) {
            int r = MathUtils.random(1, 8);
            anim.addAction(Actions.run(() -> applyDiceTexture(die, "dice_ani_" + r)));
            anim.addAction(Actions.delay(0.1f));
        }
        anim.addAction(Actions.run(() -> applyDiceTexture(die, "dice_" + result)));
        // Clearing actions stops any earlier roll animation, and resetting to the saved x and y
        // before the jump keeps repeated rolls from drifting.
        die.clearActions(); die.setPosition(x, y);
        // The texture sequence runs alongside a jump: an instant move 200 units up, then a
        // one-second bounceOut fall back to the original spot.
        die.addAction(Actions.parallel(anim, Actions.sequence(
                Actions.moveTo(x, y + 200), Actions.moveTo(x, y, 1f, Interpolation.bounceOut))));
    }

    public final void applyDiceTexture(Image die, String name) {
        die.setDrawable(new TextureRegionDrawable(
            Assets.getInstance().getRegion("menu/atlas0/xingau/" + name + ".png")));
    }

    /**
     * Removes any previous small dice before laying out the new row, so diceActors and dieActors
     * describe only the current roll.
     */
    public final void showDiceImages(List<Die> diceList) {
        for (int i = 0; i < diceActors.size(); i++) diceActors.get(i).remove();
        diceActors.clear(); dieActors.clear();
        float w = metrics.getWidth(), h = metrics.getHeight();
        float spacing = 110f, totalW = diceList.size() * spacing;
        // Centres a row of 100-wide dice spaced 110 apart. For two dice startX is w/2 - 55, giving
        // centres at w/2 - 55 and w/2 + 55. For four dice the centres are w/2 - 165, -55, +55 and
        // +165.
        float startX = w / 2f - totalW / 2f + spacing / 2f;
        for (int i = 0; i < diceList.size(); i++) {
            Image d = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_" + diceList.get(i).value + ".png"));
            d.setSize(100, 100); d.setOrigin(Align.center);
            d.setPosition(startX + i * spacing, h / 2f, Align.center);
            d.setTouchable(Touchable.disabled);
            stage.addActor(d); diceActors.add(d); dieActors.put(diceList.get(i), d);
        }
    }

    /**
     * Used dice drop to 0.4 alpha, and undimDice restores them on undo. Dice without an image are
     * skipped.
     */
    public final void dimDice(List<Die> dice) {
        for (int i = 0; i < dice.size(); i++) { Image d = dieActors.get(dice.get(i)); if (d != null) d.getColor().a = 0.4f; }
    }

    public final void undimDice(List<Die> dice) {
        for (int i = 0; i < dice.size(); i++) { Image d = dieActors.get(dice.get(i)); if (d != null) d.getColor().a = 1f; }
    }

    public final void clearDiceActors() {
        for (int i = 0; i < diceActors.size(); i++) diceActors.get(i).remove();
        diceActors.clear(); dieActors.clear();
    }

    /**
     * Re-centres the label inside the 200-tall banner and brings the banner above checkers and
     * dice. It also clears any running fade so a new message restarts the timing.
     */
    public final void showBanner(String text) {
        messageLabel.setText(text); messageLabel.pack();
        messageLabel.setPosition(messageBanner.getWidth() / 2f, 100f, Align.center);
        messageBanner.toFront(); messageBanner.clearActions();
        messageBanner.getColor().a = 0; messageBanner.setVisible(true);
        // Fades in over 0.8 seconds, holds for 1 second, fades out over 0.4 seconds and then
        // hides, 2.2 seconds in all.
        messageBanner.addAction(Actions.sequence(Actions.alpha(1, 0.8f), Actions.delay(1f), Actions.alpha(0, 0.4f), Actions.visible(false)));
    }

    /**
     * The 1.2-second delay lets the banner show before onGameOver runs and the dialog opens. The
     * dialog callback calls onRoundFinished and then startGame for the next round.
     */
    public final void showGameOver(boolean whiteWon) {
        showBanner(Strings.get("game_over"));
        stage.addAction(Actions.sequence(Actions.delay(1.2f), Actions.run(() -> {
            onGameOver();
            new GameOverDialog(metrics.getWidth(), metrics.getHeight(), game, whiteWon, () -> {
                onRoundFinished(); startGame();
            }).show(stage);
        })));
    }

    /**
     * Buttons are 332 by 167, so the label is centred at (166, 83). The label ignores touches so
     * taps reach the button.
     */
    public final Button createButton(String text, Runnable run) {
        Button btn = new Button(Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png"), 332, 167, run);
        Label lbl = new Label(Strings.get(text), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        lbl.setFontScale(1.3f); lbl.pack(); lbl.setPosition(166, 83, Align.center);
        lbl.setTouchable(Touchable.disabled); btn.addActor(lbl);
        return btn;
    }

    // ========== Player inner class ==========

    public class Player {
        /**
         * isWhite picks the checker colour and the board direction; isBot routes each turn to
         * autoPlay.
         */
        public final boolean isWhite, isBot;
        public Player opponent;
        /**
         * This player's view of the 24 shared points, ordered from its starting end toward home.
         * White uses the array as is and black uses it reversed. Indices 18 to 23 form the home
         * quarter, and index 24 means bearing off to home.
         */
        public final List<Point> orderedPoints = new ArrayList<>();
        public Point bar, home;
        /**
         * remainingDice holds the unused dice of the current roll. moveSteps lists the distances
         * those dice allow and is recomputed after every move and undo.
         */
        public List<Die> remainingDice;
        public List<Integer> moveSteps;
        public Point movingFrom;
        public Runnable onTurnEnd;
        /**
         * Maps each distance in moveSteps to the dice that make it up, in order. computeStepSums
         * rebuilds it, and diceForMove and MoveCandidate copy from it.
         */
        public final Map<Integer, List<Die>> stepDice = new HashMap<>();
        /**
         * Moves made in the current turn, newest last. endTurn clears it so undo cannot reach into
         * earlier turns.
         */
        public final List<MoveRecord> history = new ArrayList<>();

        /**
         * Each player has its own bar at the board middle and its own home point at x 1826, on
         * opposite rows for the two colours.
         */
        public Player(int index, boolean white, boolean bot) {
            isWhite = white; isBot = bot;
            bar = new Point(boardGroup, 960f, white ? 40f : 1034f, white ? 1 : -1);
            home = new Point(boardGroup, 1826f, white ? 1034f : 40f, white ? -1 : 1);
            home.markHome();
        }

        /**
         * Reverses the shared array for black so both players can use the same index rules, then
         * creates fifteen new checker images.
         */
        public void setupPoints() {
            bar.reset(); home.reset();
            orderedPoints.clear();
            for (int i = 0; i < 24; i++) orderedPoints.add(points[i]);
            if (!isWhite) Collections.reverse(orderedPoints);
            List<Image> checkers = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                Image checker = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/checker_" + (isWhite ? "white" : "black") + ".png"));
                checker.setOrigin(Align.center);
                boardGroup.addActor(checker);
                checkers.add(checker);
            }
            // Lays out 2, 5, 3 and 5 checkers on indices 0, 11, 16 and 18, fifteen in total; each
            // placement marks the point with this player's colour.
            placeCheckers(0, 2, checkers); placeCheckers(11, 5, checkers);
            placeCheckers(16, 3, checkers); placeCheckers(18, 5, checkers);
        }

        public final void placeCheckers(int idx, int count, List<Image> checkers) {
            for (int i = 0; i < count; i++) orderedPoints.get(idx).addChecker(checkers.remove(0));
            orderedPoints.get(idx).white = isWhite;
        }

        /**
         * Resets the tapped source and stores the callback that endTurn will run. A bot rolls at
         * once, while a human must tap the roll button.
         */
        public void startTurn(Runnable onTurnEnd) {
            this.movingFrom = null; this.onTurnEnd = onTurnEnd;
            if (isBot) rollDice(this); else showRollButton();
        }

        public void onRoll() { rollDice(this); }

        /**
         * The dice list is copied so that removing used dice does not touch the caller's list.
         */
        public void setDiceAndPlay(List<Die> dice) {
            this.remainingDice = new ArrayList<>(dice);
            this.moveSteps = new ArrayList<>(computeStepSums());
            continueTurn();
        }

        /**
         * Bots skip all highlighting. Humans see undo only once a move has been made this turn,
         * and a checker on the bar must enter before any other checker may move.
         */
        public void continueTurn() {
            if (isBot) { autoPlay(); return; }
            undoButton.setVisible(!history.isEmpty());
            clearHighlights();
            if (bar.count() > 0) enterFromBar(); else tryAllMoves();
        }

        /**
         * Entry counts from index -1, so a die of value d lands on index d - 1. With no legal
         * entry the turn is passed.
         */
        public final void enterFromBar() {
            List<Integer> moves = findMoves(-1);
            if (moves.isEmpty()) { passTurn(); return; }
            bar.select();
            bar.onTap(() -> playMove(-1, moves));
        }

        /**
         * Highlights every own point that has at least one legal distance and attaches a tap
         * handler to it. If no such point exists, the whole turn is passed.
         */
        public final void tryAllMoves() {
            boolean anyMove = false;
            for (int i = 0; i < 24; i++) {
                Point p = points[i];
                if (p.white != isWhite || p.count() <= 0) continue;
                // idx is this player's index for the point, which for black is 23 minus the array
                // index.
                int idx = orderedPoints.indexOf(p);
                List<Integer> moves = findMoves(idx);
                if (moves.isEmpty()) continue;
                anyMove = true;
                p.select();
                p.onTap(() -> playMove(idx, moves));
            }
            if (!anyMove) passTurn();
        }

        /**
         * Second stage of a human move. The chosen source stays selected, and tapping it again
         * returns to continueTurn, which clears the targets. Each legal distance marks its landing
         * point with a handler that applies the move.
         */
        public void playMove(int fromIdx, List<Integer> sumSteps) {
            clearHighlights();
            movingFrom = fromIdx < 0 ? bar : orderedPoints.get(fromIdx);
            movingFrom.select();
            movingFrom.onTap(this::continueTurn);
            for (Integer s : sumSteps) {
                int toIdx = fromIdx + s;
                // Any distance past index 23 targets this player's home point.
                Point toP = toIdx < 24 ? orderedPoints.get(toIdx) : home;
                List<Die> dice = diceForMove(s, fromIdx);
                if (dice == null) continue;
                toP.deselect(); toP.markTarget();
                toP.onTap(() -> { clearHighlights(); movingFrom.deselect(); applyMove(fromIdx, dice); });
                // Only the first distance in list order that reaches home gets the home handler;
                // the loop stops so later distances cannot replace it.
                if (toIdx >= 24) break;
            }
        }

        /**
         * Returns the dice for a distance in the order they must be played, or null when no order
         * lands legally. For example, with dice 2 and 5 from index 3: if index 5 is blocked, it
         * checks index 8 and, if that is open, plays the 5 first.
         */
        public List<Die> diceForMove(int step, int fromIdx) {
            List<Die> dice = new ArrayList<>(stepDice.get(step));
            // A single die needs no intermediate check here, since findMoves checks its landing.
            if (dice.size() < 2) return dice;
            if (dice.size() == 2) {
                int d1 = dice.get(0).value, d2 = dice.get(1).value;
                if (!canLand(fromIdx + d1)) {
                    if (canLand(fromIdx + d2)) Collections.reverse(dice);
                    else return null;
                }
            } else {
                // Doubles use dice of equal value, so the i-th landing is fromIdx + (i + 1) ×
                // value. Each landing must be open, except an exact landing on 24, the bear-off.
                for (int i = 0; i < dice.size(); i++) {
                    int to = fromIdx + (i + 1) * dice.get(i).value;
                    if (to != 24 && !canLand(to)) return null;
                }
            }
            return dice;
        }

        /**
         * Removing the dice from remainingDice runs before any delayed step callback, so the check
         * in continueMoves sees the reduced list.
         */
        public void applyMove(int fromIdx, List<Die> dice) {
            undoButton.setVisible(false);
            MoveRecord record = new MoveRecord(dice);
            history.add(record);
            // continueMoves consumes its list, so it gets a copy while the record keeps the full
            // set for undo.
            continueMoves(fromIdx, new ArrayList<>(dice), record);
            dimDice(dice);
            for (int i = 0; i < dice.size(); i++) remainingDice.remove(dice.get(i));
        }

        /**
         * Moves one die at a time: each stepChecker call schedules the next step from the new
         * index. The chain stops when the dice run out or the checker passes index 23. After a
         * 0.3-second pause the turn ends if no dice remain; otherwise steps are recomputed and the
         * player continues.
         */
        public final void continueMoves(int fromIdx, List<Die> dice, MoveRecord record) {
            if (dice.isEmpty() || fromIdx >= 24) {
                boardGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(() -> {
                    if (remainingDice.isEmpty()) endTurn();
                    else { moveSteps = new ArrayList<>(computeStepSums()); continueTurn(); }
                })));
                return;
            }
            Die die = dice.remove(0);
            stepChecker(fromIdx, die, record, () ->
                continueMoves(fromIdx + die.value, dice, record));
        }

        /**
         * from is the bar when fromIdx is -1, and to is home past index 23. The step is recorded
         * before the move so undo can reverse it.
         */
        public final void stepChecker(int fromIdx, Die die, MoveRecord record, Runnable done) {
            Point from = fromIdx < 0 ? bar : orderedPoints.get(fromIdx);
            int toIdx = fromIdx + die.value;
            Point to = toIdx < 24 ? orderedPoints.get(toIdx) : home;
            // A hit is a landing on a point that holds exactly one checker of the other colour.
            boolean capture = to.count() == 1 && to.white != isWhite;
            record.addStep(from, to, capture);
            from.moveTo(to);
            final boolean doCapture = capture; final Point landed = to;
            boardGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(() -> {
                // Only after the 0.3-second delay does the point take this player's colour and
                // call captureFrom with the opponent's bar; then the next step runs.
                if (doCapture) { landed.white = isWhite; landed.captureFrom(opponent.bar); }
                done.run();
            })));
        }

        /**
         * A player with fifteen or more checkers home wins, and the winner flag passed on is this
         * player's colour. The turn callback is not run, so the loop waits for a new game.
         */
        public void endTurn() {
            history.clear(); undoButton.setVisible(false); clearHighlights();
            if (home.count() >= 15) { clearDiceActors(); showGameOver(isWhite); return; }
            clearDiceActors(); onTurnEnd.run();
        }

        /**
         * Any unused dice are dropped; the banner shows for a second before the turn ends.
         */
        public void passTurn() {
            showBanner("NO MOVE...");
            boardGroup.addAction(Actions.sequence(Actions.delay(1f), Actions.run(this::endTurn)));
        }

        /**
         * Undoes the newest move of this turn. The record restores dice and positions, then steps
         * are recomputed and the player is offered moves again after 0.3 seconds.
         */
        public void undoMove() {
            if (history.isEmpty()) return;
            clearHighlights();
            MoveRecord last = history.remove(history.size() - 1);
            undoButton.setVisible(false);
            last.apply(() -> {
                moveSteps = new ArrayList<>(computeStepSums());
                boardGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(this::continueTurn)));
            });
        }

        /**
         * A checker on the bar limits the candidates to bar entries. Otherwise every own point
         * contributes its candidates, with indices taken from this player's ordering.
         */
        public void autoPlay() {
            undoButton.setVisible(false); clearHighlights();
            if (bar.count() > 0) {
                if (findMoves(-1).isEmpty()) { passTurn(); return; }
                chooseMove(buildCandidates(-1));
            } else {
                List<MoveCandidate> all = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    Point p = points[i];
                    if (p.white == isWhite && p.count() > 0)
                        all.addAll(buildCandidates(orderedPoints.indexOf(p)));
                }
                chooseMove(all);
            }
        }

        /**
         * Turns each legal distance into a MoveCandidate, dropping any whose dice cannot land in
         * either order.
         */
        public final List<MoveCandidate> buildCandidates(int fromIdx) {
            List<MoveCandidate> candidates = new ArrayList<>();
            for (Integer s : findMoves(fromIdx)) {
                MoveCandidate mc = new MoveCandidate(fromIdx, s);
                if (mc.steps != null) candidates.add(mc);
            }
            return candidates;
        }

        /**
         * Picks by fixed priority. First comes bearing off with the fewest dice, then landing on
         * an own stack from outside home, then hitting a lone opposing checker. Next come leaving
         * a point that does not hold exactly two checkers from outside home, any move from outside
         * home, and any move not leaving a two-checker point. Failing all of these, a random
         * candidate is played.
         */
        public final void chooseMove(List<MoveCandidate> candidates) {
            if (candidates.isEmpty()) { passTurn(); return; }
            MoveCandidate best = null;
            // The strict comparison keeps the earliest of equally cheap bear-offs.
            for (MoveCandidate mc : candidates) if (mc.bearsOff && (best == null || best.diceCount > mc.diceCount)) best = mc;
            if (best != null) { best.play(); return; }
            for (MoveCandidate mc : candidates) if (mc.landsOnOwn && mc.startsOutside) { mc.play(); return; }
            for (MoveCandidate mc : candidates) if (mc.hitsBlot) { mc.play(); return; }
            for (MoveCandidate mc : candidates) if (!mc.sourceIsPair && mc.startsOutside) { mc.play(); return; }
            for (MoveCandidate mc : candidates) if (mc.startsOutside) { mc.play(); return; }
            for (MoveCandidate mc : candidates) if (!mc.sourceIsPair) { mc.play(); return; }
            Collections.shuffle(candidates);
            candidates.get(0).play();
        }

        // --- Query helpers ---
        public boolean allHome() {
            // Checkers count as all home only when the bar is empty and none sit on indices 0 to
            // 17.
            if (bar.count() > 0) return false;
            for (int i = 0; i <= 17; i++)
                if (orderedPoints.get(i).white == isWhite && orderedPoints.get(i).count() > 0) return false;
            return true;
        }

        public boolean canLand(int idx) {
            if (idx < 0 || idx >= 24) return false;
            Point p = orderedPoints.get(idx);
            // Points with zero or one checker are open regardless of the stored colour, and an own
            // point is open at any height.
            return p.count() <= 1 || p.white == isWhite;
        }

        /**
         * Because the scan runs from 18 upward, the first hit is the home point farthest from
         * bearing off. It counts only this player's checkers.
         */
        public final int findFarthestOccupied() {
            for (int i = 18; i <= 23; i++) if (orderedPoints.get(i).white == isWhite && orderedPoints.get(i).count() > 0) return i;
            return -1;
        }

        /**
         * Builds the reachable distances for remainingDice. Three or four dice occur only after
         * doubles, and then distances are multiples of the first value: four 3s give 3, 6, 9 and
         * 12, with 6 mapped to the first two dice. Two different dice such as 2 and 5 give 2, 5
         * and 7.
         */
        public List<Integer> computeStepSums() {
            List<Integer> sums = new ArrayList<>();
            stepDice.clear();
            if (remainingDice.size() >= 3) {
                List<Die> allDice = new ArrayList<>();
                for (int i = 1; i <= remainingDice.size(); i++) {
                    // Doubles have equal values, so value times i equals the sum of the first i
                    // dice.
                    int sum = remainingDice.get(0).value * i;
                    allDice.add(remainingDice.get(i - 1));
                    sums.add(sum);
                    stepDice.put(sum, new ArrayList<>(allDice));
                }
            } else {
                for (int i = 0; i < remainingDice.size(); i++) {
                    int val = remainingDice.get(i).value;
                    sums.add(val);
                    List<Die> single = new ArrayList<>(); single.add(remainingDice.get(i));
                    stepDice.put(val, single);
                }
                if (remainingDice.size() > 1) {
                    int sum = sums.get(0) + sums.get(1);
                    sums.add(sum);
                    List<Die> both = new ArrayList<>();
                    both.add(remainingDice.get(0)); both.add(remainingDice.get(1));
                    stepDice.put(sum, both);
                }
            }
            return sums;
        }

        public List<Integer> findMoves(int fromIdx) {
            boolean inHome = allHome();
            int farthest = findFarthestOccupied();
            List<Integer> result = new ArrayList<>();
            for (Integer s : moveSteps) {
                int toIdx = s + fromIdx;
                // Exact bear-off (toIdx 24) is allowed whenever every checker is home and each
                // intermediate landing is open. An
                // overshoot is allowed only from the farthest occupied home point and only with a
                // single die.
                if (toIdx >= 24) {
                    if (inHome && toIdx == 24 && diceForMove(s, fromIdx) != null) result.add(s);
                    else if (inHome && farthest == fromIdx && stepDice.get(s).size() == 1) result.add(s);
                    continue;
                }
                // Bar entry is limited to single dice, so a combined distance cannot enter and
                // move on in one step.
                if (fromIdx == -1 && stepDice.get(s).size() > 1) continue;
                // The final landing must be open, and for combined distances diceForMove also
                // checks the intermediate landings.
                if (canLand(toIdx) && diceForMove(s, fromIdx) != null) result.add(s);
            }
            return result;
        }

        /**
         * Clears marks from this player's bar and home and from all 24 points; the opponent's bar
         * is not touched.
         */
        public void clearHighlights() {
            bar.deselect(); home.deselect();
            for (Point p : points) p.deselect();
        }

        // --- Inner classes ---
        public class MoveRecord {
            /**
             * sources, destinations and hits are parallel lists with one entry per die step, in
             * play order.
             */
            public final List<Die> dice;
            public final List<Point> sources = new ArrayList<>(), destinations = new ArrayList<>();
            public final List<Boolean> hits = new ArrayList<>();
            public MoveRecord(List<Die> dice) { this.dice = dice; }
            public void addStep(Point from, Point to, boolean hit) { sources.add(from); destinations.add(to); hits.add(hit); }
            /**
             * Undimming and returning the dice happen before the animation, so remainingDice is
             * complete when done recomputes steps.
             */
            public void apply(Runnable done) { undimDice(dice); remainingDice.addAll(dice); animateStep(done); }
            /**
             * Reverses steps newest first, one every 0.3 seconds, moving the checker back from
             * destination to source. On a hit, a checker returns from the opponent's bar to the
             * destination, which regains the opponent's colour.
             */
            public final void animateStep(Runnable done) {
                if (sources.isEmpty()) { done.run(); return; }
                Point from = sources.remove(sources.size() - 1);
                Point to = destinations.remove(destinations.size() - 1);
                boolean hit = hits.remove(hits.size() - 1);
                to.moveTo(from);
                if (hit) { opponent.bar.moveTo(to); to.white = !isWhite; }
                boardGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(() -> animateStep(done))));
            }
        }

        public class MoveCandidate {
            /**
             * diceCount stays 1 unless the distance uses two or more dice, and it drives the
             * bear-off preference in chooseMove.
             */
            public final int from; public int diceCount = 1;
            public List<Die> steps;
            public boolean hitsBlot, landsOnOwn, sourceIsPair, startsOutside, bearsOff;
            public MoveCandidate(int from, int step) {
                this.from = from;
                this.steps = buildSteps(step, from);
            }
            /**
             * Repeats the landing-order check of diceForMove while also recording how many dice
             * the move uses. evaluateTarget runs first, so the flags are set even when the move is
             * rejected.
             */
            public final List<Die> buildSteps(int step, int fromIdx) {
                int toIdx = fromIdx + step;
                evaluateTarget(toIdx);
                List<Die> dice = new ArrayList<>(stepDice.get(step));
                if (dice.size() < 2) return dice;
                if (dice.size() == 2) {
                    diceCount = 2;
                    int d1 = dice.get(0).value, d2 = dice.get(1).value;
                    if (!canLand(fromIdx + d1)) {
                        if (canLand(fromIdx + d2)) Collections.reverse(dice);
                        else return null;
                    }
                } else {
                    diceCount = dice.size();
                    for (int i = 0; i < dice.size(); i++) {
                        int to2 = fromIdx + (i + 1) * dice.get(i).value;
                        if (to2 != 24 && !canLand(to2)) return null;
                    }
                }
                return dice;
            }
            public final void evaluateTarget(int toIdx) {
                Point to = toIdx < 24 ? orderedPoints.get(toIdx) : home;
                hitsBlot = to.count() == 1 && to.white != isWhite;
                landsOnOwn = to.white == isWhite && to.count() >= 1;
                // For bar entries from is -1, so sourceIsPair is false and startsOutside is true.
                sourceIsPair = from >= 0 && orderedPoints.get(from).count() == 2;
                startsOutside = from < 18;
                bearsOff = toIdx >= 24;
            }
            /**
             * Plays through the same applyMove path as a human tap.
             */
            public void play() { applyMove(from, steps); }
        }
    }

    /**
     * Has no equals or hashCode, so lists and maps compare dice by identity. Two dice of the same
     * value stay separate keys, and removing one die of a double removes only that instance.
     */
    public static class Die {
        public final int value;
        public Die(int value) { this.value = value; }
    }
}
