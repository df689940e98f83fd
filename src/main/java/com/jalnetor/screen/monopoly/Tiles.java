/*
 * Holds the fixed board table, indexed like Tile.index, plus lookups from a type string to its
 * group and colour. A street's type is its colour name, which links it by position to COLOR_GROUPS
 * and GROUP_COLORS. Tile and TileCard also build mono_ text keys from each type.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.graphics.Color;

/**
 * The 40 squares of the board, from Go (0) round to the last street (39): type, price, rents by
 * house count (stations by station count), house cost and mortgage value.
 */
public final class Tiles {
    /**
     * One square's data. For streets, rents holds six amounts indexed by house count; for stations
     * it holds five, indexed by station count.
     */
    public static class TileInfo {
        public final String type;
        public final int price;
        public final int[] rents;
        public final int houseCost;
        public final int mortgageValue;

        TileInfo(String type, int price, int[] rents, int houseCost) {
            this.type = type;
            this.price = price;
            this.rents = rents;
            this.houseCost = houseCost;
            // Half the price, rounded down, so a square with no price has 0.
            this.mortgageValue = price / 2;
        }
    }

    /**
     * Order matters: entry i here takes colour i of GROUP_COLORS.
     */
    public static final String[] COLOR_GROUPS = { "brown", "lightblue", "pink", "orange", "red", "yellow", "green", "blue" };
    public static final Color[] GROUP_COLORS = { new Color(0x8b5a2bff), new Color(0x9fd9f2ff), new Color(0xd94f9cff),
            new Color(0xf29b30ff), new Color(0xe02a2aff), new Color(0xf2e03aff), new Color(0x2aa84aff), new Color(0x2a5ad9ff) };

    /**
     * Shared by every square without rent. It holds six zeros, so any house count from 0 to 5 can
     * be read.
     */
    private static final int[] NO_RENT = { 0, 0, 0, 0, 0, 0 };
    /**
     * Index 0 is unused; 1 to 4 stations give 25, 50, 100 and 200. All four stations share this
     * one array.
     */
    private static final int[] STATION_RENTS = { 0, 25, 50, 100, 200 };

    /**
     * Entry i is square i, in the order Tile lays the squares out from Go.
     */
    public static final TileInfo[] INFO = {
            plain("go"),
            street("brown", 60, 50, 2, 10, 30, 90, 160, 250),
            plain("chest"),
            street("brown", 60, 50, 4, 20, 60, 180, 320, 450),
            new TileInfo("tax", 200, NO_RENT, 0),
            new TileInfo("station", 200, STATION_RENTS, 0),
            street("lightblue", 100, 50, 6, 30, 90, 270, 400, 550),
            plain("chance"),
            street("lightblue", 100, 50, 6, 30, 90, 270, 400, 550),
            street("lightblue", 120, 50, 8, 40, 100, 300, 450, 600),
            plain("jail"),
            street("pink", 140, 100, 10, 50, 150, 450, 625, 750),
            new TileInfo("electric", 150, NO_RENT, 0),
            street("pink", 140, 100, 10, 50, 150, 450, 625, 750),
            street("pink", 160, 100, 12, 60, 180, 500, 700, 900),
            new TileInfo("station", 200, STATION_RENTS, 0),
            street("orange", 180, 100, 14, 70, 200, 550, 750, 950),
            plain("chest"),
            street("orange", 180, 100, 14, 70, 200, 550, 750, 950),
            street("orange", 200, 100, 16, 80, 220, 600, 800, 1000),
            plain("parking"),
            street("red", 220, 150, 18, 90, 250, 700, 875, 1050),
            plain("chance"),
            street("red", 220, 150, 18, 90, 250, 700, 875, 1050),
            street("red", 240, 150, 20, 100, 300, 750, 925, 1100),
            new TileInfo("station", 200, STATION_RENTS, 0),
            street("yellow", 260, 150, 22, 110, 330, 800, 975, 1150),
            street("yellow", 260, 150, 22, 110, 330, 800, 975, 1150),
            new TileInfo("water", 150, NO_RENT, 0),
            street("yellow", 280, 150, 24, 120, 360, 850, 1025, 1200),
            plain("go_jail"),
            street("green", 300, 200, 26, 130, 390, 900, 1100, 1275),
            street("green", 300, 200, 26, 130, 390, 900, 1100, 1275),
            plain("chest"),
            street("green", 320, 200, 28, 150, 450, 1000, 1200, 1400),
            new TileInfo("station", 200, STATION_RENTS, 0),
            plain("chance"),
            street("blue", 350, 200, 35, 175, 500, 1100, 1300, 1500),
            new TileInfo("tax", 100, NO_RENT, 0),
            street("blue", 400, 200, 50, 200, 600, 1400, 1700, 2000)
    };

    private Tiles() {
    }

    private static TileInfo plain(String type) {
        return new TileInfo(type, 0, NO_RENT, 0);
    }

    /**
     * Takes the house cost before the rents, unlike TileInfo. The six rents run base, 1 to 4
     * houses, then hotel; the first brown street, for example, costs 60, houses cost 50, and rent
     * goes from 2 up to 250.
     */
    private static TileInfo street(String color, int price, int houseCost, int... rents) {
        return new TileInfo(color, price, rents, houseCost);
    }

    /**
     * The group a square belongs to: its colour, or "station" for the four stations; null for
     * everything else.
     */
    public static String groupOf(String type) {
        // A station's group is its type itself, so all four stations count as one group.
        if (type.equals("station") || isColorGroup(type)) return type;
        return null;
    }

    public static boolean isColorGroup(String type) {
        return colorIndex(type) >= 0;
    }

    /**
     * The colour of a street's group, or null for a square that has none.
     */
    public static Color colorOf(String type) {
        int index = colorIndex(type);
        return index < 0 ? null : GROUP_COLORS[index];
    }

    private static int colorIndex(String type) {
        // Linear search that returns -1 when the type is not a colour.
        for (int i = 0; i < COLOR_GROUPS.length; i++)
            if (COLOR_GROUPS[i].equals(type)) return i;
        return -1;
    }
}
