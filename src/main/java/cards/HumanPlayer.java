/*
 * Lets the local player choose a card by touch. On each turn, flushPending runs any stored
 * callback, builds and evaluates an action for every card in hand, attaches a click handler and
 * enables only playable cards. A click disables the whole hand and passes the card to finishCard.
 * Cards are laid out in a row centred on the board and start disabled.
 */
package cards;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class HumanPlayer extends Player
{
    public HumanPlayer(IGroup pl)
    {
        super(pl);
    }

    @Override
    public void playAction(IActor cIAction)
    {
        Action pendingAction = (Action)cIAction.GetObject("action");
        // With no candidates the action cannot start, so the turn moves on after 2 s.
        if (pendingAction.hasCandidates())
            pendingAction.start();
        else
            board.Delay(this::advanceTurn, 2.0f);
    }

    @Override
    public void delayAdvance(IGroup cIAction)
    {
        playAction(cIAction);
    }

    @Override
    public void flushPending()
    {
        // The stored callback runs at most once and is then cleared.
        if(pendingCallback != null) pendingCallback.run();
        pendingCallback = null;
        for(Actor card : cards)
        {
            IActor iCard = IActor.GetIActor(card);
            Action action = createAction(IActor.GetIActor(card));
            action.evaluate();
            iCard.AddClick(() -> clickCard(iCard));
        }
        // Only playable cards are enabled here; the others keep their current state.
        for(Actor card : getPlayableCards()) setCardEnabled(card, true);
    }

    public final void onCardClicked(IActor iCard)
    {
        setAllEnabled(false);
        finishCard(iCard.GetActor());
    }

    public final void setCardEnabled(Actor p, boolean b){ p.setTouchable(b ? Touchable.enabled : Touchable.disabled); ((IGroup)IActor.GetIActor(p)).FindChild("img").setColor(b ? Color.WHITE : Color.GRAY); }
    public final void setAllEnabled(boolean b) { for(Actor c : cards) setCardEnabled(c, b); }
    private void clickCard(IActor iCard) { onCardClicked(iCard); }

    @Override
    public void layoutAll()
    {
        super.layoutAll();
        setAllEnabled(false);
    }

    @Override
    public void layoutCard(Actor card)
    {
        int i = cards.indexOf(card);
        IGroup iPl = (IGroup) IActor.GetIActor(card);

        // Spreads the cards out from the board's center, with card i offset by i card widths
        // minus half the combined card widths.
        float px = card.getWidth() * i - (cards.size()-1) * card.getWidth()/2f + board.GetActor().getWidth()/2f, py = 0 * 300;
        final Interpolation interpolation = Interpolation.smooth;
        MoveToAction mA = Actions.moveToAligned(px, py, 4, 0.4f, interpolation);
        AlphaAction alphA = Actions.alpha(1f, 0.4f, interpolation);
        iPl.GetActor().clearActions();
        iPl.GetActor().addAction(Actions.parallel(mA, alphA));
        iPl.RunAction("up");
    }
}
