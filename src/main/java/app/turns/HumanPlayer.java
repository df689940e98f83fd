/*
 * Plays its turns itself for player number 2, asking the LinePlanner for a move instead of waiting
 * for taps. While pieces remain unplaced it selects the first and places it where pickSlot says;
 * after that it moves the checker on bestMove's source slot to its target slot.
 */
package app.turns;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import app.slots.LinePlanner;

public class HumanPlayer extends Player {

    public GDX.Func1<IActor, String> nameOf;
    public GDX.Runnable<String> onResult;

    public HumanPlayer(int i, IGroup group) {
        super(i, group);
    }

    /**
     * Unlike the base version, this leaves the panel's touchability as it is.
     */
    @Override
    public void disableTurn() {
        panel.FindIGroup("player").FindChild("turn").setVisible(false);
    }

    @Override
    public void activateTurn() {
        panel.FindIGroup("player").FindChild("turn").setVisible(true);
        if (slots.size() > 0) {
            onGroupSelected.Run(slots.get(0));
            String result = stateSupplier.Run().pickSlot(2);
            onResult.Run(result);
        }
        else {
            LinePlanner.Placement target = stateSupplier.Run().bestMove(2);
            IActor slot = nameOf.Run(target.fromSlot);
            onGroupSelected.Run((IGroup)slot.GetObject("checker"));
            onResult.Run(target.toSlot);
        }
    }
}
