/*
 * Holds a 220-high bar just under the top bar, hidden until showChoices or showStepPicker fills
 * it. Each of these calls rebuilds the bar through open, which clears the earlier buttons, lays a
 * translucent black backing and brings the group to the front. Every button goes through
 * addButton, so a click first hides the whole group and then runs the caller's action, and one
 * click ends the choice.
 */
package com.jalnetor.screen.sorry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import ui.Button;

/**
 * A bar under the top of the screen that asks the player to choose: between the two moves a
 * card offers a pawn, or how many of a 7's steps the first pawn takes. It hides once a choice is
 * made.
 */
public class BoardSelectDialog extends Group {
    /**
     * Decides for each step count whether its button can be clicked.
     */
    public interface Filter {
        boolean accept(int value);
    }

    /**
     * Receives the step count of the clicked button.
     */
    public interface Choice {
        void onChosen(int value);
    }

    /**
     * Grey tint for the counts the filter rejects.
     */
    public static final Color DISABLED = new Color(0x555555ff);

    private final Group bar;

    public BoardSelectDialog(float width, float height, float topBarHeight) {
        setSize(width, height);
        // The group covers the whole screen, but only its buttons, not the empty area, catch
        // touches.
        setTouchable(Touchable.childrenOnly);
        bar = new Group();
        bar.setSize(width, 220f);
        // This puts the bar's top edge on the top bar's lower edge; height 1920 with a 150 top bar
        // gives y 1550.
        bar.setPosition(0f, height - topBarHeight - 220f);
        addActor(bar);
        setVisible(false);
    }

    private void open(float barHeight) {
        // Clearing first keeps the buttons of an earlier call from piling up.
        bar.clearChildren();
        Image back = new Image(Assets.getInstance().getWhitePixel());
        back.setSize(bar.getWidth(), barHeight);
        back.setColor(0f, 0f, 0f, 0.6f);
        bar.addActor(back);
        // Draws the bar over whatever was added to the parent after it.
        toFront();
        setVisible(true);
    }

    public void showChoices(String label1, final Runnable action1, String label2, final Runnable action2) {
        open(220f);
        addButton(BaseGameScreen.BUTTON_PATH, label1, getWidth() / 4f, "btChoice1", action1);
        addButton(BaseGameScreen.BUTTON_PATH, label2, getWidth() * 3f / 4f, "btChoice2", action2);
    }

    /**
     * One button per step count 1..max; the counts the filter rejects cannot be chosen.
     */
    public void showStepPicker(int max, Filter filter, final Choice choice) {
        open(220f);
        // Spreads max buttons evenly; with width 1080 and max 7 the gap is 135, so the buttons sit
        // at 135 through 945.
        float gap = getWidth() / (max + 1);
        for (int value = 1; value <= max; value++) {
            final int steps = value;
            Button button = addButton(BaseGameScreen.SMALL_BUTTON_PATH, String.valueOf(value), gap * value, "btStep" + value, new Runnable() {
                @Override
                public void run() {
                    choice.onChosen(steps);
                }
            });
            button.setBaseScale(0.8f);
            // A rejected count still shows, but greyed and unclickable.
            if (!filter.accept(value)) {
                button.setTouchable(Touchable.disabled);
                button.getImage().setColor(DISABLED);
            }
        }
    }

    private Button addButton(String region, String caption, float x, String name, final Runnable action) {
        Button button = Button.create(region, caption, new Runnable() {
            @Override
            public void run() {
                // Hiding before the action lets an action that opens the dialog again stay
                // visible; the reverse order would hide the new choice at once.
                setVisible(false);
                action.run();
            }
        });
        button.setName(name);
        // y 110 is half of the 220 bar, so each button is centred in it.
        button.setPosition(x, 110f, Align.center);
        bar.addActor(button);
        return button;
    }
}
