/*
 * Runs a two-player round in which twelve face-down cards, holding the values 1 to 6 twice each,
 * sit in holes on a board, and each turn a player rolls a die and then picks one card. A card
 * whose value equals the roll flies to that player's piece and adds one to their count. Control
 * runs from onShow to startNewRound, which shuffles and calls onTurnChanged. The roll comes from
 * the button or, on the computer's turn, directly, and after a 2 s delay autoPickCard either picks
 * or unlocks taps. checkCardMatch then reveals, scores and, two seconds later, hands off to
 * checkTurnEnd. That method continues with nextTurn, or ends the round once unmatchedCards is
 * empty. unmatchedCards, pieceCounts, diceValue, the inherited turn and busy are the state these
 * steps share, and input is gated only by holeGroup's touchability.
 */
package com.jalnetor.screen.woodenmemory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import actors.MemoryCard;

import util.Strings;

import assets.Assets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WoodenMemoryScreen extends TurnGameScreen {
    /**
     * Parallel arrays: index i gives the board-local spot of hole i and of card i, and both must
     * keep 12 entries because the creation loops run to 12.
     */
    public static final float[] holeX = {190, 461, 737, 337, 596, 838, 86, 336, 593, 193, 735, 464};
    public static final float[] holeY = {311, 191, 313, 434, 439, 568, 568, 669, 668, 831, 834, 944};
    public Group board;
    /**
     * The same twelve cards are reused every round, and shuffleCards only gives them new values.
     */
    public final MemoryCard[] cards = new MemoryCard[12];
    public Group holeGroup;
    public Image diceImage;
    /**
     * Shown only when a human is to roll: onTurnChanged makes it visible, and rollDice hides it
     * again.
     */
    public ui.Button rollButton;
    //state
    public final List<MemoryCard> unmatchedCards = new ArrayList<>();
    /**
     * Indexed by turn, which is 0 or 1.
     */
    public final int[] pieceCounts = new int[2];// 0 - player1, 1 - player2
    /**
     * The last roll, 1 to 6, which checkCardMatch compares each picked card's value against.
     */
    public int diceValue;
    /**
     * Counts the rounds started, and its parity picks who opens a round, so round 0 opens with
     * turn 0 and round 1 with turn 1.
     */
    public int turnCount;
    /**
     * Set by endTurn so a repeated call cannot schedule a second winner dialog, and cleared only
     * by startNewRound.
     */
    public boolean busy; // khóa thao tác

    public WoodenMemoryScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        board = new Group();
        board.setSize(1000, 1100);
        // With transform off the board cannot be scaled or rotated as a whole, though its children
        // still follow its position.
        board.setTransform(false);
        board.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, Align.center);
        stage.addActor(board);

        Image desk = new Image(Assets.getInstance().getRegion("games/woodenmemory/atlas0/desk.png"));
        desk.setTouchable(Touchable.disabled);
        desk.setPosition(500, 550, Align.center);
        board.addActor(desk);

        // Later actors draw above earlier ones, so the dice, button and player pieces are added
        // after the cards to stay on top of them.
        createCards();
        createDiceImage();
        createRollButton();
        createPieces();
    }

    private void createDiceImage() {
        diceImage = new Image(Assets.getInstance().getRegion("games/woodenmemory/atlas0/ani/xdice_1.png"));
        diceImage.setSize(150, 150);
        diceImage.setOrigin(Align.center);
        diceImage.setScale(1.6f);
        diceImage.setTouchable(Touchable.disabled);
        // Bottom-aligned at y 1200, which is above the board's 1100-unit height, and scaled 1.6
        // about its centre.
        diceImage.setPosition(500, 1200, Align.bottom);
        board.addActor(diceImage);
    }

    private void createCards() {
        holeGroup = new Group();
        holeGroup.setSize(1000, 1100);
        holeGroup.setTransform(false);
        // Starts untouchable so that no card can be tapped before the first roll.
        holeGroup.setTouchable(Touchable.disabled);
        board.addActor(holeGroup);

        TextureRegion holeText = Assets.getInstance().getRegion("games/woodenmemory/atlas0/hole.png");

        // The holes are added first so the cards added after them draw on top.
        for (int i = 0; i < 12; i++) {
            Image hole = new Image(holeText);
            hole.setTouchable(Touchable.disabled);
            hole.setPosition(holeX[i], holeY[i]);
            holeGroup.addActor(hole);
        }

        for (int i = 0; i < 12; i++) {
            final MemoryCard card = new MemoryCard("games/woodenmemory/atlas0/", holeX[i], holeY[i]);
            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicks arrive only while setInputEnabled(true) has made holeGroup's children
                    // touchable.
                    checkCardMatch(card);
                }
            });
            holeGroup.addActor(card);
            cards[i] = card;
        }
    }

    private void createPieces() {
        firstPlayer = new o7.PlayerLabel(1, "games/woodenmemory/atlas0/piece.png", 0.4f, Strings.get("player") + " 1");
        // The x origin of 218.5 must match the 218.5 offset that moveCardToPiece adds when aiming
        // a card at a piece, so change both together.
        firstPlayer.setOrigin(218.5f, 0);
        firstPlayer.setScale(0.8f);
        // Right-aligned at 420 and left-aligned at 580, the two pieces sit on either side of the
        // board's centre line x = 500.
        firstPlayer.setPosition(420, -50, Align.right);
        board.addActor(firstPlayer);

        secondPlayer = new o7.PlayerLabel(2, "games/woodenmemory/atlas0/piece.png", 0.4f, getOpponentName());
        secondPlayer.setOrigin(218.5f, 0);
        secondPlayer.setScale(0.8f);
        secondPlayer.setPosition(580, -50, Align.left);
        board.addActor(secondPlayer);
    }

    private void createRollButton() {
        TextureRegion texture = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png");
        rollButton = new ui.Button(texture, texture.getRegionWidth(), texture.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                rollDice();
            }
        });

        Label label = new Label(Strings.get("roll"), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(1.3f);
        label.pack();
        // Centred in button-local coordinates, which span the texture's own width and height.
        label.setPosition(texture.getRegionWidth() / 2f, texture.getRegionHeight() / 2f, Align.center);
        label.setTouchable(Touchable.disabled);
        rollButton.addActor(label);
        rollButton.setBaseScale(0.8f);
        rollButton.setPosition(500, 0, Align.bottom);
        rollButton.setVisible(false);
        board.addActor(rollButton);
    }

    /**
     * Gives onTurnChanged a public path to the same roll the button performs.
     */
    public void onRollClick() {
        rollDice();
    }

    private void rollDice() {
        // Hidden first so that a second tap cannot roll again while the first roll animates.
        rollButton.setVisible(false);
        diceValue = MathUtils.random(1, 6);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        animateDice(diceValue);
        // The 2 s delay outlasts the dice animation, whose 10 to 12 frames at 0.1 s each take
        // about 1.0 to 1.2 s, so the pick starts after the final face shows.
        board.addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {
            @Override
            public void run() {
                autoPickCard();
            }
        })));
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // childrenOnly lets the cards take touches while the group itself ignores them.
        holeGroup.setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onTurnChanged() {
        // Input stays off until a human's roll reaches autoPickCard.
        setInputEnabled(false);
        currentPlayerLabel().setActive(true);
        // Against the computer, turn 1 is the computer's, and it rolls at once with no button
        // shown.
        if (isVsComputer() && turn == 1) {
            onRollClick();
        } else {
            rollButton.setVisible(true);
        }
    }

    private void checkTurnEnd() {
        // An empty list means all twelve cards have been won, so the round ends instead of passing
        // the turn.
        if (unmatchedCards.isEmpty()) {
            endTurn();
        } else {
            nextTurn();
        }
    }

    private void endTurn() {
        if (busy) return;

        busy = true;
        currentPlayerLabel().setActive(false);
        setInputEnabled(false);

        // Determine winner (0: draw, 1: p1 wins, 2: p2 wins)
        int result;
        // The counts sum to 12 by the end, so {6, 6} gives a draw (0) and {7, 5} gives result 1.
        if (pieceCounts[0] == pieceCounts[1]) {
            result = 0;
        } else {
            result = pieceCounts[0] > pieceCounts[1] ? 1 : 2;
        }
        stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The callback given to showWinner records the round and immediately deals a new
                // one.
                showWinner(result, null, 0, new Runnable() {
                    @Override
                    public void run() {
                        onRoundFinished();
                        startNewRound();
                    }
                });
            }
        })));
    }


    /**
     * playerIndex must be 0 or 1; the method raises that count and mirrors it on the matching
     * piece's label.
     */
    public final void advancePiece(int playerIndex) {
        Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();
        pieceCounts[playerIndex]++;
        o7.PlayerLabel player = playerIndex == 0 ? firstPlayer : secondPlayer;
        player.setScore(pieceCounts[playerIndex]);
    }

    public final void checkCardMatch(final MemoryCard card) {
        // Input is locked at once so one roll allows exactly one pick.
        setInputEnabled(false);
        // Moved to the front so the revealed card draws above its sibling cards.
        card.toFront();
        card.reveal();

        // Each value occurs twice, so once both cards for a value are won, rolling that value
        // cannot score this turn: a roll of 4 then misses whatever is picked.
        final boolean isMatch = card.getValue() == diceValue;
        Assets.getInstance().getSound(isMatch ? "menu/sound/obj/sgoal.mp3" : "menu/sound/obj/wrong.mp3").play();

        // Timeline: reveal, wait 1 s, conceal and maybe fly, wait 1 s more, then checkTurnEnd.
        board.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                card.conceal();

                if (isMatch) {
                    moveCardToPiece(card);
                }

                board.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkTurnEnd();
                    }
                })));
            }
        })));
    }

    public final void moveCardToPiece(MemoryCard card) {
        // Removed before the delayed checkTurnEnd, so the emptiness test already counts this
        // match; a won card takes no more taps until the next deal.
        unmatchedCards.remove(card);
        card.setTouchable(Touchable.disabled);

        // Copied so the point goes to the player whose turn matched, whatever turn is
        // when the callback runs.
        final int turn = this.turn;
        Actor target = turn == 0 ? firstPlayer : secondPlayer;

        // The card's bottom heads for a point above the scorer's piece while shrinking to 0.6 over
        // 0.6 s, and the point is added only when the 0.6 s delay ends with the flight.
        card.addAction(Actions.parallel(Actions.moveToAligned(target.getX() + 218.5f, target.getY() + 132.8f, Align.bottom, 0.6f),
                Actions.scaleTo(0.6f, 0.6f, 0.6f),
                Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        advancePiece(turn);
                    }
                }))));
    }

    @Override
    public void onShow() {
        super.onShow();
        startNewRound();
    }

    private void startNewRound() {
        // Clearing busy lets endTurn run again for this round.
        busy = false;
        rollButton.setVisible(false);
        firstPlayer.setActive(false);
        secondPlayer.setActive(false);

        // Reset piece counts (goals)
        for (int i = 0; i < 2; i++) {
            pieceCounts[i] = 0;
        }
        firstPlayer.setScore(0);
        secondPlayer.setScore(0);

        // Shuffled before the turn starts, so a computer opening the round picks from a full
        // unmatchedCards list.
        shuffleCards();

        // For example, turnCount 3 gives turn 1 and then becomes 4.
        turn = turnCount % 2;
        turnCount++;
        onTurnChanged();
    }

    public final void animateDice(final int value) {
        final float currentX = diceImage.getX();
        final float currentY = diceImage.getY();
        SequenceAction seq = Actions.sequence();
        // Between 10 and 12 random faces flicker 0.1 s apart, after which the rolled face is set.
        int numJumps = MathUtils.random(10, 12);
        for (int i = 0; i < numJumps; i++) {
            seq.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setDiceFrame("xdice_ani_" + MathUtils.random(1, 8));
                }
            }));
            seq.addAction(Actions.delay(0.1f));
        }
        seq.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                setDiceFrame("xdice_" + value);
            }
        }));
        diceImage.clearActions();
        diceImage.setPosition(currentX, currentY);
        // The first moveTo has no duration, so the die jumps 200 units up at once, then bounces
        // back down over 1 s while the faces flicker.
        diceImage.addAction(Actions.parallel(seq,
                Actions.sequence(Actions.moveTo(currentX, currentY + 200),
                        Actions.moveTo(currentX, currentY, 1, Interpolation.bounceOut))));
    }

    public final void autoPickCard() {
        if (isVsComputer() && turn == 1) {
            // MathUtils.random(int) includes its upper bound, so random(size - 1) yields an index
            // from 0 to size - 1, and the list is non-empty here because checkTurnEnd ends the
            // round once it empties.
            checkCardMatch(unmatchedCards.get(MathUtils.random(unmatchedCards.size() - 1)));
        } else {
            setInputEnabled(true);
        }
    }

    public final void setDiceFrame(String frame) {
        // Each call builds a new drawable from the atlas region named by the frame.
        diceImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/woodenmemory/atlas0/ani/" + frame + ".png")));
    }

    public final void shuffleCards() {
        // Values 1 to 6, each added twice, give one value for each of the 12 cards.
        List<Integer> values = new ArrayList<>();
        for (int v = 1; v <= 6; v++) {
            values.add(v);
            values.add(v);
        }
        Collections.shuffle(values);

        // Cleared and refilled, so every card counts as unmatched again for the new round.
        unmatchedCards.clear();
        for (int i = 0; i < 12; i++) {
            MemoryCard card = cards[i];
            card.setValue(values.get(i));
            unmatchedCards.add(card);
        }
    }

    @Override
    public void showHelp() {
        new dialog.ResultDialog(game.getWidth(), game.getHeight(), "woodenmemory", 3).show(stage);
    }
}
