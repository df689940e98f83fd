/*
 * Shows a popup with a row of player-count buttons, a row of piece-count buttons and a play
 * button. A number button stores its count and calls refresh, which tints the chosen button in
 * each row and dims the rest. Play hides the popup and then passes both counts to the listener.
 * Until a button is pressed the counts stay at 2 players and 4 pieces.
 */
package com.jalnetor.screen.ludo;

import com.badlogic.gdx.graphics.Color;
import com.jalnetor.screen.BaseGameScreen;

import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * Asks for the number of players (2 to 4) and of pieces each (1 to 4), then starts the game:
 * Ludo, Trouble and Sorry! begin with it.
 */
public class PlayerCountDialog extends Popup {
    public interface PlayerCountListener {
        void onSelected(int playerCount, int numPieces);
    }

    public static final Color SELECTED = new Color(Color.WHITE);
    public static final Color IDLE = new Color(0x777777ff);

    /**
     * Index i stands for i + 2 players, the offset refresh relies on.
     */
    private final Button[] playerButtons = new Button[3];
    /**
     * Index i stands for i + 1 pieces.
     */
    private final Button[] pieceButtons = new Button[4];
    private int players = 2;
    private int pieces = 4;

    public PlayerCountDialog(float width, float height, final PlayerCountListener listener) {
        super(width, height, 960f, 900f);
        addLabel(Strings.get("players"), 1.2f, 480f, 810f);
        for (int i = 0; i < playerButtons.length; i++) {
            // A fresh final copy for each pass, so each Runnable keeps its own count rather than
            // the loop variable. The x values 230, 480 and 730 centre the row on 480, as the
            // labels are.
            final int count = i + 2;
            playerButtons[i] = addButton(BaseGameScreen.SMALL_BUTTON_PATH, String.valueOf(count), 230f + i * 250f, 660f, new Runnable() {
                @Override
                public void run() {
                    players = count;
                    refresh();
                }
            });
            playerButtons[i].setName("btPlayers" + count);
        }
        addLabel(Strings.get("pieces"), 1.2f, 480f, 510f);
        for (int i = 0; i < pieceButtons.length; i++) {
            final int count = i + 1;
            // Four buttons spaced 200 apart, at 180, 380, 580 and 780, are also centred on 480.
            pieceButtons[i] = addButton(BaseGameScreen.SMALL_BUTTON_PATH, String.valueOf(count), 180f + i * 200f, 360f, new Runnable() {
                @Override
                public void run() {
                    pieces = count;
                    refresh();
                }
            });
            pieceButtons[i].setName("btPieces" + count);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("play"), 480f, 140f, new Runnable() {
            @Override
            public void run() {
                // The popup is closed before the counts go out, so it is already hidden when the
                // listener acts.
                hide();
                listener.onSelected(players, pieces);
            }
        }).setName("btStart");
        // Tints the default buttons before any press.
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < playerButtons.length; i++) playerButtons[i].getImage().setColor(i + 2 == players ? SELECTED : IDLE);
        for (int i = 0; i < pieceButtons.length; i++) pieceButtons[i].getImage().setColor(i + 1 == pieces ? SELECTED : IDLE);
    }
}
