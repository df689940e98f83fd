package games.talmera;

import CalmeVo.Screens.Screen;

import app.talmera.table.Table;

import core.BaseGameScreen;

import platform.DeviceSettings;

import ui.GameScene;
import game.OptionsScreen;
import game.TutorialPopup;

import java.util.Arrays;
import java.util.List;

import result.ResultDialog;

public class TalmeRaScreen extends BaseGameScreen {
    public Table table;

    public TalmeRaScreen(Runnable done) {
        super("talmera");
        DeviceSettings.instance.setLongDevice(false);

        GameScene scene = new GameScene();
        scene.Show();

        initScene(scene, done);
        OptionsScreen options = new OptionsScreen();
        // Input is enabled only once the options screen has hidden.
        options.hideDone = () -> this.initInput();
        options.setupListPicker("player", 2, Arrays.asList(2, 4));
        options.setupCheckbox("same", false);
        options.AddClick("btStart", () -> startGame(options));
        options.Show();

        table = new Table(scene.GetIGroup());
        table.onFinish = list -> showResult(list);
    }

    @Override
    public Screen createScreen() {
        return new TutorialPopup(4);
    }

    private void startGame(OptionsScreen options) {
        options.Hide();
        // The checkbox value is compared with 1 to give a boolean.
        table.startRound(options.getOptionValue("player"), options.getOptionValue("same") == 1);
        table.startDealing();
        finishSetup();
    }

    public final void showResult(List<Integer> ranking) {
        ResultDialog dialog = new ResultDialog(() -> resetTable());
        dialog.setRanking(ranking);
        dialog.Show();
    }

    public final void resetTable() {
        table.startDealing();
    }
}
