package ui;

import util.Strings;

/**
 * A tax to the bank, paid when the notice closes.
 */
public class PayDialog extends ConfirmDialog {
    /**
     * The payment itself is the onConfirm set on this dialog, run when the notice closes.
     */
    public PayDialog(float width, float height, int playerId, int amount) {
        super(width, height, 760f, 420f);
        Dialogs.addPiece(this, playerId, 380f, 290f);
        addLabel(Strings.get("mono_tax") + ": $" + amount, 1.2f, 380f, 130f);
    }
}
