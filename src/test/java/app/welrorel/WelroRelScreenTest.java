/*
 * Drives the liar's dice screen WelroRelScreen and its DiceGame through hand-built layouts
 * registered in GUIData.i.layouts under "Game", "Mode0" and "Challenge". Each test sends platform
 * calls to a RecordingPlatformApi so the events list can be checked. Scene objects and the shared
 * font are created inside TestGame.call or TestGame.run, and done removes the layouts, the api and
 * the font from a finally block. The first test clicks through mode choice, bidding and challenges
 * until the result popup shows. The second fixes every cup's rolls and the current bid, then
 * checks how a challenge is scored.
 */
package app.welrorel;

import CalmeVo.Actors.ProgressBar;
import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import app.dice.DiceGame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
 * Liar's dice (older build) on a stand-in of its layouts: against the two computer players the
 * human bids, the bids go round until someone challenges, and the showdown names the winner.
 */
public class WelroRelScreenTest {
    /**
     * Static so the label helper can use it; each test assigns it before building any layout, and
     * done disposes it.
     */
    private static BitmapFont font;

    private static void label(IGroup parent, String name) {
        add(parent, name, new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
    }

    /**
     * The number stepper is a 500-wide num group with a dot group that holds its label, plus a
     * ProgressBar image named bar.
     */
    private static void stepper(IGroup parent) {
        IGroup num = group(parent, "num");
        num.GetActor().setWidth(500);
        label(group(num, "dot"), "lb");
        add(num, "bar", new IImage(new ProgressBar()));
    }

    /**
     * A cup is a group with a hand group and five die images, dice1 to dice5.
     */
    private static IGroup cup(IGroup parent, String name) {
        IGroup cup = group(parent, name);
        group(cup, "hand");
        for (int i = 1; i <= 5; i++) add(cup, "dice" + i, new IImage(new Image()));
        return cup;
    }

    /**
     * A selector has left and right arrows, a bt button, a value label and a die image.
     */
    private static void selector(IGroup panel, String name) {
        IGroup selector = group(panel, name);
        for (String button : new String[] {"left", "right", "bt"}) add(selector, button, new IActor(new Actor()));
        label(selector, "lb");
        add(selector, "dice", new IImage(new Image()));
    }

    /**
     * The Game layout: back and help buttons, a single section with one cup, and a multi section
     * with three cups, a panel of the count and face selectors, and the bid and challenge groups.
     */
    private static IGroup layout() {
        IGroup layout = new IGroup(new Group());
        add(layout, "btBack", new IActor(new Actor()));
        add(layout, "btHelp", new IActor(new Actor()));
        IGroup single = group(layout, "single");
        stepper(single);
        cup(single, "cup");
        add(single, "btNew", new IActor(new Actor()));
        add(single, "btStart", new IActor(new Actor()));
        IGroup multi = group(layout, "multi");
        stepper(multi);
        for (String name : new String[] {"cup1", "cup2", "cup3"}) cup(multi, name);
        add(multi, "btStart", new IActor(new Actor()));
        IGroup panel = group(multi, "panel");
        selector(panel, "selectNum");
        selector(panel, "selectDice");
        IGroup bid = group(multi, "bid");
        label(bid, "lb");
        add(bid, "dice", new IImage(new Image()));
        label(group(multi, "challenge"), "lb");
        return layout;
    }

    /**
     * Every popup has the btCom, btMulti and btOk buttons and a die image; only the label names
     * differ, and Challenge uses bid, total and winner.
     */
    private static IGroup popup(String... labels) {
        IGroup layout = new IGroup(new Group());
        for (String name : new String[] {"btCom", "btMulti", "btOk"}) add(layout, name, new IActor(new Actor()));
        for (String name : labels) label(layout, name);
        add(layout, "dice", new IImage(new Image()));
        return layout;
    }

    @Test
    public void theBidsGoRoundUntilAChallengeAndTheShowdownNamesTheWinner() throws Exception {
        List<String> events = new ArrayList<>();
        DeviceSettings.api = new RecordingPlatformApi(events);
        font = TestGame.call(BitmapFont::new);
        try {
            WelroRelScreen game = TestGame.call(() -> {
                // A Scene of 1080 by 1920 is created only when none exists; later runs reuse it
                // and clear its stage first.
                if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
                Scene.stage.clear();
                GUIData.i.layouts.put("Game", layout());
                GUIData.i.layouts.put("Mode0", popup());
                GUIData.i.layouts.put("Challenge", popup("bid", "total", "winner"));
                // All three layouts are registered inside the same call, before the screen is
                // constructed.
                return new WelroRelScreen(() -> { });
            });
            click(shown("Mode0").FindActor("btCom"));
            // Choosing the computer mode records no platform events.
            assertEquals(List.of(), events);
            IGroup multi = game.layout.FindIGroup("multi");
            click(multi.FindChild("btStart"));
            act(1.1f);
            IGroup panel = multi.FindIGroup("panel");
            // After start and one act of 1.1 s, the bidding panel takes touches and the count
            // selector's bt button is hidden.
            assertEquals(Touchable.enabled, panel.GetActor().getTouchable());
            assertFalse(panel.FindIGroup("selectNum").FindChild("bt").isVisible());

            // The human raises the count by one and bids; the computers bid or challenge.
            click(panel.FindIGroup("selectNum").FindChild("right"));
            assertEquals("2", panel.FindIGroup("selectNum").FindILabel("lb").GetText());
            click(panel.FindIGroup("selectDice").FindChild("bt"));
            // At most 20 one-second acts. The loop stops as soon as Challenge shows, and each time
            // the panel takes touches again the human clicks the count selector's bt.
            for (int i = 0; i < 20 && shown("Challenge") == null; i++) {
                act(1);
                if (panel.GetActor().getTouchable() == Touchable.enabled) {
                    // Back at the human after both computers bid: the human challenges.
                    click(panel.FindIGroup("selectNum").FindChild("bt"));
                }
            }
            Screen result = shown("Challenge");
            assertNotNull(result);
            // Only the " win" ending is checked, because the winner depends on the computers'
            // bids.
            assertTrue(result.FindILabel("winner").GetText().endsWith(" win"));

            click(result.FindActor("btOk"));
            assertFalse(result.hasParent());
            // Closing the result removes the popup and makes btStart take touches again.
            assertEquals(Touchable.enabled, multi.FindChild("btStart").getTouchable());
        } finally {
            done();
        }
    }

    /**
     * Builds the game inside TestGame.call, rolls the cups, then replaces every roll with the nine
     * given values and sets the bid, so the challenge outcome is fixed. rolls must hold at least
     * nine values.
     */
    private static DiceGame dice(IGroup view, int bidCount, int bidFace, int... rolls) throws Exception {
        return TestGame.call(() -> {
            DiceGame game = new DiceGame(view);
            game.rollCups();
            // Three cups of three dice: the first three rolls are the human's cup.
            game.firstCup.rolls = new ArrayList<>(List.of(rolls[0], rolls[1], rolls[2]));
            game.secondCup.rolls = new ArrayList<>(List.of(rolls[3], rolls[4], rolls[5]));
            game.thirdCup.rolls = new ArrayList<>(List.of(rolls[6], rolls[7], rolls[8]));
            game.bidCount = bidCount;
            game.bidFace = bidFace;
            // GREEN's turn.
            game.turn = 2;
            return game;
        });
    }

    @Test
    public void onesCountAsAnyFaceAndTheBidderWinsWhenTheBidIsThere() throws Exception {
        List<String> events = new ArrayList<>();
        DeviceSettings.api = new RecordingPlatformApi(events);
        font = TestGame.call(BitmapFont::new);
        // The keys' own texts.
        new Translate();
        try {
            // The Challenge popup is registered before anything can show it.
            GUIData.i.layouts.put("Challenge", popup("bid", "total", "winner"));
            IGroup view = TestGame.call(() -> {
                if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
                Scene.stage.clear();
                IGroup multi = layout().FindIGroup("multi");
                // Only the multi section is put on the stage.
                Scene.stage.addActor(multi.GetActor());
                return multi;
            });
            // Four 4s with the one: GREEN challenges the human's bid of four 4s and loses.
            DiceGame game = dice(view, 4, 4, 1, 4, 4, 2, 3, 5, 4, 6, 6);
            TestGame.run(() -> game.showChallengeOf(game.turn));
            // An act of 4.1 s runs before the popup's labels are read.
            act(4.1f);
            assertEquals(4, game.total);
            assertEquals("you win", shown("Challenge").FindILabel("winner").GetText());
            assertEquals("bid: 4 x", shown("Challenge").FindILabel("bid").GetText());
            shown("Challenge").Hide();

            // A bid of five is one too many: the challenger wins.
            DiceGame five = dice(view, 5, 4, 1, 4, 4, 2, 3, 5, 4, 6, 6);
            TestGame.run(() -> five.showChallengeOf(five.turn));
            act(4.1f);
            assertEquals("GREEN win", shown("Challenge").FindILabel("winner").GetText());
            shown("Challenge").Hide();

            // Turns wrap from 1 to 3; a bid at the most there can be is always challenged; the
            // count selector wraps from its lowest to the highest bid.
            assertEquals(3, five.previousPlayer(1));
            five.bidCount = five.maxBid;
            assertTrue(five.shouldChallenge());
            assertTrue(five.isSameBid(five.maxBid, 4));
            TestGame.run(() -> {
                five.bidSelector.setRange(1, 1, five.maxBid);
                // From value 1 in a range of 1 to maxBid, decrement wraps to the top, and the
                // assert shows maxBid is 9 for three cups of three dice.
                five.bidSelector.decrement();
            });
            assertEquals(9, five.bidSelector.value);
        } finally {
            done();
        }
    }

    /**
     * Removes all three layout keys even when a test registered fewer, clears the api, and
     * disposes the font through TestGame.run.
     */
    private static void done() throws Exception {
        GUIData.i.layouts.remove("Game");
        GUIData.i.layouts.remove("Mode0");
        GUIData.i.layouts.remove("Challenge");
        DeviceSettings.api = null;
        TestGame.run(font::dispose);
    }
}
