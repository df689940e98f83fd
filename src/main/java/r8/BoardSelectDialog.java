package r8;

import com.jalnetor.MainGame;

import ui.Popup;
import util.Strings;

/**
 * The end of a PopItMemory game: a wrong button was pressed. OK starts a new game.
 */
public class BoardSelectDialog extends Popup {
    private static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public BoardSelectDialog(float width, float height, MainGame game, final Runnable onRestart) {
        super(width, height, 900f, 700f);
        setName("result");
        // An x of 450 is half the 900 width given to the popup, so the label and button sit
        // centred.
        addLabel(Strings.get("game_over"), 1.4f, 450f, 420f);
        addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                // With no restart callback, OK only hides the dialog.
                if (onRestart != null) onRestart.run();
            }
        }).setName("btOk");
    }
}
