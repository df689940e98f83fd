/*
 * Lays out twelve catch items at fixed spots in a 1000x1920 play area and runs rounds over them.
 * Each round gives every item a random type from 2 to 6, then sets one random item to type 7.
 * beginTransition waits one second, then through runWithTransition calls onRoundFinished and
 * re-randomizes the items. The transitioning flag, cleared only by resetItems, blocks touch
 * re-enabling and repeated transitions meanwhile. resetItems needs buildScene to have filled
 * playArea and items first.
 */
package com.jalnetor.screen.bigcatch;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import dialog.ResultDialog;
import com.badlogic.gdx.Gdx;
import items.CatchItem;

public class BigCatchScreen extends BaseGameScreen
{
	/**
	 * Twelve fixed {x, y} spots in playArea's 1000x1920 local space; buildScene makes one
	 * CatchItem per row, so the row count sets the item count.
	 */
	public static final float[][] catchPositions = new float[][]{
			//x			y
			{339f, 1292f},
			{22f, 1184f},
			{701f, 1179f},
			{350f, 1006f},
			{18f, 889f},
			{695f, 884f},
			{360f, 690f},
			{33f, 582f},
			{671f, 575f},
			{357f, 371f},
			{38f, 245f},
			{695f, 230f},
	};
	
	public Group playArea;
	public final Array<CatchItem> items;
	/**
	 * Set by beginTransition and cleared by resetItems; while true, enableTouch and further
	 * beginTransition calls return early.
	 */
	public boolean transitioning;
	/**
	 * One renderer shared by every CatchItem; created in buildScene, disposed in onDispose.
	 */
	public ShapeRenderer shapeRenderer;

	public BigCatchScreen(MainGame game)
	{
		super(game);
		items = new Array<CatchItem>();
	}

	private void resetItems()
	{
		transitioning = false;
		for (CatchItem item : items)
		{
			item.reset();
			// MathUtils.random(int, int) is inclusive, so each item gets one of five types, 2
			// through 6.
			item.setType(MathUtils.random(2, 6));
		}

		// one randomly chosen item becomes the big catch
		CatchItem catchItem = items.get(MathUtils.random(0, items.size - 1));
		// With twelve items the index ranges 0 to 11; an empty items array would make this get
		// fail.
		catchItem.setType(7);
		// Re-enables touch for the children, which disableTouch may have switched off.
		playArea.setTouchable(Touchable.childrenOnly);
	}

	public void enableTouch()
	{
		if (transitioning)
		{
			return;
		}
		playArea.setTouchable(Touchable.childrenOnly);
	}

	public void disableTouch()
	{
		playArea.setTouchable(Touchable.disabled);
	}

	public void beginTransition()
	{
		if (transitioning)
		{
			return;
		}

		// Set before scheduling so a second call during the one-second delay is ignored.
		transitioning = true;
		stage.addAction(
				Actions.sequence(
						Actions.delay(1f),
						Actions.run(new Runnable()
						{
							
							@Override
							public void run()
							{
								runWithTransition(new Runnable()
								{
									@Override
									public void run()
									{
										onRoundFinished();
										// Runs only after onRoundFinished, inside the callback
										// handed to runWithTransition.
										resetItems();
									}
								});
							}
						})
		        )
		    );
	}

	@Override
	public void onDispose()
	{
		shapeRenderer.dispose();
	}

	@Override
	public void render(float delta)
	{
		// clears the stencil buffer
		Gdx.gl.glClear(1024);
		super.render(delta);
	}

	@Override
	public void onShow()
	{
		super.onShow();
		resetItems();
	}

	@Override
	public void showHelp()
	{
		new ResultDialog(game.getWidth(), game.getHeight(), "bigcatch", 2).show(stage);
	}

	@Override
	public String getBackgroundPath()
	{
		return "games/bigcatch/atlas0/bg.jpg";
	}

	@Override
	public void buildScene()
	{
		shapeRenderer = new ShapeRenderer();
		playArea = new Group();
		playArea.setSize(1000, 1920);
		// 4 = bottom alignment
		playArea.setPosition(game.getWidth() / 2f, 0, 4);
		// Items stay untouchable until resetItems enables the children.
		playArea.setTouchable(Touchable.disabled);
		stage.addActor(playArea);

		for (int i = 0; i < catchPositions.length; i++)
		{
			CatchItem catchItem = new CatchItem(this, "games/bigcatch/atlas0/", i, catchPositions[i][0], catchPositions[i][1], shapeRenderer);
			playArea.addActor(catchItem);
			items.add(catchItem);
		}
	}
}
