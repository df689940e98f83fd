package c9;

import ui.Popup;
import util.Callback;
import util.Strings;

/**
 * Asks for the tic-tac-toe board size, 3x3, 5x5 or 7x7, and hands it on when one is tapped.
 */
public class SizeDialog extends Popup {
    /**
     * Each size is both the button label and the value handed to onSize.
     */
    private static final int[] SIZES = {3, 5, 7};

    public SizeDialog(float width, float height, final Callback<Integer> onSize) {
        super(width, height, 800f, 900f);
        addLabel(Strings.get("board_size"), 1.4f, 400f, 780f);
        for (int i = 0; i < SIZES.length; i++) {
            final int size = SIZES[i];
            // Buttons step down from 570 by 200, so 3x3 sits at 570, 5x5 at 370 and 7x7 at 170.
            addButton("menu/atlas0/ui/btn/btn_green1.png", size + "x" + size, 400f, 570f - i * 200f, new Runnable() {
                @Override
                public void run() {
                    hide();
                    onSize.accept(size);
                }
            }).setName("bt" + size);
        }
    }
}
