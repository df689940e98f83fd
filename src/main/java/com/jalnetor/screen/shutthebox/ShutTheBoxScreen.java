/*
 * Runs a Shut the Box round on a libGDX scene2d stage: nine number tiles, two animated dice and a
 * roll button sit in one board group, with a translucent message band above it. Control cycles
 * through rollDice, which after a 2 s delay calls applyRollTotal and then refreshCombinations;
 * that method uses findCombinations to enable each open tile that can begin a sum equal to the
 * dice total. Each tile click goes to pullTile, which asks for the remainder, brings back the roll
 * button, or calls winGame once all nine tiles are closed. closedNumbers, combinations,
 * remainingSum and diceCount carry the turn's state between these steps, and resetGame reopens the
 * tiles for a new round.
 */
package com.jalnetor.screen.shutthebox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ui.Button;

import assets.Assets;

import dialog.ResultDialog;

public class ShutTheBoxScreen extends BaseGameScreen {

    /**
     * Indexed by tile number, so slot 0 stays empty and tiles[1] to tiles[9] hold the nine tiles
     * built in createTiles.
     */
    public final NumberTile[] tiles = new NumberTile[10];

    /**
     * Tile numbers closed in the current round; closeNumber keeps it free of duplicates, so its
     * size reaching 9 means every tile is down.
     */
    public final List<Integer> closedNumbers = new ArrayList<>();

    /**
     * Maps each tile that can start a legal move to the set of all numbers found in any
     * combination starting with it; rebuilt by every refreshCombinations call and read by
     * pullTile.
     */
    public final Map<Integer, Set<Integer>> combinations = new HashMap<>();

    public Group boardGroup;
    public Button rollButton;

    public Image dice1;
    public Image dice2;

    public Group messageGroup;
    public Label messageLabel;

    /**
     * Resting spot of the roll button, bottom-centre anchor in board coordinates; showRollButton
     * slides it back here each turn.
     */
    public float rollX;
    public float rollY;

    /**
     * Total still to be covered by tiles this turn; set from the dice and reduced by each pulled
     * tile.
     */
    public int remainingSum;
    /**
     * Most tiles still allowed in the current combination: 3 after each roll, one less after each
     * pull, and passed to findCombinations as its limit.
     */
    public int diceCount;

    public ShutTheBoxScreen(MainGame game) {
        super(game);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        super.onShow();
        // resetGame uses tiles and rollButton, so buildScene must have created them before the
        // screen is shown.
        resetGame();
    }

    @Override
    public void showHelp() {
        new ResultDialog(
                game.getWidth(),
                game.getHeight(),
                "shutthebox", 4)
                .show(stage);
    }

    @Override
    public String getBackgroundPath() {

        return "games/shutthebox/texture/bg_shutthebox.jpg";
    }

    @Override
    public void buildScene() {

        float width = game.getWidth();
        float height = game.getHeight();

        // Oyun tahtası boyutları
        final float boardWidth = 1080;
        final float boardHeight = 1110;

        // Oyun tahtası
        boardGroup = new Group();
        // Tiles, dice and roll button are placed in this 1080 by 1110 board space, which is then
        // centred on the screen.
        boardGroup.setSize(boardWidth, boardHeight);

        // Children draw without a transform matrix, so scaling or rotating this group would have
        // no effect on them.
        boardGroup.setTransform(false);
        boardGroup.setPosition(width / 2f, height / 2f, Align.center);
        stage.addActor(boardGroup);

        Image box = new Image(Assets.getInstance().getRegion("games/shutthebox/atlas0/box.png"));
        box.setTouchable(Touchable.disabled);
        boardGroup.addActor(box);

        // Dice and button are added after the tiles, so they draw above them.
        createTiles();
        createDice();
        createRollButton(width, height);
        createInfoPanel(width, height);
    }

    public final void createTiles() {

        for (int i = 1; i <= 9; i++) {

            NumberTile tile = new NumberTile(i);
            // Tiles are 106 wide, so tile 1 spans x 63 to 169 and tile 9 starts at 63 + 8 * 106 =
            // 911 and ends at 1017, leaving a 63 margin on both sides of the 1080-wide board.
            tile.setPosition(
                    63 + (i - 1) * 106,
                    1080,
                    Align.topLeft);
            // Must follow setPosition, since NumberTile.reset returns the tile to this saved spot.
            tile.saveHomePosition();

            // Final copy of the loop variable so the listener can capture it.
            final int n1 = i;
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pullTile(n1);
                }
            });

            boardGroup.addActor(tile);
            tiles[i] = tile;
        }
    }

    public final void createRollButton(float width, float height) {

        TextureRegion buttonBackTexture = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran3.png");
        rollButton = new Button(
                buttonBackTexture,
                buttonBackTexture.getRegionWidth(),
                buttonBackTexture.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                rollDice();
            }
        });
        Label buttonText = new Label(Strings.get("roll"),
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        buttonText.setFontScale(1.3f);
        buttonText.pack();
        buttonText.setPosition(
                buttonBackTexture.getRegionWidth() / 2f,
                buttonBackTexture.getRegionHeight() / 2f,
                Align.center);
        // The label ignores touches so clicks on the text still reach the button.
        buttonText.setTouchable(Touchable.disabled);
        rollButton.addActor(buttonText);

        // 540 is half the board width, so with Align.bottom the button is centred on the board's
        // bottom edge.
        final float playX = 540f;
        final float playY = 0;
        rollX = playX;
        rollY = playY;

        rollButton.setPosition(playX, playY, Align.bottom);
        boardGroup.addActor(rollButton);
    }

    private void createDice() {

        dice1 = new Image(Assets.getInstance().getRegion("games/shutthebox/atlas0/xdice_1.png"));

        dice1.setOrigin(Align.center);
        // The dice sit centred at x 400 and 680, either side of the board's middle x 540, at
        // mid-height 555.
        dice1.setPosition(400, 555, Align.center);
        dice1.setTouchable(Touchable.disabled);
        boardGroup.addActor(dice1);

        dice2 = new Image(Assets.getInstance().getRegion("games/shutthebox/atlas0/xdice_1.png"));

        dice2.setOrigin(Align.center);
        dice2.setPosition(680, 555, Align.center);
        dice2.setTouchable(Touchable.disabled);
        boardGroup.addActor(dice2);
    }

    private void createInfoPanel(float width, float height) {

        messageGroup = new Group();
        messageGroup.setSize(width, 200);
        messageGroup.setPosition(width / 2f, height / 2f, Align.center);
        messageGroup.setTouchable(Touchable.disabled);
        // Hidden until showMessage fades it in; it ignores touches so the board stays clickable
        // underneath.
        messageGroup.setVisible(false);

        // Each entry is {height, y}: a 20-high strip at the bottom, a 150-high band from y 25 and
        // a 20-high strip at y 180, leaving 5-pixel gaps inside the 200-high group.
        float[][] positions = {{20, 0}, {150, 25}, {20, 180}};
        Color color = Color.valueOf("000000b2");

        for (float[] pos : positions) {
            Image bar = new Image(Assets.getInstance().getWhitePixel());
            bar.setSize(width, pos[0]);
            bar.setPosition(0, pos[1]);
            bar.setColor(color);
            messageGroup.addActor(bar);
        }

        messageLabel = new Label("",
                new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));

        messageLabel.setFontScale(2);
        //Yatay hizalanmayı sağlar.
        messageLabel.setAlignment(Align.center);
        messageGroup.addActor(messageLabel);
        stage.addActor(messageGroup);
    }

    /**
     * Ends a turn: greys every open tile, disables all tiles and slides the roll button from y
     * 1310 down to its rest spot over 0.6 s.
     */
    private void showRollButton() {

        for (int i = 1; i <= 9; i++) {

            if (!closedNumbers.contains(i))
                tiles[i].setGreyed(true);

            tiles[i].setTouchable(Touchable.disabled);
        }

        rollButton.setVisible(true);
        rollButton.setTouchable(Touchable.enabled);
        // Stops any slide still running so the new one starts from the reset position.
        rollButton.clearActions();

        rollButton.setPosition(rollX, 1310f, Align.bottom);
        rollButton.addAction(Actions.moveToAligned(rollX, rollY, Align.bottom, .6f));
    }

    /**
     * Reopens every tile and hands control back to the roll button; combinations and remainingSum
     * are rebuilt on the next roll.
     */
    private void resetGame() {

        closedNumbers.clear();
        // winGame disables the board, so a new round turns it back on here.
        boardGroup.setTouchable(Touchable.enabled);

        for (int i = 1; i <= 9; i++)
            tiles[i].reset();

        showRollButton();
    }

    private void rollDice() {

        // Each roll lets one combination use up to three tiles.
        diceCount = 3;
        // Hidden so no second roll can start while this one is being resolved.
        rollButton.setVisible(false);

        // MathUtils.random(int, int) includes both bounds, giving 1 to 6.
        final int dice1Value = MathUtils.random(1, 6);
        final int dice2Value = MathUtils.random(1, 6);

        Assets.getInstance().getSound("games/shutthebox/sound/diceshake.mp3").play();
        animateDice(dice1, dice1Value);
        animateDice(dice2, dice2Value);

        // The 2 s delay outlasts the dice animation (ten 0.1 s frames, 1 s bounce), so tiles
        // unlock only after the final faces show.
        boardGroup.addAction(Actions.sequence(Actions.delay(2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        applyRollTotal(dice1Value + dice2Value);
                    }
                })));
    }

    /**
     * Plays ten animation frames at 0.1 s each and then sets the face for randomValue, while in
     * parallel the die jumps 200 up and bounces back down over 1 s.
     */
    private void animateDice(final Image dice, final int randomValue) {

        float initX = dice.getX();
        float initY = dice.getY();

        // Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so the added
        // steps still run one after another.
        ParallelAction atlasPlay = Actions.sequence();

        for (int i = 1; i <= 10; i++) {

            final int frameNumber = i;
            atlasPlay.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setDiceTexture(dice, "xdice_ani_" + frameNumber);
                }
            }));

            atlasPlay.addAction(Actions.delay(.1f));
        }

        atlasPlay.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                setDiceTexture(dice, "xdice_" + randomValue);
            }
        }));

        // Stops an earlier roll animation before the new one starts.
        dice.clearActions();
        dice.setPosition(initX, initY);
        dice.addAction(Actions.parallel(
                atlasPlay,
                Actions.sequence(
                        Actions.moveTo(initX, initY + 200),
                        Actions.moveTo(initX, initY, 1, Interpolation.bounceOut))));
    }

    private void applyRollTotal(int total) {

        remainingSum = total;

        //Oyun tahtasını temizler. Ortama göre uygun numaraları aktif eder ve parlatır.
        for (int i = 1; i <= 9; i++)
            tiles[i].setTouchable(Touchable.disabled);

        // Enables the tiles that can start a combination for the full total, or ends the round if
        // none can.
        refreshCombinations(remainingSum);
    }

    /**
     * Closes a tile at most once; the early return keeps closedNumbers duplicate-free, which the
     * win check in pullTile relies on.
     */
    private void closeNumber(int n) {

        //Eğer daha önce numaralarda bu numara işlendiyse bu metodu geç diyoruz.
        if (closedNumbers.contains(n))
            return;

        //Kapanan numara listeye eklenir.
        closedNumbers.add(n);
        //İlgili numara tahtada aşağı iner.
        tiles[n].flipDown();
        //Bir numara tıklandıktan sonra legal dışı hale gelir.
        tiles[n].setTouchable(Touchable.disabled);
    }

    private void setDiceTexture(Image image, String name) {

        // Builds the region path from the atlas folder, e.g. name "xdice_4" loads xdice_4.png.
        image.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/shutthebox/atlas0/" + name + ".png")));
    }

    /**
     * Treats message as a string key, centres the label in the 200-high band, then fades the band
     * in over 0.8 s, holds 1 s, fades out over 0.4 s and hides it, about 2.2 s in all.
     */
    private void showMessage(String message) {

        messageLabel.setText(Strings.get(message));
        //İçerik kadar yer plasın.
        messageLabel.pack();
        messageLabel.setPosition(messageGroup.getWidth() / 2, 100, Align.center);

        // Brought to front so the band draws over the board.
        messageGroup.toFront();
        messageGroup.clearActions();

        // Alpha is zeroed before showing so the band does not flash at full opacity for a frame.
        messageGroup.getColor().a = 0f;
        messageGroup.setVisible(true);
        messageGroup.addAction(Actions.sequence(
                Actions.alpha(1, .8f),
                Actions.delay(1),
                Actions.alpha(0, .4f),
                Actions.visible(false)));
    }

    /**
     * Returns open tile numbers in ascending order.
     */
    public final List<Integer> getOpenNumbers() {

        List<Integer> list = new ArrayList<>();

        for (int i = 1; i <= 9; i++)
            if (!closedNumbers.contains(i))
                list.add(i);

        return list;
    }

    /**
     * Returns null when start overshoots target, [start] when it hits it exactly, and null when
     * maxCount allows no more tiles; otherwise it recurses on every other open number with target
     * minus start and maxCount minus 1, appending every successful branch, so the list is the
     * union of all combinations with repeats. Example, open 1 to 9, target 7, maxCount 3, start 1:
     * branch 2 gives [2,4], branch 4 gives [4,2], branch 6 gives [6], so the result is
     * [1,2,4,4,2,6].
     */
    public final List<Integer> findCombinations(int start, int target, List<Integer> openNumbers, int maxCount) {

        int remaining = target - start;
        if (remaining < 0)
            return null;

        List<Integer> result = new ArrayList<>();
        result.add(start);

        if (remaining == 0)
            return result;

        if (maxCount <= 1)
            return null;

        List<Integer> left = new ArrayList<>(openNumbers);
        // Drops start so a tile is never used twice in one combination.
        left.removeAll(result);

        boolean found = false;

        for (int i = 0; i < left.size(); i++) {

            List<Integer> innerList = findCombinations(left.get(i), remaining, left, maxCount - 1);
            if (innerList != null) {
                result.addAll(innerList);
                found = true;
            }
        }

        if (!found)
            return null;

        return result;
    }

    /**
     * Greys every open tile and disables all, then re-enables and ungreys each open tile that can
     * begin a combination for targetSum within diceCount tiles, storing its number set in
     * combinations; if none qualifies the round is lost.
     */
    public final void refreshCombinations(int targetSum) {

        for (int i = 1; i <= 9; i++) {

            if (!closedNumbers.contains(i))
                tiles[i].setGreyed(true);

            tiles[i].setTouchable(Touchable.disabled);
        }

        List<Integer> openNumbers = getOpenNumbers();
        combinations.clear();
        boolean availableMove = false;

        for (int st : openNumbers) {

            List<Integer> combination = findCombinations(st, targetSum, openNumbers, diceCount);

            if (combination != null) {
                // The set removes the repeats findCombinations produces.
                combinations.put(st, new HashSet<>(combination));
                enableTile(st);
                availableMove = true;
            }
        }

        if (!availableMove) {

            Assets.getInstance().getSound("games/shutthebox/sound/wrong2.mp3").play();

            showMessage("game_over");

            // The 2 s wait lets most of the 2.2 s game-over message play before the board resets.
            boardGroup.addAction(Actions.sequence(
                    Actions.delay(2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            resetGame();
                        }
                    })));
        }
    }

    /**
     * Closes the clicked tile, then strips closed numbers from its stored set to see what could
     * still complete the sum. Example, roll 7 with all tiles open: the set for 3 is {3,4}, so
     * pulling 3 leaves {4}, which closes automatically and ends the turn; pulling 1 leaves
     * {2,4,6}, so tiles are recomputed for the remaining 6 with two tiles allowed; pulling 7
     * leaves nothing and ends the turn.
     */
    public final void pullTile(int st) {

        Assets.getInstance().getSound("games/shutthebox/sound/pull.mp3").play();
        closeNumber(st);
        // Only enabled tiles receive clicks, and each tile refreshCombinations enabled has an
        // entry here.
        Set<Integer> listForThisTile = combinations.get(st);
        listForThisTile.removeAll(closedNumbers);
        remainingSum -= st;
        // One fewer tile may be used for the rest of this combination.
        diceCount--;
        List<Integer> stillOpen = new ArrayList<>(listForThisTile);

        if (stillOpen.size() <= 1) {

            if (stillOpen.size() == 1)
                closeNumber(stillOpen.get(0));

            // With no duplicates in closedNumbers, a size of 9 means every tile is closed.
            if (closedNumbers.size() >= 9) {
                winGame();
                return;
            }

            showRollButton();
        } else {

            refreshCombinations(remainingSum);
        }
    }

    /**
     * Locks the board, then after 1 s passes runWithTransition a task that reports the finished
     * round and starts a fresh one.
     */
    public final void winGame() {

        // Stops further clicks during the wait; resetGame re-enables the board.
        boardGroup.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        runWithTransition(new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                // resetGame runs after onRoundFinished so the next game starts with all
                                // tiles open.
                                resetGame();
                            }
                        });
                    }
                })
        ));
    }

    /**
     * Makes one tile clickable and fades it back to full colour.
     */
    public final void enableTile(int st) {

        tiles[st].setTouchable(Touchable.enabled);
        tiles[st].setGreyed(false);
    }

    /**
     * A 106 by 200 tile built from a background image and its number image; it remembers its home
     * position so reset can undo the drop done by flipDown.
     */
    public class NumberTile extends Group {

        //One tile hold two images for connected.
        public final Image upImage;
        public final Image numberImage;
        //Represents the original location of the tile.
        public float savedX;
        public float savedY;

        public NumberTile(int n) {
            setSize(106, 200);
            setTransform(false);

            //number_up image for background.
            upImage = new Image(Assets.getInstance().getRegion("games/shutthebox/atlas0/number_up.png"));
            upImage.setPosition(45, 0, Align.bottom);

            upImage.setTouchable(Touchable.disabled);
            addActor(upImage);

            //number_1 et al. image for foreground.
            numberImage = new Image(Assets.getInstance().getRegion("games/shutthebox/atlas0/number_" + n + ".png"));
            // The number is centred at half the tile's height, while the background is anchored at
            // the tile's bottom.
            numberImage.setPosition(51, 100, Align.center);
            numberImage.setTouchable(Touchable.disabled);
            addActor(numberImage);
        }

        //Stores the starting position.
        public void saveHomePosition() {
            savedX = getX();
            savedY = getY();
        }

        /**
         * Fades both images to grey or back to white over 0.4 s; earlier colour actions are not
         * cleared first.
         */
        public void setGreyed(boolean b) {

            Color color;

            if (b)
                color = Color.valueOf("666666ff");
            else
                color = Color.WHITE;

            upImage.addAction(Actions.color(color, .4f));
            numberImage.addAction(Actions.color(color, .4f));
        }

        public void flipDown() {

            upImage.setDrawable(new TextureRegionDrawable(
                    Assets.getInstance().getRegion("games/shutthebox/atlas0/number_down.png")));

            // The 100-pixel drop over 0.4 s is undone by reset, which restores savedX and savedY.
            addAction(Actions.moveBy(0, -100, .4f));
        }

        public void reset() {

            // Clearing first stops a drop still in progress so it cannot move the tile after it is
            // put back.
            clearActions();
            setPosition(savedX, savedY);
            upImage.setDrawable(new TextureRegionDrawable(
                    Assets.getInstance().getRegion("games/shutthebox/atlas0/number_up.png")));
            setGreyed(false);
        }
    }
}
