/*
 * Shows a fixed 900 by 700 popup with the winning side's checker image, a line naming that colour
 * followed by the wins text, and an OK button.
 */
package zalnovio;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The end of a game: the winner's checker and colour.
 */
public class GameOverDialog extends Popup {
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public GameOverDialog(float width, float height, MainGame game, boolean whiteWon, final Runnable onRestart) {
        super(width, height, 900f, 700f);
        setName("result");
        Image checker = new Image(Assets.getInstance().getRegion(
                "menu/atlas0/new0/checker_" + (whiteWon ? "white" : "black") + ".png"));
        checker.setSize(160f, 160f);
        checker.setPosition(450f, 520f, Align.center);
        panel.addActor(checker);
        addLabel(Strings.get(whiteWon ? "white" : "black") + " " + Strings.get("wins"), 1.4f, 450f, 340f);
        addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                // onRestart may be null, and then the button only hides the popup.
                if (onRestart != null) onRestart.run();
            }
        }).setName("btOk");
    }
}
