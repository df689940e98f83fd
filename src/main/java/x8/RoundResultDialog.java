/*
 * Builds a result popup with one row per entry of rankingPlayerNumbers, in array order: the rank,
 * that player's ball image, a player label and scores at the same index, so scores must be at
 * least as long. The OK button hides the popup, then runs onClose.
 */
package x8;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The result of a game of SkillBall or GolfBall: the players from the highest total to the
 * lowest, each with the colour of its balls and its points.
 */
public class RoundResultDialog extends Popup {
    private static final float ROW_HEIGHT = 140f;

    public RoundResultDialog(float width, float height, MainGame game, String atlasPrefix, int[] rankingPlayerNumbers,
            int[] scores, final Runnable onClose) {
        // The panel is 420 high plus 140 per row, so four players give 980, and 420 leaves room
        // for the title, the gap and the button.
        super(width, height, 900f, 420f + rankingPlayerNumbers.length * ROW_HEIGHT);
        setName("result");
        float top = panel.getHeight() - 90f;
        addLabel(Strings.get("game_over"), 1.4f, 450f, top);
        for (int i = 0; i < rankingPlayerNumbers.length; i++) {
            // With four players top is 890, so the rows sit at 740, 600, 460 and 320, all above
            // the button at 130.
            float y = top - 150f - i * ROW_HEIGHT;
            addLabel((i + 1) + ".", 1.2f, 110f, y);
            // The image comes from the player's number, so the atlas needs a ball<n>.png for every
            // number passed in.
            Image ball = new Image(Assets.getInstance().getRegion(atlasPrefix + "balls/ball" + rankingPlayerNumbers[i] + ".png"));
            ball.setPosition(230f, y, Align.center);
            panel.addActor(ball);
            addLabel(Strings.get("player") + " " + rankingPlayerNumbers[i], 1.2f, 470f, y);
            addLabel(String.valueOf(scores[i]), 1.2f, 760f, y);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 130f, new Runnable() {
            @Override
            public void run() {
                // The popup is hidden before onClose runs.
                hide();
                onClose.run();
            }
        }).setName("btOk");
    }
}
