/*
 * Shows a game's tutorial images one page at a time on a 960 x 1450 panel. The constructor builds
 * the image, the close and arrow buttons and the page label, then shows page 1; each arrow calls
 * showPage with the page before or after. showPage clamps the number, loads the image, updates the
 * "n/total" label and hides the arrow at either end.
 */
package dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import ui.Button;
import ui.Popup;

/**
 * The how-to-play pages of a game, "tutorial/&lt;game&gt;/&lt;prefix&gt;_&lt;page&gt;.png", turned with
 * the arrows. Each arrow shows only when there is a page in its direction.
 */
public class ResultDialog extends Popup {
    private static final float PAGE_WIDTH = 880f;
    private static final float PAGE_HEIGHT = 1100f;

    public final String gameId;
    public final String imagePrefix;
    public final int pageCount;
    public int currentPage = 1;

    private final Image page;
    private final Label pageLabel;
    private final Button leftButton;
    private final Button rightButton;

    public ResultDialog(float width, float height, String gameId, int pageCount) {
        // Without a prefix the images are named after the game id, e.g. for id "x" the first page
        // is "tutorial/x/x_1.png".
        this(width, height, gameId, gameId, pageCount);
    }

    public ResultDialog(float width, float height, String gameId, String imagePrefix, int pageCount) {
        super(width, height, 960f, 1450f);
        this.gameId = gameId;
        this.imagePrefix = imagePrefix;
        this.pageCount = pageCount;

        page = new Image();
        panel.addActor(page);

        addButton("menu/atlas0/ui/btn/btn_red2.png", "X", 880f, 1370f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btClose");
        leftButton = addButton("menu/atlas0/ui/btn/btn_red2.png", "<", 120f, 110f, new Runnable() {
            @Override
            public void run() {
                showPage(currentPage - 1);
            }
        });
        rightButton = addButton("menu/atlas0/ui/btn/btn_red2.png", ">", 840f, 110f, new Runnable() {
            @Override
            public void run() {
                showPage(currentPage + 1);
            }
        });
        pageLabel = addLabel("", 1f, 480f, 110f);
        // This must come last: showPage uses the label and both arrow buttons, which are null
        // until assigned above.
        showPage(1);
    }

    /**
     * Turns to a page, kept between 1 and the page count.
     */
    public void showPage(int number) {
        // Clamped, so e.g. page 0 shows page 1 and page 6 of 5 shows page 5; with a page count
        // below 1 the outer max wins and the page is 1.
        currentPage = Math.max(1, Math.min(pageCount, number));
        page.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(
                "tutorial/" + gameId + "/" + imagePrefix + "_" + currentPage + ".png")));
        page.setSize(PAGE_WIDTH, PAGE_HEIGHT);
        page.setPosition(480f, 760f, Align.center);
        pageLabel.setText(currentPage + "/" + pageCount);
        // The label is packed before it is centred so its size matches the new text.
        pageLabel.pack();
        pageLabel.setPosition(480f, 110f, Align.center);
        leftButton.setVisible(currentPage > 1);
        rightButton.setVisible(currentPage < pageCount);
    }
}
