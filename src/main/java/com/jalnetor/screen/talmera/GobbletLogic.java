/*
 * Shows a popup with two rows of paired toggle buttons and a play button. Each toggle stores its
 * value in playerCount or sameColorPairs and calls refresh, which lights the chosen button of each
 * pair and greys the other. Play hides the popup and hands both values to the listener. The public
 * fields start at 2 players and any colour, so play works even when no toggle was tapped.
 */
package com.jalnetor.screen.talmera;

import com.badlogic.gdx.graphics.Color;

import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * The Old Maid setup: two or four players, and whether a pair must also be of one colour.
 */
public class GobbletLogic extends Popup {
    public static final String OPTION_PATH = "menu/atlas0/ui/btn/btn_oran3.png";
    public static final String PLAY_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public interface Listener {
        void onSetup(int playerCount, boolean sameColorPairs);
    }

    /**
     * The buttons set only 2 or 4; if another value is written here, refresh greys both player
     * buttons.
     */
    public int playerCount = 2;
    /**
     * Starts false, so any colour is lit first.
     */
    public boolean sameColorPairs;
    /**
     * Kept so refresh can retint each of them.
     */
    private final Button twoPlayers, fourPlayers, anyColor, sameColor;

    public GobbletLogic(float width, float height, final Listener listener) {
        super(width, height, 900f, 1000f);
        setName("setup");
        addLabel(Strings.get("players"), 1.2f, 450f, 880f);
        // Each pair sits at 260 and 640, 190 either side of the labels' 450.
        twoPlayers = addButton(OPTION_PATH, "2", 260f, 740f, new Runnable() {
            @Override
            public void run() {
                playerCount = 2;
                refresh();
            }
        });
        twoPlayers.setName("bt2");
        fourPlayers = addButton(OPTION_PATH, "4", 640f, 740f, new Runnable() {
            @Override
            public void run() {
                playerCount = 4;
                refresh();
            }
        });
        fourPlayers.setName("bt4");
        addLabel(Strings.get("pairs"), 1.2f, 450f, 580f);
        anyColor = addButton(OPTION_PATH, Strings.get("any_color"), 260f, 420f, new Runnable() {
            @Override
            public void run() {
                sameColorPairs = false;
                refresh();
            }
        });
        anyColor.setName("btAnyColor");
        sameColor = addButton(OPTION_PATH, Strings.get("same_color"), 640f, 420f, new Runnable() {
            @Override
            public void run() {
                sameColorPairs = true;
                refresh();
            }
        });
        sameColor.setName("btSameColor");
        addButton(PLAY_PATH, Strings.get("play"), 450f, 120f, new Runnable() {
            @Override
            public void run() {
                // The popup is hidden before the listener runs, so whatever the listener opens is
                // not covered.
                hide();
                listener.onSetup(playerCount, sameColorPairs);
            }
        }).setName("btPlay");
        // Must run after all four buttons exist, since refresh dereferences each one.
        refresh();
    }

    /**
     * Lights the chosen options.
     */
    private void refresh() {
        twoPlayers.getImage().setColor(playerCount == 2 ? Color.WHITE : Color.GRAY);
        fourPlayers.getImage().setColor(playerCount == 4 ? Color.WHITE : Color.GRAY);
        // Both colour buttons read one boolean, so exactly one of them is always white.
        anyColor.getImage().setColor(sameColorPairs ? Color.GRAY : Color.WHITE);
        sameColor.getImage().setColor(sameColorPairs ? Color.WHITE : Color.GRAY);
    }
}
