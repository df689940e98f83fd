/*
 * Builds and animates a pile of action cards on top of CardTable's pile handling. The constructor
 * hides the template and clones it through createCard as often as each action name's count asks.
 * deal rebuilds drawPile from allCards without the cards held by players or hidden under others,
 * lowers each card in turn, then has spread slide them aside and finally reshuffle and run the
 * caller's callback. playToMid flies a card into the "mid" group, and on arrival moveToTrash
 * reparents it into "trash", where finishSlide keeps only the newest card visible. popCard takes
 * the top card and shows the next one.
 */
package cards;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IAction.ITextureAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Translate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

public class ActionPanel extends CardTable
{
    public static ActionPanel instance2;

    /**
     * Left empty so that resetDeck does not sort these cards by color. Their "color" parameter is
     * their action name, for example "action3", and this instance's cardsByColor gets no lists
     * because the no-argument super constructor does not create them.
     */
    @Override
    public void clearCardLists() {}

    public ActionPanel(IGroup t)
    {
        super();
        // Kept apart from CardTable.instance, which only the CardTable(IGroup) constructor sets.
        instance2 = this;
        group = t;
        // Child 0 is the template that createCard clones; it stays hidden and only the clones are
        // shown.
        group.GetIChild(0).GetActor().setVisible(false);
        // Each name is cloned as many times as its count. addCards strips only "card_", so these
        // names become the cards' "color" unchanged.
        addCards("action0", 13);
        addCards("action1", 11);
        addCards("action2", 3);
        addCards("action3", 1);
        addCards("action4", 1);
        addCards("action5", 1);
        addCards("action6", 2);
        addCards("action7", 2);
        addCards("action8", 1);
        addCards("action9", 3);
        addCards("action10", 3);
        addCards("action11", 1);
        addCards("action12", 6);
        addCards("action13", 1);
        addCards("action14", 1);
        addCards("action15", 2);
        addCards("action16", 1);
    }

    @Override
    public IActor createCard(String txtName)
    {
        // Each card gets a label translated from "raltezo_" plus its name, for example
        // "raltezo_action3".
        IGroup card = (IGroup)group.Clone(0);
        card.SetName(txtName);
        // Sets the texture name on the "set" action of the "img" child, so the clone shows the art
        // for its own name.
        card.FindIChild("img").acList.FindIAction("set", ITextureAction.class).txtName = txtName;
        card.FindILabel("lb").SetText(Translate.i.Get("raltezo_" + txtName));
        allCards.add(card.GetActor());
        return card;
    }

    @Override
    public void resetDeck()
    {
        super.resetDeck();
    }

    public static void hideActor(Actor actor) { actor.setVisible(false); }
    /**
     * Runs 1.0 s after moveToTrash reparents the card. 0.4 s later it hides the card that was on
     * top of trash before, so only the newest trash card stays visible.
     */
    public static void finishSlide(IActor actor, Actor trashTop) { actor.RunAction("reset0"); actor.RunAction("trash"); actor.Delay(() -> hideActor(trashTop), 0.4f); actor.ObjectRun("done"); }
    public static void resetGroup(IGroup gr) { gr.RunAction("reset0"); }
    /**
     * Index 0 slides "left" and every other index slides "right"; the group snaps back with
     * "reset0" 0.4 s later.
     */
    public static void slideGroup(IGroup gr, int i) { gr.RunAction(i == 0 ? "left" : "right"); gr.Delay(() -> resetGroup(gr), 0.4f); }

    /**
     * Expects a non-empty drawPile. After the shuffle every card is hidden and only the new top at
     * index 0 is shown before the callback runs.
     */
    private void reshuffleAndRun(Runnable r) { Collections.shuffle(drawPile); for(Actor c : drawPile) c.setVisible(false); drawPile.get(0).setVisible(true); r.run(); }
    private void onArrive(IActor actor) { pushToTrash(actor); }
    public static void lowerCard(IGroup gr) { gr.FindChild("img").setColor(Color.WHITE); gr.RunAction("down"); gr.RunAction("reset0"); }
    private void spreadCards(Runnable r) { spread(r); }

    public void revealTrash()
    {
        Group trash = (Group)group.GetIParent().FindChild("trash");
        // Needs at least two children. The one below the top, at size - 2, is shown again, undoing
        // the hide done by finishSlide.
        if(trash.getChildren().size <= 1) return;
        trash.getChild(trash.getChildren().size - 2).setVisible(true);
    }

    /** Move the card into trash **/
    public final void pushToTrash(IActor actor)
    {
        moveToTrash(actor);
    }

    public final void moveToTrash(IActor actor)
    {
        actor.RunAction("scaleIn");

        Group trash = (Group)group.GetIParent().FindChild("trash");
        // Read before the card is added, so this is the previous top that finishSlide later hides.
        // peek expects trash to hold at least one child.
        Actor trashTop = trash.getChildren().peek();
        Scene.AddActorKeepTransform(actor.GetActor(), trash);
        actor.Delay(() -> finishSlide(actor, trashTop), 1.0f);
    }

    public final void spread(Runnable r)
    {
        for(Actor a : drawPile)
        {
            // The index sets a 0.1 s stagger. With 5 cards, slides start at 0, 0.1 … 0.4 s, and
            // reshuffleAndRun follows at 5 * 0.1 + 1.0 = 1.5 s.
            int i = drawPile.indexOf(a);
            IGroup gr = (IGroup)IActor.GetIActor(a);
            gr.Delay(() -> slideGroup(gr, i), i * 0.1f);
        }
        group.Delay(() -> reshuffleAndRun(r), drawPile.size() * 0.1f + 1.0f);
    }

    public void playToMid(Actor actor)
    {
        GAudio.i.PlaySingleSound("quick1");
        IActor iActor = IActor.GetIActor(actor);
        iActor.RunAction("up");
        Group mid = (Group)group.GetIParent().FindChild("mid");
        Scene.AddActorKeepTransform(iActor.GetActor(), mid);
        // The target is the centre of mid in its own coordinates; alignment 1 (centre) puts the
        // card's middle there.
        float tx = mid.getWidth()/2, ty = mid.getHeight()/2;
        final Interpolation interpolation = Interpolation.smooth;
        MoveToAction mA = Actions.moveToAligned(tx, ty, 1, 0.4f, interpolation);
        AlphaAction alphA = Actions.alpha(0f, 0.4f, interpolation);
        ScaleToAction sA = Actions.scaleTo(1,1,0.4f,interpolation);
        // Drops actions still running from deal or layout so they do not fight the flight. The
        // card fades to alpha 0 as it arrives and is then moved into trash.
        iActor.GetActor().clearActions();
        iActor.GetActor().addAction(Actions.sequence(Actions.parallel(mA, alphA, sA), Actions.run(() -> onArrive(iActor))));
    }

    public Actor popCard()
    {
        // Expects a non-empty pile; the next card becomes the visible top.
        Actor card = drawPile.get(0);
        drawPile.remove(card);
        if(!drawPile.isEmpty()) drawPile.get(0).setVisible(true);
        return card;
    }

    public void deal(Runnable r)
    {
        drawPile.clear();
        drawPile.addAll(allCards);
        List<Actor> toRemove = new ArrayList<>();
        for (Actor a : drawPile)
        {
            IActor iActor = IActor.GetIActor(a);
            // Cards held by a player (a "player" object) or hidden under another card ("xhide")
            // stay out of the pile. A card matching both is listed twice, which removeAll
            // tolerates.
            if(iActor.GetObject("player") != null) toRemove.add(a);
            boolean xhide = iActor.GetParam("xhide", false);
            if(xhide) toRemove.add(a);
        }
        drawPile.removeAll(toRemove);
        Group drawPileActor = (Group)group.GetActor();
        for (Actor a : drawPile)
        {
            IGroup iGroup = ((IGroup)IActor.GetIActor(a));
            // Each remaining card moves back under the panel group and is lowered with a 0.1 s
            // stagger by its index.
            Scene.AddActorKeepTransform(a, drawPileActor);
            a.setVisible(true);
            int i = drawPile.indexOf(a);
            iGroup.Delay(() -> lowerCard(iGroup), i * 0.1f);
        }
        // The spread starts 0.5 s after the last lowering begins; for 10 cards that is 10 * 0.1 +
        // 0.5 = 1.5 s.
        group.Delay(() -> spreadCards(r), drawPile.size() * 0.1f + 0.5f);
    }
}
