/*
 * Shows a popup with one image button for each entry of BOARD_PATHS. Clicking a button hides the
 * popup and reports that entry's index to the listener, with no separate confirm step.
 */
package com.jalnetor.screen.tapatan;

import com.badlogic.gdx.utils.Align;

import assets.Assets;
import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * Asks which Tapatan board to play on: 0 the classic board, 1 the square, 2 the circle.
 */
public class SetupDialog extends Popup {
    public interface SizeSelectListener {
        void onSizeSelected(int type);
    }

    /**
     * An entry's position is the type number sent to the listener.
     */
    public static final String[] BOARD_PATHS = {
            "games/tapatan/atlas0/tacgiam.png", "games/tapatan/atlas0/vuong.png", "games/tapatan/atlas0/tron.png"
    };

    public SetupDialog(float width, float height, final SizeSelectListener listener) {
        super(width, height, 960f, 560f);
        addLabel(Strings.get("choose_board"), 1.2f, 480f, 470f);
        // Buttons land at x 170, 480 and 790, 310 apart.
        for (int type = 0; type < BOARD_PATHS.length; type++) {
            // Final copy, so each Runnable reports its own index.
            final int choice = type;
            Button button = new Button(Assets.getInstance().getRegion(BOARD_PATHS[type]), 260f, 260f, new Runnable() {
                @Override
                public void run() {
                    hide();
                    listener.onSizeSelected(choice);
                }
            });
            button.setName("btBoard" + type);
            button.setPosition(170f + type * 310f, 220f, Align.center);
            // Added straight to panel, which comes from Popup.
            panel.addActor(button);
        }
    }
}
