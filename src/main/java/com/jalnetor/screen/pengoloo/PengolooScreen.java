/*
 * Runs rounds of Pengoloo on a scene2d stage, with an EggBoard holding the rules and score while
 * the screen owns the egg, glow, die and spot images. Control runs onShow, startNewRound,
 * onTurnChanged, then rollDice, which after 2 seconds either enables egg clicks or calls
 * playBotMove. Each pick goes through pickEgg, which updates the board first and then animates,
 * and ends in afterPick, which passes the turn with nextTurn or finishes with endRound. Egg clicks
 * are gated by setInputEnabled together with EggBoard.canPick, and the inherited turn field picks
 * whose wins each egg counts toward.
 */
package com.jalnetor.screen.pengoloo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import assets.Assets;

import dialog.ResultDialog;

import o7.PlayerLabel;

import ui.Button;

import util.Strings;

/**
 * Pengoloo: twelve eggs in a nest, two dice and two picks a turn; each egg won goes to the
 * player's row of six spots, player 1's under the eggs, player 2's over them.
 */
public class PengolooScreen extends TurnGameScreen {
    /**
     * Prefix of the game's own regions; endRound also builds the winner image from it as ATLAS +
     * "player" + winner + ".png".
     */
    public static final String ATLAS = "games/pengoloo/atlas0/";

    public final EggBoard board = new EggBoard();
    public Group root;
    public Group eggGroup;
    /**
     * Indexed like board.values and board.taken, so image i always shows egg i.
     */
    public final Image[] eggs = new Image[EggBoard.EGGS];
    public final Image[] glows = new Image[EggBoard.EGGS];
    public final Image[] dice = new Image[2];
    public Button rollButton;
    /**
     * Counts rounds started; its parity picks who starts, as set in startNewRound.
     */
    public int roundCount;
    /**
     * Set once the round is decided, so its result shows only once.
     */
    public boolean ended;

    public PengolooScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    /**
     * Eggs lie in a 4-wide, 3-row grid: egg 6 is column 6 % 4 = 2 and row 6 / 4 = 1, so it sits at
     * (640, 920).
     */
    public static float eggX(int egg) {
        return 240f + 200f * (egg % 4);
    }

    public static float eggY(int egg) {
        return 1120f - 200f * (egg / 4);
    }

    /**
     * A player's spots run from x 165 for spot 0 to 915 for spot 5; spotY puts player 0 at 220 and
     * player 1 at 1360.
     */
    public static float spotX(int spot) {
        return 165f + 150f * spot;
    }

    public static float spotY(int player) {
        return player == 0 ? 220f : 1360f;
    }

    @Override
    public void buildScene() {
        // Every position below is in this 1080 by 1600 group's coordinates, which is centred in
        // the game area.
        root = new Group();
        root.setSize(1080f, 1600f);
        root.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, Align.center);
        stage.addActor(root);

        for (int player = 0; player < 2; player++) {
            for (int spot = 0; spot < EggBoard.GOAL; spot++) {
                Image nest = new Image(Assets.getInstance().getRegion(ATLAS + "spot.png"));
                nest.setPosition(spotX(spot), spotY(player), Align.center);
                // Nests are only decoration, so they never take a click meant for an egg.
                nest.setTouchable(Touchable.disabled);
                root.addActor(nest);
            }
        }

        eggGroup = new Group();
        eggGroup.setSize(1080f, 1600f);
        root.addActor(eggGroup);
        for (int i = 0; i < EggBoard.EGGS; i++) {
            final int egg = i;
            glows[i] = new Image(Assets.getInstance().getRegion("menu/atlas0/new0/glow1.png"));
            glows[i].setSize(180f, 210f);
            glows[i].setPosition(eggX(i), eggY(i), Align.center);
            glows[i].setTouchable(Touchable.disabled);
            glows[i].setVisible(false);
            eggGroup.addActor(glows[i]);
            eggs[i] = new Image(Assets.getInstance().getRegion(ATLAS + "egg.png"));
            eggs[i].setName("egg" + i);
            eggs[i].setOrigin(Align.center);
            // The listener hands over the captured index; pickEgg itself ignores clicks when no
            // picks are left.
            eggs[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pickEgg(egg);
                }
            });
        }
        // Added after every glow, so no glow draws over an egg.
        for (int i = 0; i < EggBoard.EGGS; i++) eggGroup.addActor(eggs[i]);

        for (int i = 0; i < 2; i++) {
            dice[i] = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
            dice[i].setPosition(440f + 200f * i, 520f, Align.center);
            dice[i].setTouchable(Touchable.disabled);
            root.addActor(dice[i]);
        }
        rollButton = Button.create(BUTTON_PATH, Strings.get("roll"), () -> rollDice());
        rollButton.setName("btRoll");
        rollButton.setPosition(540f, 380f, Align.center);
        // Kept hidden until onTurnChanged shows it for a person's turn.
        rollButton.setVisible(false);
        root.addActor(rollButton);

        firstPlayer = new PlayerLabel(1, ATLAS + "player1.png", 1f, Strings.get("player") + " 1");
        firstPlayer.setPosition(540f, 70f, Align.center);
        root.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, ATLAS + "player2.png", 1f, getOpponentName());
        secondPlayer.setPosition(540f, 1520f, Align.center);
        root.addActor(secondPlayer);
    }

    @Override
    public void onShow() {
        super.onShow();
        startNewRound();
    }

    /**
     * Shuffles the eggs back face down; the starting player alternates between rounds.
     */
    public final void startNewRound() {
        // Cleared so endRound can fire once again in the new round.
        ended = false;
        roundCount++;
        board.shuffle();
        for (int i = 0; i < EggBoard.EGGS; i++) {
            // Stops any lift or flight left from the last round, so the position and scale set
            // below are not overwritten.
            eggs[i].clearActions();
            setEggFace(i, false);
            eggs[i].setScale(1f);
            eggs[i].setPosition(eggX(i), eggY(i), Align.center);
            eggs[i].setTouchable(Touchable.enabled);
        }
        firstPlayer.setScore(0);
        secondPlayer.setScore(0);
        // Round 1 gives turn 0, round 2 turn 1, round 3 turn 0 again.
        turn = roundCount % 2 == 1 ? 0 : 1;
        onTurnChanged();
    }

    public final void setEggFace(int egg, boolean open) {
        // An open egg shows its value's image, egg1 to egg6; a closed one shows the plain egg.
        String name = open ? "egg" + board.values[egg] : "egg";
        eggs[egg].setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(ATLAS + name + ".png")));
    }

    /**
     * A person rolls with the button; the computer rolls by itself after the turn delay.
     */
    @Override
    public void onTurnChanged() {
        // Gives the new player two picks; eggs stay locked until the dice have settled.
        board.beginTurn();
        setInputEnabled(false);
        firstPlayer.setActive(turn == 0);
        secondPlayer.setActive(turn == 1);
        if (isVsComputer() && turn == 1) {
            stage.addAction(Actions.delay(getTurnDelay(), Actions.run(() -> rollDice())));
        } else {
            rollButton.setVisible(true);
        }
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // childrenOnly lets the eggs take clicks while the group itself does not; disabled shuts
        // out every egg at once, whatever each egg's own flag says.
        eggGroup.setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
        for (int i = 0; i < EggBoard.EGGS; i++) {
            glows[i].setVisible(enabled && !board.taken[i]);
            // Only free eggs are switched back on, so eggs already won stay untouchable until
            // startNewRound.
            if (enabled && !board.taken[i]) eggs[i].setTouchable(Touchable.enabled);
        }
    }

    /**
     * The dice tumble for about a second; the eggs can be picked 2 seconds after the roll.
     */
    public final void rollDice() {
        rollButton.setVisible(false);
        board.roll();
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        for (int i = 0; i < 2; i++) {
            final Image die = dice[i];
            final int value = board.dice[i];
            // pickEgg tints a used die green, so each roll starts white again.
            die.setColor(Color.WHITE);
            SequenceAction tumble = Actions.sequence();
            // Ten random frames 0.1 seconds apart, then the real face, so the tumble lasts about a
            // second.
            for (int f = 0; f < 10; f++) {
                final int frame = MathUtils.random(1, 10);
                tumble.addAction(Actions.run(() -> setDieFace(die, "dice_ani_" + frame)));
                tumble.addAction(Actions.delay(0.1f));
            }
            tumble.addAction(Actions.run(() -> setDieFace(die, "dice_" + value)));
            // Drops a tumble still running, which would otherwise overwrite the new face.
            die.clearActions();
            die.addAction(tumble);
        }
        // Waits out the tumble before anyone may pick.
        stage.addAction(Actions.delay(2f, Actions.run(() -> {
            if (isVsComputer() && turn == 1) playBotMove();
            else setInputEnabled(true);
        })));
    }

    public static void setDieFace(Image die, String name) {
        die.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/" + name + ".png")));
    }

    /**
     * The computer opens its two eggs 0.6 and 2 seconds after its dice have settled.
     */
    @Override
    public void playBotMove() {
        // Both eggs are chosen now, from the dice just rolled, and only opened later.
        final int[] picks = board.botPicks();
        stage.addAction(Actions.delay(0.6f, Actions.run(() -> pickEgg(picks[0]))));
        stage.addAction(Actions.delay(2f, Actions.run(() -> pickEgg(picks[1]))));
    }

    /**
     * The egg is lifted and shown; after a second a won egg flies to the player's next spot in 0.6
     * seconds and a lost one goes back face down.
     */
    public final void pickEgg(final int egg) {
        // Ignores clicks once both picks are spent or the player already has six eggs.
        if (!board.canPick(turn)) return;
        final int player = turn;
        // Read before open, which raises wins: with two eggs won, this egg flies to spot 2, the
        // third one.
        final int spot = board.wins[player];
        final boolean won = board.open(player, egg);
        // Taken now so the callbacks at the end of the animation act on this pick's state.
        final boolean last = board.remaining <= 0;
        for (int i = 0; i < 2; i++) {
            if (board.diceUsed[i]) dice[i].setColor(Color.GREEN);
        }
        final Image image = eggs[egg];
        image.setTouchable(Touchable.disabled);
        glows[egg].setVisible(false);
        image.toFront();
        setEggFace(egg, true);
        // Rise 0.2, wait 0.4, sound, wait 0.2, drop 0.2: the egg shows for one second.
        image.addAction(Actions.sequence(
                Actions.moveBy(0f, 40f, 0.2f),
                Actions.delay(0.4f),
                Actions.run(() -> Assets.getInstance().getSound(won ? "menu/sound/obj/sgoal.mp3" : "menu/sound/obj/wrong.mp3").play()),
                Actions.delay(0.2f),
                Actions.moveBy(0f, -40f, 0.2f),
                Actions.run(() -> {
                    // A lost egg is not made touchable here; setInputEnabled turns it back on at
                    // the next roll.
                    if (!won) {
                        setEggFace(egg, false);
                        afterPick(last);
                        return;
                    }
                    // The won egg's score is only shown after its flight, and afterPick waits for
                    // that.
                    image.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveToAligned(spotX(spot), spotY(player), Align.center, 0.6f, Interpolation.sine),
                                    Actions.scaleTo(0.7f, 0.7f, 0.6f)),
                            Actions.run(() -> {
                                (player == 0 ? firstPlayer : secondPlayer).setScore(board.wins[player]);
                                afterPick(last);
                            })));
                })));
    }

    /**
     * After the turn's last pick the turn passes, or the round ends with six eggs won; a player
     * who wins the sixth egg with the first pick wins at once.
     */
    public final void afterPick(boolean last) {
        // Input goes off for the 0.4-second pause so no egg can be clicked before the turn or
        // round changes.
        if (last) {
            setInputEnabled(false);
            stage.addAction(Actions.delay(0.4f, Actions.run(() -> {
                if (board.wins[turn] >= EggBoard.GOAL) endRound();
                else nextTurn();
            })));
        } else if (board.wins[turn] >= EggBoard.GOAL) {
            endRound();
        }
    }

    /**
     * The player whose turn it is wins; the result shows 0.4 seconds later.
     */
    public final void endRound() {
        // Stops a second call from showing the result twice.
        if (ended) return;
        ended = true;
        // Captured now, since the dialog opens 0.4 seconds later.
        final int winner = getCurrentPlayer();
        onGameOver();
        currentPlayerLabel().celebrate();
        stage.addAction(Actions.delay(0.4f, Actions.run(() -> showWinner(winner, ATLAS + "player" + winner + ".png", 1f, () -> {
            // After the result is closed, the round is counted and a new one starts with the other
            // player.
            onRoundFinished();
            startNewRound();
        }))));
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "pengoloo", 4).show(stage);
    }
}
