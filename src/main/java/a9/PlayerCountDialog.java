/*
 * A popup with a title and three buttons, 2, 3 and 4. Pressing a button hides the popup and then
 * gives that count to the listener.
 */
package a9;

import com.jalnetor.screen.BaseGameScreen;

import ui.Button;
import ui.Popup;
import util.Callback;
import util.Strings;

/**
 * Asks how many pieces race: 2, 3 or 4.
 */
public class PlayerCountDialog extends Popup {
    public PlayerCountDialog(float width, float height, final Callback<Integer> listener) {
        super(width, height, 960f, 520f);
        addLabel(Strings.get("players"), 1.2f, 480f, 400f);
        for (int count = 2; count <= 4; count++) {
            // Copied on each pass because the anonymous Runnable can only capture a value that
            // does not change, and count does.
            final int choice = count;
            // Buttons are 310 px apart from x 170, so 2 sits at 170, 3 at 480 and 4 at 790.
            Button button = addButton(BaseGameScreen.BUTTON_PATH, String.valueOf(count), 170f + (count - 2) * 310f, 190f, new Runnable() {
                @Override
                public void run() {
                    hide();
                    listener.accept(choice);
                }
            });
            button.setBaseScale(0.85f);
            button.setName("bt" + count);
        }
    }
}
