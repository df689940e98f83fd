package versus;

import com.jalnetor.MainGame;

import ui.Popup;
import util.Strings;

/**
 * The end of a two-player timed round: both scores and who won, the higher score, or a draw. OK
 * closes it and runs onClose.
 */
public class EndRoundDialog extends Popup {
    private static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public EndRoundDialog(float width, float height, MainGame game, int leftScore, int rightScore, final Runnable onClose) {
        super(width, height, 900f, 700f);
        setName("result");
        // 1 when the left score is higher, 2 when the right one is, 0 on equal scores.
        int winner = leftScore > rightScore ? 1 : rightScore > leftScore ? 2 : 0;
        String text = winner == 0 ? Strings.get("draw") : Strings.get("player") + " " + winner + " " + Strings.get("wins");
        addLabel(leftScore + " : " + rightScore, 1.6f, 450f, 500f);
        addLabel(text, 1.4f, 450f, 340f);
        addButton(BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                // Hidden before onClose runs.
                hide();
                // onClose may be null; OK then only closes the dialog.
                if (onClose != null) onClose.run();
            }
        }).setName("btOk");
    }
}
