/*
 * Offers a jailed player up to three choices. Paying is always shown, the card button only when
 * hasCard is true, and the roll button only when canRoll is true.
 */
package ui;

import util.Strings;

/**
 * A player in jail pays the fine of 50, uses a get-out-of-jail card, or tries to roll a double
 * (not after two tries).
 */
public class JailDialog extends Popup {
    public JailDialog(float width, float height, int playerId, boolean canRoll, boolean hasCard, Runnable pay, Runnable useCard, Runnable roll) {
        super(width, height, 960f, 760f);
        setName("jail");
        Dialogs.addPiece(this, playerId, 480f, 640f);
        addLabel(Strings.get("player") + " " + playerId + ": " + Strings.get("mono_in_jail"), 1.2f, 480f, 520f);
        addChoice("btPay", Strings.get("mono_pay_fine"), 260f, 340f, pay).setVisible(true);
        addChoice("btCard", Strings.get("mono_use_card"), 700f, 340f, useCard).setVisible(hasCard);
        addChoice("btRoll", Strings.get("roll"), 480f, 140f, roll).setVisible(canRoll);
    }

    /**
     * Wraps action so the dialog is hidden before it runs. The button is given the passed name and
     * returned so the caller can set its visibility. action is run without a null check.
     */
    private Button addChoice(String name, String text, float x, float y, final Runnable action) {
        Button button = addButton(Dialogs.GREEN, text, x, y, new Runnable() {
            @Override
            public void run() {
                hide();
                action.run();
            }
        });
        button.setName(name);
        return button;
    }
}
