/*
 * Offers the ad-free purchase on an 800 x 500 panel. Buy hides the popup and asks the platform to
 * purchase; Close only hides it.
 */
package dialog;

import com.badlogic.gdx.Preferences;
import com.jalnetor.MainGame;

import ui.Popup;
import util.Strings;

/**
 * Offers the purchase that removes the ads. Once the store confirms it, the "no_ad" setting is
 * kept and the callback runs.
 */
public class NoAdsDialog extends Popup {
    public NoAdsDialog(float width, float height, final MainGame game, final Runnable onPurchased) {
        super(width, height, 800f, 500f);
        addLabel(Strings.get("remove_ads"), 1f, 400f, 360f);
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("buy"), 220f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                // A false result from purchaseAdFree leaves the settings untouched and skips
                // onPurchased.
                if (!game.platform.purchaseAdFree()) {
                    return;
                }
                Preferences settings = game.getSettings();
                settings.putBoolean("no_ad", true);
                // flush writes the preference to storage, so the ad-free setting is kept across
                // restarts.
                settings.flush();
                onPurchased.run();
            }
        }).setName("btBuy");
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("close"), 580f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btClose");
    }
}
