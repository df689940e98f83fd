/*
 * Builds a popup with two rows of number buttons and a start button. Each number button stores its
 * count in numPlayers or numRounds and calls showChoices to retint both rows. The start button
 * hides the popup and passes the two stored counts to the listener. The constructor's last call
 * lights the defaults of 2 players and 3 balls, so start works even when nothing was tapped.
 */
package com.jalnetor.screen.skillball;

import com.badlogic.gdx.graphics.Color;

import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * Asks how many players take part, 2 to 5, and how many balls each of them shoots, 1 to 5,
 * before a game. The chosen number of each row is lit.
 */
public class SetupDialog extends Popup {
    /**
     * Gets the counts that are current when start is pressed; numRounds carries the second row's
     * choice.
     */
    public interface SetupListener {
        void onConfirm(int numPlayers, int numRounds);
    }

    private static final String OPTION_PATH = "menu/atlas0/ui/btn/btn_red2.png";
    private static final Color UNSELECTED = new Color(0.45f, 0.45f, 0.45f, 1f);

    /**
     * Index i stands for i + 2 players, a mapping showChoices relies on as well.
     */
    private final Button[] playerButtons = new Button[4];
    /**
     * Index i stands for i + 1 balls.
     */
    private final Button[] roundButtons = new Button[5];
    private int numPlayers = 2;
    private int numRounds = 3;

    public SetupDialog(float width, float height, final SetupListener listener) {
        super(width, height, 960f, 900f);
        addLabel(Strings.get("players"), 1.2f, 480f, 800f);
        for (int i = 0; i < playerButtons.length; i++) {
            // Copied into a final local so each Runnable keeps its own count instead of the loop
            // variable.
            final int count = i + 2;
            // x steps by 180 from 210, so the four buttons sit at 210, 390, 570 and 750, with the
            // label's 480 as their midpoint.
            playerButtons[i] = addButton(OPTION_PATH, String.valueOf(count), 210f + i * 180f, 660f, new Runnable() {
                @Override
                public void run() {
                    numPlayers = count;
                    showChoices();
                }
            });
            playerButtons[i].setName("btPlayers" + count);
        }
        addLabel(Strings.get("rounds"), 1.2f, 480f, 500f);
        for (int i = 0; i < roundButtons.length; i++) {
            final int count = i + 1;
            // Five buttons from 120 to 840, again around 480.
            roundButtons[i] = addButton(OPTION_PATH, String.valueOf(count), 120f + i * 180f, 360f, new Runnable() {
                @Override
                public void run() {
                    numRounds = count;
                    showChoices();
                }
            });
            roundButtons[i].setName("btRounds" + count);
        }
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("start"), 480f, 150f, new Runnable() {
            @Override
            public void run() {
                hide();
                listener.onConfirm(numPlayers, numRounds);
            }
        }).setName("btStart");
        // Without this call every button would keep its default tint and no choice would show as
        // lit.
        showChoices();
    }

    private void showChoices() {
        for (int i = 0; i < playerButtons.length; i++) {
            // Only the button whose i + 2 equals numPlayers is white; for example, numPlayers 3
            // lights index 1.
            playerButtons[i].getImage().setColor(i + 2 == numPlayers ? Color.WHITE : UNSELECTED);
        }
        for (int i = 0; i < roundButtons.length; i++) {
            roundButtons[i].getImage().setColor(i + 1 == numRounds ? Color.WHITE : UNSELECTED);
        }
    }
}
