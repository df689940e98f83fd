package com.jalnetor.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import ui.Button;
import ui.Popup;
import util.Analytics;
import util.Strings;

/**
 * A game screen: its background, a bar with the back and help buttons, and the dialogs that end
 * a round. The screen builds its actors once, the first time it is shown, and resets its game in
 * onShow every time it is shown.
 */
public abstract class BaseGameScreen extends BaseScreen {
    /**
     * The player is asked for a rating after every this many finished rounds.
     */
    public static final int RATE_AFTER_ROUNDS = 3;
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";
    public static final String SMALL_BUTTON_PATH = "menu/atlas0/ui/btn/btn_red2.png";

    /**
     * show runs every time the screen comes up, so this keeps the actors from being built twice.
     */
    private boolean built;

    public BaseGameScreen(MainGame game) {
        super(game);
    }

    /**
     * The image drawn behind the whole screen.
     */
    public abstract String getBackgroundPath();

    /**
     * Creates the screen's actors; called once.
     */
    public abstract void buildScene();

    /**
     * Opens the how-to-play pages.
     */
    public abstract void showHelp();

    public void onHide() {
    }

    public void onDispose() {
    }

    public void onResize(int width, int height) {
    }

    /**
     * Whether the screen keeps room under the top bar for its own overlays.
     */
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void show() {
        if (!built) {
            // Actors are drawn in the order they are added. The background goes first so it sits
            // behind everything, and the top bar goes last so it is drawn on top and gets touches
            // first.
            built = true;
            addBackground();
            buildScene();
            addTopBar();
        }
        // Comes after building, because super.show calls onShow, which resets a game whose actors
        // must already exist.
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        // onHide runs after this stage has stopped taking input.
        onHide();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        onResize(width, height);
    }

    @Override
    public void dispose() {
        // onDispose runs while the stage is still alive; super.dispose frees it.
        onDispose();
        super.dispose();
    }

    /**
     * "bot" for a game against the computer, else "2player".
     */
    public String getMode() {
        return game.getPlayMode();
    }

    private void addBackground() {
        TextureRegion region = Assets.getInstance().getRegion(getBackgroundPath());
        Image background = new Image(region);
        float w = metrics.getWidth(), h = metrics.getHeight();
        // Cover-scaled and centred, so the overflow is cropped evenly on opposite sides.
        float scale = Math.max(w / region.getRegionWidth(), h / region.getRegionHeight());
        // For example, on a 1080 by 1920 screen with a 1080 by 1080 image, the scale is max(1,
        // 1.78) = 1.78. The image becomes 1920 by 1920, and 420 is cropped from each side.
        background.setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);
        background.setPosition(w / 2f, h / 2f, Align.center);
        background.setTouchable(Touchable.disabled);
        stage.addActor(background);
    }

    private void addTopBar() {
        float w = metrics.getWidth(), h = metrics.getHeight();
        Button back = Button.create(SMALL_BUTTON_PATH, "<", new Runnable() {
            @Override
            public void run() {
                game.showMenu();
            }
        });
        back.setName("btBack");
        // Both buttons keep a 30-unit margin from their top corners.
        back.setPosition(30f, h - 30f, Align.topLeft);
        stage.addActor(back);
        Button help = Button.create(SMALL_BUTTON_PATH, "?", new Runnable() {
            @Override
            public void run() {
                showHelp();
            }
        });
        help.setName("btHelp");
        help.setPosition(w - 30f, h - 30f, Align.topRight);
        stage.addActor(help);

        // The Android back key and Escape leave the game as the back button does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Added only once, because addTopBar runs once. Returning false for other keys leaves them
        // to other listeners.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                game.showMenu();
                return true;
            }
        });
    }

    /**
     * Called as soon as a game or round is decided, before its result is shown.
     */
    public void onGameOver() {
        Analytics.logEvent("game_over", "screen", getClass().getSimpleName());
    }

    /**
     * Called when the result of a round has been closed, before the screen starts the next one.
     * Every few rounds the menu is told to ask for a rating.
     */
    public void onRoundFinished() {
        Preferences settings = game.getSettings();
        // The count is kept across sessions and never reset here. With 3, rounds 3, 6 and 9 raise
        // the flag, and the flag is only ever set to true here.
        int rounds = settings.getInteger("rounds_played", 0) + 1;
        settings.putInteger("rounds_played", rounds);
        if (rounds % RATE_AFTER_ROUNDS == 0) settings.putBoolean("need_show_rate", true);
        settings.flush();
    }

    /**
     * Shows who won: player 1 or 2, or a draw for 0. The icon, when given, is drawn at iconScale
     * above the text; an icon that stands for a colour rather than a player number (a key of its
     * own in the texts, such as a Ludo piece) names the winner by that colour. onClosed runs when
     * the player closes the banner.
     */
    public void showWinner(int winner, String iconPath, float iconScale, Runnable onClosed) {
        String name = iconPath == null ? null : Strings.get(iconPath);
        // A lookup that gives back null, or the path itself, means the icon has no name of its
        // own, so the player number is used instead.
        if (name == null || name.equals(iconPath)) name = Strings.get("player") + " " + winner;
        // For a draw, the computed name is not shown.
        String text = winner == 0 ? Strings.get("draw") : name + " " + Strings.get("wins");
        showResultPopup(text, iconPath, iconScale, onClosed);
    }

    /**
     * Shows the score of a one-player round.
     */
    public void showScore(int score, Runnable onClosed) {
        showResultPopup(Strings.get("score") + ": " + score, null, 0f, onClosed);
    }

    /**
     * Shows that a one-player round is lost.
     */
    public void showGameOver(Runnable onClosed) {
        showResultPopup(Strings.get("game_over"), null, 0f, onClosed);
    }

    private void showResultPopup(String text, String iconPath, float iconScale, final Runnable onClosed) {
        // The panel is 900 by 700, and the positions below are inside it, with 450 as its
        // horizontal centre.
        final Popup popup = new Popup(metrics.getWidth(), metrics.getHeight(), 900f, 700f);
        popup.setName("result");
        if (iconPath != null) {
            Image icon = new Image(Assets.getInstance().getRegion(iconPath));
            icon.setSize(icon.getPrefWidth() * iconScale, icon.getPrefHeight() * iconScale);
            icon.setPosition(450f, 520f, Align.center);
            popup.panel.addActor(icon);
        }
        // The text moves lower when an icon takes the space above it.
        popup.addLabel(text, 1.4f, 450f, iconPath != null ? 340f : 420f);
        popup.addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                // The popup is hidden before the callback, so whatever the callback starts runs
                // without it. onClosed may be null.
                popup.hide();
                if (onClosed != null) onClosed.run();
            }
        }).setName("btOk");
        popup.show(stage);
    }

    /**
     * Fades the screen out, runs the callback while it is covered, and fades back in.
     */
    public void runWithTransition(final Runnable callback) {
        // The cover starts as transparent black and is the topmost actor. While it fades in and
        // out, taps land on it rather than on the board.
        final Image cover = new Image(Assets.getInstance().getWhitePixel());
        cover.setSize(metrics.getWidth(), metrics.getHeight());
        cover.setColor(0f, 0f, 0f, 0f);
        stage.addActor(cover);
        // The callback runs only once the cover is fully opaque, 0.3 s after the call. The cover
        // takes itself off the stage at the end.
        cover.addAction(Actions.sequence(
                Actions.fadeIn(0.3f),
                Actions.run(callback),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));
    }
}
