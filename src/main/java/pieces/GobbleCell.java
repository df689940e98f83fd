package pieces;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.screen.gobblet.GobbletScreen;

/**
 * One of the nine cells of the Gobblet board: the touch area over its square, and the piece on
 * top of it. Pieces on the board take no touches, so a tap on one lands on its cell.
 */
public class GobbleCell extends Actor {
    /**
     * Cells are 256 square, so even the largest piece (200) fits inside one.
     */
    public static final float SIZE = 256f;

    public final GobbletScreen screen;
    public final int index;
    /**
     * The visible piece on top of the cell, or null when the cell is empty.
     */
    public GobblePiece piece;

    public GobbleCell(GobbletScreen screen, int index) {
        this.screen = screen;
        this.index = index;
        setSize(SIZE, SIZE);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onTap();
            }
        });
    }

    /**
     * A tap on the player's own top piece picks it up to move it, unless the piece in hand can
     * cover it; any other tap drops the piece in hand here. While a piece is flying its reserve
     * is untouchable, and nothing may be picked up from the board either.
     */
    public void onTap() {
        int player = screen.getCurrentPlayer();
        // Player 1 takes pieces from the bottom reserve and player 2 from the top one.
        Group reserve = player == 1 ? screen.bottomPieces : screen.topPieces;
        // If the piece in hand may cover the player's own piece here, the tap is a drop rather
        // than a new pick-up.
        if (piece != null && piece.player == player && reserve.isTouchable()
                && !screen.logic.isValidMove(screen.selectedPiece, this)) {
            screen.selectPiece(piece);
        } else {
            screen.dropSelectedOn(this);
        }
    }
}
