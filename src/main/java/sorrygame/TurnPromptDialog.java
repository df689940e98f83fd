package sorrygame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * Tells that a colour has brought all its pawns home while others still play: the players may
 * end the round with the result or play on for the next places.
 */
public class TurnPromptDialog extends Popup {
    public TurnPromptDialog(float width, float height, String colorName, final Runnable onShowResult, final Runnable onContinue) {
        // The Sorry! prompt uses the same pawn regions as PawnActor.
        this(width, height, "games/sorry/atlas0/pawn_", colorName, onShowResult, onContinue);
    }

    /**
     * The same question with the piece of another game, whose region is the prefix, the colour
     * and ".png"; Trouble's winner dialog asks it too.
     */
    protected TurnPromptDialog(float width, float height, String regionPrefix, String colorName, final Runnable onShowResult, final Runnable onContinue) {
        // The size is fixed, since the dialog always shows one piece and two buttons.
        super(width, height, 900f, 700f);
        setName("winner");
        Image pawn = new Image(Assets.getInstance().getRegion(regionPrefix + colorName + ".png"));
        pawn.setPosition(450f, 530f, Align.center);
        panel.addActor(pawn);
        // colorName serves both as part of the region name and as a Strings key, so it must be
        // valid for both.
        addLabel(Strings.get(colorName) + " " + Strings.get("wins"), 1.4f, 450f, 380f);
        addButton(BaseGameScreen.SMALL_BUTTON_PATH, Strings.get("ranking"), 250f, 150f, new Runnable() {
            @Override
            public void run() {
                // The popup hides before the callback, so a dialog the callback opens is not
                // covered by this one.
                hide();
                // Neither callback may be null.
                onShowResult.run();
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
