/*
 * Draws a player's plate as a white pixel tinted idle or active, with an icon, a name fitted to
 * the space beside it, and a score label that stays empty until setScore is first called.
 * setActive only swaps the tint. setScore rewrites and repositions the score. celebrate pulses the
 * whole group's scale three times around the scale it had when called. Touch is off, so the plate
 * never takes input.
 */
package o7;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A player's plate: piece icon, name and score. The plate lights up while it is that player's
 * turn.
 */
public class PlayerLabel extends Group {
    public static final float WIDTH = 437f;
    public static final float HEIGHT = 140f;
    /**
     * Color(int) reads the value as RGBA8888, so both colours are fully opaque.
     */
    public static final Color ACTIVE_COLOR = new Color(0xf2c14eff);
    public static final Color IDLE_COLOR = new Color(0x3b2a1aff);

    public final int playerNumber;
    private final Image plate;
    private final Label scoreLabel;

    public PlayerLabel(int playerNumber, String iconPath, float iconScale, String name) {
        this.playerNumber = playerNumber;
        setSize(WIDTH, HEIGHT);
        setOrigin(Align.center);
        setTouchable(Touchable.disabled);

        plate = new Image(Assets.getInstance().getWhitePixel());
        plate.setSize(WIDTH, HEIGHT);
        plate.setColor(IDLE_COLOR);
        addActor(plate);

        Image icon = new Image(Assets.getInstance().getRegion(iconPath));
        icon.setSize(icon.getPrefWidth() * iconScale, icon.getPrefHeight() * iconScale);
        // The icon's centre sits 20 plus half its width, capped at 110, from the left; a 140-wide
        // icon is centred at 75.
        icon.setPosition(20f + Math.min(icon.getWidth(), 110f) / 2f, HEIGHT / 2f, Align.center);
        addActor(icon);

        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);
        Label nameLabel = new Label(name, style);
        nameLabel.pack();
        // The name is on the upper line, shrunk to the plate when longer, and the score below it.
        if (nameLabel.getWidth() > WIDTH - 170f) {
            // The name gets WIDTH - 170 = 267 of room; a 400-wide name is scaled by 267 / 400 ≈
            // 0.67 and packed again to that size.
            nameLabel.setFontScale((WIDTH - 170f) / nameLabel.getWidth());
            nameLabel.pack();
        }
        nameLabel.setPosition(150f, HEIGHT * 0.68f, Align.left);
        addActor(nameLabel);

        scoreLabel = new Label("", style);
        addActor(scoreLabel);
    }

    public void setActive(boolean active) {
        plate.setColor(active ? ACTIVE_COLOR : IDLE_COLOR);
    }

    public void setScore(int score) {
        scoreLabel.setText(String.valueOf(score));
        scoreLabel.pack();
        // Set after pack so the left edge stays at 150 for any score length.
        scoreLabel.setPosition(150f, HEIGHT * 0.3f, Align.left);
    }

    /**
     * Pulses the plate of the player who won the round.
     */
    public void celebrate() {
        // Each pulse grows to 1.15 times the captured scale and back over 0.4 seconds, so the
        // three pulses take 1.2 seconds.
        final float scale = getScaleX();
        clearActions();
        addAction(Actions.sequence(
                Actions.repeat(3, Actions.sequence(
                        Actions.scaleTo(scale * 1.15f, scale * 1.15f, 0.2f),
                        Actions.scaleTo(scale, scale, 0.2f)))));
    }
}
