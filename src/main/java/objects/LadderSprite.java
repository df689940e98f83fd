package objects;

import CalmeVo.GUIData.IGroup;

/**
 * A ladder: placed, turned about its foot, then finished.
 */
public class LadderSprite extends BoardSprite {

    public LadderSprite(String name, IGroup board) {
        super(name, board);
    }

    /**
     * The ladder is placed: it is drawn behind the tokens.
     */
    public void finish() {
        // Index 0 makes it the board's first child, drawn under every token.
        setZIndex(0);
    }
}
