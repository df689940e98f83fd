/*
 * Asks for a store rating on an 800 x 500 panel; Later only hides it, while Rate hides it, stores
 * "rated" and opens the store's rating page.
 */
package dialog;

import com.badlogic.gdx.Preferences;
import com.jalnetor.MainGame;

import ui.Popup;
import util.Strings;

/**
 * Asks for a rating in the store. Rating keeps the "rated" setting, so the menu asks no more.
 */
public class RateDialog extends Popup {
    public RateDialog(float width, float height, final MainGame game) {
        super(width, height, 800f, 500f);
        addLabel(Strings.get("rate_question"), 1f, 400f, 360f);
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("rate"), 220f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                Preferences settings = game.getSettings();
                // The flag is flushed before openRating is called, so it is stored whatever the
                // rating call does.
                settings.putBoolean("rated", true);
                settings.flush();
                game.platform.openRating();
            }
        }).setName("btRate");
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("later"), 580f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btLater");
    }
}
