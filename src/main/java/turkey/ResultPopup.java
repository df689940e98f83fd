/*
 * Shows how a game ended, either a draw text or the winner's piece image above a wins text. An OK
 * button hides the popup and then runs onClose.
 */
package turkey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The end of a Sitting Turkey game: the turkey of the colour left standing, or a draw when none
 * is.
 */
public class ResultPopup extends Popup {
    public final MainGame game;

    public ResultPopup(float width, float height, MainGame game, String atlasPrefix, String result, final Runnable onClose) {
        super(width, height, 900f, 700f);
        this.game = game;
        setName("result");
        // result is either "draw" or the name used in the piece image path. A null result throws
        // here.
        if (result.equals("draw")) {
            addLabel(Strings.get("draw"), 1.4f, 450f, 420f);
        } else {
            // For example, result "red" loads atlasPrefix + "player/piece_red.png".
            Image piece = new Image(Assets.getInstance().getRegion(atlasPrefix + "player/piece_" + result + ".png"));
            piece.setPosition(450f, 480f, Align.center);
            panel.addActor(piece);
            addLabel(Strings.get("wins"), 1.4f, 450f, 300f);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 130f, new Runnable() {
            @Override
            public void run() {
                // The popup hides before control goes back. onClose is run without a null check,
                // so it must be given.
                hide();
                onClose.run();
            }
        }).setName("btOk");
    }
}
