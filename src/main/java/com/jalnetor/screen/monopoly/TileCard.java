/*
 * Draws a 300 by 426 deed from the square's table entry: a white face, a title band in the group
 * colour (or light grey), then text lines placed downwards through lineY. Each line after the
 * price pulls lineY 32 to 40 pixels lower before it is drawn.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import util.Strings;

/**
 * The title deed of a square: its name in the group's colour, price, rents, house cost and
 * mortgage value.
 */
public class TileCard extends Group {
    public static final float WIDTH = 300f;
    public static final float HEIGHT = 426f;

    /**
     * Starts at 306 for the price line; each later line subtracts its gap first.
     */
    private float lineY = HEIGHT - 120f;

    public TileCard(int tileIndex) {
        Tiles.TileInfo info = Tiles.INFO[tileIndex];
        setSize(WIDTH, HEIGHT);
        setOrigin(Align.center);
        // Untouchable, so taps pass through the card.
        setTouchable(Touchable.disabled);
        Image face = new Image(Assets.getInstance().getWhitePixel());
        face.setSize(WIDTH, HEIGHT);
        face.setColor(Color.WHITE);
        addActor(face);
        Color band = Tiles.colorOf(info.type);
        Image title = new Image(Assets.getInstance().getWhitePixel());
        title.setBounds(10f, HEIGHT - 80f, WIDTH - 20f, 70f);
        title.setColor(band != null ? band : Color.LIGHT_GRAY);
        addActor(title);
        // Centred in the title band, which spans 346 to 416.
        addLine(Strings.get("mono_" + info.type), HEIGHT - 45f, 0.6f);
        addLine(Strings.get("mono_price") + " $" + info.price, lineY, 0.5f);
        if (Tiles.isColorGroup(info.type)) {
            // rents[0] is the bare rent, and rents[1] to rents[5] follow the house count, with 5
            // for the hotel. These lines land at 270, 238, 206, 174, 142 and 110.
            addLine(Strings.get("mono_rent") + " $" + info.rents[0], lineY -= 36f, 0.45f);
            for (int houses = 1; houses <= 4; houses++)
                addLine(houses + " " + Strings.get("mono_houses") + " $" + info.rents[houses], lineY -= 32f, 0.45f);
            addLine(Strings.get("mono_hotel") + " $" + info.rents[5], lineY -= 32f, 0.45f);
            addLine(Strings.get("mono_house_cost") + " $" + info.houseCost, lineY -= 40f, 0.45f);
        } else if (info.type.equals("station")) {
            // Station rents are indexed by the number of stations owned, 1 to 4.
            for (int count = 1; count <= 4; count++)
                addLine(count + " " + Strings.get("mono_stations") + " $" + info.rents[count], lineY -= 36f, 0.45f);
        } else {
            // Every other type gets two fixed text lines instead of amounts.
            addLine(Strings.get("mono_utility_one"), lineY -= 40f, 0.45f);
            addLine(Strings.get("mono_utility_both"), lineY -= 36f, 0.45f);
        }
        // Pinned near the bottom, however far the lines above reach.
        addLine(Strings.get("mono_mortgage_value") + " $" + info.mortgageValue, 30f, 0.45f);
    }

    private void addLine(String text, float y, float scale) {
        Label label = new Label(text, new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.DARK_GRAY));
        label.setFontScale(scale);
        label.pack();
        label.setPosition(WIDTH / 2f, y, Align.center);
        addActor(label);
    }
}
