/*
 * Offers two stacked buttons on an 800 x 560 panel; each hides the popup and then passes its fixed
 * key to onPick, "bot" for the computer or "2player" for a second player.
 */
package dialog;

import ui.Popup;
import util.Callback;
import util.Strings;

/**
 * Chooses who plays the second side: the computer ("bot") or a second player ("2player").
 */
public class InputDialog extends Popup {
    public InputDialog(float width, float height, final Callback<String> onPick) {
        super(width, height, 800f, 560f);
        addLabel(Strings.get("choose_opponent"), 1f, 400f, 440f);
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("bot"), 400f, 280f, new Runnable() {
            @Override
            public void run() {
                hide();
                // The key is a fixed string, not the translated label, so it stays the same in
                // every language.
                onPick.accept("bot");
            }
        }).setName("btBot");
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("two_players"), 400f, 110f, new Runnable() {
            @Override
            public void run() {
                hide();
                onPick.accept("2player");
            }
        }).setName("bt2Player");
    }
}
