package com.jalnetor.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import display.ScreenMetrics;

/**
 * A screen drawn through its own stage on the game's shared portrait viewport.
 */
public abstract class BaseScreen implements Screen {
    public final MainGame game;
    public final Stage stage;
    public final ScreenMetrics metrics;
    /**
     * Created by the screens that draw shapes; freed with the screen.
     */
    public ShapeRenderer shapeRenderer;

    public BaseScreen(MainGame game) {
        this.game = game;
        // Every screen has its own stage, but they all share the game's viewport, so resizing one
        // screen updates the viewport for all of them.
        stage = new Stage(game.viewport);
        metrics = new ScreenMetrics(game.viewport);
    }

    /**
     * Called every time the screen is shown.
     */
    public void onShow() {
    }

    /**
     * Called when the app comes back to the foreground.
     */
    public void onResume() {
    }

    /**
     * Called after onShow, for the screens that ask for a rating.
     */
    public void showRateDialog() {
    }

    /**
     * Called every frame before the stage acts.
     */
    public void update(float delta) {
    }

    @Override
    public void show() {
        // Input is routed to this stage before onShow, and the rate dialog comes after onShow so
        // it is added above whatever the reset creates.
        Gdx.input.setInputProcessor(stage);
        onShow();
        showRateDialog();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        update(delta);
        // The viewport is shared, so it is applied every frame before this stage acts and draws.
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // True re-centres the camera on the new size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        onResume();
    }

    @Override
    public void hide() {
        // Input is cleared only if it still belongs to this stage, so a processor set by another
        // screen is left alone.
        if (Gdx.input.getInputProcessor() == stage) Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
        // Only some screens create a shape renderer.
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    /**
     * Shows a short message near the bottom of the screen that fades away by itself.
     */
    public void showToast(String message) {
        Label toast = new Label(message, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        toast.pack();
        toast.setPosition(metrics.getWidth() / 2f, 320f, Align.center);
        toast.setTouchable(Touchable.disabled);
        // The toast starts invisible and lives 0.2 + 1.6 + 0.4 = 2.2 s before it removes itself.
        toast.getColor().a = 0f;
        toast.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1.6f), Actions.fadeOut(0.4f), Actions.removeActor()));
        stage.addActor(toast);
    }

    public static void vibrate(int milliseconds) {
        Gdx.input.vibrate(milliseconds);
    }
}
