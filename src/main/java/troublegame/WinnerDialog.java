package troublegame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * Tells that a colour has brought all its pieces home while others still play: the players may
 * look at the ranking now (which ends the game) or play on for the next places.
 */
public class WinnerDialog extends Popup {
    public WinnerDialog(float width, float height, int variant, final Runnable onShowRanking, final Runnable onContinue) {
        super(width, height, 900f, 700f);
        setName("winner");
        Image piece = new Image(Assets.getInstance().getRegion("games/trouble/atlas0/piece_" + BoardLayout.COLORS[variant] + ".png"));
        piece.setPosition(450f, 530f, Align.center);
        panel.addActor(piece);
        addLabel(Strings.get(BoardLayout.COLORS[variant]) + " " + Strings.get("wins"), 1.4f, 450f, 380f);
        addButton(BaseGameScreen.SMALL_BUTTON_PATH, Strings.get("ranking"), 250f, 150f, new Runnable() {
            @Override
            public void run() {
                hide();
                onShowRanking.run();
            }
        }).setName("btRanking");
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("continue"), 600f, 150f, new Runnable() {
            @Override
            public void run() {
                hide();
                onContinue.run();
            }
        }).setName("btContinue");
    }
}
