package ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import assets.Assets;

/**
 * The collection's mascot in the corner of the menu.
 */
public class Mascot extends Image {
    public Mascot() {
        super(Assets.getInstance().getRegion("menu/atlas0/menu/mascot.png"));
        setSize(getPrefWidth(), getPrefHeight());
        // Not touchable, so it never takes touches meant for the menu beneath it.
        setTouchable(Touchable.disabled);
    }
}
