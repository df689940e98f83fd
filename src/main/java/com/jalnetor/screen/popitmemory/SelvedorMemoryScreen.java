/*
 * Runs a memory game in which tiles on a machine light up in a random order and the player must
 * tap them back in that order. buildScene creates one tile per slot, and onShow starts the game.
 * Each round, nextRound picks a longer sequence and playSequence animates it while input is
 * blocked. onTileTapped then checks each tap against stepIndex. A wrong tap locks input and, after
 * one second, opens a dialog whose callback restarts the game through beginGame.
 */
package com.jalnetor.screen.popitmemory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import assets.Assets;

import dialog.ResultDialog;

import r8.BoardSelectDialog;
import r8.GobbletLogic;

public class SelvedorMemoryScreen extends BaseGameScreen {
	/**
	 * Holds the machine body and every tile, so its touchable flag switches input on or off for
	 * all tiles at once during playback.
	 */
	public Group machine;
	/**
	 * Reshuffled every round, so its order changes; only its membership stays fixed at one tile
	 * per slot.
	 */
	public final List<GobbletLogic> tiles = new ArrayList<>();
	/**
	 * Always a prefix of the shuffled tiles, so a round never repeats a tile.
	 */
	public final List<GobbletLogic> sequence = new ArrayList<>();
	public int sequenceLength;
	/**
	 * Index in sequence of the tile the player must tap next.
	 */
	public int stepIndex;
	/**
	 * Set only by a wrong tap and cleared by beginGame, so taps made before the game-over dialog
	 * closes are ignored.
	 */
	public boolean locked;
	// 10 button slots on the machine face.
	public static final float[][] SLOT_POSITIONS = {
		{353, 115}, {642, 117}, {936, 119},
		{225, 323}, {504, 330}, {765, 324}, {1027, 341},
		{353, 531}, {605, 557}, {865, 543},
	};

	public SelvedorMemoryScreen(MainGame game) {
		super(game);
	}

	@Override
	public String getBackgroundPath() {
		return "menu/texture/bg_brownwood.jpg";
	}

	@Override
	public void buildScene() {
		machine = new Group();
		machine.setSize(1510, 1080);
		// Rotation uses the center origin, so the 1510x1080 machine stands upright as 1080x1510
		// and stays centered on the screen.
		machine.setOrigin(Align.center);
		machine.setRotation(-90);
		machine.setPosition(metrics.getWidth() / 2f, metrics.getHeight() / 2f, Align.center);
		// Starts non-touchable so nothing can be tapped before the first playback finishes.
		machine.setTouchable(Touchable.disabled);
		stage.addActor(machine);

		Image body = new Image(Assets.getInstance().getRegion("games/popitmemory/atlas0/machine.png"));
		body.setTouchable(Touchable.disabled);
		machine.addActor(body);

		for (float[] slot : SLOT_POSITIONS) {
			// Slot coordinates are in the machine's own unrotated space, so tiles rotate together
			// with the body.
			final GobbletLogic tile = new GobbletLogic("games/popitmemory/atlas0/", slot[0], slot[1]);
			tile.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onTileTapped(tile);
				}
			});
			machine.addActor(tile);
			tiles.add(tile);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		beginGame();
	}

	@Override
	public void showHelp() {
		new ResultDialog(metrics.getWidth(), metrics.getHeight(), "popitmemory", 2).show(stage);
	}

	@Override
	public void onDispose() {
		// Nothing extra.
	}

	private void beginGame() {
		// Seeds the length at 2 because nextRound adds one before using it, so the first round
		// shows 3 tiles.
		locked = false;
		sequenceLength = 2;
		Assets.getInstance().getSound("menu/sound/obj/ready.mp3").play();
		nextRound();
	}

	public final void nextRound() {
		// Grows by one per round and is capped at the 10 tiles. Starting from 2, the rounds run 3,
		// 4, ... 10, and every round after that stays at 10.
		sequenceLength = Math.min(sequenceLength + 1, tiles.size());

		// Build a random sequence.
		Collections.shuffle(tiles);
		sequence.clear();
		sequence.addAll(tiles.subList(0, sequenceLength));
		stepIndex = 0;

		playSequence();
	}

	private void playSequence() {
		// Blocks taps while the sequence plays and re-enables them only in the final step.
		machine.setTouchable(Touchable.disabled);

		// Timing for 3 tiles: 0.6 s wait, reset, 0.6 s wait, then three flashes 0.4 s apart, so
		// input reopens after 2.4 s.
		ParallelAction action = Actions.sequence(
			Actions.delay(0.6f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					resetAllTiles();
				}
			}),
			Actions.delay(0.6f));
		for (final GobbletLogic tile : sequence) {
			action.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					tile.flash();
				}
			}));
			action.addAction(Actions.delay(0.4f));
		}
		action.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				resetAllTiles();
				machine.setTouchable(Touchable.enabled);
			}
		}));
		// Drops any playback still running, so a new round replaces the previous animation instead
		// of overlapping it.
		machine.clearActions();
		machine.addAction(action);
	}

	public final void onTileTapped(GobbletLogic tile) {
		if (locked) {
			return;
		}

		// Compares by identity with the expected tile. Tapping an earlier tile of the same
		// sequence again also counts as wrong.
		if (tile != sequence.get(stepIndex)) {
			onWrongTile();
			return;
		}

		tile.markCorrect();
		stepIndex++;
		// After the last correct tap, the next round starts immediately and replays a longer
		// sequence.
		if (stepIndex >= sequence.size()) {
			nextRound();
		}
	}

	private void onWrongTile() {
		locked = true;
		// Stops any running playback so its final step cannot re-enable input.
		machine.clearActions();
		machine.setTouchable(Touchable.disabled);
		Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();

		// Scheduled on the stage rather than the machine so the clearActions above cannot cancel
		// it.
		stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				onGameOver();
				new BoardSelectDialog(metrics.getWidth(), metrics.getHeight(), game, new Runnable() {
					@Override
					public void run() {
						onRoundFinished();
						beginGame();
					}
				}).show(stage);
			}
		})));
	}

	private void resetAllTiles() {
		for (GobbletLogic tile : tiles) {
			tile.reset();
		}
	}
}
