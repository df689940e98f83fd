/*
 * Shows the winner of a sea battle under a ship picture. An OK button hides the popup and then
 * runs onClose, if one was given.
 */
package u7;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The end of a sea battle: who sank the other fleet. Against the computer player 2 is the bot.
 */
public class ResultDialog extends Popup {
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public ResultDialog(float width, float height, MainGame game, int winner, final Runnable onClose) {
        super(width, height, 900f, 700f);
        setName("result");
        Image ship = new Image(Assets.getInstance().getRegion("games/battleship/atlas0/ship_4.png"));
        ship.setPosition(450f, 520f, Align.center);
        panel.addActor(ship);
        // Only winner 2 in "bot" play mode is named as the bot. Otherwise the name is the player
        // text plus the number, so winner 1 in bot mode gives the player text and " 1". Writing
        // "bot".equals(...) keeps a null play mode from throwing.
        String name = winner == 2 && "bot".equals(game.getPlayMode())
                ? Strings.get("bot") : Strings.get("player") + " " + winner;
        addLabel(name + " " + Strings.get("wins"), 1.4f, 450f, 340f);
        addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                if (onClose != null) onClose.run();
            }
        }).setName("btOk");
    }
}
