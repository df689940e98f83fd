package g8;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A player's cup over up to five dice. The cup is lifted to show the dice and put back over
 * them; a roll happens under the cup. A 1 is wild: it counts as every face.
 */
public class Dice extends Group {
    public static final float WIDTH = 651f;
    public static final float HEIGHT = 420f;
    public static final int MAX_DICE = 5;
    private static final float DIE_SIZE = 110f;
    private static final float LIFT = 330f;

    /**
     * True while the cup is lifted and the dice can be seen.
     */
    public boolean open;

    private final String color;
    private final int[] faces = new int[MAX_DICE];
    private final Image[] dice = new Image[MAX_DICE];
    /**
     * All five dice are used until setDiceCount is called.
     */
    private int diceCount = MAX_DICE;
    private Image cup;
    private Image hint;

    public Dice(String color) {
        this.color = color;
        setSize(WIDTH, HEIGHT);
    }

    /**
     * Creates the dice, the cup over them and the tap hint.
     */
    public void init() {
        for (int i = 0; i < MAX_DICE; i++) {
            // Every face starts at 1, so each die has an image before the first roll.
            faces[i] = 1;
            dice[i] = new Image();
            dice[i].setTouchable(Touchable.disabled);
            addActor(dice[i]);
            showFace(i);
        }
        // The cup is added after the dice so it draws over them; the hint is added last so it
        // draws over the cup.
        cup = new Image(Assets.getInstance().getRegion("games/welrorel/atlas0/cup_" + color + ".png"));
        // The bottom origin makes the rattle in shake rock the cup about its base.
        cup.setOrigin(Align.bottom);
        cup.setPosition(WIDTH / 2f, 0f, Align.bottom);
        addActor(cup);
        hint = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        hint.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        hint.setTouchable(Touchable.disabled);
        hint.setVisible(false);
        addActor(hint);
        layoutDice();
    }

    /**
     * How many dice are under the cup; the rest are hidden and not counted.
     */
    public void setDiceCount(int count) {
        // Clamped to 1..5, e.g. 0 gives 1 and 7 gives 5.
        diceCount = Math.max(1, Math.min(MAX_DICE, count));
        layoutDice();
    }

    public void roll() {
        // Only the counted dice are rerolled; hidden ones keep their old faces, which count
        // ignores.
        for (int i = 0; i < diceCount; i++) {
            faces[i] = MathUtils.random(1, 6);
            showFace(i);
        }
    }

    /**
     * Rattles the closed cup for about a second.
     */
    public void shake() {
        // close sets open to false; its move is cleared next and replaced by the first step of the
        // sequence.
        close();
        cup.clearActions();
        // Clearing any tilt left by a rattle that was cut short.
        cup.setRotation(0f);
        // A lifted cup (y above 0) drops over 0.2 s first, otherwise at once. Then come five
        // swings of 0.2 s and a 0.05 s settle, 1.05 s in all.
        cup.addAction(Actions.sequence(
                Actions.moveToAligned(WIDTH / 2f, 0f, Align.bottom, cup.getY() > 0f ? 0.2f : 0f, Interpolation.pow2In),
                Actions.repeat(5, Actions.sequence(Actions.rotateTo(8f, 0.1f), Actions.rotateTo(-8f, 0.1f))),
                Actions.rotateTo(0f, 0.05f)));
    }

    /**
     * Lifts the cup.
     */
    public void reveal() {
        hideHint();
        open = true;
        cup.clearActions();
        // Rotation is reset in case a shake was cut off mid-swing.
        cup.setRotation(0f);
        cup.addAction(Actions.moveToAligned(WIDTH / 2f, LIFT, Align.bottom, 0.3f, Interpolation.pow2Out));
    }

    /**
     * Puts the cup back over the dice.
     */
    public void close() {
        open = false;
        cup.clearActions();
        cup.addAction(Actions.moveToAligned(WIDTH / 2f, 0f, Align.bottom, 0.2f, Interpolation.pow2In));
    }

    /**
     * Lifts a closed cup or puts a lifted one back, for the owner to peek.
     */
    public void toggle() {
        if (open) close();
        else reveal();
    }

    /**
     * Points at the cup until it is lifted.
     */
    public void showHint() {
        hint.clearActions();
        hint.setVisible(true);
        // The position is reset before each bob starts, so repeated calls do not drift. Each bob
        // goes 30 px down and back in 0.8 s.
        hint.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        hint.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0f, -30f, 0.4f), Actions.moveBy(0f, 30f, 0.4f))));
    }

    /**
     * Cup down and no hint, for a new round.
     */
    public void reset() {
        hideHint();
        open = false;
        cup.clearActions();
        cup.setRotation(0f);
        // Jumps straight down, with no animation.
        cup.setPosition(WIDTH / 2f, 0f, Align.bottom);
    }

    /**
     * The dice in this cup that show the face, the wild 1s included.
     */
    public int count(int face) {
        int count = 0;
        for (int i = 0; i < diceCount; i++) {
            // A 1 matches every face, including 1 itself. For faces 1, 3, 3, 5, 1: count(3) is 4,
            // count(5) is 3 and count(1) is 2.
            if (faces[i] == 1 || faces[i] == face) count++;
        }
        return count;
    }

    private void hideHint() {
        hint.clearActions();
        hint.setVisible(false);
    }

    private void showFace(int index) {
        dice[index].setDrawable(new TextureRegionDrawable(
                Assets.getInstance().getRegion("games/welrorel/atlas0/dice/xdice_" + faces[index] + ".png")));
        dice[index].setSize(DIE_SIZE, DIE_SIZE);
    }

    private void layoutDice() {
        // The dice sit with a 10 px gap between them.
        float spacing = DIE_SIZE + 10f;
        for (int i = 0; i < MAX_DICE; i++) {
            dice[i].setVisible(i < diceCount);
            // The row is centred on x 325.5: five dice span 85.5 to 565.5, and two sit at 265.5
            // and 385.5. Hidden dice are placed too.
            dice[i].setPosition(WIDTH / 2f + (i - (diceCount - 1) / 2f) * spacing, 80f, Align.center);
        }
    }
}
