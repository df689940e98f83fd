package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import assets.Assets;
import util.Strings;

/**
 * The short notices of the Monopoly board. Each closes by itself after a while and then runs its
 * callback.
 */
public final class Dialogs {
    public static final float SHOW_SECONDS = 2f;
    public static final String GREEN = "menu/atlas0/ui/btn/btn_green1.png";
    public static final String ORANGE = "menu/atlas0/ui/btn/btn_oran3.png";
    public static final String SMALL = "menu/atlas0/ui/btn/btn_red2.png";

    private Dialogs() {
    }

    /**
     * A notice of the given size that closes after SHOW_SECONDS and then runs onClosed.
     */
    public static Popup notice(Stage stage, float panelWidth, float panelHeight, final Runnable onClosed) {
        final Popup popup = new Popup(stage.getWidth(), stage.getHeight(), panelWidth, panelHeight);
        popup.setName("notice");
        // The delay counts only while the popup is on a stage and acting, so the two seconds start
        // once it is shown.
        popup.addAction(Actions.sequence(Actions.delay(SHOW_SECONDS), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Hidden before onClosed runs. A null onClosed only closes the notice.
                popup.hide();
                if (onClosed != null) onClosed.run();
            }
        })));
        return popup;
    }

    /**
     * Shows money going from one player to another; done runs when the notice closes.
     */
    public static void transfer(Stage stage, int fromId, int toId, int amount, Runnable done) {
        // The sound plays at once, not when the notice closes.
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        Popup popup = notice(stage, 800f, 420f, done);
        // The payer is on the left and the receiver on the right, with the amount between them in
        // the 800 wide panel.
        addPiece(popup, fromId, 170f, 240f);
        addPiece(popup, toId, 630f, 240f);
        popup.addLabel("$" + amount + "  >>", 1.3f, 400f, 240f);
        popup.addLabel(Strings.get("mono_rent"), 1f, 400f, 90f);
        popup.show(stage);
    }

    /**
     * A card text or an announcement; night gives the darker panel of the community chest.
     */
    public static void showMessage(Stage stage, String text, boolean night, Runnable onFinish) {
        Popup popup = notice(stage, 860f, 460f, onFinish);
        // Child 0 of the panel is the background that Popup adds first.
        if (night) popup.panel.getChild(0).setColor(0.12f, 0.16f, 0.32f, 1f);
        Label label = popup.addLabel(text, 1f, 430f, 230f);
        // Wrapping needs a width and the height follows from it, so the label is re-centred after
        // both are set. A width of 800 leaves 30 on each side of the 860 panel.
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(800f);
        label.setHeight(label.getPrefHeight());
        label.setPosition(430f, 230f, Align.center);
        popup.show(stage);
    }

    /**
     * Whether an offer was taken or turned down.
     */
    public static void showOutcome(Stage stage, boolean accepted, Runnable onDone) {
        Assets.getInstance().getSound(accepted ? "menu/sound/obj/sgoal.mp3" : "menu/sound/obj/wrong.mp3").play();
        Popup popup = notice(stage, 760f, 320f, onDone);
        popup.addLabel(Strings.get(accepted ? "mono_accepted" : "mono_declined"), 1.3f, 380f, 160f);
        popup.show(stage);
    }

    /**
     * Runs onFinish after the given seconds.
     */
    public static void showTimer(Stage stage, int seconds, Runnable onFinish) {
        // The action runs on the stage itself, so hiding dialogs does not cancel it.
        stage.addAction(Actions.sequence(Actions.delay(seconds), Actions.run(onFinish)));
    }

    /**
     * Closes every dialog on the stage, then runs onHidden if there is one.
     */
    public static void hideAll(Stage stage, Runnable onHidden) {
        // A copy, because hide removes each popup from the stage while the loop walks it.
        Array<Actor> children = new Array<>(stage.getActors());
        for (Actor actor : children)
            if (actor instanceof Popup) ((Popup) actor).hide();
        // Only popups that are direct children of the stage are closed. onHidden runs at once.
        if (onHidden != null) onHidden.run();
    }

    static void addPiece(Popup popup, int playerId, float x, float y) {
        // Needs a region player<id>.png for every player id. The piece is centred on (x, y) in
        // panel coordinates.
        Image piece = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player" + playerId + ".png"));
        piece.setPosition(x, y, Align.center);
        popup.panel.addActor(piece);
    }
}
