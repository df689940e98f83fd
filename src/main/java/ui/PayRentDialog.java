/*
 * Builds the popup that puts a trade to the partner at the screen. The two players' pieces sit at
 * the top. Under "you get" on the left are the offering side's squares and cash, and under "you
 * give" on the right are the asked squares and cash. Each answer button first removes the popup
 * and then runs the caller's accept or decline runnable, so the caller decides what the answer
 * does.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.screen.monopoly.MonopolyScreen;
import com.jalnetor.screen.monopoly.Tile;

import util.Strings;

/**
 * An offer shown to the player it is made to: what the offering player gives (squares and
 * money) on the left, what they ask for on the right, and the answer.
 */
public class PayRentDialog extends Popup {
    public PayRentDialog(float width, float height, MonopolyScreen screen, int fromId, int toId, Array<Tile> given, Array<Tile> group,
            int toPay, int extra, final Runnable onAccept, final Runnable onDecline) {
        super(width, height, 1000f, 1000f);
        setName("offer");
        Dialogs.addPiece(this, fromId, 250f, 900f);
        Dialogs.addPiece(this, toId, 750f, 900f);
        addLabel(Strings.get("player") + " " + fromId + " >> " + Strings.get("player") + " " + toId, 1f, 500f, 900f);
        addLabel(Strings.get("mono_you_get"), 1f, 250f, 800f);
        addLabel(Strings.get("mono_you_give"), 1f, 750f, 800f);
        addTiles(given, 20f);
        addTiles(group, 520f);
        addLabel("$" + toPay, 1.2f, 250f, 330f);
        addLabel("$" + extra, 1.2f, 750f, 330f);
        addButton(Dialogs.GREEN, Strings.get("mono_accept"), 270f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                onAccept.run();
            }
        }).setName("btAccept");
        addButton(Dialogs.ORANGE, Strings.get("mono_decline"), 730f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                onDecline.run();
            }
        }).setName("btDecline");
    }

    /**
     * Lays the chips out three to a row, rows going down by chip height plus 10: index 4 lands at
     * left + 155, y 700 - 60 = 640.
     */
    private void addTiles(Array<Tile> tiles, float left) {
        for (int i = 0; i < tiles.size; i++) {
            Group chip = TradeDialog.tileChip(tiles.get(i));
            chip.setPosition(left + (i % 3) * (TradeDialog.CHIP_WIDTH + 10f), 700f - (i / 3) * (TradeDialog.CHIP_HEIGHT + 10f));
            panel.addActor(chip);
        }
    }
}
