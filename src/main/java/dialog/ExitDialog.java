/*
 * Shows a yes/no question on an 800 x 500 panel; both buttons hide the popup, and only yes then
 * runs onConfirm.
 */
package dialog;

import ui.Popup;
import util.Strings;

/**
 * Asks whether to leave the program.
 */
public class ExitDialog extends Popup {
    public ExitDialog(float width, float height, final Runnable onConfirm) {
        super(width, height, 800f, 500f);
        addLabel(Strings.get("exit_question"), 1f, 400f, 360f);
        // Yes sits at x 220 and no at x 580, both at height 130 on the 800-wide panel; their names
        // btYes and btNo are set on the returned buttons.
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("yes"), 220f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                onConfirm.run();
            }
        }).setName("btYes");
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("no"), 580f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btNo");
    }
}
