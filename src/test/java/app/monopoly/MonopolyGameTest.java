/*
 * Exercises Monopoly's rent rules, the auction bot and a full game against the computer, on
 * layouts assembled in code and driven through TestGame.run and TestGame.call. start() installs a
 * RecordingPlatformApi that writes platform events into the test's list, creates the font, a
 * Translate, the stage and a "PayRent" popup registered in GUIData. done() removes every
 * registered layout, clears the api, resets single-player mode and disposes the font, so each test
 * pairs the two in try/finally. Popup contents are read through shown(), and act() lets their
 * timers run.
 */
package app.monopoly;

import CalmeVo.Actors.ProgressBar;
import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IAction.ICountAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import org.junit.Test;

import platform.DeviceSettings;
import platform.RecordingPlatformApi;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.act;
import static platform.Layouts.add;
import static platform.Layouts.click;
import static platform.Layouts.group;
import static platform.Layouts.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Monopoly (older build) on stand-ins of its layouts: the rent rules, and a game against the
 * computer to its result and the restart.
 */
public class MonopolyGameTest {
    /**
     * Created in start() and disposed in done(), so label() may only be called between the two.
     */
    private static BitmapFont font;

    private static ILabel label(IGroup parent, String name) {
        return add(parent, name, new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
    }

    /**
     * Parameters end up as rent0, rent1 and so on, in the order given: the station call gives
     * rent0=0, rent1=25, rent2=50. A price is set only when it is positive, so "none" slots carry
     * no price at all.
     */
    private static void slot(IGroup slots, int index, String name, int price, int... rents) {
        IGroup slot = group(slots, "i" + index);
        for (String child : new String[] {"home", "mortgage"}) add(slot, child, new IActor(new Actor()));
        for (String child : new String[] {"mark", "img"}) add(slot, child, new IImage(new Image()));
        label(slot, "lb0");
        slot.SetParam("name", name);
        if (price > 0) slot.SetParam("price", price);
        for (int i = 0; i < rents.length; i++) slot.SetParam("rent" + i, rents[i]);
    }

    /**
     * The board: 40 slots (two browns, two stations, the utilities), six seats, the pieces, the
     * dice and the buttons.
     */
    private static IGroup board(IGroup parent) {
        IGroup board = group(parent, "board");
        IGroup slots = group(board, "slot");
        for (int i = 0; i < 40; i++) {
            // Index layout: 1 and 3 are browns at 60, 5 and 15 are stations at 200, and 12 and 28
            // are utilities at 150 with no rent parameters.
            if (i == 1) slot(slots, i, "brown0", 60, 2, 10);
            else if (i == 3) slot(slots, i, "brown1", 60, 4, 20);
            else if (i == 5 || i == 15) slot(slots, i, "station", 200, 0, 25, 50);
            else if (i == 12) slot(slots, i, "electric", 150);
            else if (i == 28) slot(slots, i, "water", 150);
            else slot(slots, i, "none", 0);
        }
        IGroup pieces = group(board, "piece");
        for (int i = 1; i <= 6; i++) {
            add(pieces, "i" + i, new IActor(new Actor()));
            IGroup seat = group(board, "player" + i);
            add(seat, "icon", new IImage(new Image()));
            label(seat, "lb0");
            label(seat, "lb").acList.Add(new ICountAction());
        }
        group(board, "dice");
        // Each die frame gets an "idle" animation entry.
        for (String name : new String[] {"dice1", "dice2"}) add(board, name, new IFrame(new Image())).iAniMap.put("idle", new IAnim());
        for (String name : new String[] {"btDone", "btBuild", "btSell", "btMort", "btRedeem", "btTrade", "gr1"}) group(board, name);
        // The done button starts hidden.
        board.FindChild("btDone").setVisible(false);
        return board;
    }

    /**
     * Each name becomes an empty child group, enough for lookups by name and for clicks.
     */
    private static IGroup popup(String... names) {
        IGroup layout = new IGroup(new Group());
        for (String name : names) add(layout, name, new IGroup(new Group()));
        return layout;
    }

    private static void start(List<String> events) throws Exception {
        DeviceSettings.api = new RecordingPlatformApi(events);
        font = TestGame.call(BitmapFont::new);
        new Translate();
        TestGame.run(() -> {
            // The stage is created once and reused by later tests, so it is cleared here instead
            // of rebuilt.
            if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
            Scene.stage.clear();
            IGroup pay = popup("cash");
            label(pay.FindIGroup("cash"), "lb");
            for (String name : new String[] {"from", "to"}) add(pay, name, new IImage(new Image()));
            GUIData.i.layouts.put("PayRent", pay);
        });
    }

    private static void done() throws Exception {
        for (String name : new String[] {"Game", "Option", "Mode0", "GameOver", "PayRent", "OwnBank"}) GUIData.i.layouts.remove(name);
        DeviceSettings.api = null;
        DeviceSettings.instance.setSinglePlayer(false);
        TestGame.run(font::dispose);
    }

    /**
     * Charges rent on the game thread and reads the amount text, such as "$2", from the PayRent
     * popup. It then lets 2.1 seconds pass and requires the popup to have removed itself, so every
     * call leaves the stage without that popup.
     */
    private static String rent(Player payer, Player owner, IGroup slot) throws Exception {
        TestGame.run(() -> payer.chargeRent(slot, owner));
        Screen popup = shown("PayRent");
        String text = popup.FindIGroup("cash").FindILabel("lb").GetText();
        act(2.1f);
        assertFalse(popup.hasParent());
        return text;
    }

    /**
     * A board on the stage with its controller attached.
     */
    private static IGroup controlledBoard() throws Exception {
        return TestGame.call(() -> {
            IGroup root = new IGroup(new Group());
            IGroup b = board(root);
            // The board is put on the stage before the BoardController is built over it.
            Scene.stage.addActor(root.GetActor());
            new BoardController(b);
            return b;
        });
    }

    @Test
    public void rentGrowsWithTheSetTheHousesTheStationsAndTheDice() throws Exception {
        List<String> events = new ArrayList<>();
        start(events);
        try {
            IGroup board = controlledBoard();
            Player payer = TestGame.call(() -> new Player(board.FindIGroup("player1"), board));
            Player owner = TestGame.call(() -> new Player(board.FindIGroup("player2"), board));
            IGroup slots = board.FindIGroup("slot");
            IGroup brown0 = slots.FindIGroup("i1"), brown1 = slots.FindIGroup("i3");

            TestGame.run(() -> owner.addProperty(brown0));
            assertEquals("$2", rent(payer, owner, brown0));
            // Both players start with equal cash, so one $2 payment opens a gap of 4.
            assertEquals(4, owner.cash - payer.cash);
            // The whole colour set doubles the bare rent; a house uses its own rent.
            TestGame.run(() -> owner.addProperty(brown1));
            // With both browns owned, brown0's rent0 of 2 is doubled to $4.
            assertEquals("$4", rent(payer, owner, brown0));
            brown1.SetParam("house", 1);
            // One house on brown1 selects its rent1 of 20.
            assertEquals("$20", rent(payer, owner, brown1));

            IGroup station = slots.FindIGroup("i5");
            TestGame.run(() -> owner.addProperty(station));
            assertEquals("$25", rent(payer, owner, station));
            TestGame.run(() -> owner.addProperty(slots.FindIGroup("i15")));
            // One station charges rent1 (25), two charge rent2 (50): the rent index follows the
            // number of stations owned.
            assertEquals("$50", rent(payer, owner, station));

            IGroup electric = slots.FindIGroup("i12");
            // "total" is the dice sum: 7 gives $28 (4 × 7) with one utility and $70 (10 × 7) with
            // both.
            board.SetParam("total", 7);
            TestGame.run(() -> owner.addProperty(electric));
            assertEquals("$28", rent(payer, owner, electric));
            TestGame.run(() -> owner.addProperty(slots.FindIGroup("i28")));
            assertEquals("$70", rent(payer, owner, electric));

            // A mortgaged slot charges nothing.
            int cash = payer.cash;
            electric.SetParam("mortgaged", true);
            TestGame.run(() -> payer.chargeRent(electric, owner));
            // shown() gives null when no PayRent popup appeared.
            assertEquals(null, shown("PayRent"));
            assertEquals(cash, payer.cash);
        } finally {
            done();
        }
    }

    @Test
    public void aBotOwningPartOfTheSetBidsATenthOverThePriceButNoMoreThanItsCash() throws Exception {
        List<String> events = new ArrayList<>();
        start(events);
        try {
            IGroup board = controlledBoard();
            Player bot = TestGame.call(() -> new BotPlayer(board.FindIGroup("player2"), board));
            // Registers the bot in the board's object map under its seat name.
            board.PutObject("player2", bot);
            IGroup slots = board.FindIGroup("slot");
            // Owning brown1 means the auctioned brown0 would complete the set for the bot.
            TestGame.run(() -> bot.addProperty(slots.FindIGroup("i3")));

            TestGame.run(() -> Auction.setupBot(board, 60, slots.FindIGroup("i1"), 2));
            int limit = board.FindIGroup("player2").GetParam("bidx", 0);
            // The bid limit lands in the seat's "bidx" parameter: 60 + 60 / 10 = 66.
            assertEquals(66, limit);
            // Never more than the bot's cash.
            bot.cash = 50;
            TestGame.run(() -> Auction.setupBot(board, 60, slots.FindIGroup("i1"), 2));
            limit = board.FindIGroup("player2").GetParam("bidx", 0);
            // With only 50 in cash the limit drops from 66 to 50.
            assertEquals(50, limit);
        } finally {
            done();
        }
    }

    @Test
    public void aBankruptPlayerLeavesTheOtherTheWinnerAndTheReplayStartsOver() throws Exception {
        List<String> events = new ArrayList<>();
        start(events);
        try {
            MonopolyGame game = TestGame.call(() -> {
                IGroup layout = popup("btBack", "btHelp");
                board(layout);
                GUIData.i.layouts.put("Game", layout);
                IGroup option = popup("btStart", "player");
                IGroup stepper = option.FindIGroup("player");
                // With the stepper 600 wide, the touch at x 200 below selects two players.
                stepper.GetActor().setWidth(600);
                label(group(stepper, "dot"), "lb");
                add(stepper, "bar", new IImage(new ProgressBar()));
                GUIData.i.layouts.put("Option", option);
                GUIData.i.layouts.put("Mode0", popup("btCom", "btMulti"));
                IGroup over = popup("btReplay", "btRate", "line1", "line2", "group");
                add(over.FindIGroup("group"), "icon", new IImage(new Image()));
                add(over.FindIGroup("group"), "img", new IImage(new Image()));
                label(over.FindIGroup("group"), "lb");
                GUIData.i.layouts.put("GameOver", over);
                IGroup bank = popup("player", "btRepay", "btRuptcy");
                add(bank, "icon", new IImage(new Image()));
                label(bank, "lb");
                GUIData.i.layouts.put("OwnBank", bank);
                return new MonopolyGame(() -> { });
            });
            // Two players, against the computer.
            Screen option = shown("Option");
            TestGame.run(() -> {
                for (EventListener listener : option.FindActor("player").getListeners()) {
                    ((InputListener) listener).touchDown(new InputEvent(), 200, 0, 0, 0);
                }
            });
            assertEquals(2, ((game.OptionsScreen) option).getOptionValue("player"));
            click(option.FindActor("btStart"));
            assertFalse(option.hasParent());
            click(shown("Mode0").FindActor("btCom"));
            // No platform event is recorded before the game ends.
            assertEquals(List.of(), events);
            IGroup board = game.transition.FindIGroup("board");
            Player first = (Player) board.GetObject("player1");
            assertNotNull(first);
            assertTrue(board.GetObject("player2") instanceof BotPlayer);
            // Player 1 moves first.
            assertEquals(1, (int) board.GetParam("playerID", 0));

            // The first player is in debt at the start of a turn and goes bankrupt.
            TestGame.run(() -> {
                // Leaves the first player exactly 10 in debt before the bankrupt prompt opens.
                first.changeCash(-first.cash - 10);
                PopupManager.instance.showBankrupt();
            });
            click(shown("OwnBank").FindActor("btRuptcy"));
            assertTrue(first.bankrupt);
            Screen result = shown("GameOver");
            assertNotNull(result);

            click(result.FindActor("btReplay"));
            assertFalse(game.transition.hasParent());
            assertNotNull(shown("Option"));
            // Replay removes the game screen, shows Option again and records one "replay" event.
            assertEquals(List.of("replay"), events);
        } finally {
            done();
        }
    }
}
