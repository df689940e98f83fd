package ui;

import util.Strings;

/**
 * A player whose money is below zero either raises it, when what they own would cover the debt,
 * or goes bankrupt.
 */
public class DebtDialog extends Popup {
    /**
     * onRaise and onBankrupt are run without a null check, so both are required.
     */
    public DebtDialog(float width, float height, int playerId, int money, boolean solvent, final Runnable onRaise, final Runnable onBankrupt) {
        super(width, height, 860f, 620f);
        setName("debt");
        Dialogs.addPiece(this, playerId, 430f, 500f);
        addLabel(Strings.get("player") + " " + playerId + ": $" + money, 1.2f, 430f, 370f);
        Button raise = addButton(Dialogs.GREEN, Strings.get("mono_raise"), 230f, 150f, new Runnable() {
            @Override
            public void run() {
                hide();
                onRaise.run();
            }
        });
        raise.setName("btRepay");
        // An insolvent player sees only the bankrupt button, which then moves from 630 to 430, the
        // middle of the 860 panel.
        raise.setVisible(solvent);
        addButton(Dialogs.ORANGE, Strings.get("mono_bankrupt"), solvent ? 630f : 430f, 150f, new Runnable() {
            @Override
            public void run() {
                hide();
                onBankrupt.run();
            }
        }).setName("btBankrupt");
    }
}
