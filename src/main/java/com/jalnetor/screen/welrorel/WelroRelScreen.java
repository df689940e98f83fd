/*
 * Runs a three-player dice bidding round against two computer opponents, or a single-player dice
 * roll when the mode is not "bot". In bot mode, the roll button shakes all three cups. The human
 * then picks an amount and a face on a sliding panel, and the bots either raise the bid or
 * challenge. Bids and challenges travel as timed banners, each with a follow-up callback that
 * chains the next step: advancePlayer after a bid, and countDice then openRevealDialog after a
 * challenge. The shared bid state (currentPlayer, bidAmount, bidFace, bidsMade, totalDice) is
 * reset by resetRound and read by both the human panel and the bot logic.
 */
package com.jalnetor.screen.welrorel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import g8.Dice;

import g8.RevealDialog;

import o7.AmountSlider;

import ui.Button;

import assets.Assets;

import dialog.ResultDialog;

public class WelroRelScreen extends BaseGameScreen {

    public Group tableRoot;

    public Dice humanDice;
    public AmountSlider amountSlider;
    public Dice redDice, greenDice, blueDice;

    public Button rollButton, newGameButton, challengeButton;
    /**
     * hasRolledBefore skips the reset on the very first human roll; turnLocked stops a second
     * reveal from showing the new-game button again until the next roll clears it.
     */
    public boolean hasRolledBefore, turnLocked;
    public ValueSpinner amountSpinner, faceSpinner;
    public Group turnPanel, resultPanel, challengePanel;
    public Label countLabel, resultLabel, challengeLabel;
    public Image faceImage, resultImage;
    public String[] playerNames;
    /**
     * currentPlayer runs 1 to 3, where 1 is the human (playerNames[0]); bidAmount and bidFace hold
     * the bid currently on the table, and bidsMade counts the bids placed this round so the first
     * turn can be told apart.
     */
    public int currentPlayer, bidFace, bidAmount, bidsMade, totalDice, countedDice, diceCountPerPlayer;

    public WelroRelScreen(MainGame game) {
        super(game);
    }

    @Override
    public void buildScene() {
        // root group for UI
        tableRoot = new Group();
        // The root fills the screen so that every control is positioned in screen coordinates.
        tableRoot.setSize(metrics.getWidth(), metrics.getHeight());
        tableRoot.setTransform(false);
        stage.addActor(tableRoot);

        // The mode string selects the whole layout: "bot" builds the three-cup bidding table, and
        // any other value, null included, builds the single-cup roller.
        if ("bot".equals(getMode())) {
            setupBotGame();
        } else {
            buildHumanControls();
        }
    }

    // ----------------------------
    // Setup
    // ----------------------------

    public final void setupBotGame() {
        float screenW = metrics.getWidth();
        float screenH = metrics.getHeight();

        // The index of each name is the player number minus one, which is how
        // showChallengeMessage, showBidMessage and openRevealDialog look names up.
        playerNames = new String[]{Strings.get("you"), "GREEN", "BLUE"};

        float centerX = screenW / 2f;
        float centerY = screenH / 2f;
        // Both bot cups sit 350 above the screen centre, one 350 to each side, and the human cup
        // sits 100 above the centre.
        float diceYOffset = centerY + 350f;
        blueDice = createDice("blue", centerX - 350f, diceYOffset);
        greenDice = createDice("green", centerX + 350f, diceYOffset);

        // Human red die with toggle listener.
        redDice = createDice("red", centerX, centerY + 100f);
        redDice.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                redDice.toggle();
            }
        });

        rollButton = createStartButton(new Runnable() {
            @Override
            public void run() {
                // The round is reset before shaking, so a new roll always starts from player 1
                // with the opening bid of one die showing face 2.
                resetRound();
                hideButton(rollButton);
                amountSlider.hide();
                shakeDice();
            }
        });
        placeButton(rollButton, centerX - rollButton.getWidth() / 2f, 500f - rollButton.getHeight() / 2f);
        tableRoot.addActor(rollButton);

        // The slider's value becomes the dice per player in shakeDice, so its range sets how many
        // dice each cup holds.
        amountSlider = new AmountSlider("amount", 1, 5, 5, 0.2f);
        amountSlider.setCenterPosition(centerX, centerY);
        tableRoot.addActor(amountSlider);

        buildHumanPanel();

        // The true call must run so that resultLabel and resultImage exist before showResult uses
        // them; the false call does the same for challengeLabel.
        resultPanel = createInfoPanel(true);
        challengePanel = createInfoPanel(false);

        // The turn is started only after the panels exist, because beginTurn animates rollButton
        // and shows the slider.
        beginTurn();
    }

    public final void buildHumanControls() {
        float screenW = metrics.getWidth();
        float screenH = metrics.getHeight();
        float centerX = screenW / 2f;
        float centerY = screenH / 2f;

        humanDice = new Dice("red");
        humanDice.setPosition(centerX, centerY, Align.center);
        humanDice.init();
        humanDice.setDiceCount(5);
        // The cup stays untouchable until rollHumanDice enables it after the roll, so it cannot be
        // opened mid-shake.
        humanDice.setTouchable(Touchable.disabled);
        humanDice.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                humanDice.toggle();

                // The new-game button appears only once per roll: the first click that leaves the
                // cup open locks the turn, and rollHumanDice clears the lock.
                if (!humanDice.open || turnLocked) return;

                turnLocked = true;
                showButton(newGameButton);
            }
        });
        tableRoot.addActor(humanDice);

        amountSlider = new AmountSlider("amount", 1, 5, 5, 0.2f);
        amountSlider.setCenterPosition(centerX, centerY);
        tableRoot.addActor(amountSlider);

        rollButton = createStartButton(new Runnable() {
            @Override
            public void run() {
                hideButton(rollButton);
                amountSlider.hide();
                rollHumanDice();
            }
        });
        placeButton(rollButton, centerX - rollButton.getWidth() / 2f, 500f - rollButton.getHeight() / 2f);
        tableRoot.addActor(rollButton);

        newGameButton = createTextButton("new_game", new Runnable() {
            @Override
            public void run() {
                hideButton(newGameButton);
                enableRollPhase();
            }
        });
        placeButton(newGameButton, centerX - newGameButton.getWidth() / 2f, 300f);
        tableRoot.addActor(newGameButton);

        // The screen opens in the roll phase, with the start button sliding in and the cup closed.
        enableRollPhase();
    }

    public final void buildHumanPanel() {
        float panelW = 1080f;
        float panelH = 631f;
        float screenW = metrics.getWidth();

        turnPanel = new Group();
        turnPanel.setSize(panelW, panelH);
        turnPanel.setTransform(false);
        // The panel starts fully below the screen (y = -631) and showTurnPanel slides it up to y =
        // 0.
        turnPanel.setPosition((screenW - panelW) / 2f, -panelH);
        turnPanel.setTouchable(Touchable.disabled);
        tableRoot.addActor(turnPanel);

        Image panelBackground = new Image(Assets.getInstance().getRegion("games/welrorel/atlas0/panel_roc.png"));
        turnPanel.addActor(panelBackground);

        Label title = new Label(Strings.get("your_turn"), new Label.LabelStyle(
                Assets.getInstance().getFont("font"), Color.valueOf("ffffccff")));
        title.setFontScale(1.4f);
        title.pack();
        // Because 560 = 400 × 1.4, the rescale brings the title to exactly 400 wide. For example,
        // a title 500 wide at scale 1.4 is set to scale 1.12, which gives a width of 400.
        if (title.getPrefWidth() > 400f) {
            title.setFontScale(560f / title.getPrefWidth());
            title.pack();
        }
        title.setPosition(16f, 508f);
        turnPanel.addActor(title);

        amountSpinner = new ValueSpinner();
        Group amountGroup = createSpinnerPanel(amountSpinner);
        amountGroup.setPosition(136f, 257f);

        countLabel = new Label("3", new Label.LabelStyle(
                Assets.getInstance().getFont("font"), Color.WHITE));
        countLabel.setFontScale(2.5f);
        countLabel.setTouchable(Touchable.disabled);
        amountGroup.addActor(countLabel);

        // 98.5 and 95 are the centre of the 197 × 190 spinner slot, so the number stays centred
        // whatever its width.
        amountSpinner.onChange = new Runnable() {
            @Override
            public void run() {
                countLabel.setText(String.valueOf(amountSpinner.value));
                countLabel.pack();
                countLabel.setPosition(98.5f, 95f, Align.center);
            }
        };

        challengeButton = createTextButton("challenge", new Runnable() {
            @Override
            public void run() {
                // The challenge button is shown only after at least one bid, so the challenger is
                // always currentPlayer and the bid being challenged is the one in bidAmount and
                // bidFace.
                hideTurnPanel();
                showChallengeMessage(currentPlayer);
            }
        });
        challengeButton.setPosition(98.5f, -20f, Align.top);
        amountGroup.addActor(challengeButton);
        turnPanel.addActor(amountGroup);

        faceSpinner = new ValueSpinner();
        Group faceGroup = createSpinnerPanel(faceSpinner);
        faceGroup.setPosition(716f, 258f);

        faceImage = new Image();
        faceImage.setTouchable(Touchable.disabled);
        faceGroup.addActor(faceImage);

        faceSpinner.onChange = new Runnable() {
            @Override
            public void run() {
                TextureRegionDrawable faceDrawable = new TextureRegionDrawable(
                        Assets.getInstance().getRegion("games/welrorel/atlas0/dice/xdice_" + faceSpinner.value + ".png")
                );
                faceImage.setDrawable(faceDrawable);
                faceImage.setSize(175f, 175f);
                faceImage.setPosition(98.5f, 95f, Align.center);
            }
        };

        Button bidButton = createTextButton("bid", new Runnable() {
            @Override
            public void run() {
                // A bid may not repeat the previous bid's amount and face.
                if (bidsMade > 0 && amountSpinner.value == bidAmount && faceSpinner.value == bidFace) {
                    // The warning banner has no follow-up callback, so the panel stays open and
                    // the player picks again.
                    showChallengeBanner(Strings.get("the_same_bit"), null);
                } else {
                    bidAmount = amountSpinner.value;
                    bidFace = faceSpinner.value;
                    hideTurnPanel();
                    showBidMessage(currentPlayer);
                }
            }
        });
        bidButton.setPosition(98.5f, -20f, Align.top);
        faceGroup.addActor(bidButton);
        turnPanel.addActor(faceGroup);
    }

    public final Group createInfoPanel(boolean showResultImage) {
        float screenW = metrics.getWidth();
        float screenH = metrics.getHeight();
        float panelHeight = 200f;

        Group panel = new Group();
        panel.setSize(screenW, panelHeight);
        // Transform is enabled here, unlike on the other groups, so the whole panel's alpha fade
        // applies to its children.
        panel.setTransform(true);
        // The panel's bottom edge sits 300 above the screen centre.
        panel.setPosition(screenW / 2f, screenH / 2f + 300f, Align.bottom);
        panel.setTouchable(Touchable.disabled);
        panel.setVisible(false);

        // The three shade bands cover y 0–20, 25–175 and 180–200, which leaves thin gaps inside
        // the 200-high panel.
        addShade(panel, 20f, 0f);
        addShade(panel, 150f, 25f);
        addShade(panel, 20f, 180f);

        Label message = new Label("", new Label.LabelStyle(
                Assets.getInstance().getFont("font"), Color.WHITE));
        message.setFontScale(1.6f);
        panel.addActor(message);

        // This call also stores the new label in resultLabel or challengeLabel, so whichever panel
        // was created last for each flag is the one the banner methods write to.
        if (showResultImage) {
            resultLabel = message;
            resultImage = new Image();
            panel.addActor(resultImage);
        } else {
            challengeLabel = message;
        }

        // The panel is added to the stage rather than tableRoot, so it is not blocked when
        // openRevealDialog disables touch on tableRoot.
        stage.addActor(panel);
        return panel;
    }

    public final Group createSpinnerPanel(final ValueSpinner spinner) {
        Group group = new Group();
        group.setSize(197f, 190f);

        Image background = new Image(Assets.getInstance().getRegion("games/welrorel/atlas0/slot_dice.png"));
        group.addActor(background);

        TextureRegion rightArrow = Assets.getInstance().getRegion("menu/atlas0/ui/ui_sidescroll.png");

        Button nextButton = new Button(rightArrow, rightArrow.getRegionWidth(), rightArrow.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                spinner.increment();
            }
        });
        // The arrows sit 20 outside each side of the 197-wide slot, both vertically centred at 95.
        nextButton.setPosition(217f, 95f, Align.left);
        group.addActor(nextButton);

        // A copy is flipped so the right arrow's region is not mirrored too; both buttons take
        // their size from the original region.
        TextureRegion leftArrow = new TextureRegion(rightArrow);
        leftArrow.flip(true, false);

        Button prevButton = new Button(leftArrow, rightArrow.getRegionWidth(), rightArrow.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                spinner.decrement();
            }
        });
        prevButton.setPosition(-20f, 95f, Align.right);
        group.addActor(prevButton);

        return group;
    }

    public final Button createStartButton(Runnable action) {
        TextureRegion buttonRegion = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green3.png");
        Button button = new Button(buttonRegion, buttonRegion.getRegionWidth(), buttonRegion.getRegionHeight(), action);

        Image icon = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_start.png"));
        icon.setPosition(buttonRegion.getRegionWidth() / 2f + 10f, buttonRegion.getRegionHeight() / 2f, Align.center);
        icon.setTouchable(Touchable.disabled);
        button.addActor(icon);
        return button;
    }

    public final Button createTextButton(String textKey, Runnable action) {
        TextureRegion buttonRegion = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran1.png");
        Button button = new Button(buttonRegion, buttonRegion.getRegionWidth(), buttonRegion.getRegionHeight(), action);

        Label label = new Label(Strings.get(textKey), new Label.LabelStyle(
                Assets.getInstance().getFont("font"), Color.WHITE));
        label.pack();
        // The label gets 20 of padding on each side. For example, a region 300 wide allows 260, so
        // a 325-wide label is scaled by 0.8.
        if (label.getPrefWidth() > buttonRegion.getRegionWidth() - 40f) {
            label.setFontScale((buttonRegion.getRegionWidth() - 40f) / label.getPrefWidth());
            label.pack();
        }
        label.setPosition(buttonRegion.getRegionWidth() / 2f, buttonRegion.getRegionHeight() / 2f, Align.center);
        label.setTouchable(Touchable.disabled);
        button.addActor(label);
        return button;
    }

    public final void placeButton(Button button, float visibleX, float visibleY) {
        // showButton and hideButton cast this array back, so every button passed to them must
        // first go through placeButton. The button starts hidden below the screen and untouchable.
        button.setUserObject(new float[]{visibleX, visibleY});
        button.setPosition(visibleX, -button.getHeight());
        button.setTouchable(Touchable.disabled);
    }

    /**
     * Creates a Dice actor at the given position and adds it to the table root.
     */
    public final Dice createDice(String color, float x, float y) {
        Dice dice = new Dice(color);
        // The origin is set before the 0.6 scale, so the scale pivots on that point.
        dice.setOrigin(325.5f, 0f);
        dice.setScale(0.6f);
        dice.setPosition(x, y, Align.center);
        dice.init();
        dice.setDiceCount(5);
        tableRoot.addActor(dice);
        return dice;
    }

    // ----------------------------
    // Turn control
    // ----------------------------

    public final void beginTurn() {
        // This re-enables touch on the table after openRevealDialog disabled it for the end of the
        // previous round.
        tableRoot.setTouchable(Touchable.enabled);
        resetRound();
        showButton(rollButton);
        amountSlider.show();
    }

    public final void resetRound() {
        // Setting the opening bid to one die showing face 2 makes face 2 the lowest face any
        // spinner or bot can choose this round.
        currentPlayer = 1;
        bidFace = 2;
        bidAmount = 1;
        bidsMade = 0;
        redDice.reset();
        blueDice.reset();
        greenDice.reset();
    }

    public final void enableRollPhase() {
        showButton(rollButton);
        amountSlider.show();
        // Closing and locking the cup means it can only be opened again after the next roll
        // finishes.
        humanDice.setTouchable(Touchable.disabled);
        humanDice.close();
    }

    // ----------------------------
    // Dice actions
    // ----------------------------

    public final void rollHumanDice() {
        turnLocked = false;
        // The cup takes its dice count from the slider at roll time, so moving the slider between
        // rounds changes the next roll.
        humanDice.setDiceCount(amountSlider.value);
        if (hasRolledBefore) humanDice.reset();
        hasRolledBefore = true;

        Assets.getInstance().getSound("games/welrorel/sound/diceshake.mp3").play();
        humanDice.shake();

        // The actual roll lands one second after the shake starts, and only then does the cup
        // accept clicks.
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        humanDice.roll();
                        humanDice.setTouchable(Touchable.enabled);
                        humanDice.showHint();
                    }
                })
        ));
    }

    public final void shakeDice() {
        diceCountPerPlayer = amountSlider.value;
        // Three cups of equal size make up the table: with 5 dice each, totalDice is 15, which
        // caps the amount spinner and scales the bot's challenge odds.
        totalDice = diceCountPerPlayer * 3;
        Dice[] dice = {redDice, blueDice, greenDice};

        Assets.getInstance().getSound("games/welrorel/sound/diceshake.mp3").play();
        for (Dice die : dice) {
            die.setDiceCount(diceCountPerPlayer);
            die.roll();
            die.shake();
        }

        // The bid panel rises one second after the shake, and human turns begin there since
        // resetRound set currentPlayer to 1.
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showTurnPanel();
                    }
                })
        ));
    }

    // ----------------------------
    // UI animations
    // ----------------------------

    public final void showButton(Button button) {
        float[] target = (float[]) button.getUserObject();
        // Clearing first cancels a hide that is still in progress, so fast toggling always ends at
        // the latest target. The button becomes touchable only after it has arrived.
        button.clearActions();
        button.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(target[0], target[1], 0.2f),
                Actions.touchable(Touchable.enabled)
        ));
    }

    public final void hideButton(Button button) {
        float[] target = (float[]) button.getUserObject();
        // Touch is removed at once, before the slide, so a leaving button cannot be pressed twice.
        button.setTouchable(Touchable.disabled);
        button.clearActions();
        button.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(target[0], -button.getHeight(), 0.2f)
        ));
    }

    public final void showTurnPanel() {
        turnPanel.clearActions();
        turnPanel.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(turnPanel.getX(), 0f, 0.2f),
                Actions.touchable(Touchable.enabled)
        ));
        int minAmount = bidAmount;
        // Each spinner starts at the current bid and cannot go lower. Amount runs from bidAmount
        // up to totalDice, and face runs from bidFace up to 6. Past either end, the value wraps
        // around to the other end.
        amountSpinner.reset(minAmount, minAmount, totalDice);
        int minFace = bidFace;
        faceSpinner.reset(minFace, minFace, 6);
        // The first turn of a round has nothing to challenge, so the challenge button appears only
        // after a bid exists.
        challengeButton.setVisible(bidsMade > 0);

        if (!redDice.open) redDice.showHint();
    }

    public final void hideTurnPanel() {
        turnPanel.setTouchable(Touchable.disabled);
        turnPanel.clearActions();
        // The target -631 equals the panel height, which puts it back just under the screen.
        turnPanel.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(turnPanel.getX(), -631f, 0.2f)
        ));
    }

    // ----------------------------
    // Banner / result overlay
    // ----------------------------

    public final void showChallengeBanner(String text, final Runnable onFinished) {
        challengeLabel.setText(text);
        challengeLabel.pack();
        challengeLabel.setPosition(challengePanel.getWidth() / 2f, 100f, Align.center);
        fadeInPanel(challengePanel, onFinished);
    }

    public final void showChallengeMessage(int challenger) {
        // The challenged bid always belongs to the player before the challenger. For example, if
        // player 1 challenges, previousPlayer gives 3 and the bid is blamed on BLUE.
        int bidder = previousPlayer(challenger);
        String text = playerNames[challenger - 1] + " " + Strings.get("challenge") + " " + playerNames[bidder - 1];
        // The cups are revealed and counted only after the banner's two-second hold, so the
        // message is read before the dice change.
        showChallengeBanner(text, new Runnable() {
            @Override
            public void run() {
                redDice.reveal();
                blueDice.reveal();
                greenDice.reveal();
                countDice();
            }
        });
    }

    public final void showBidMessage(int player) {
        String text = playerNames[player - 1] + " " + Strings.get("bid") + " " + bidAmount;
        showResult(text, bidFace, new Runnable() {
            @Override
            public void run() {
                // Each bid moves play on only after its banner has shown, which keeps the bots
                // from acting all at once.
                advancePlayer();
            }
        });
    }

    public final void showResult(String text, int diceValue, final Runnable onFinished) {
        resultLabel.setText(text);
        resultLabel.pack();

        TextureRegionDrawable diceDrawable = new TextureRegionDrawable(
                Assets.getInstance().getRegion("games/welrorel/atlas0/dice/xdice_" + diceValue + ".png")
        );
        resultImage.setDrawable(diceDrawable);
        resultImage.setSize(120f, 120f);

        // The text and die are centred as one row with a 50 gap. For example, a 300-wide label and
        // the 120 die give a width of 470; on a 1080-wide panel leftX is 305 and the die starts at
        // 655.
        float contentWidth = resultLabel.getWidth() + 50f + resultImage.getWidth();
        float leftX = (resultPanel.getWidth() - contentWidth) / 2f;
        resultLabel.setPosition(leftX, 100f, Align.left);
        resultImage.setPosition(leftX + resultLabel.getWidth() + 50f, 100f, Align.left);

        fadeInPanel(resultPanel, onFinished);
    }

    public final void fadeInPanel(Group panel, final Runnable onFinished) {
        panel.clearActions();
        // Alpha is forced to 0 before showing, so a panel that is still fading out restarts
        // cleanly from transparent.
        panel.getColor().a = 0f;
        panel.setVisible(true);
        panel.addAction(Actions.alpha(1f, 0.8f));

        // The hold timer runs on the stage, so clearing the panel's actions does not cancel an
        // earlier pending timer. The callback fires as the 0.4-second fade-out starts, not after
        // it ends.
        stage.addAction(Actions.sequence(
                Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        panel.addAction(Actions.sequence(
                                Actions.alpha(0f, 0.4f),
                                Actions.visible(false)
                        ));
                        if (onFinished != null) onFinished.run();
                    }
                })
        ));
    }

    // ----------------------------
    // Game logic
    // ----------------------------

    public final void countDice() {
        // Only dice showing exactly bidFace are counted across all three cups; no other face adds
        // to the total.
        int matchingCount = redDice.count(bidFace)
                + blueDice.count(bidFace)
                + greenDice.count(bidFace);
        countedDice = matchingCount;

        String text = Strings.get("there_are").replace("%", String.valueOf(matchingCount));
        showResult(text, bidFace, new Runnable() {
            @Override
            public void run() {
                // currentPlayer is the challenger here. If fewer dice match than were bid, the
                // bidder before them loses; otherwise the challenger loses. For example, with a
                // bid of 6 and 4 matches, the bidder loses.
                int loser = (countedDice < bidAmount) ? previousPlayer(currentPlayer) : currentPlayer;
                openRevealDialog(loser);
            }
        });
    }

    public final void openRevealDialog(final int loser) {
        final String loserName = playerNames[loser - 1];
        // The table is locked while the result dialog is pending; beginTurn unlocks it when the
        // dialog's callback starts the next round.
        tableRoot.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        onGameOver();
                        new RevealDialog(metrics.getWidth(), metrics.getHeight(),
                                game, loserName, bidAmount, countedDice, bidFace,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onRoundFinished();
                                        beginTurn();
                                    }
                                }).show(stage);
                    }
                })
        ));
    }

    private void advancePlayer() {
        // bidsMade is counted here, after the banner, so the count includes the bid just shown.
        // The player after 3 is 1: 3 becomes 4, which wraps to 1 and opens the human panel.
        bidsMade++;
        currentPlayer++;
        if (currentPlayer > 3) currentPlayer = 1;

        if (currentPlayer == 1) {
            showTurnPanel();
        } else {
            botTurn();
        }
    }

    public final void botTurn() {
        // A challenging bot is currentPlayer, so showChallengeMessage blames the player before it.
        if (shouldBotChallenge()) {
            showChallengeMessage(currentPlayer);
            return;
        }

        int desiredFace = bidFace;
        // One time in three the bot may switch to a face between the current face and 6, both ends
        // inclusive; otherwise it keeps the current face.
        int randomChange = MathUtils.random(1, 3);
        if (randomChange == 1) desiredFace = MathUtils.random(bidFace, 6);

        int desiredAmount = pickBotRaise();
        // An unchanged amount and face would repeat the last bid, so the amount goes up by one in
        // that case.
        if (desiredAmount == bidAmount && bidFace == desiredFace) {
            desiredAmount++;
        }

        bidFace = desiredFace;
        bidAmount = desiredAmount;
        showBidMessage(currentPlayer);
    }

    /**
     * Estimates whether the previous bid is likely false.
     */
    public final boolean shouldBotChallenge() {
        // The odds of a challenge rise with the share of all dice the bid claims. With 15 dice, a
        // bid of 6 is 0.4, a 1-in-8 chance; a bid of 13 is about 0.87, which always challenges.
        float bidRatio = bidAmount * 1f / totalDice;

        if (bidRatio <= 0.2f) return MathUtils.random(1, 10) == 1;
        if (bidRatio <= 0.4f) return MathUtils.random(1, 8) == 1;
        if (bidRatio <= 0.5f) return MathUtils.random(1, 4) == 1;
        if (bidRatio <= 0.7f) return MathUtils.random(1, 3) == 1;
        if (bidRatio <= 0.85f) return MathUtils.random(1, 2) == 1;

        return true;
    }

    public final int pickBotRaise() {
        int extraDice = totalDice - bidAmount;
        // Larger raises are tried first and are least likely: with 15 dice and a bid of 4, a raise
        // of 11 has a 1-in-56 chance and a raise of 1 has a 1-in-6 chance. If every try fails, the
        // bid amount comes back unchanged. The loop never runs when the bid already equals
        // totalDice.
        for (int extra = extraDice; extra > 0; extra--) {
            if (MathUtils.random(1, extra * 5 + 1) == 1) {
                return bidAmount + extra;
            }
        }
        return bidAmount;
    }

    public final int previousPlayer(int player) {
        int previous = player - 1;
        // Players wrap within 1 to 3, so 1 maps to 3 and 2 maps to 1.
        return previous < 1 ? 3 : previous;
    }

    @Override
    public boolean hasTopBar() {
        // The top bar appears only outside bot mode, the inverse of the branch in buildScene.
        return !"bot".equals(getMode());
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "welrorel", 7).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "games/welrorel/texture/bg_welrorel.jpg";
    }

    @Override
    public void onHide() {

    }

    public final void addShade(Group panel, float height, float y) {
        // A single white pixel stretched to the band's size and tinted gives a translucent black
        // strip.
        Image shade = new Image(Assets.getInstance().getWhitePixel());
        shade.setSize(panel.getWidth(), height);
        shade.setPosition(0f, y);
        shade.setColor(Color.valueOf("000000b2"));
        panel.addActor(shade);
    }

    /**
     * Small spinner model used by the player's bid selectors.
     */
    public class ValueSpinner {
        /**
         * Wrap-around keeps value inside min to max as long as reset set a value in that range.
         */
        public int value, min, max;
        public Runnable onChange;

        public ValueSpinner() {}

        public void increment() {
            value++;
            if (value > max) value = min;
            // onChange runs without a null check in increment, decrement and reset, so it must be
            // assigned before any of them is used; buildHumanPanel assigns it right after creating
            // each spinner.
            onChange.run();
        }

        public void decrement() {
            value--;
            if (value < min) value = max;
            onChange.run();
        }

        /**
         * reset also fires onChange, so the label or face image shows the new starting value right
         * away.
         */
        public void reset(int value, int min, int max) {
            this.min = min;
            this.max = max;
            this.value = value;
            onChange.run();
        }
    }
}
