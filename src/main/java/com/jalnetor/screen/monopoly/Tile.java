/*
 * Builds one board square as a scene2d group. The constructor derives the square's size and
 * position from its index alone, then stacks a face, an optional colour strip, a price or name
 * label, a house row, an owner mark and a mortgage mark. Each setter updates the public state
 * together with its mark, and a tap anywhere on the square runs onClick.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import util.Strings;

/**
 * One square of the board, placed on the 1080 by 1131 board: Go is the bottom right corner and
 * the squares run clockwise from there. It shows its price or name, its owner's mark, its houses
 * (five is a hotel) and the mortgage mark.
 */
public class Tile extends Group {
    public static final float CORNER = 150f;
    /**
     * Nine side squares share the width between the two corners: (1080 - 2 * 150) / 9 = 86.67.
     */
    public static final float SIDE = (1080f - 2 * CORNER) / 9f;
    public static final float BOTTOM = 25f;
    public static final Color FACE_COLOR = new Color(0xf3ecd9ff);

    public final int index;
    public final Tiles.TileInfo info;
    public int houses;
    public boolean mortgaged;
    /**
     * The id of the owning player, 0 while the bank holds the square.
     */
    public int ownerId;
    public Runnable onClick;

    private final Image ownerMark;
    private final Image mortgageMark;
    private final Group houseGroup = new Group();

    public Tile(int index) {
        this.index = index;
        this.info = Tiles.INFO[index];
        // Each side holds ten indices, and step 0 is its corner. For example, index 23 is side 2,
        // step 3.
        int side = index / 10, step = index % 10;
        float top = BOTTOM + 1080f;
        if (step == 0) {
            setSize(CORNER, CORNER);
            float x = side == 0 || side == 3 ? 1080f - CORNER : 0f;
            float y = side < 2 ? BOTTOM : top - CORNER;
            setPosition(x, y);
        } else if (side == 0) {
            setSize(SIDE, CORNER);
            // The bottom row runs right to left from Go. Step 1 starts at x = 930 - 86.67 =
            // 843.33, and step 9 starts at x = 150, against the left corner.
            setPosition(1080f - CORNER - step * SIDE, BOTTOM);
        } else if (side == 1) {
            setSize(CORNER, SIDE);
            setPosition(0f, BOTTOM + CORNER + (step - 1) * SIDE);
        } else if (side == 2) {
            setSize(SIDE, CORNER);
            setPosition(CORNER + (step - 1) * SIDE, top - CORNER);
        } else {
            setSize(CORNER, SIDE);
            // The right column comes down from the top right corner. Step 9 ends at y = 955 - 780
            // = 175, just above Go.
            setPosition(1080f - CORNER, top - CORNER - step * SIDE);
        }

        Image face = new Image(Assets.getInstance().getWhitePixel());
        face.setBounds(2f, 2f, getWidth() - 4f, getHeight() - 4f);
        face.setColor(FACE_COLOR);
        addActor(face);
        Color band = Tiles.colorOf(info.type);
        if (band != null) {
            Image strip = new Image(Assets.getInstance().getWhitePixel());
            // The strip takes the top 28 pixels inside the 2-pixel inset. Only streets get one,
            // since colorOf is null for every other type.
            strip.setBounds(2f, getHeight() - 30f, getWidth() - 4f, 28f);
            strip.setColor(band);
            addActor(strip);
        }
        // Squares with a price show it. Tax squares and squares without a price show the text for
        // the mono_ key of their type instead.
        Label label = new Label(info.price > 0 && !info.type.equals("tax") ? "$" + info.price : Strings.get("mono_" + info.type),
                new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.DARK_GRAY));
        label.setFontScale(0.4f);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(getWidth() - 6f);
        label.pack();
        // pack sizes the label from its preferred size, which can change its width. The width is
        // set again afterwards so the text stays wrapped and centred inside the square.
        label.setWidth(getWidth() - 6f);
        label.setPosition(getWidth() / 2f, getHeight() / 2f - 6f, Align.center);
        addActor(label);

        houseGroup.setTouchable(Touchable.disabled);
        addActor(houseGroup);
        ownerMark = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player1.png"));
        ownerMark.setSize(26f, 26f);
        ownerMark.setPosition(getWidth() / 2f, 6f, Align.bottom);
        ownerMark.setVisible(false);
        addActor(ownerMark);
        mortgageMark = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/mortgaged.png"));
        mortgageMark.setSize(60f, 60f);
        mortgageMark.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        mortgageMark.setVisible(false);
        addActor(mortgageMark);

        // With every child untouchable, a tap anywhere inside the square hits the square itself,
        // where the listener below sits.
        for (int i = 0; i < getChildren().size; i++) getChildren().get(i).setTouchable(Touchable.disabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (onClick != null) onClick.run();
            }
        });
    }

    /**
     * Marks the square with its owner's piece, or clears the mark for 0.
     */
    public void setOwner(int playerId) {
        ownerId = playerId;
        // Any id above 0 loads pieces/player<id>.png. An id of 0 or below hides the mark, but
        // ownerId still takes the value.
        ownerMark.setVisible(playerId > 0);
        if (playerId > 0)
            ownerMark.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player" + playerId + ".png")));
    }

    /**
     * Up to four small houses in a row, or one red hotel for five.
     */
    public void setHouses(int count) {
        houses = count;
        houseGroup.clearChildren();
        // Five means a hotel, drawn as one bigger red icon instead of five houses.
        int shown = count == 5 ? 1 : count;
        float size = count == 5 ? 30f : 18f;
        for (int i = 0; i < shown; i++) {
            Image house = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/icon_house.png"));
            house.setSize(size, size);
            // Icons sit 20 apart, centred on the square just under the colour strip. Three houses,
            // for example, land at -20, 0 and +20 from the middle.
            house.setPosition(getWidth() / 2f + (i - (shown - 1) / 2f) * 20f, getHeight() - 34f, Align.top);
            if (count == 5) house.setColor(Color.RED);
            houseGroup.addActor(house);
        }
    }

    public void setMortgaged(boolean value) {
        mortgaged = value;
        mortgageMark.setVisible(value);
    }
}
