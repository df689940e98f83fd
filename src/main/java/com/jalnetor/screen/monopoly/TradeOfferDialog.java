/*
 * Shows the square's deed with a buy button labelled with its price and an auction button. Either
 * button hides the dialog and then runs its callback, leaving the purchase or the auction to the
 * caller.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.utils.Align;

import ui.Dialogs;
import ui.Popup;
import util.Strings;

/**
 * A square of the bank under the player's piece: buy it at its price, or put it up for auction.
 */
public class TradeOfferDialog extends Popup {
    public TradeOfferDialog(float width, float height, int tileIndex, final Runnable onBuy, final Runnable onAuction) {
        super(width, height, 860f, 820f);
        setName("sale");
        TileCard card = new TileCard(tileIndex);
        card.setPosition(430f, 520f, Align.center);
        panel.addActor(card);
        // The price comes from the same board table entry the deed shows.
        addButton(Dialogs.GREEN, Strings.get("mono_buy") + " $" + Tiles.INFO[tileIndex].price, 230f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                onBuy.run();
            }
        }).setName("btBuy");
        addButton(Dialogs.ORANGE, Strings.get("mono_auction"), 630f, 130f, new Runnable() {
            @Override
            public void run() {
                hide();
                onAuction.run();
            }
        }).setName("btAuction");
    }
}
