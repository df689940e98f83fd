/*
 * Two buttons on an 800 x 500 panel: the left one hides the popup and asks the platform services
 * to open the store's list of other games, the right one only hides it.
 */
package dialog;

import com.jalnetor.PlatformServices;

import ui.Popup;
import util.Strings;

/**
 * Points to the maker's other games in the store.
 */
public class MoreGamesDialog extends Popup {
    public MoreGamesDialog(float width, float height, final PlatformServices platform) {
        super(width, height, 800f, 500f);
        addLabel(Strings.get("more_games"), 1f, 400f, 360f);
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("open_store"), 220f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                platform.openMoreGames();
            }
        }).setName("btOpen");
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("close"), 580f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btClose");
    }
}
