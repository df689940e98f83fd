/*
 * Runs a round-based dice game screen: thirteen clickable tiles sit between the back and front
 * images of an open container, with a die and roll button below. Each round, resetRound picks one
 * random target tile and shows the roll button. rollDice animates a random face from 1 to 3, and
 * matchDiceFace marks board tiles with that face or offers another roll if none match. Clicking a
 * tile animates it out and either sends it to the tray, which shows the roll button again, or, if
 * it is the target, locks input, closes the container, shakes the stage and reveals all tiles
 * before the next round.
 */
package com.jalnetor.screen.shakebite;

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
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import ui.Button;
import ui.ShakeAction;

import assets.Assets;

import dialog.ResultDialog;

import tile.DiceTile;

public class ShakeBiteScreen extends BaseGameScreen {
	/**
	 * Each row gives the three numbers passed after the index to the DiceTile constructor for that
	 * tile, and the row count of 13 sets the size of tiles.
	 */
	public static final float[][] DICE_POSITIONS = {
			{443, 1119, 10}, {504, 1064, 3}, {582, 1060, 0}, {698, 1058, 5}, {712, 1054, -10},
			{466, 1008, 12}, {531, 969, 8}, {586, 935, 0}, {675, 974, 0}, {705, 964, -7},
			{468, 879, 0}, {585, 830, 0}, {706, 858, 0}
	};
	public final DiceTile[] tiles = new DiceTile[DICE_POSITIONS.length];
	public Group board, trayGroup, diceGroup;
	public Image hamClosed, hamOpenBack, hamOpenFront, diceImage;
	public Button rollButton;
	/**
	 * Set true by finishRound and false by resetRound; while it is true, onTileClicked ignores
	 * every click.
	 */
	public boolean locked;

	public ShakeBiteScreen(MainGame game) {
		super(game);
	}

	@Override
	public void buildScene() {
		board = new Group();
		board.setSize(841, 1084);
		board.setTransform(false);
		// Align value 1 is center, so the 841x1084 board is centered on the screen.
		board.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, 1);
		stage.addActor(board);

		hamClosed = new Image(Assets.getInstance().getRegion("games/shakebite/atlas0/ham_dong.png"));
		hamClosed.setTouchable(Touchable.disabled);
		hamClosed.setVisible(false);
		board.addActor(hamClosed);

		hamOpenBack = new Image(Assets.getInstance().getRegion("games/shakebite/atlas0/ham_mo_sau.png"));
		hamOpenBack.setTouchable(Touchable.disabled);
		board.addActor(hamOpenBack);

		// Called between the two open-container images so the tiles draw in front of the back
		// image and behind the front image.
		createTiles();
		hamOpenFront = new Image(Assets.getInstance().getRegion("games/shakebite/atlas0/ham_mo_truoc.png"));
		hamOpenFront.setTouchable(Touchable.disabled);
		board.addActor(hamOpenFront);

		trayGroup = new Group();
		trayGroup.setTransform(false);
		trayGroup.setTouchable(Touchable.disabled);
		board.addActor(trayGroup);

		createDiceImage();
		createRollButton();
	}

	@Override
	public String getBackgroundPath() {
		return "games/shakebite/texture/bg_sharkbite.jpg";
	}

	@Override
	public void onShow() {
		super.onShow();
		resetRound();
	}

	@Override
	public void showHelp() {
		new ResultDialog(game.getWidth(), game.getHeight(), "shakebite", 2).show(stage);
	}

	public final void createTiles() {
		diceGroup = new Group();
		diceGroup.setSize(841, 1084);
		diceGroup.setTransform(false);
		// Children are offset by (-277, -754) relative to the board, so a child at (443, 1119)
		// draws at (166, 365) on the board.
		diceGroup.setPosition(-277f, -754f);
		board.addActor(diceGroup);
		for (int i = 0; i < DICE_POSITIONS.length; i++) {
			final DiceTile tile = new DiceTile("games/shakebite/atlas0/", i, DICE_POSITIONS[i][0], DICE_POSITIONS[i][1], DICE_POSITIONS[i][2]);
			tile.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onTileClicked(tile);
				}
			});
			diceGroup.addActor(tile);
			tiles[i] = tile;
		}
	}

	public final void onTileClicked(final DiceTile tile) {
		if (locked)
			return;
		// Every tile is disabled before the animation, so a second click cannot start another move
		// while this one runs.
		for (DiceTile item : tiles)
			item.disable();
		Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
		tile.animateOut(new Runnable() {
			@Override
			public void run() {
				// isTarget() decides whether the round ends here, so finishRound runs instead of the
				// tray move and the roll button is not shown again.
				if (tile.isTarget())
					finishRound();
				else
					moveTileToTray(tile);
			}
		});
	}

	public final void moveTileToTray(DiceTile tile) {
		// 420.5 is the same x used to center the die and roll button on the 841-wide board.
		tile.moveTo(trayGroup, 420.5f, new Runnable() {
			@Override
			public void run() {
				showRollButton();
			}
		});
	}

	private void createRollButton() {
		TextureRegion region = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png");
		rollButton = new Button(region, region.getRegionWidth(), region.getRegionHeight(), new Runnable() {
			@Override
			public void run() {
				rollDice();
			}
		});
		Label label = new Label(Strings.get("roll"), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
		label.setFontScale(1.3f);
		label.pack();
		label.setPosition(region.getRegionWidth() / 2f, region.getRegionHeight() / 2f, 1);
		label.setTouchable(Touchable.disabled);
		rollButton.addActor(label);
		rollButton.setBaseScale(0.8f);
		// Align value 4 is bottom, so the button's bottom center sits at x 420.5, half the board
		// width, and 100 units below the board.
		rollButton.setPosition(420.5f, -100f, 4);
		rollButton.setVisible(false);
		board.addActor(rollButton);
	}

	private void createDiceImage() {
		diceImage = new Image(Assets.getInstance().getRegion("games/shakebite/atlas0/dice/xdice_1.png"));
		diceImage.setSize(150, 150);
		// Origin 1 is the center, so the 1.3 scale grows the die evenly around its middle.
		diceImage.setOrigin(1);
		diceImage.setScale(1.3f);
		diceImage.setTouchable(Touchable.disabled);
		diceImage.setPosition(420.5f, -300f, 4);
		board.addActor(diceImage);
	}

	private void showRollButton() {
		rollButton.setVisible(true);
	}

	private void rollDice() {
		rollButton.setVisible(false);
		final int face;
		face = MathUtils.random(1, 3);
		Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
		float startX;
		float startY = diceImage.getY();
        startX = diceImage.getX();
		ParallelAction roll = Actions.sequence();
		// With 10 to 12 frames of 0.1 s each, the final face appears after 1.0 to 1.2 s, while the
		// bounce lands after 1 s, so the result shows as the die comes to rest or just after.
		int animationCount = MathUtils.random(10, 12);
		// cycle through random animation frames before showing the rolled face
		for (int i = 0; i < animationCount; i++) {
			roll.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					setDiceImage("xdice_ani_" + MathUtils.random(1, 8));
				}
			}));
			roll.addAction(Actions.delay(0.1f));
		}
		roll.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				setDiceImage("xdice_" + face);
				matchDiceFace(face);
			}
		}));
		// Clearing actions and snapping back makes each roll start from the rest position rather
		// than mid-jump.
		diceImage.clearActions();
		diceImage.setPosition(startX, startY);
		// The first moveTo has no duration, so the die jumps 200 units up at once and then falls
		// back over 1 s with a bounce.
		diceImage.addAction(Actions.parallel(roll, Actions.sequence(Actions.moveTo(startX, startY + 200f), Actions.moveTo(startX, startY, 1f, Interpolation.bounceOut))));
	}

	private void matchDiceFace(int face) {
		boolean matched = false;
		for (DiceTile tile : tiles) {
			// Only tiles still in diceGroup count, so tiles already in the tray are skipped. For
			// example, a roll of 2 with no board tile showing 2 leaves matched false, and the roll
			// button returns.
			if (tile.getParent() == diceGroup && tile.getFace() == face) {
				tile.markMatched();
				matched = true;
			}
		}
		if (!matched)
			showRollButton();
	}

	private void setDiceImage(String name) {
		diceImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/shakebite/atlas0/dice/" + name + ".png")));
		// Setting the size after each swap keeps every frame at 150x150.
		diceImage.setSize(150, 150);
	}

	private void resetRound() {
		locked = false;
		for (DiceTile tile : tiles)
			tile.reset();
		// MathUtils.random with ints includes both ends, so any of the 13 tiles can be the target.
		tiles[MathUtils.random(0, tiles.length - 1)].setTarget();
		// Re-adding each tile moves tray tiles back into diceGroup and restores draw order to
		// array order, since addActor detaches an actor from its old parent.
		for (DiceTile tile : tiles)
			diceGroup.addActor(tile);
		showRollButton();
	}

	private void finishRound() {
		locked = true;
		hamClosed.setVisible(true);
		hamOpenBack.setVisible(false);
		hamOpenFront.setVisible(false);
		diceGroup.setVisible(false);
		stage.getRoot().addAction(new ShakeAction(0.4f));
		// After 0.2 s the transition runs onRoundFinished and then revealTiles, whose own 1 s
		// delay leads to resetRound, so one round flows into the next.
		stage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				runWithTransition(new Runnable() {
					@Override
					public void run() {
						onRoundFinished();
						revealTiles();
					}
				});
			}
		})));
	}

	private void revealTiles() {
		hamClosed.setVisible(false);
		hamOpenBack.setVisible(true);
		hamOpenFront.setVisible(true);
		diceGroup.setVisible(true);
		// Every tile is revealed, including the target and those in the tray.
		for (DiceTile tile : tiles)
			tile.reveal(diceGroup);
		stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				resetRound();
			}
		})));
	}

	@Override
	public void onHide() {}
}
