package ui;

import o7.PlayerLabel;
import util.Strings;

/**
 * A Monopoly player's plate: the piece, "Player n" and the money, lit during the player's turn.
 */
public class PlayerPanel extends PlayerLabel {
    public PlayerPanel(int id, boolean active) {
        super(id, "games/monopoly/atlas0/pieces/player" + id + ".png", 1f, Strings.get("player") + " " + id);
        setActive(active);
    }
}
