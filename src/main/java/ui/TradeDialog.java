/*
 * Builds the current player's trade popup. Other players who are not bankrupt become partners that
 * the < and > buttons cycle through. Tapping chips fills the given and asked arrays in place, and
 * two sliders set the cash on each side. offer reads these. A computer partner settles at once by
 * comparing RentCalculator.estimate plus cash on each side. A human partner gets a PayRentDialog
 * whose accept runnable makes the same payForGroup call.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.screen.monopoly.MonopolyScreen;
import com.jalnetor.screen.monopoly.Player;
import com.jalnetor.screen.monopoly.RentCalculator;
import com.jalnetor.screen.monopoly.Tile;
import com.jalnetor.screen.monopoly.Tiles;

import assets.Assets;
import util.Strings;

/**
 * The player whose turn it is offers squares and money to another player for some of theirs. A
 * computer player takes the offer when it is worth at least what it gives; another player at the
 * screen is asked.
 */
public class TradeDialog extends Popup {
    /**
     * Shared with PayRentDialog, which uses the same three-column grid with 10-pixel gaps.
     */
    public static final float CHIP_WIDTH = 145f;
    public static final float CHIP_HEIGHT = 50f;

    /**
     * A bar that sets an amount of money from 0 to all of a player's money, never below the
     * share it was set to.
     */
    public static class CashSlider extends Group {
        public static final float BAR_WIDTH = 400f;

        /**
         * ratio is the lowest share the knob may sit at, money is the sum the whole bar maps onto,
         * and cash is the amount currently chosen.
         */
        public float ratio;
        public int cash;
        public int money;
        private final Image knob;
        private final Label label;

        public CashSlider() {
            setSize(BAR_WIDTH, 100f);
            Image bar = new Image(Assets.getInstance().getWhitePixel());
            bar.setBounds(0f, 10f, BAR_WIDTH, 24f);
            bar.setColor(Color.DARK_GRAY);
            addActor(bar);
            knob = new Image(Assets.getInstance().getWhitePixel());
            knob.setSize(24f, 44f);
            knob.setColor(Color.GOLD);
            addActor(knob);
            label = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
            addActor(label);
            // The children take no touches, so hits fall on the group itself and the listener
            // receives x in the slider's own coordinates.
            for (int i = 0; i < getChildren().size; i++) getChildren().get(i).setTouchable(Touchable.disabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer is taken; returning true is what makes this listener
                    // receive the following drag events.
                    if (pointer != 0) return false;
                    slideTo(x);
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    slideTo(x);
                }
            });
            show(0f);
        }

        private void slideTo(float x) {
            // Clamps x between the floor ratio * BAR_WIDTH and the bar's end, then turns it into a
            // share: with ratio 0.25, x 50 gives 0.25 and x 500 gives 1.
            show(Math.min(Math.max(ratio * BAR_WIDTH, x), BAR_WIDTH) / BAR_WIDTH);
        }

        private void show(float share) {
            // The cast rounds down: share 0.5 of 301 gives 150.
            cash = (int) (money * share);
            knob.setPosition(share * BAR_WIDTH, 22f, Align.center);
            label.setText("$" + cash);
            label.pack();
            label.setPosition(BAR_WIDTH / 2f, 75f, Align.center);
        }

        /**
         * Starts one above the bid: a bid of 100 with 400 money gives 101.
         */
        public void setByBid(int bid, int money) {
            this.money = money;
            // With no money the ratio is set to 1, the bar's end, and show then gives cash 0.
            ratio = money > 0 ? (bid + 1f) / money : 1f;
            show(ratio);
        }

        public void reset(int money) {
            this.money = money;
            ratio = 0f;
            show(0f);
        }
    }

    private final MonopolyScreen screen;
    private final Player player;
    /**
     * Fixed at construction; the < and > buttons wrap partnerIndex around it.
     */
    private final Array<Player> partners = new Array<>();
    private int partnerIndex;
    /**
     * Filled by the chip listeners, which match tiles by identity; offer and PayRentDialog read
     * them.
     */
    private final Array<Tile> given = new Array<>(), asked = new Array<>();
    /**
     * send spans the current player's money and ask spans the partner's.
     */
    private final CashSlider send = new CashSlider(), ask = new CashSlider();
    private final Group partnerTiles = new Group();
    private final Label partnerLabel;
    private final Image partnerPiece;

    public TradeDialog(float width, float height, MonopolyScreen screen) {
        super(width, height, 1000f, 1500f);
        setName("trade");
        this.screen = screen;
        this.player = screen.getCurrentPlayerNow();
        Array<Player> all = screen.getPlayerList();
        // The constructor reads partners.first() and calls selectPartner(0), so at least one
        // partner is needed.
        for (int i = 0; i < all.size; i++)
            if (!all.get(i).bankrupt && all.get(i) != player) partners.add(all.get(i));

        addLabel(Strings.get("trade"), 1.2f, 500f, 1440f);
        addButton(Dialogs.SMALL, "<", 300f, 1320f, new Runnable() {
            @Override
            public void run() {
                // Adding partners.size keeps the index non-negative: from 0 with three partners,
                // (0 + 3 - 1) % 3 = 2.
                selectPartner((partnerIndex + partners.size - 1) % partners.size);
            }
        }).setName("btPrevious");
        addButton(Dialogs.SMALL, ">", 700f, 1320f, new Runnable() {
            @Override
            public void run() {
                selectPartner((partnerIndex + 1) % partners.size);
            }
        }).setName("btNext");
        partnerPiece = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player" + partners.first().id + ".png"));
        partnerPiece.setPosition(430f, 1320f, Align.center);
        panel.addActor(partnerPiece);
        partnerLabel = addLabel("", 1f, 540f, 1320f);

        addLabel(Strings.get("mono_you_give"), 1f, 250f, 1200f);
        addLabel(Strings.get("mono_you_get"), 1f, 750f, 1200f);
        Group ownTiles = new Group();
        panel.addActor(ownTiles);
        fillTiles(ownTiles, player.tradeableTiles(), given, 20f);
        panel.addActor(partnerTiles);
        send.reset(player.money);
        send.setPosition(50f, 280f);
        panel.addActor(send);
        ask.setPosition(550f, 280f);
        panel.addActor(ask);

        addButton(Dialogs.GREEN, Strings.get("mono_offer"), 270f, 120f, new Runnable() {
            @Override
            public void run() {
                offer();
            }
        }).setName("btOffer");
        addButton(Dialogs.ORANGE, Strings.get("mono_cancel"), 730f, 120f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btCancel");
        // Runs last, because it writes to partnerLabel, partnerPiece and the ask slider, which
        // must already exist.
        selectPartner(0);
    }

    /**
     * Changing the partner clears what was asked of the last one.
     */
    private void selectPartner(int index) {
        partnerIndex = index;
        Player partner = partners.get(index);
        partnerLabel.setText(Strings.get("player") + " " + partner.id);
        partnerLabel.pack();
        partnerLabel.setPosition(560f, 1320f, Align.center);
        partnerPiece.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player" + partner.id + ".png")));
        // asked is emptied because the old partner's chips are dropped, and tiles left in it could
        // no longer be deselected.
        asked.clear();
        ask.reset(partner.money);
        fillTiles(partnerTiles, partner.tradeableTiles(), asked, 520f);
    }

    private void fillTiles(Group group, Array<Tile> tiles, final Array<Tile> selected, float left) {
        group.clearChildren();
        for (int i = 0; i < tiles.size; i++) {
            final Tile tile = tiles.get(i);
            final Group chip = tileChip(tile);
            // Half alpha marks an unselected chip; the listener keeps alpha in step with the
            // selected array.
            chip.getColor().a = 0.5f;
            // Three chips per row from the top down: index 4 lands at left + 155, y 1100 - 60 =
            // 1040.
            chip.setPosition(left + (i % 3) * (CHIP_WIDTH + 10f), 1100f - (i / 3) * (CHIP_HEIGHT + 10f));
            chip.setName("chip" + tile.index);
            chip.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The true flag compares by identity, so a tap toggles exactly this Tile
                    // object.
                    if (selected.contains(tile, true)) selected.removeValue(tile, true);
                    else selected.add(tile);
                    chip.getColor().a = selected.contains(tile, true) ? 1f : 0.5f;
                }
            });
            group.addActor(chip);
        }
    }

    /**
     * A small plate in the square's group colour with its price.
     */
    public static Group tileChip(Tile tile) {
        Group chip = new Group();
        chip.setSize(CHIP_WIDTH, CHIP_HEIGHT);
        Image face = new Image(Assets.getInstance().getWhitePixel());
        face.setSize(CHIP_WIDTH, CHIP_HEIGHT);
        Color color = Tiles.colorOf(tile.info.type);
        face.setColor(color != null ? color : Color.LIGHT_GRAY);
        face.setTouchable(Touchable.disabled);
        chip.addActor(face);
        Label label = new Label((tile.mortgaged ? "M " : "") + "$" + tile.info.price,
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(0.7f);
        label.pack();
        label.setPosition(CHIP_WIDTH / 2f, CHIP_HEIGHT / 2f, Align.center);
        label.setTouchable(Touchable.disabled);
        chip.addActor(label);
        return chip;
    }

    /**
     * An offer of nothing is refused. A computer partner compares the worth of the two sides
     * with RentCalculator.estimate; a partner at the screen decides.
     */
    private void offer() {
        // Taken before hide, since a removed actor has no stage and the later popups need one.
        final Stage stage = getStage();
        // Only squares are checked, so an offer of cash alone still counts as empty.
        if (given.size == 0 && asked.size == 0) {
            Dialogs.showMessage(stage, Strings.get("mono_trade_empty"), false, null);
            return;
        }
        hide();
        final Player partner = partners.get(partnerIndex);
        // Copied now, so the answer runnables use the amounts at the moment of the offer.
        final int sendCash = send.cash, askCash = ask.cash;
        if (!partner.isHuman) {
            // Each side is its squares' estimate, passed its owner's id, plus its cash; a tie is
            // accepted, since only wanted > offered refuses.
            int offered = RentCalculator.estimate(screen, given, player.id) + sendCash;
            int wanted = RentCalculator.estimate(screen, asked, partner.id) + askCash;
            if (wanted > offered) {
                Dialogs.showOutcome(stage, false, null);
            } else {
                RentCalculator.payForGroup(screen, player.id, partner.id, given, asked, sendCash, askCash);
                Dialogs.showOutcome(stage, true, null);
            }
            return;
        }
        // Accepting makes the same payForGroup call as an accepting computer; declining only calls
        // showOutcome with false.
        new PayRentDialog(stage.getWidth(), stage.getHeight(), screen, player.id, partner.id, given, asked, sendCash, askCash,
                new Runnable() {
                    @Override
                    public void run() {
                        RentCalculator.payForGroup(screen, player.id, partner.id, given, asked, sendCash, askCash);
                        Dialogs.showOutcome(stage, true, null);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.showOutcome(stage, false, null);
                    }
                }).show(stage);
    }
}
