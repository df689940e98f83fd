/*
 * Runs a deck of colored cards and a row of slots. allCards holds every cloned card. drawPile is
 * the ordered pile, with index 0 as its visible top. cardsByColor tracks which cards of each color
 * are still in play. Each slot IGroup keeps its card under "card", its index under "id" and its
 * neighbours under "left" and "right". A card enters a slot through its stored "GoToSlot<n>"
 * Runnable, which registers and animates it, after which fillSlots closes gaps and deals from the
 * pile. Cards can also sit on another as "cover" or hide one beneath them as "hide".
 */
package cards;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IAction.ITextureAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class CardTable
{
    public static CardTable instance;

    /**
     * Every card created, in creation order; nothing removes from it, so deal and resetDeck
     * rebuild drawPile from it.
     */
    public final List<Actor> allCards = new ArrayList<>();
    /**
     * Index 0 is the top card and the only one kept visible; returned cards are appended at the
     * end.
     */
    public final List<Actor> drawPile = new ArrayList<>();
    public final List<IGroup> slots = new ArrayList<>();
    /**
     * "empty" cards cannot be shot and getColorsInPlay skips them. The fixed list also sets the
     * order in which colors are reported.
     */
    public final List<String> colors = Arrays.asList("blue", "green", "red", "yellow", "empty");
    /**
     * Only the CardTable(IGroup) constructor creates these lists. dropCard removes shot cards from
     * them, which lets checkEnd see a color run out.
     */
    public final Map<String, List<Actor>> cardsByColor = new HashMap<>();

    public IGroup group;
    public CardTable(){ }

    public IActor createCard(String txtName)
    {
        IGroup card = (IGroup)group.Clone(0);
        card.GetActor().setTouchable(Touchable.disabled);
        card.FindIChild("img").acList.FindIAction("set", ITextureAction.class).txtName = txtName;
        allCards.add(card.GetActor());
        return card;
    }

    public void resetDeck()
    {
        drawPile.clear();
        drawPile.addAll(allCards);
        // Shuffles, hides every card, rebuilds the color lists from the full pile, then shows only
        // the new top; expects at least one card.
        Collections.shuffle(drawPile);
        for(Actor c : drawPile) c.setVisible(false);
        clearCardLists();
        drawPile.get(0).setVisible(true);
        group.GetIParent().RunAction("reset");
    }

    /** Slot Positions and Transitions **/
    public void coverCard(IGroup g1, IGroup g2) //cover g1 with g2;
    {
        GAudio.i.PlaySingleSound("sgoal");
        // a2 leaves g2 and lands on g1, with g1's old card kept under it as "cover"; toFront draws
        // it above that card.
        IActor a1 = (IActor)g1.GetObject("card");
        IActor a2 = (IActor)g2.GetObject("card");
        a2.RunAction("cover");
        g2.PutObject("card", null); g1.PutObject("card", a2); a2.GetActor().toFront();
        a2.PutObject("cover", a1);

        // The stored GoToSlot Runnable registers a2 in g1 and moves both a2 and its cover there.
        // fillSlots then closes the gap left in g2.
        a2.ObjectRun("GoToSlot" + g1.GetParam("id", 0));
        fillSlots();
    }

    public void returnCard(IActor card) //move card back into the draw pile
    {
        addToColorList(card);
        card.GetActor().setVisible(true);
        returnToDeck(card);
    }

    public void shootCard(IGroup g1)
    {
        GAudio.i.PlaySingleSound("explosion");
        g1.RunAction("shoot");
        IActor a1 = (IActor)g1.GetObject("card");
        if(a1.GetParam("hide", false)) return;// cannot shoot hidden cards;
        String color = a1.GetParam("color", "blue");
        if(color.equals("empty")) return;
        dropCard(a1);
        g1.PutObject("card", null);
        // Expects the slot to hold a card. If the shot card covered another, that card becomes the
        // slot's card; otherwise the slot is empty and fillSlots refills it.
        IActor a2 = (IActor)a1.GetObject("cover");
        a1.PutObject("cover", null);
        if(a2 != null) g1.PutObject("card", a2);
        fillSlots();
    }

    public void noAim(IGroup gr)
    {
        gr.RunAction("no_aim");
        gr.SetParam("aim",false);
    }

    public void moveCard(IActor ac0, boolean scaleUp)
    {
        float px = ac0.GetPos(1).x, py = ac0.GetPos(1).y;
        final Interpolation interpolation = Interpolation.smooth;
        // mA drops the card 200 units over 0.4 s with centre alignment, so py = 500 gives y = 300.
        // sA moves it within 0.2 s toward the screen's horizontal middle with bottom alignment
        // (4).
        MoveToAction mA = Actions.moveToAligned(px, py-20*10, 1, 0.4f, interpolation);
        MoveToAction sA = Actions.moveToAligned(Scene.width/2 - ac0.GetActor().getHeight()/2, py - ac0.GetActor().getHeight()/2, 4, 0.2f, interpolation);
        ac0.GetActor().addAction(scaleUp ? sA : mA);
    }

    public List<String> getColorsInPlay()
    {
        List<String> colorInPlay = new ArrayList<>();
        for(String color : colors)
        {
            if(color.equals("empty")) continue;
            // A color counts while its list is non-empty, so once every red card is dropped, "red"
            // is no longer reported.
            if(!cardsByColor.get(color).isEmpty()) colorInPlay.add(color);
        }
        return  colorInPlay;
    }

    public void hideUnder(IActor visible, IActor under)
    {
        GAudio.i.PlaySingleSound("sgoal");
        // under becomes a child of visible's group. "xhide" marks it so ActionPanel.deal skips it,
        // and "hide" on visible makes shootCard refuse it.
        visible.PutObject("hide", under);
        Group group = (Group)visible.GetActor();
        Scene.AddActorKeepTransform(under.GetActor(), group);
        under.RunAction("reset0");
        under.SetParam("xhide", true);
        visible.SetParam("hide", true);
    }

    public void unhideCard(IActor group)
    {
        if(group == null) return;
        IActor under = (IActor)group.GetObject("hide");
        if(under != null)
        {
            under.Refresh();
            under.GetActor().setVisible(false);
            under.SetParam("xhide", false);
            group.PutObject("hide",null);
        }
        group.SetParam("hide", false);
    }

    public void aimAt(IGroup gr)
    {
        GAudio.i.PlaySingleSound("ev_hit_1");
        gr.RunAction("aim");
        gr.SetParam("aim", true);
    }

    /**
     * Empties every color list, then re-adds each pile card by its "color"; a color missing from
     * colors has no list here.
     */
    public void clearCardLists() { for (String a : colors) cardsByColor.get(a).clear(); for(Actor c: drawPile) addToColorList(IActor.GetIActor(c)); }
    public final void addToColorList(IActor ac) { String color = ac.GetParam("color", "blue"); cardsByColor.get(color).add(ac.GetActor()); }
    public final void dropCard(IActor a1) { String color = a1.GetParam("color", "blue"); a1.RunAction("drop"); unhideCard(a1); cardsByColor.get(color).remove(a1.GetActor());}
    /**
     * Expects slot 0 to hold a card. That card goes to the pile's end and is drawn behind the
     * others; fillSlots then shifts the rest left and deals into the freed place.
     */
    public void moveFirstToBack() { IActor card = (IActor)slots.get(0).GetObject("card"); slots.get(0).PutObject("card", null); unhideCard(card); returnToDeck(card); card.GetActor().toBack(); fillSlots(); }
    /** Accessors **/
    public final IGroup getSlot(int i){ return i < 0 || i >= slots.size() ? null : slots.get(i); }
    /**
     * Cards held neither in the pile nor in a slot; a bare slot is passed over.
     */
    public final List<Actor> getHiddenCards() { List<Actor> allHidden = new ArrayList<>(allCards); allHidden.removeAll(drawPile); for(IGroup s : slots) { IActor card = (IActor)s.GetObject("card"); if(card == null) continue; IActor covered = (IActor)card.GetObject("cover"); allHidden.remove(card.GetActor()); if(covered != null) allHidden.remove(covered.GetActor()); } return allHidden; }
    public IGroup findEmptySlot() { for(int i = 0; i < 6; i++) if(slots.get(i).GetObject("card") == null) return slots.get(i); return null; }
    public IActor findCardOfColor(String col){ for(Actor a : getHiddenCards()) { IActor iAc = IActor.GetIActor(a); if(iAc.GetParam("color", "blue").equals(col)) return iAc;} return null; }

    /** Update state on cards **/
    public final void returnToDeck(IActor actor)
    {
        // Appends to the pile's end, so a returned card is dealt last. The recursion sends the
        // whole cover chain back, each covered card after the one above it.
        drawPile.add(actor.GetActor());
        actor.RunAction("back");
        actor.SetParam("hide", false);
        actor.GetActor().toFront();
        IActor covered = (IActor)actor.GetObject("cover");
        actor.PutObject("cover", null);
        if(covered == null) return;
        covered.RunAction("uncover");
        returnToDeck(covered);
    }

    public final void moveToSlot(IActor actor, int i)
    {
        IActor slot =  group.GetIParent().FindIChild("slot" + i);
        // The slot's position is converted from the parent's coordinates into the deck group's.
        // This method only animates; placeInSlot does the registering.
        Vector2 p = group.GetActor().parentToLocalCoordinates(slot.GetPos(1));
        MoveToAction mA = Actions.moveToAligned(p.x, p.y, 1, 0.4f, Interpolation.smooth);
        actor.GetActor().addAction(mA);
        actor.GetActor().setVisible(true);
    }

    public final void placeInSlot(IActor actor, int slot)
    {
        IActor slotAc = group.GetIParent().FindIChild("slot" + slot);
        slotAc.PutObject("card", actor);
        moveToSlot(actor, slot);
        IActor cover = (IActor)actor.GetObject("cover");
        if(cover != null) moveToSlot(cover, slot);
    }

    /** Multi-slot operations **/
    public void swapCards(IGroup g1, IGroup g2)
    {
        if(g1 == null || g2 == null) return;
        IActor card1 = (IActor)g1.GetObject("card");
        IActor card2 = (IActor)g2.GetObject("card");
        // Both slots are cleared before either card moves, because each GoToSlot call registers
        // its card in the new slot and a later clear would wipe that. A null slot, such as the
        // last slot's "right", makes this a no-op.
        g1.PutObject("card", null);
        g2.PutObject("card", null);
        if(card1 != null) card1.ObjectRun("GoToSlot" + g2.GetParam("id", 0));
        if(card2 != null) card2.ObjectRun("GoToSlot" + g1.GetParam("id", 0));
    }

    public void shiftSlots(IGroup g1)
    {
        if(g1 == null) return;
        IActor card1 = (IActor)g1.GetObject("card");
        g1.PutObject("card", null);
        int curSlot = g1.GetParam("id", 0);
        // Walks down from g1's id, moving each card one slot right into the gap. For id 3, the
        // cards in slots 2, 1 and 0 go to 3, 2 and 1, then g1's card takes slot 0. This relies on
        // each slot's id matching its list index.
        while (curSlot > 0){ swapCards(slots.get(curSlot), slots.get(curSlot - 1)); curSlot--; }
        placeInSlot(card1, 0);
    }

    public void shootPair(IGroup gr1, IGroup gr2)
    {
        int i1 = gr1.GetParam("id", 0);
        int i2 = gr2.GetParam("id", 0);
        // The higher slot is shot first. The refill after it pulls cards only into empty slots, so
        // it cannot put a different card into the lower slot before that one is shot.
        if(i1 > i2) { shootCard(gr1); shootCard(gr2); }
        else { shootCard(gr2); shootCard(gr1); }
    }

    public void clearSlots()
    {
        // Expects every slot to hold a card. Each is unhidden, unregistered and returned with its
        // cover chain before the pile is shuffled and dealt again.
        for(IGroup g : slots)
        {
            IActor card = (IActor)g.GetObject("card");
            unhideCard(card);
            g.PutObject("card",null);
            returnToDeck(card);
        }
        Collections.shuffle(drawPile);
        dealAll();
    }

    /** Card Animations **/
    public void dealNext()
    {
        // Expects a non-empty pile and an empty slot. The next card becomes the visible top, and
        // the dealt card goes to the first empty slot.
        Actor card = drawPile.get(0);
        card.setVisible(true);
        drawPile.remove(card);
        if(!drawPile.isEmpty()) drawPile.get(0).setVisible(true);
        IGroup slot = findEmptySlot();
        IActor ac = IActor.GetIActor(card);
        ac.ObjectRun("GoToSlot" + slot.GetParam("id", 0));
        ac.RunAction("up");
    }

    /**
     * Gaps are first closed by pulling from the right-hand neighbour, then refilled from the pile
     * until no slot is empty or the pile runs out.
     */
    public void fillSlots(){for(IGroup s : slots) if(s.GetObject("card") == null) { swapCards(s, (IGroup)s.GetObject("right")); } while(findEmptySlot() != null && !drawPile.isEmpty()) dealNext(); }
    public void dealAll(){ Util.For(0,5, this::dealAfterDelay); }
    private void dealAfterDelay(Integer i) { group.Delay(this::dealNext, i * 0.1f); }

    private void setupSlotName(IGroup g, Integer i) { slots.add((IGroup)g.GetIParent().FindIChild("slot" + i)); }

    private void slotClicked(IActor actor, Integer slot){ placeInSlot(actor, slot); }
    /**
     * Each card stores one Runnable per slot index. Running "GoToSlot<n>" is how every move into a
     * slot passes through placeInSlot.
     */
    private void bindSlotClick(IActor actor, Integer slot){ actor.PutObject("GoToSlot" + slot, (Runnable)() -> slotClicked(actor, slot)); }

    /**
     * Strips "card_" to get the color, so "card_red" becomes "red". createCard is overridable, so
     * ActionPanel builds its own cards here.
     */
    public void addCards(String txtName, int n) { String txtType = txtName.replace("card_", ""); Util.Repeat(n, () -> addCardType(txtName, txtType)); }
    private void addCardType(String txtName, String txtType) { IActor card = createCard(txtName); Util.For(0,5, i -> bindSlotClick(card, i)); card.SetPos(card.GetPos()); card.SetParam("color", txtType); }
    public CardTable(IGroup controller)
    {
        instance = this;
        group = controller;
        group.GetIChild(0).GetActor().setVisible(false);
        for(String a : colors) { cardsByColor.put(a, new ArrayList<>()); addCards("card_" + a, 5); }
        Util.For(0, 5, i -> setupSlotName(controller, i));
        for(IGroup s : slots)
        {
            // The id comes from the name, so "slot3" gives 3. getSlot returns null past either
            // end, so each outer slot has a null neighbour.
            int slot = Integer.parseInt(s.GetName().replace("slot", ""));
            s.SetParam("id", slot);
            s.PutObject("left", getSlot(slot - 1));
            s.PutObject("right", getSlot(slot + 1));
        }
    }
}
