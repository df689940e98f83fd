package s8;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.jalnetor.screen.pushit.PushItScreen;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The result of a game of Push It: the teams from the closest checker to the target to the
 * farthest, each with its distance; a team that flicked nothing has none.
 */
public class ScoreDialog extends Popup {
    /** The distance a team without checkers is given, so it ranks last. */
    private static final int NO_DISTANCE = 9999;
    private static final String[] TEAM_KEYS = {"blue", "green", "red", "yellow"};

    public ScoreDialog(float width, float height, MainGame game, List<int[]> ranking, final Runnable onClose) {
        // The panel grows 140 for each team in the ranking.
        super(width, height, 900f, 420f + ranking.size() * 140f);
        setName("result");
        float top = panel.getHeight() - 90f;
        addLabel(Strings.get("game_over"), 1.4f, 450f, top);
        for (int i = 0; i < ranking.size(); i++) {
            // Each entry is {team, distance}. The team indexes both CHECKER_IMAGES and TEAM_KEYS,
            // so it must be from 0 to 3.
            int team = ranking.get(i)[0];
            int distance = ranking.get(i)[1];
            // The first row sits 150 below the title and each later row 140 lower.
            float y = top - 150f - i * 140f;
            addLabel((i + 1) + ".", 1.2f, 110f, y);
            Image checker = new Image(Assets.getInstance().getRegion(
                    "games/pushit/atlas0/" + PushItScreen.CHECKER_IMAGES[team] + ".png"));
            checker.setPosition(230f, y, Align.center);
            panel.addActor(checker);
            addLabel(Strings.get(TEAM_KEYS[team]), 1.2f, 450f, y);
            // A distance of 35 shows as "35M"; NO_DISTANCE shows as "-".
            addLabel(distance == NO_DISTANCE ? "-" : distance + "M", 1.2f, 740f, y);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                // onClose is run unchecked here, so it must not be null.
                onClose.run();
            }
        }).setName("btOk");
    }
}
