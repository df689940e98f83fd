/*
 * Builds the showdown popup on a 900 by 760 panel: the bid amount next to a picture of the bid
 * face, how many dice were counted, the loser's name and an OK button. The localized lines from
 * Strings have their % replaced by the count or by the name.
 */
package g8;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The showdown after a challenge: the bid, the dice that were counted, and who lost.
 */
public class RevealDialog extends Popup {
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public RevealDialog(float width, float height, MainGame game, String loserName, int bidAmount,
            int countedDice, int bidFace, final Runnable onClose) {
        super(width, height, 900f, 760f);
        setName("result");

        addLabel(Strings.get("bid") + ": " + bidAmount + " x", 1.2f, 400f, 640f);
        Image face = new Image(Assets.getInstance().getRegion("games/welrorel/atlas0/dice/xdice_" + bidFace + ".png"));
        face.setSize(110f, 110f);
        face.setPosition(640f, 640f, Align.center);
        panel.addActor(face);
        addLabel(Strings.get("there_are").replace("%", String.valueOf(countedDice)), 1.2f, 450f, 500f);
        addLabel(Strings.get("lose").replace("%", loserName), 1.6f, 450f, 340f);
        addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden before onClose runs; onClose may be null.
                hide();
                if (onClose != null) onClose.run();
            }
        }).setName("btOk");
    }
}
