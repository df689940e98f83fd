package six;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A cell of the Six board: the empty cell, the stone put on it and the glow of a winning line.
 */
public class Tile extends Group {
    private final String atlasPrefix;
    private final Image glow;
    private final Image piece;

    public Tile(String atlasPrefix, float x, float y) {
        this.atlasPrefix = atlasPrefix;
        Image cell = new Image(Assets.getInstance().getRegion(atlasPrefix + "tile.png"));
        // The tile takes the size of the cell image; the glow and the stone are centred on it.
        setSize(cell.getWidth(), cell.getHeight());
        setPosition(x, y);
        addActor(cell);

        glow = new Image(Assets.getInstance().getRegion(atlasPrefix + "glow.png"));
        glow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        // The glow and the stone take no touches, so hits fall to the tile's own cell image.
        glow.setTouchable(Touchable.disabled);
        addActor(glow);

        // reset hides this image until setPiece gives it the owner's stone.
        piece = new Image(Assets.getInstance().getRegion(atlasPrefix + "piece1.png"));
        // The centre origin makes the drop scale the stone about its middle.
        piece.setOrigin(Align.center);
        piece.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        piece.setTouchable(Touchable.disabled);
        addActor(piece);
        reset();
    }

    /**
     * Shows the stone of player 1 or 2, dropped onto the cell.
     */
    public void setPiece(int owner) {
        piece.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "piece" + owner + ".png")));
        piece.setVisible(true);
        // The stone starts at 1.4 times its size and bounces down to 1 over 0.2 s.
        piece.setScale(1.4f);
        piece.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.bounceOut));
    }

    /**
     * Lights the cell as part of the winning line.
     */
    public void highlight() {
        glow.setVisible(true);
    }

    public void reset() {
        // Stops a drop still running, so it does not carry over into the empty cell.
        piece.clearActions();
        piece.setScale(1f);
        piece.setVisible(false);
        glow.setVisible(false);
    }
}
