/*
 * Popup named "EndGame" that shows the winning city's line and offers stop or continue.
 */
package app.endgame;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Popup;

public class EndGamePopup extends Popup {
    public EndGamePopup(int city, Runnable stop, Runnable it) {
        super("EndGame");
        IGroup line1 = FindIGroup("line1");
        line1.RunAction("win" + city);
        AddClick("btStop", () -> onStop(stop));
        AddClick("btContinue", () -> onContinue(it));
    }

    private void onStop(Runnable stop) {
        // The caller's action runs before the popup hides.
        stop.run();
        Hide();
    }

    private void onContinue(Runnable next) {
        next.run();
        Hide();
    }
}
