package ui;

import o7.PlayerLabel;

/**
 * A Monopoly player's plate: the piece, "#n" and the money, lit during the player's turn. The
 * short name leaves room for four-figure sums.
 */
public class PlayerPanel extends PlayerLabel {
    public PlayerPanel(int id, boolean active) {
        // Needs a region player<id>.png for each id used.
        super(id, "games/monopoly/atlas0/pieces/player" + id + ".png", 1f, "#" + id);
        setActive(active);
    }
}
