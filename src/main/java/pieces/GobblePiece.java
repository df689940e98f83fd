package pieces;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.screen.gobblet.GobbletScreen;

import assets.Assets;

/**
 * A Gobblet piece: blue for player 1, red for player 2, in three sizes (0 the smallest). It
 * glows while it is picked up and when it stands in the winning line.
 */
public class GobblePiece extends Image {
    /**
     * Width and height of each size.
     */
    public static final float[] SIZES = { 100f, 150f, 200f };

    public final GobbletScreen screen;
    public final int player;
    public final int size;
    /**
     * The cell the piece stands on, covered or not; null while it waits in its reserve.
     */
    public GobbleCell cell;

    private final TextureRegionDrawable plain;
    private final TextureRegionDrawable glow;

    public GobblePiece(GobbletScreen screen, int player, int size) {
        this.screen = screen;
        this.player = player;
        this.size = size;
        // All three sizes share one texture, scaled by setSize.
        String path = "games/gobblet/atlas0/" + (player == 1 ? "blue90" : "red90");
        plain = new TextureRegionDrawable(Assets.getInstance().getRegion(path + ".png"));
        glow = new TextureRegionDrawable(Assets.getInstance().getRegion(path + "_glow.png"));
        setDrawable(plain);
        // size indexes SIZES, so only 0, 1 and 2 are valid.
        setSize(SIZES[size], SIZES[size]);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps reach a piece only while it takes touches; once on the board they go to its
                // cell instead.
                screen.selectPiece(GobblePiece.this);
            }
        });
    }

    public void setSelected(boolean selected) {
        setDrawable(selected ? glow : plain);
    }
}
