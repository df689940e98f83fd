/*
 * Shows a top bar with an icon, a title and a close button. It lays a translucent clickable mark
 * over each listed square the filter accepts. A tap hands the square to onPick and then rebuilds
 * every mark, so squares whose state the action changed drop out or appear.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import assets.Assets;
import ui.Dialogs;
import ui.Popup;
import util.Callback;
import util.Strings;

/**
 * Build, sell, mortgage or redeem: the squares of the list that the filter accepts light up on
 * the board and a tap on one acts on it; the list is checked again after every tap.
 */
public class TileActionDialog extends Popup {
    /**
     * Asked again for every square at each refresh; it decides whether that square can take the
     * dialog's action now.
     */
    public interface TileFilter {
        boolean accepts(Tile tile);
    }

    public static final Color HIGHLIGHT_COLOR = new Color(1f, 0.85f, 0.1f, 0.6f);

    private final Group tileGroup;
    private final Array<Tile> tiles;
    private final TileFilter filter;
    private final Callback<Tile> onPick;
    private final Group highlights = new Group();

    public TileActionDialog(float width, float height, String titleKey, String iconPath, Group tileGroup, Array<Tile> tiles,
            TileFilter filter, Callback<Tile> onPick, final Runnable onClose) {
        super(width, height, 860f, 220f);
        setName("tileMenu");
        this.tileGroup = tileGroup;
        this.tiles = tiles;
        this.filter = filter;
        this.onPick = onPick;
        panel.setPosition(width / 2f, height - 140f, Align.top);
        Image icon = new Image(Assets.getInstance().getRegion(iconPath));
        icon.setSize(90f, 90f);
        icon.setPosition(90f, 110f, Align.center);
        panel.addActor(icon);
        addLabel(Strings.get(titleKey), 1.2f, 360f, 110f);
        // Closing hides the dialog first and then runs onClose.
        addButton(Dialogs.SMALL, "X", 770f, 110f, new Runnable() {
            @Override
            public void run() {
                hide();
                onClose.run();
            }
        }).setName("btClose");
        // The marks are children of the dialog, not the panel, so they lie over the board squares
        // rather than inside the bar.
        addActor(highlights);
        refresh();
    }

    private void refresh() {
        highlights.clearChildren();
        for (int i = 0; i < tiles.size; i++) {
            final Tile tile = tiles.get(i);
            if (!filter.accepts(tile)) continue;
            // Each mark takes the square's stage position and its size times the board group's
            // scale. The marks therefore line up while this dialog itself sits unscaled at the
            // stage origin.
            Vector2 corner = tile.localToStageCoordinates(new Vector2(0f, 0f));
            Image mark = new Image(Assets.getInstance().getWhitePixel());
            mark.setBounds(corner.x, corner.y, tile.getWidth() * tileGroup.getScaleX(), tile.getHeight() * tileGroup.getScaleY());
            mark.setColor(HIGHLIGHT_COLOR);
            // Named by square index so a mark can be found with findActor.
            mark.setName("pick" + tile.index);
            mark.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onPick.accept(tile);
                    refresh();
                }
            });
            highlights.addActor(mark);
        }
    }
}
