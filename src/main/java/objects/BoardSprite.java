package objects;

import CalmeVo.Assets;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * A snake or ladder on the board, drawn with the texture of its name. A token that stops on its
 * start tile goes to its end tile (endPos, the end tile's centre in board coordinates).
 */
public class BoardSprite extends Image {
    public int startTile;
    public int endTile;
    public Vector2 endPos;

    public BoardSprite(String name, IGroup board) {
        TextureRegion region = Assets.GetTexture(name);
        // Without a texture the sprite has no drawable and a size of 0, but it is still named and
        // added to the board.
        if (region != null) {
            setDrawable(new TextureRegionDrawable(region));
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }
        setName(name);
        ((Group) board.GetActor()).addActor(this);
    }

    /**
     * Moves the token to the end tile, lifted 20 like the hops of a move, then runs onDone.
     */
    public void animate(Actor token, Runnable onDone) {
        // A ladder leads to a higher tile and a snake to a lower one, and the sound is chosen by
        // that.
        GAudio.i.PlaySound(endTile > startTile ? "ladder" : "snake");
        // The token's centre ends 20 above endPos after a 0.6s move, and onDone runs only then.
        token.addAction(Actions.sequence(
                Actions.moveToAligned(endPos.x, endPos.y + 20, Align.center, 0.6f, Interpolation.smooth),
                Actions.run(onDone)));
    }
}
