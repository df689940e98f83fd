/*
 * Hosts the Table game and its setup screen. The options screen offers 2 or 4 players and a "same"
 * checkbox. Start hides it, starts a round with those values and begins dealing. When the table
 * finishes, its ranking list is shown in a ResultDialog, and closing that dialog deals again on
 * the same table.
 */
package games.talmera;

import CalmeVo.Screens.Screen;

import app.talmera.table.Table;

import core.BaseGameScreen;

import platform.DeviceSettings;

import game.GameScreen;
import game.OptionsScreen;
import game.TutorialPopup;

import java.util.Arrays;
import java.util.List;

import app.domino.result.ResultDialog;

public class TalmeRaScreen extends BaseGameScreen {
    public Table table;

    public TalmeRaScreen(Runnable done) {
        super("talmera");
        DeviceSettings.instance.setLongDevice(false);

        GameScreen scene = new GameScreen();
        scene.Show();

        attachTransition(scene, done);
        OptionsScreen options = new OptionsScreen();
        options.hideDone = () -> this.startMatch();
        options.setupListPicker("player", 2, Arrays.asList(2, 4));
        options.setupCheckbox("same", false);
        options.AddClick("btStart", () -> startGame(options));
        options.Show();

        table = new Table(scene.GetIGroup());
        table.onFinish = list -> showResult(list);
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(4);
    }

    private void startGame(OptionsScreen options) {
        options.Hide();
        // The "same" checkbox reads as 1 when checked.
        table.startRound(options.getOptionValue("player"), options.getOptionValue("same") == 1);
        table.startDealing();
        startMatch();
    }

    public final void showResult(List<Integer> ranking) {
        ResultDialog dialog = new ResultDialog(() -> resetTable());
        dialog.fillTable(ranking);
        dialog.Show();
    }

    public final void resetTable() {
        // Deals again without startRound, so the player count and "same" setting of the last round
        // carry over.
        table.startDealing();
    }
}
