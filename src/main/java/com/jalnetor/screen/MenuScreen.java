/*
 * Builds the game-selection menu: a scrolling column of shelves, each holding two game icons taken
 * from GAME_ROWS, plus top-right buttons for language, ad removal and more games, and a back-key
 * exit prompt. onShow reads whether the downloadable asset pack is ready before building the list,
 * so each icon whose atlas lives in the pack gets a download overlay and is counted in
 * lockedCount. Each frame, update refreshes those overlays from the pack's state and progress
 * until the pack is ready, and then onPackReady strips them. A tap on an icon either requests the
 * pack, asks for a bot level, or goes straight to launchGame, which maps the entry's name to a
 * game screen.
 */
package com.jalnetor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.AssetPackController;
import com.jalnetor.MainGame;
import com.jalnetor.screen.anquan.AnQuanScreen;
import com.jalnetor.screen.zalnovio.BgScreen;
import com.jalnetor.screen.battleship.BattleShipScreen;
import com.jalnetor.screen.bigcatch.BigCatchScreen;
import com.jalnetor.screen.ralsatra.RalsatraScreen;
import com.jalnetor.screen.chicken.ChickenScreen;
import com.jalnetor.screen.connect4.Connect4Screen;
import com.jalnetor.screen.crocodile.CrocodileScreen;
import com.jalnetor.screen.welrador.WelradorScreen;
import com.jalnetor.screen.doubleshutter.DoubleShutterScreen;
import com.jalnetor.screen.fishing.FishingScreen;
import com.jalnetor.screen.gobblet.GobbletScreen;
import com.jalnetor.screen.golfball.GolfBallScreen;
import com.jalnetor.screen.hippo.HippoScreen;
import com.jalnetor.screen.hockey.HockeyScreen;
import com.jalnetor.screen.horserace.HorseRaceScreen;
import com.jalnetor.screen.jack.JackScreen;
import com.jalnetor.screen.welrorel.WelroRelScreen;
import com.jalnetor.screen.ludo.LudoScreen;
import com.jalnetor.screen.memocard.MemoCardScreen;
import com.jalnetor.screen.memorycandy.MemoryCandyScreen;
import com.jalnetor.screen.mole.MoleScreen;
import com.jalnetor.screen.molesmash.MoleSmashScreen;
import com.jalnetor.screen.monopoly.MonopolyScreen;
import com.jalnetor.screen.morris.MensMorrisScreen;
import com.jalnetor.screen.newton.NewtonScreen;
import com.jalnetor.screen.talmera.TalmeRaScreen;
import com.jalnetor.screen.pengoloo.PengolooScreen;
import com.jalnetor.screen.pirate.PirateScreen;
import com.jalnetor.screen.pocky.PockyScreen;
import com.jalnetor.screen.ponghauki.PonghaukiScreen;
import com.jalnetor.screen.popcorn.PopCornScreen;
import com.jalnetor.screen.selvedor.SelvedorScreen;
import com.jalnetor.screen.popitmemory.SelvedorMemoryScreen;
import com.jalnetor.screen.pushit.PushItScreen;
import com.jalnetor.screen.shakebite.ShakeBiteScreen;
import com.jalnetor.screen.shuffleboard.ShuffleBoardScreen;
import com.jalnetor.screen.shutthebox.ShutTheBoxScreen;
import com.jalnetor.screen.sittingturkey.SittingTurkeyScreen;
import com.jalnetor.screen.six0.SixScreen;
import com.jalnetor.screen.skillball.SkillBallScreen;
import com.jalnetor.screen.ralvetor.RalveTorScreen;
import com.jalnetor.screen.snail.SnailScreen;
import com.jalnetor.screen.dorsafen.DorsaFenScreen;
import com.jalnetor.screen.soccer.SoccerScreen;
import com.jalnetor.screen.sorry.SorryScreen;
import com.jalnetor.screen.tapatan.TapatanScreen;
import com.jalnetor.screen.tiktaktoe.TiktaktoeScreen;
import com.jalnetor.screen.trouble.TroubleScreen;
import com.jalnetor.screen.woodenmemory.WoodenMemoryScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import util.Analytics;
import util.Callback;
import util.MusicPlayer;
import util.Strings;

import ui.Button;
import ui.Mascot;
import ui.SpineLogo;

import asset.AssetPaths;
import assets.Assets;

import dialog.ExitDialog;
import dialog.GlobalConfig;
import dialog.InputDialog;
import dialog.LanguageDialog;
import dialog.LockedGameDialog;
import dialog.MoreGamesDialog;
import dialog.NoAdsDialog;
import dialog.RateDialog;

public class MenuScreen extends BaseScreen
{
    /**
     * Each row fills one shelf, left entry then right. An entry is a name followed by optional
     * ":bot" (ask for a level before play) and ":new" (badge, and icon lookup in the new folder
     * first), in any order after the name, as in "newton:bot:new". The name must match a branch in
     * launchGame and an icon region. There are 25 rows here, and addGameList sizes the content
     * from that count.
     */
    public static final String[][] GAME_ROWS = {
        { "crocodile", "pirate" },
        { "tiktaktoe:bot", "gobblet:bot" },
        { "connect4:bot", "popcorn" },
        { "monopoly:bot", "memorycandy" },
        { "dorsafen:bot", "molesmash" },
        { "hockey", "selvedor" },
        { "welrorel:bot", "memocard" },
        { "battleship:bot", "talmera" },
        { "ludo:bot", "soccer" },
        { "ralvetor", "ralsatra" },
        { "anquan:bot", "trouble:bot" },
        { "pushit", "shutthebox" },
        { "sorry:bot", "zalnovio:bot" },
        { "tapatan:bot", "ponghauki:bot" },
        { "horserace", "pengoloo:bot" },
        { "welrador", "morris:bot" },
        { "woodenmemory:bot", "sittingturkey:bot" },
        { "hippo:new", "chicken:new" },
        { "skillball:new", "golfball:new" },
        { "shuffleboard:new", "pocky:new" },
        { "newton:bot:new", "doubleshutter:new" },
        { "shakebite:new", "jack:new" },
        { "snail:new", "popitmemory:new" },
        { "mole:new", "fishing:new" },
        { "six0:new", "bigcatch:new" }
    };

    /**
     * Shelf height plus the gap gives a vertical pitch of 485 units per row, which addGameList
     * uses both to size the content and to place each shelf.
     */
    private static final float SHELF_HEIGHT = 185;
    private static final float SHELF_GAP = 300;
    /**
     * Lower edge of each game button inside its 185-high shelf.
     */
    private static final float ROW_BOTTOM = 100;
    /**
     * Distance of the logo down from the top edge of the scrolling content.
     */
    private static final float LOGO_Y = 700;
    /**
     * Tint applied to locked icons while the pack is downloading or pending.
     */
    public static final Color GRAY_COLOR = Color.valueOf("666666ff");

    /**
     * Set from game.isPackReady() in onShow and to true by onPackReady. While it is false,
     * isGameUnlocked can report games as locked and update keeps polling the pack.
     */
    public boolean packReady;
    /**
     * Counts the buttons that received a download overlay while the list was built. It is passed
     * to LockedGameDialog and reset to zero by onPackReady.
     */
    public int lockedCount;

    public ScrollPane scrollPane;
    /**
     * Static, so the scroll position outlives this instance. It is written in hide and restored,
     * clamped to the list's range, in addGameList.
     */
    public static float savedScrollY;

    /**
     * Overlays still on screen. updateDownloadProgress retints them, and onPackReady removes them
     * and clears the list.
     */
    public final Array<LockOverlay> downloadItems = new Array<LockOverlay>();
    /**
     * Cached state from the last overlay refresh. updateDownloadProgress compares against it to
     * skip frames where nothing visible changed.
     */
    public boolean downloading;
    /**
     * Starting value before any progress has been read.
     */
    public int lastProgress = -1;

    public MenuScreen(MainGame g)
    {
        super(g);
    }

    @Override
    public void onShow()
    {
        // packReady must be read before addGameList, because createGameButton consults it through
        // isGameUnlocked to choose which icons get overlays and to count lockedCount, which the
        // analytics event at the end reports. Actors are added in draw order: background first,
        // then the list, then the mascot and buttons on top of it.
        float w = metrics.getWidth();
        float h = metrics.getHeight();
        packReady = game.isPackReady();

        GlobalConfig.screenId = 5;
        addBackground(w, h);

        MusicPlayer.play("menu/music/music.mp3");

        addGameList(w, h);
        addMascot(h);
        addLanguageButton(w, h);
        addNoAdsButton(w, h);
        addMoreGamesButton(w, h);
        addBackKeyListener();

        Analytics.logEvent("menu_show", "pack_ready", String.valueOf(packReady), "locked_count", lockedCount);
    }
    @Override
    public void update(float delta)
    {
        // Polls every frame for the pack finishing, checking the controller state before asking
        // game.isPackReady(). Once onPackReady sets packReady, neither branch runs again.
        if (!packReady && game.assetPack.getState() == AssetPackController.State.READY && game.isPackReady())
            onPackReady();
        if (!packReady)
            updateDownloadProgress();
        super.update(delta);
    }
    @Override
    public void showRateDialog()
    {
        // Both flags default to false when missing. need_show_rate is cleared and flushed before
        // the dialog opens, so one raised flag yields one prompt, and nothing is shown once rated
        // is true.
        Preferences prefs = Gdx.app.getPreferences("game_settings");
        if (prefs.getBoolean("need_show_rate", false) && !prefs.getBoolean("rated", false))
        {
            prefs.putBoolean("need_show_rate", false);
            prefs.flush();
            new RateDialog(metrics.getWidth(), metrics.getHeight(), game).show(stage);
        }
    }
    @Override
    public void onResume()
    {
    }
    @Override
    public void hide()
    {
        // Remembers the current scroll so the next menu built by addGameList can reopen at the
        // same place.
        if (scrollPane != null)
            savedScrollY = scrollPane.getScrollY();
        super.hide();
    }

    // ==================== DOWNLOAD OVERLAY ====================

    public static final class LockOverlay
    {
        /**
         * The button's own image, as returned by getImage(). It is tinted gray while downloading
         * and reset to white by onPackReady.
         */
        public final Image button;
        public final Image downloadIcon;
        public final Label progressLabel;

        public LockOverlay(Image button, Image icon, Label label)
        {
            this.button = button;
            this.downloadIcon = icon;
            this.progressLabel = label;
        }
    }

    /**
     * Layers a download icon and a hidden percentage label over a locked game button, using the
     * button's region width w and height h, and records them for updateDownloadProgress and
     * onPackReady. Both children have touch disabled, so taps still reach the button and its
     * onGameClick handler.
     */
    public final void addDownloadOverlay(Button button, float w, float h)
    {
        Image downloadIcon = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_download.png"));
        // Alignment 1 is center, so the icon sits in the middle of the button.
        downloadIcon.setPosition(w / 2, h / 2, 1);
        downloadIcon.setTouchable(Touchable.disabled);
        button.addActor(downloadIcon);

        Label progressLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        progressLabel.setSize(w, h);
        // Alignment 1 centers the text inside the label, which covers the whole button.
        progressLabel.setAlignment(1);
        progressLabel.setTouchable(Touchable.disabled);
        progressLabel.setVisible(false);
        button.addActor(progressLabel);

        downloadItems.add(new LockOverlay(button.getImage(), downloadIcon, progressLabel));
    }

    /**
     * Refreshes the overlays only when something visible changed. If the pack was idle on the last
     * call and is idle now, it returns at once. If it is downloading with the same progress as
     * last time, it also returns. A change of state, or a new percentage while downloading, falls
     * through to the loop. For example, switching to PENDING at 37 after idle turns the buttons
     * gray, hides the icons and sets the labels to "37%". Going back to idle restores white
     * buttons and visible icons.
     */
    public final void updateDownloadProgress()
    {
        AssetPackController.State state = game.assetPack.getState();
        // PENDING counts as downloading, so the progress view appears as soon as that state is
        // reported.
        boolean isDownloading = (state == AssetPackController.State.DOWNLOADING
            || state == AssetPackController.State.PENDING);

        if (isDownloading == downloading)
        {
            if (!isDownloading || game.assetPack.getProgress() == lastProgress)
                return;
        }
        downloading = isDownloading;
        lastProgress = game.assetPack.getProgress();

        for (LockOverlay lo : downloadItems)
        {
            lo.button.setColor(isDownloading ? GRAY_COLOR : Color.WHITE);
            lo.downloadIcon.setVisible(!isDownloading);
            lo.progressLabel.setVisible(isDownloading);
            if (isDownloading)
                lo.progressLabel.setText(lastProgress + "%");
        }
    }

    // ==================== BACKGROUND ====================

    public final void addBackground(float w, float h)
    {
        TextureRegion bgRegion = Assets.getInstance().getRegion("menu/texture/bg_menu.jpg");
        Image bg = new Image(bgRegion);
        // Cover scaling: the larger of the two ratios fills both axes and crops the overflow. For
        // example, a 1024x2048 region on a 1080x1920 screen gives max(1.055, 0.9375) = 1.055, so
        // the image becomes 1080x2160, centered, with 120 units cropped vertically.
        float scale = Math.max(w / bgRegion.getRegionWidth(), h / bgRegion.getRegionHeight());
        bg.setSize(bgRegion.getRegionWidth() * scale, bgRegion.getRegionHeight() * scale);
        bg.setPosition(w / 2, h / 2, 1);
        stage.addActor(bg);
    }

    public final void addMascot(float h)
    {
        Mascot mascot = new Mascot();
        // Alignment 10 is top-left, so the mascot's top-left corner sits 10 units in from the
        // screen's top-left corner.
        mascot.setPosition(10, h - 10, 10);
        stage.addActor(mascot);
    }

    private void addBackKeyListener()
    {
        // Catch the Android back key so it reaches the stage
        Gdx.input.setCatchKey(4, true);
        // The listener sits on the stage itself, so it sees key events sent to the stage.
        // Returning true marks the key handled, and false leaves it for other handlers.
        stage.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keycode)
            {
                // Back (4) or Escape (111) asks whether to quit
                if (keycode != 4 && keycode != 111)
                    return false;
                // The exit call is wrapped in a Runnable handed to ExitDialog, so the app ends
                // only when the dialog runs it.
                new ExitDialog(metrics.getWidth(), metrics.getHeight(), new Runnable()
                {
                    public void run()
                    {
                        Gdx.app.exit();
                    }
                }).show(stage);
                return true;
            }
        });
    }

    // ==================== BUTTONS ====================

    public final Button createIconButton(String iconPath, Runnable onClick)
    {
        // Shared 144x145 red frame for the icon buttons. The icon is centered at half of each
        // size, and touch is disabled on it so presses reach the button.
        Button btn = new Button(
            Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_red2.png"), 144, 145, onClick);
        Image icon = new Image(Assets.getInstance().getRegion(iconPath));
        icon.setPosition(72, 72.5f, 1);
        icon.setTouchable(Touchable.disabled);
        btn.addActor(icon);
        return btn;
    }

    public final void addLanguageButton(float w, float h)
    {
        Button btn = createIconButton("menu/atlas0/ui/ui_language.png", new Runnable()
            {
                public void run()
                {
                    // After a language is picked, the whole menu is rebuilt as a new MenuScreen.
                    // Because savedScrollY is static, the list can return to the same spot if hide
                    // ran on the old screen.
                    new LanguageDialog(metrics.getWidth(), metrics.getHeight(), new Runnable()
                        {
                            public void run()
                            {
                                game.switchScreen(new MenuScreen(game));
                            }
                        }).show(stage);
                }
            });
        // Alignment 18 is top-right, so the button's top-right corner sits 10 units from the
        // screen's top-right corner.
        btn.setPosition(w - 10, h - 10, 18);
        stage.addActor(btn);
    }

    public final void addMoreGamesButton(float w, float h)
    {
        TextureRegion tex = Assets.getInstance().getRegion("menu/atlas0/menu/ui_moregames.png");
        Button btn = new Button(tex, tex.getRegionWidth(), tex.getRegionHeight(), new Runnable()
        {
            public void run()
            {
                new MoreGamesDialog(metrics.getWidth(), metrics.getHeight(),
                        game.platform).show(stage);
            }
        });
        // Top-right column: language at h-10, no-ads at h-200 and more games at h-400.
        btn.setPosition(w - 10, h - 400, 18);
        stage.addActor(btn);
    }

    public final void addNoAdsButton(float w, float h)
    {
        // No button is added when the platform reports ad-free or the no_ad preference is set. In
        // that case hideNoAdButton finds nothing and does nothing.
        if (game.platform.isAdFree() || Gdx.app.getPreferences("game_settings").getBoolean("no_ad", false))
            return;
        TextureRegion tex = Assets.getInstance().getRegion("menu/atlas0/menu/ui_noads.png");
        Button btn = new Button(tex, tex.getRegionWidth(), tex.getRegionHeight(), new Runnable()
        {
            public void run()
            {
                new NoAdsDialog(metrics.getWidth(), metrics.getHeight(), game, new Runnable()
                {
                    public void run()
                    {
                        // NoAdsDialog calls this back to hide the button on this screen.
                        hideNoAdButton();
                    }
                }).show(stage);
            }
        });
        // hideNoAdButton finds this actor later by this name.
        btn.setName("btNoAd");
        btn.setPosition(w - 10, h - 200, 18);
        stage.addActor(btn);
    }

    public final void hideNoAdButton()
    {
        // findActor searches the stage's whole actor tree by name and returns null when the button
        // was never added.
        Actor btn = stage.getRoot().findActor("btNoAd");
        if (btn != null)
            btn.setVisible(false);
    }

    // ==================== GAME LIST ====================

    public final void addGameList(float w, float h)
    {
        // Worked through for the current table: 25 rows give 25*185 + 24*300 = 11825 units of
        // shelves, plus 1200 for the logo area above them, 13025 in all.
        int rowCount = GAME_ROWS.length;
        float totalShelfH = rowCount * SHELF_HEIGHT + (rowCount - 1) * SHELF_GAP;
        float logoH = 1200;
        float contentH = totalShelfH + logoH;

        // A WidgetGroup's own preferred size is zero, so these overrides tell the ScrollPane how
        // large the manually placed content is.
        WidgetGroup content = new WidgetGroup()
        {
            @Override
            public float getPrefWidth()
            {
                return w;
            }

            @Override
            public float getPrefHeight()
            {
                return contentH;
            }

            @Override
            public void setCullingArea(Rectangle r)
            {
                // culling ignored, all shelves always drawn
            }
        };
        content.setSize(w, contentH);

        // Shelves are laid top-down. Row i's lower edge is at 11825 - 185 - i*485, so row 0 sits
        // at 11640 and row 24 at 0, the content's bottom edge.
        float startY = totalShelfH;
        for (int i = 0; i < rowCount; i++)
        {
            String[] row = GAME_ROWS[i];
            Group shelf = createShelf(row[0], row[1]);
            // (w - 1080) / 2 centers the 1080-wide shelf. On a 1200-wide screen, for example, the
            // shelf starts at x = 60.
            shelf.setPosition((w - 1080) / 2f, startY - SHELF_HEIGHT - i * (SHELF_HEIGHT + SHELF_GAP));
            content.addActor(shelf);
        }

        SpineLogo logo = new SpineLogo(Assets.getInstance().getSkeletonData("first/spine/logo/Logo.atlas", "first/spine/logo/Logo.skel"), "default", "animation");
        // With contentH at 13025, the logo sits at y = 12325, inside the 1200-unit band above the
        // top shelf.
        logo.setPosition(w / 2, contentH - LOGO_Y);
        content.addActor(logo);

        scrollPane = new ScrollPane(content);
        // The list fills the screen above the bottom 200 units.
        scrollPane.setSize(w, h - 200);
        scrollPane.setPosition(0, 200);
        // Horizontal scrolling is off, so only vertical scrolling is possible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(true);
        stage.addActor(scrollPane);

        // layout() must run first so that getMaxY reflects the content size. The saved value is
        // clamped in case the list got shorter, and updateVisualScroll jumps there without
        // animating.
        scrollPane.layout();
        scrollPane.setScrollY(Math.min(savedScrollY, scrollPane.getMaxY()));
        scrollPane.updateVisualScroll();
    }

    public final Group createShelf(String left, String right)
    {
        // Each shelf is a 1080-wide group with the shelf image behind two game buttons centered at
        // x 300 and 780. With transform off, the group's own rotation and scale are not applied
        // when it draws.
        Group g = new Group();
        g.setSize(1080, SHELF_HEIGHT);
        g.setTransform(false);
        g.addActor(new Image(Assets.getInstance().getRegion("menu/atlas0/menu/shelf.png")));

        g.addActor(createGameButton(left, 300));
        g.addActor(createGameButton(right, 780));
        return g;
    }

    public final TextureRegion loadIconTexture(String name, boolean isNew)
    {
        // Looks first in the folder that matches the :new flag and falls back to the other one, so
        // an icon may sit in either folder. For example, hippo with isNew tries
        // icons/new/icon_hippo.png, then icons/icon_hippo.png.
        String primary;
        String fallback;
        if (isNew)
        {
            primary = "menu/atlas0/menu/icons/new/icon_" + name + ".png";
            fallback = "menu/atlas0/menu/icons/icon_" + name + ".png";
        }
        else
        {
            primary = "menu/atlas0/menu/icons/icon_" + name + ".png";
            fallback = "menu/atlas0/menu/icons/new/icon_" + name + ".png";
        }

        if (Assets.getInstance().hasRegion(primary))
            return Assets.getInstance().getRegion(primary);
        return Assets.getInstance().getRegion(fallback);
    }

    public final Button createGameButton(String gameType, float slotX)
    {
        // tag format: name[:bot][:new]
        String[] parts = gameType.split(":");
        boolean isNew = false;
        final String name = parts[0];
        boolean isBot = false;
        // Flags after the name may come in any order, and unknown ones are ignored. For example,
        // "newton:bot:new" yields the name newton with both bot and new set to true.
        for (int i = 1; i < parts.length; i++)
        {
            if ("bot".equals(parts[i]))
                isBot = true;
            if ("new".equals(parts[i]))
                isNew = true;
        }
        TextureRegion img = loadIconTexture(name, isNew);

        float tw = img.getRegionWidth();
        float th = img.getRegionHeight();
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean botMode = isBot;
        Button button = new Button(img, tw, th, new Runnable()
        {
            public void run()
            {
                onGameClick(name, botMode);
            }
        });
        // Alignment 4 is bottom, which libGDX treats as bottom-center: slotX becomes the button's
        // horizontal middle and ROW_BOTTOM its lower edge.
        button.setPosition(slotX, ROW_BOTTOM, 4);

        if (isNew)
        {
            Image newIcon = new Image(Assets.getInstance().getRegion("menu/atlas0/new_icon.png"));
            // The badge is centered on the button's top-right corner and pulses between 40% and
            // full opacity, 0.4 seconds each way.
            newIcon.setPosition(tw, th, 1);
            newIcon.setTouchable(Touchable.disabled);
            newIcon.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.4f, 0.4f), Actions.alpha(1, 0.4f))));
            button.addActor(newIcon);
        }

        // True for games whose atlas is still in the undownloaded pack. Those buttons get the
        // overlay and raise lockedCount.
        if (isGameUnlocked(name))
        {
            lockedCount++;
            addDownloadOverlay(button, tw, th);
        }
        return button;
    }

    // ==================== GAME LOGIC ====================

    // True while the game's assets still sit in the pack that is not yet downloaded
    public final boolean isGameUnlocked(String gameName)
    {
        // For example, hockey checks atlas/hockey0.atlas. Once packReady is true, every game
        // reports false.
        return !packReady && AssetPaths.isPackAsset("atlas/" + gameName + "0.atlas");
    }

    /**
     * There are three paths. A game still in the pack requests the download, shows
     * LockedGameDialog (whose callback runs onPackReady) and returns without launching. A :bot
     * entry asks for a level in InputDialog and launches with that string as the play mode.
     * Anything else launches with "2player".
     */
    public final void onGameClick(String name, boolean isBot)
    {
        Analytics.logEvent("game_click", "game_name", name, "locked", String.valueOf(isGameUnlocked(name)), "bot_mode", String.valueOf(isBot));
        if (isGameUnlocked(name))
        {
            // The request is sent on every locked tap, before the dialog is shown.
            game.assetPack.requestDownload();
            new LockedGameDialog(metrics.getWidth(), metrics.getHeight(),
                    game.assetPack, lockedCount, new Runnable()
                    {
                        public void run()
                        {
                            onPackReady();
                        }
                    }).show(stage);
            return;
        }
        if (isBot)
        {
            new InputDialog(metrics.getWidth(), metrics.getHeight(),
                    new Callback<String>()
                    {
                        public void accept(String level)
                        {
                            game.setPlayMode(level);
                            launchGame(name);
                        }
                    }).show(stage);
        }
        else
        {
            game.setPlayMode("2player");
            launchGame(name);
        }
    }

    /**
     * Maps a GAME_ROWS name to its screen, and the first exact match switches screens and returns.
     * Some names open differently named classes, such as zalnovio opening BgScreen and popitmemory
     * opening SelvedorMemoryScreen. A name with no branch falls through to the coming-soon toast.
     */
    public final void launchGame(String gameName)
    {
        if ("crocodile".equals(gameName))
        {
            game.switchScreen(new CrocodileScreen(game));
            return;
        }
        if ("pirate".equals(gameName))
        {
            game.switchScreen(new PirateScreen(game));
            return;
        }
        if ("tiktaktoe".equals(gameName))
        {
            game.switchScreen(new TiktaktoeScreen(game));
            return;
        }
        if ("gobblet".equals(gameName))
        {
            game.switchScreen(new GobbletScreen(game));
            return;
        }
        if ("connect4".equals(gameName))
        {
            game.switchScreen(new Connect4Screen(game));
            return;
        }
        if ("popcorn".equals(gameName))
        {
            game.switchScreen(new PopCornScreen(game));
            return;
        }
        if ("memorycandy".equals(gameName))
        {
            game.switchScreen(new MemoryCandyScreen(game));
            return;
        }
        if ("monopoly".equals(gameName))
        {
            game.switchScreen(new MonopolyScreen(game));
            return;
        }
        if ("dorsafen".equals(gameName))
        {
            game.switchScreen(new DorsaFenScreen(game));
            return;
        }
        if ("molesmash".equals(gameName))
        {
            game.switchScreen(new MoleSmashScreen(game));
            return;
        }
        if ("hockey".equals(gameName))
        {
            game.switchScreen(new HockeyScreen(game));
            return;
        }
        if ("selvedor".equals(gameName))
        {
            game.switchScreen(new SelvedorScreen(game));
            return;
        }
        if ("welrorel".equals(gameName))
        {
            game.switchScreen(new WelroRelScreen(game));
            return;
        }
        if ("memocard".equals(gameName))
        {
            game.switchScreen(new MemoCardScreen(game));
            return;
        }
        if ("battleship".equals(gameName))
        {
            game.switchScreen(new BattleShipScreen(game));
            return;
        }
        if ("talmera".equals(gameName))
        {
            game.switchScreen(new TalmeRaScreen(game));
            return;
        }
        if ("ludo".equals(gameName))
        {
            game.switchScreen(new LudoScreen(game));
            return;
        }
        if ("soccer".equals(gameName))
        {
            game.switchScreen(new SoccerScreen(game));
            return;
        }
        if ("ralvetor".equals(gameName))
        {
            game.switchScreen(new RalveTorScreen(game));
            return;
        }
        if ("ralsatra".equals(gameName))
        {
            game.switchScreen(new RalsatraScreen(game));
            return;
        }
        if ("anquan".equals(gameName))
        {
            game.switchScreen(new AnQuanScreen(game));
            return;
        }
        if ("trouble".equals(gameName))
        {
            game.switchScreen(new TroubleScreen(game));
            return;
        }
        if ("pushit".equals(gameName))
        {
            game.switchScreen(new PushItScreen(game));
            return;
        }
        if ("shutthebox".equals(gameName))
        {
            game.switchScreen(new ShutTheBoxScreen(game));
            return;
        }
        if ("sorry".equals(gameName))
        {
            game.switchScreen(new SorryScreen(game));
            return;
        }
        if ("zalnovio".equals(gameName))
        {
            game.switchScreen(new BgScreen(game));
            return;
        }
        if ("tapatan".equals(gameName))
        {
            game.switchScreen(new TapatanScreen(game));
            return;
        }
        if ("ponghauki".equals(gameName))
        {
            game.switchScreen(new PonghaukiScreen(game));
            return;
        }
        if ("horserace".equals(gameName))
        {
            game.switchScreen(new HorseRaceScreen(game));
            return;
        }
        if ("pengoloo".equals(gameName))
        {
            game.switchScreen(new PengolooScreen(game));
            return;
        }
        if ("welrador".equals(gameName))
        {
            game.switchScreen(new WelradorScreen(game));
            return;
        }
        if ("morris".equals(gameName))
        {
            game.switchScreen(new MensMorrisScreen(game));
            return;
        }
        if ("woodenmemory".equals(gameName))
        {
            game.switchScreen(new WoodenMemoryScreen(game));
            return;
        }
        if ("sittingturkey".equals(gameName))
        {
            game.switchScreen(new SittingTurkeyScreen(game));
            return;
        }
        if ("hippo".equals(gameName))
        {
            game.switchScreen(new HippoScreen(game));
            return;
        }
        if ("chicken".equals(gameName))
        {
            game.switchScreen(new ChickenScreen(game));
            return;
        }
        if ("skillball".equals(gameName))
        {
            game.switchScreen(new SkillBallScreen(game));
            return;
        }
        if ("golfball".equals(gameName))
        {
            game.switchScreen(new GolfBallScreen(game));
            return;
        }
        if ("shuffleboard".equals(gameName))
        {
            game.switchScreen(new ShuffleBoardScreen(game));
            return;
        }
        if ("pocky".equals(gameName))
        {
            game.switchScreen(new PockyScreen(game));
            return;
        }
        if ("newton".equals(gameName))
        {
            game.switchScreen(new NewtonScreen(game));
            return;
        }
        if ("doubleshutter".equals(gameName))
        {
            game.switchScreen(new DoubleShutterScreen(game));
            return;
        }
        if ("shakebite".equals(gameName))
        {
            game.switchScreen(new ShakeBiteScreen(game));
            return;
        }
        if ("jack".equals(gameName))
        {
            game.switchScreen(new JackScreen(game));
            return;
        }
        if ("snail".equals(gameName))
        {
            game.switchScreen(new SnailScreen(game));
            return;
        }
        if ("popitmemory".equals(gameName))
        {
            game.switchScreen(new SelvedorMemoryScreen(game));
            return;
        }
        if ("mole".equals(gameName))
        {
            game.switchScreen(new MoleScreen(game));
            return;
        }
        if ("fishing".equals(gameName))
        {
            game.switchScreen(new FishingScreen(game));
            return;
        }
        if ("six0".equals(gameName))
        {
            game.switchScreen(new SixScreen(game));
            return;
        }
        if ("bigcatch".equals(gameName))
        {
            game.switchScreen(new BigCatchScreen(game));
            return;
        }
        // For example, a name foo with no branch shows "FOO - COMING SOON!".
        showToast(gameName.toUpperCase() + " - COMING SOON!");
    }

    /**
     * Reached from update when polling sees the pack ready, or from LockedGameDialog's callback.
     * It sets packReady first so update stops polling, restores each button's white tint, removes
     * the overlay icon and label, and empties the list. A second call therefore only shows the
     * toast again.
     */
    public final void onPackReady()
    {
        packReady = true;
        for (LockOverlay lo : downloadItems)
        {
            lo.button.setColor(Color.WHITE);
            lo.downloadIcon.remove();
            lo.progressLabel.remove();
        }
        downloadItems.clear();
        lockedCount = 0;
        showToast(Strings.get("pack_ready"));
    }

}
