/*
 * Popup subclass that always builds its TutorialPopup parent with argument 3.
 */
package app.base;

import game.TutorialPopup;

public class FixedSizeBase extends TutorialPopup {

    public FixedSizeBase() {
        super(3);
    }

}
