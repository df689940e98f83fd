/*
 * Builds the game menu and runs the asset download chain that leads to it. Each game name is
 * registered with a launch action that hides the menu, force-loads that game's packages, and only
 * then builds its screen. Buttons are laid out two games per cloned row, following the order of
 * the game_list_v1 setting. Startup runs downloadIfNeeded("pack0") → loadPack0 → onLoadedPack →
 * downloadIfNeeded(theme) → checkThemeDownload → applyThemeDownload or showMenu. The groups map,
 * filled by setupGameButton, lets runGroupActions broadcast the states "download", "pending" and
 * "loaded" to the buttons of active games.
 */
package game.menu;

import Extend.GLocale;

import CalmeVo.Actors.ProgressBar;
import CalmeVo.Assets;
import CalmeVo.Config;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;
import CalmeVo.Util;

import app.util.ScreenMover;

import app.ludo.LudoScreen;
import app.welrorel.WelroRelScreen;
import app.monopoly.MonopolyGame;
import app.mahjong.MahjongScreen;
import app.pirate.PirateScreen;
import app.selvedor.SelvedorScreen;
import app.domino.DominoScreen;
import cards.SittingTurkeyScreen;
import zalnovio.ZalnovioScreen;
import plinko.PlinkoScreen;
import welrador.WelradorScreen;
import game.shutthebox.ShutTheBoxScreen;
import games.crocodile.CrocodileScreen;
import games.hockey.HockeyScreen;
import games.talmera.TalmeRaScreen;
import pushit.PushItScreen;
import trouble.TroubleScreen;
import battleship.BattleshipGame;
import platform.DeviceSettings;
import woodenmemory.WoodenMemoryScreen;
import ralsatra.RalsatraScreen;
import memocard.MemoCardScreen;
import pong.PongScreen;
import connect4.Connect4Screen;
import gobblet.GobbletScreen;
import morris.MorrisScreen;
import screen.ModeSelectScreen;
import screens.LanguagePopup;
import screens.MenuScreen;
import screens.MoreGamePopup;
import soccer.SoccerScreen;
import tictactoe.TicTacToeScreen;
import sorry.SorryScreen;
import horserace.HorseRaceScreen;
import tapatan.TapatanScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameMenuScreen {
    public MenuScreen mainScreen;
    /**
     * An empty string means no theme. checkThemeDownload and downloadIfNeeded both treat the empty
     * value as nothing to fetch.
     */
    public final String theme = DeviceSettings.instance.getString("theme", "");
    /**
     * A comma-separated list of game ids, with a built-in default of 36 names. List position sets
     * the layout: indices 0 and 1 share the first row, 2 and 3 the second, and so on.
     */
    public final List<String> gameList = Arrays.asList(DeviceSettings.instance.getString("game_list_v1", "crocodile,pirate,tiktaktoe,gobblet,connect4,domino,monopoly,plinko,dorsafen,mahjong,hockey,selvedor,welrorel,memocard,battleship,talmera,ludo,soccer,ralvetor,ralsatra,anquan,trouble,pushit,shutthebox,sorry,zalnovio,tapatan,ponghauki,horserace,pengoloo,welrador,morris,woodenmemory,sittingturkey,rainbow,hive").split(","));
    public final Map<String, IGroup> groups = new HashMap<>();
    public final Map<String, Runnable> actions = new HashMap<>();
    public final List<String> comingSoonGames = Arrays.asList("hive", "rainbow");
    public final List<String> newGames = Arrays.asList("tapatan", "ponghauki", "domino", "horserace", "gobblet", "pengoloo", "welrador", "morris", "woodenmemory", "monopoly", "sittingturkey");
    /**
     * These are the games whose asset path is taken from the downloaded pack, and the only ones
     * that receive group actions.
     */
    public final List<String> activeGames = new ArrayList<>();
    public MoreGamePopup loader;

    public GameMenuScreen() {
        activeGames.addAll(gameList);
        // The six names listed here are left out of pack paths and of group broadcasts. A name
        // missing from the settings list is simply not removed.
        activeGames.removeAll(Arrays.asList("crocodile,pirate,tiktaktoe,gobblet,connect4,domino".split(",")));
        initTranslate();
        // For example, a difference of 260 sets medium_device but not long_device, while 320 sets
        // both.
        var estimate = Scene.height - Scene.mHeight;
        Config.i.SetValue("long_device", estimate > 300);
        Config.i.SetValue("medium_device", estimate >= 240);
        mainScreen = new MenuScreen();
        loader = createLoader();
        // Each time the menu is shown, the sound button is repositioned and the menu is reported
        // as active.
        mainScreen.onShow = () -> {
            onMenuShown();
        };
        mainScreen.AddClick("btLang", () -> {
            var popup = new LanguagePopup();
            popup.Show();
            ScreenMover.nudgeUp(popup.FindActor("btClose"));
            // The sound button is repositioned again after the language popup closes.
            popup.onHide = () -> setupSoundButton();
        });
        // Each registration stores only a launch action. The game screen is built on click, and it
        // gets mainScreen::Show as its way back to the menu.
        registerGame("crocodile", () -> new CrocodileScreen(mainScreen::Show), "crocodile");
        registerGame("pirate", () -> new PirateScreen(mainScreen::Show), "pirate");
        registerGame("connect4", () -> new Connect4Screen(mainScreen::Show), "new0", "connect4");
        registerGame("mahjong", () -> new MahjongScreen(mainScreen::Show), "mahjong");
        registerGame("plinko", () -> new PlinkoScreen(mainScreen::Show), "plinko");
        registerGame("ralvetor", () -> new ralvetor.GameScreen(mainScreen::Show), "ralvetor");
        registerGame("tiktaktoe", () -> new TicTacToeScreen(mainScreen::Show), "new0", "tiktaktoe");
        registerGame("shutthebox", () -> new ShutTheBoxScreen(mainScreen::Show), "shutthebox");
        registerGame("hockey", () -> new HockeyScreen(mainScreen::Show), "hockey");
        registerGame("welrorel", () -> new WelroRelScreen(mainScreen::Show), "welrorel");
        registerGame("ludo", () -> new LudoScreen(mainScreen::Show), "ludo", "dice");
        registerGame("memocard", () -> new MemoCardScreen(mainScreen::Show), "memocard");
        registerGame("dorsafen", () -> new app.dorsafen.DorsaFenScreen(mainScreen::Show), "dorsafen", "dice");
        registerGame("selvedor", () -> new SelvedorScreen(mainScreen::Show), "selvedor", "dice");
        registerGame("battleship", () -> new BattleshipGame(mainScreen::Show), "battleship");
        registerGame("zalnovio", () -> new ZalnovioScreen(mainScreen::Show), "zalnovio", "dice");
        registerGame("pushit", () -> new PushItScreen(mainScreen::Show), "pushit");
        registerGame("trouble", () -> new TroubleScreen(mainScreen::Show), "trouble", "dice");
        registerGame("sorry", () -> new SorryScreen(mainScreen::Show), "sorry");
        registerGame("talmera", () -> new TalmeRaScreen(mainScreen::Show), "new0", "talmera");
        registerGame("ralsatra", () -> new RalsatraScreen(mainScreen::Show), "ralsatra");
        registerGame("soccer", () -> new SoccerScreen(mainScreen::Show), "new0", "soccer");
        registerGame("anquan", () -> new ModeSelectScreen(mainScreen::Show), "anquan");
        registerGame("tapatan", () -> new TapatanScreen(mainScreen::Show), "new0", "tapatan");
        registerGame("ponghauki", () -> new PongScreen(mainScreen::Show), "new0", "ponghauki");
        registerGame("domino", () -> new DominoScreen(mainScreen::Show), "domino");
        registerGame("gobblet", () -> new GobbletScreen(mainScreen::Show), "new0", "gobblet");
        registerGame("horserace", () -> new HorseRaceScreen(mainScreen::Show), "horserace");
        registerGame("pengoloo", () -> new app.dicegame.GameScreen(mainScreen::Show), "new0", "pengoloo");
        registerGame("welrador", () -> new WelradorScreen(mainScreen::Show), "new0", "welrador");
        registerGame("morris", () -> new MorrisScreen(mainScreen::Show), "new0", "morris");
        registerGame("woodenmemory", () -> new WoodenMemoryScreen(mainScreen::Show), "new0", "woodenmemory");
        registerGame("monopoly", () -> new MonopolyGame(mainScreen::Show), "dice", "monopoly");
        registerGame("sittingturkey", () -> new SittingTurkeyScreen(mainScreen::Show), "sittingturkey");
        // Coming-soon games get a click action that does nothing.
        registerComingSoonGame("hive");
        registerComingSoonGame("rainbow");
        // Row count uses integer division, so the default 36 names give 18 rows, and with an odd
        // count the last name gets no row. Row i gets the games at 2i and 2i+1.
        var clones = mainScreen.cloneItems(gameList.size() / 2);
        Util.For(0, clones.size() - 1, integer -> {
            var first = clones.get(integer).FindIGroup("bt1");
            var second = clones.get(integer).FindIGroup("bt2");
            setupGameButton(gameList.get(integer * 2), first);
            setupGameButton(gameList.get(integer * 2 + 1), second);
        });
        // The download chain starts last, after setupGameButton has filled groups, so
        // runGroupActions can reach the buttons.
        checkInitialPack();
    }

    public final void initTranslate() {
        var translate = new Translate();
        // The callback loads "font_th" when the current code contains "th", and "font" otherwise.
        // It is registered before SetCode runs.
        Translate.i.AddChangeCallback("game", GameMenuScreen::loadFontPackages);
        translate.SetCode(new GLocale(
                new String[]{"en_US", "pt_BR", "vi_VN", "fr_FR", "id_ID", "th_TH", "es_ES"},
                new String[]{}, DeviceSettings.instance.getLanguageCode()).GetCode());
    }

    public final void checkThemeDownload() {
        if (theme.equals("")) {
            showMenu();
            return;
        }
        // A theme that is already reported as downloaded is fetched through download, and its path
        // callback applies it. Any other theme goes straight to the menu.
        if (DeviceSettings.instance.isDownloaded(theme)) {
            DeviceSettings.instance.download(theme, null, path ->
                    applyThemeDownload(path));
        } else {
            showMenu();
        }
    }

    public final void loadPack0() {
        // Active game buttons are marked "download" before the pack check, and they stay in that
        // state if pack0 is not downloaded.
        runGroupActions("download");
        if (DeviceSettings.instance.isDownloaded("pack0"))
            DeviceSettings.instance.download("pack0",
                    null,
                    this::onLoadedPack);
        else showMenu();
    }

    public final void checkInitialPack() {
        downloadIfNeeded("pack0", this::loadPack0);
    }

    private void applyThemeDownload(String path) {
        // A null path is handled as a failure, and the menu is shown without the theme.
        if (path == null) {
            showMenu();
            return;
        }
        // Every asset key containing the theme string is pointed at the new path. The theme is
        // then stored, and the "default_" + theme packages load before the menu refreshes and
        // shows.
        for (String key : Assets.GetData().GetKeys()) {
            if (key.contains(theme)) {
                Assets.SetPath(key, path);
            }
        }
        Config.i.SetValue("theme", theme);
        Assets.LoadPackages(() -> {
            refreshMenu();
        }, "default_" + Config.i.GetValue("theme", ""));
    }

    private void refreshMenu() {
        mainScreen.GetIGroup().RefreshContent();
        showMenu();
    }

    public final void showMenu() {
        mainScreen.Show();
        GAudio.i.StartMusic("music");
    }

    public final void setupGameButton(String name, IGroup iGroup) {
        // The image texture is named after the game, for example "icon_ludo", and clicking it runs
        // that game's registered action.
        iGroup.FindIImage("img").iTexture.name = "icon_" + name;
        iGroup.FindIImage("img").Refresh();
        iGroup.FindIImage("img").AddClick(actions.get(name));
        // The icon and the label both open the more-games popup. They read the loader field at
        // click time, so they reach a popup that replaced the original one.
        iGroup.FindIChild("icon").AddClick(() -> showLoaderFromIcon());
        iGroup.FindIChild("lb1").AddClick(() -> showLoaderFromLabel());
        groups.put(name, iGroup);
        // A name can be in both lists, in which case both actions run.
        if (comingSoonGames.contains(name)) iGroup.RunAction("comesoon");
        if (newGames.contains(name)) iGroup.RunAction("new");
    }

    private void showLoaderFromIcon() {
        loader.Show();
    }

    private void showLoaderFromLabel() {
        loader.Show();
    }

    public final MoreGamePopup createLoader() {
        return new MoreGamePopup(this::showPendingDownload, this::onLoadedPack, this::resetPack0Download);
    }

    private void showPendingDownload() {
        runGroupActions("pending");
    }

    private void resetPack0Download() {
        // Clears pack0, sets buttons back to "download", and swaps in a fresh popup.
        DeviceSettings.instance.clearPack("pack0");
        runGroupActions("download");
        loader = createLoader();
    }

    public final void onLoadedPack(String path) {
        // A null path shows the menu and leaves the button states unchanged.
        if (path == null) {
            showMenu();
            return;
        }
        runGroupActions("loaded");
        // Every active game's assets are pointed at the pack path before the theme step starts.
        for (var game : activeGames) {
            Assets.SetPath(game, path);
        }
        downloadIfNeeded(theme, this::checkThemeDownload);
    }

    public final void runGroupActions(String actionName) {
        // Only games that are both active and have a button group receive the action.
        for (var game : activeGames) {
            if (groups.containsKey(game)) {
                groups.get(game).RunAction(actionName);
            }
        }
    }

    public final void registerGame(String name, Runnable runnable, String... packageNames) {
        actions.put(name, () -> hideThenLoad(runnable, packageNames));
    }

    public final void registerComingSoonGame(String name) {
        actions.put(name, GameMenuScreen::doNothing);
    }

    private void hideThenLoad(Runnable followUp, String[] packageNames) {
        // The hook is set before Hide, so it runs once hiding finishes. ForceLoadPackages then
        // runs followUp, which builds the game screen.
        mainScreen.hideDone = () -> Assets.ForceLoadPackages(followUp, packageNames);
        mainScreen.Hide();
    }

    public static void doNothing() {
    }

    public final void downloadIfNeeded(String pack, Runnable runnable) {
        // The runnable runs right away when the pack name is empty, the pack is already
        // downloaded, or downloads are not allowed. Otherwise a Loading screen is shown, and the
        // runnable becomes its hideDone, running only after onDownloadSuccess hides that screen.
        if (!pack.equals("")) {
            if (!DeviceSettings.instance.isDownloaded(pack)) {
                if (DeviceSettings.instance.canDownload()) {
                    DeviceSettings.instance.logEvent("open_download_" + pack);
                    var screen = new Screen("Loading");
                    screen.Show();
                    screen.hideDone = runnable;
                    var lb1 = screen.FindILabel("lb1");
                    // Appends the pack name to the label's existing text.
                    lb1.SetText(lb1.GetText() + " " + pack);
                    var lb = screen.FindILabel("lb");
                    var bar = (ProgressBar) screen.FindActor("value");
                    DeviceSettings.instance.download(pack,
                            number -> updateProgress(lb, bar, number),
                            path -> onDownloadSuccess(pack, screen, path));
                    return;
                }
            }
        }
        runnable.run();
    }

    public static void forceLoadPackages(Runnable runnable, String[] packages) {
        Assets.ForceLoadPackages(runnable, packages);
    }

    public static void loadFontPackages() {
        // No follow-up runnable is passed.
        forceLoadPackages(null, Translate.i.code.contains("th") ? new String[]{"font_th"} : new String[]{"font"});
    }

    public static void updateProgress(ILabel lb, ProgressBar bar, Integer number) {
        // Turns a percentage into text and a bar fraction. For example, 45 gives "45%" and 0.45.
        lb.SetText(number + "%");
        bar.SetValue(number * 0.01f);
    }

    /**
     * The path is not passed on. Hiding the screen triggers the queued runnable, and loadPack0
     * then calls download again for the now-downloaded pack to get its path.
     */
    public static void onDownloadSuccess(String pack, Screen finalScreen, String path) {
        DeviceSettings.instance.logEvent("open_download_success_" + pack);
        finalScreen.Hide();
    }

    private void onMenuShown() {
        setupSoundButton();
        mainScreen.FindIActor("btSound").Refresh();
        DeviceSettings.instance.setMenuActive(true);
        DeviceSettings.instance.logEvent("menu_screen");
    }

    private void setupSoundButton() {
        ScreenMover.nudgeDownTop(mainScreen.FindActor("btSound"));
    }
}
