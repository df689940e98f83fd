package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.utils.Array;

/**
 * What squares are worth in a trade, and the trade itself.
 */
public final class RentCalculator {
    private RentCalculator() {
    }

    /**
     * The squares' worth to their owner: the price, doubled when the owner holds over half of
     * the group, halved for a mortgaged square. E.g. a mortgaged square of 200 counts 100.
     */
    public static int estimate(MonopolyScreen screen, Array<Tile> group, int ownerId) {
        Player owner = screen.getPlayerById(ownerId);
        int total = 0;
        for (int i = 0; i < group.size; i++) {
            Tile tile = group.get(i);
            // With no player for the id, squares count at their plain price.
            float multiplier = owner != null && owner.groupRatio(tile) > 0.5f ? 2f : 1f;
            // A mortgage overrides the doubling: the square always counts at half.
            if (tile.mortgaged) multiplier = 0.5f;
            total += (int) (multiplier * tile.info.price);
        }
        return total;
    }

    /**
     * Carries out a trade: the payer hands over the given squares and the amount, the owner
     * hands over the group's squares and the extra.
     */
    public static void payForGroup(MonopolyScreen screen, int payerId, int ownerId, Array<Tile> given, Array<Tile> group, int amount, int extra) {
        Player payer = screen.getPlayerById(payerId), owner = screen.getPlayerById(ownerId);
        // Squares are removed by identity before addTile, so neither list ends up holding a square
        // twice. addTile also updates ownerId.
        payer.ownedTiles.removeAll(given, true);
        owner.ownedTiles.removeAll(group, true);
        for (int i = 0; i < group.size; i++) payer.addTile(group.get(i));
        for (int i = 0; i < given.size; i++) owner.addTile(given.get(i));
        // Zero or negative amounts move no money. Only positive values are paid, each in its own
        // direction.
        if (amount > 0) {
            owner.addMoney(amount);
            payer.addMoney(-amount);
        }
        if (extra > 0) {
            owner.addMoney(-extra);
            payer.addMoney(extra);
        }
    }
}
