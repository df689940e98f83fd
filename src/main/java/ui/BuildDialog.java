/*
 * Announces a bought square, with its card on the left and the buyer's piece, number and price on
 * the right. Being a ConfirmDialog, it closes by itself and runs whatever was passed to
 * setOnConfirm.
 */
package ui;

import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.monopoly.TileCard;

import assets.Assets;
import util.Strings;

/**
 * A square bought: the buyer, the card and the price, paid when the notice closes.
 */
public class BuildDialog extends ConfirmDialog {
    public BuildDialog(float width, float height, int playerId, int tileIndex, int cost) {
        super(width, height, 860f, 700f);
        // The sound plays when the dialog is built, not when it is shown.
        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
        TileCard card = new TileCard(tileIndex);
        card.setPosition(250f, 350f, Align.center);
        panel.addActor(card);
        Dialogs.addPiece(this, playerId, 620f, 470f);
        addLabel(Strings.get("player") + " " + playerId, 1f, 620f, 340f);
        addLabel(Strings.get("mono_bought") + " $" + cost, 1f, 620f, 250f);
    }
}
