package dialog;

import CalmeVo.Screens.Popup;
import CalmeVo.Translate;

/**
 * The showdown after a challenge in liar's dice: the bid, how many dice show its face (ones
 * count as any face) and the player who won it. Its button closes it and runs onClose.
 */
public class ChallengeDialog extends Popup {

    public ChallengeDialog(Runnable onClose) {
        super("Challenge");
        // The dialog hides before onClose runs.
        AddClick("btOk", () -> {
            Hide();
            onClose.run();
        });
    }

    public void setResult(String winner, int bidCount, int total, int bidFace) {
        // The text ends in "x"; the face follows as the dice image.
        FindILabel("bid").SetText(Translate.i.Get("bid") + ": " + bidCount + " x");
        iGroup.FindIImage("dice").SetTexture("dice_" + bidFace);
        // The "%" in the translated text becomes the total.
        FindILabel("total").SetText(Translate.i.Get("there_are").replace("%", total + ""));
        FindILabel("winner").SetText(winner + " " + Translate.i.Get("win"));
    }
}
