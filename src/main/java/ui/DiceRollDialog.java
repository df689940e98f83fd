/*
 * Offers one button for each player count from 2 to 6. A press hides the dialog and passes that
 * count to onCount.
 */
package ui;

import util.Callback;
import util.Strings;

/**
 * Asks how many players take part, 2 to 6.
 */
public class DiceRollDialog extends Popup {
    public static final int MIN_PLAYERS = 2;
    public static final int MAX_PLAYERS = 6;

    public DiceRollDialog(float width, float height, final Callback<Integer> onCount) {
        super(width, height, 960f, 520f);
        setName("playerCount");
        addLabel(Strings.get("mono_players"), 1.2f, 480f, 420f);
        for (int count = MIN_PLAYERS; count <= MAX_PLAYERS; count++) {
            final int choice = count;
            // Buttons sit 180 apart starting at x 120, so counts 2 to 6 land at 120, 300, 480, 660
            // and 840, centred on the 960 wide panel. choice holds each button's own count for its
            // Runnable.
            addButton(Dialogs.SMALL, String.valueOf(count), 120f + (count - MIN_PLAYERS) * 180f, 200f, new Runnable() {
                @Override
                public void run() {
                    hide();
                    onCount.accept(choice);
                }
            }).setName("btPlayers" + count);
        }
    }
}
