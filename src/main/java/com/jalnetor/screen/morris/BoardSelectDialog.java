/*
 * Shows a prompt and one button per choice. A tap hides the dialog and passes the chosen number to
 * the listener.
 */
package com.jalnetor.screen.morris;

import com.jalnetor.screen.BaseGameScreen;

import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * Asks how many pieces each player gets: 6, 9 or 12, which also picks the board.
 */
public class BoardSelectDialog extends Popup {
    public interface ChoiceListener {
        void onChoice(int v);
    }

    public static final int[] CHOICES = {6, 9, 12};

    public BoardSelectDialog(float width, float height, final ChoiceListener listener) {
        super(width, height, 960f, 520f);
        addLabel(Strings.get("choose_men"), 1.2f, 480f, 400f);
        for (int i = 0; i < CHOICES.length; i++) {
            // Copied to a final local so each button's callback keeps its own number.
            final int choice = CHOICES[i];
            // Buttons sit 310 apart from x = 170, so at 170, 480 and 790; the middle one is
            // centred on the 960-wide panel.
            Button button = addButton(BaseGameScreen.BUTTON_PATH, String.valueOf(choice), 170f + i * 310f, 190f, new Runnable() {
                @Override
                public void run() {
                    hide();
                    listener.onChoice(choice);
                }
            });
            button.setBaseScale(0.85f);
            button.setName("bt" + choice);
        }
    }
}
