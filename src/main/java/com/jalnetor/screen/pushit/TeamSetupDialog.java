/*
 * Popup that collects how many teams play and how many shots each team gets, starting from 2 teams
 * and 3 shots. Each number button stores its value and calls showChoices, which lights the chosen
 * button of each row and greys the rest. The start button hides the popup and then passes both
 * numbers to the Listener.
 */
package com.jalnetor.screen.pushit;

import com.badlogic.gdx.graphics.Color;

import ui.Button;
import ui.Popup;
import util.Strings;

/**
 * Asks how many teams play, 2 to 4, and how many checkers each team flicks, 1 to 5, before a
 * game of Push It. The chosen number of each row is lit.
 */
public class TeamSetupDialog extends Popup {
    public interface Listener {
        void onConfirm(int teamCount, int shotsPerTeam);
    }

    private static final String OPTION_PATH = "menu/atlas0/ui/btn/btn_red2.png";
    private static final Color UNSELECTED = new Color(0.45f, 0.45f, 0.45f, 1f);

    /**
     * Button i stands for i + 2 teams; in shotButtons, button i stands for i + 1 shots.
     */
    private final Button[] teamButtons = new Button[3];
    private final Button[] shotButtons = new Button[5];
    private int teamCount = 2;
    private int shotsPerTeam = 3;

    public TeamSetupDialog(float width, float height, final Listener listener) {
        super(width, height, 960f, 900f);
        addLabel(Strings.get("teams"), 1.2f, 480f, 800f);
        for (int i = 0; i < teamButtons.length; i++) {
            final int count = i + 2;
            // Team buttons sit at x 300, 480 and 660, centred on 480, the middle of the 960-wide
            // popup; shot buttons run from 120 to 840.
            teamButtons[i] = addButton(OPTION_PATH, String.valueOf(count), 300f + i * 180f, 660f, new Runnable() {
                @Override
                public void run() {
                    teamCount = count;
                    showChoices();
                }
            });
            teamButtons[i].setName("btTeams" + count);
        }
        addLabel(Strings.get("shots_per_team"), 1.2f, 480f, 500f);
        for (int i = 0; i < shotButtons.length; i++) {
            final int count = i + 1;
            shotButtons[i] = addButton(OPTION_PATH, String.valueOf(count), 120f + i * 180f, 360f, new Runnable() {
                @Override
                public void run() {
                    shotsPerTeam = count;
                    showChoices();
                }
            });
            shotButtons[i].setName("btShots" + count);
        }
        addButton("menu/atlas0/ui/btn/btn_green1.png", Strings.get("start"), 480f, 150f, new Runnable() {
            @Override
            public void run() {
                // Hidden first, so the popup is already closing when the listener starts the game.
                hide();
                listener.onConfirm(teamCount, shotsPerTeam);
            }
        }).setName("btStart");
        // Lights the default choices before the first click.
        showChoices();
    }

    /**
     * Each row has exactly one white button, the one whose number equals the stored choice; all
     * others are grey.
     */
    private void showChoices() {
        for (int i = 0; i < teamButtons.length; i++) {
            teamButtons[i].getImage().setColor(i + 2 == teamCount ? Color.WHITE : UNSELECTED);
        }
        for (int i = 0; i < shotButtons.length; i++) {
            shotButtons[i].getImage().setColor(i + 1 == shotsPerTeam ? Color.WHITE : UNSELECTED);
        }
    }
}
