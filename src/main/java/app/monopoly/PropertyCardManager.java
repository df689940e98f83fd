/*
 * Keeps the board's property cards grouped by base name and applies the building, selling and
 * mortgage rules to them. The constructor clears the static groupsByName and runs initCard on each
 * child of "slot". Cards with a positive price get a price label, a click that opens
 * CardInfoPopup, and a place in their group. Each card's state lives in its own params ("house",
 * "mortgaged", "price", "build", "mortgage", "rentN") and its owner object "player"; the static
 * helpers change that state and move money through the owner's changeCash. Because groupsByName is
 * static, a new instance resets the index for every caller.
 */
package app.monopoly;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Screens.Popup;
import CalmeVo.Translate;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Color;

public class PropertyCardManager
{
    /**
     * Base name to the cards of that group, in slot order; filled only by registerCard.
     */
    public static final Map<String, List<IGroup>> groupsByName = new HashMap<>();

    public PropertyCardManager(IGroup group)
    {
        groupsByName.clear();

        group.FindIGroup("slot").ForEach(this::initCard);
    }

    /**
     * Example: level 2 with rent2 = 30 sets lb2 to "$30".
     */
    public static void setRentLabel(IGroup view, IGroup data, Integer level)
    {
        view.FindILabel("lb" + level)
            .SetText("$" + data.GetParam("rent" + level, 0));
    }

    private void onCardClicked(String cardName, IGroup data)
    {
        if (cardName.equals("tax")) return;
        new CardInfoPopup(data).Show();
    }

    public static void onCardAction(IGroup data)
    {
        data.ObjectRun("click");
    }

    /**
     * Cards without a positive price return here and get no label, click or group. A tax card
     * reads the translated "pay" plus its price, and "click" and "click0" share one action.
     */
    private void initCard(IActor iActor)
    {
        IGroup data = (IGroup) iActor;

        String cardName = data.GetParam("name", "");
        int price = data.GetParam("price", 0);

        if (price <= 0) return;

        String priceText = "$" + price;
        String labelText = cardName.equals("tax")
                ? Translate.i.Get("pay") + " " + priceText
                : priceText;

        data.FindILabel("lb0").SetText(labelText);

        Runnable clickAction = () -> onCardClicked(cardName, data);

        data.PutRun("click", clickAction);
        data.PutRun("click0", clickAction);

        data.AddClick(() -> onCardAction(data));

        registerCard(data);
    }

    /**
     * A name containing "0" creates a fresh list for its base name, replacing any earlier one, so
     * it must precede its siblings in slot order. "abc0" followed by "abc1" puts both under "abc",
     * while a card whose base has no list yet is left out. "station" keeps its full name as key
     * and creates its list once.
     */
    public static void registerCard(IGroup data)
    {
        data.FindChild("home").setVisible(true);
        data.RunAction("reset");

        String cardName = data.GetParam("name", "");
        String baseName = cardName.substring(0, cardName.length() - 1);

        if (cardName.equals("station"))
        {
            baseName = cardName;
        }

        if (cardName.contains("0"))
        {
            groupsByName.put(baseName, new ArrayList<>());
        }

        if (cardName.contains("station") && !groupsByName.containsKey(baseName))
        {
            groupsByName.put(baseName, new ArrayList<>());
        }

        if (groupsByName.containsKey(baseName))
        {
            getGroupsNamed(baseName).add(data);
        }
    }

    public static void buildHouse(IGroup data)
    {
        int newLevel = data.GetParam("house", 0) + 1;

        data.SetParam("house", newLevel);
        data.RunAction("reset");
        data.Delay(() -> showMark(data), 0.2f);
        data.RunAction("home" + newLevel);

        Player owner = (Player) data.GetObject("player");
        owner.changeCash(-data.GetParam("build", 0));
    }

    /**
     * Even-building rule: every card of the group must belong to owner and be unmortgaged, and
     * this card must sit at the group's lowest house count, below 5. Houses 1, 2, 1 give a minimum
     * of 1, so the cards with 1 may build and the one with 2 may not.
     */
    public static boolean canBuildHouse(IGroup data, Player owner)
    {
        String cardName = data.GetParam("name", "");
        String baseName = cardName.substring(0, cardName.length() - 1);

        if (!groupsByName.containsKey(baseName))
        {
            return false;
        }

        int minHouseLevel = 5;

        for (IGroup siblingCard : getGroupsNamed(baseName))
        {
            if (siblingCard.GetObject("player") != owner || isMortgaged(siblingCard))
            {
                return false;
            }

            minHouseLevel = Math.min(siblingCard.GetParam("house", 0), minHouseLevel);
        }

        if (minHouseLevel >= 5) return false;
        if (data.GetParam("house", 0) > minHouseLevel) return false;

        return true;
    }

    public static boolean isMortgageable(IGroup data)
    {
        return data.GetParam("house", 0) == 0
                && !data.GetParam("mortgaged", false);
    }

    public static boolean isMortgaged(IGroup data)
    {
        return data.GetParam("mortgaged", false);
    }

    /**
     * True when this card holds the group's highest house count, so selling from it keeps the
     * group even.
     */
    public static boolean canSellHouse(IGroup data, Player owner)
    {
        String cardName = data.GetParam("name", "");
        String baseName = cardName.substring(0, cardName.length() - 1);

        if (!groupsByName.containsKey(baseName))
        {
            return false;
        }

        // getMaxHouses gives -1 unless owner holds the whole group, which refuses the sale; with
        // houses 3, 3, 2, only the two cards with 3 may sell.
        int maxHouses = getMaxHouses(data, owner);

        if (maxHouses <= 0) return false;
        if (data.GetParam("house", 0) < maxHouses) return false;

        return true;
    }

    /**
     * Cancels queued actions on the actor and every descendant, so sellHouse starts its animations
     * from a clear state.
     */
    public static void clearAllActions(Actor actor)
    {
        actor.clearActions();

        if (actor instanceof Group)
        {
            for (Actor child : ((Group) actor).getChildren())
            {
                clearAllActions(child);
            }
        }
    }

    /**
     * Keeps "station" whole, matching the key registerCard uses; canBuildHouse, canSellHouse,
     * hasGroup and fillCardInfo cut the last character without that exception.
     */
    public static String getBaseName(IGroup data)
    {
        String cardName = data.GetParam("name", "");

        if (cardName.equals("station"))
        {
            return cardName;
        }

        return cardName.substring(0, cardName.length() - 1);
    }

    public static List<IGroup> getGroupsNamed(String baseName)
    {
        return groupsByName.get(baseName);
    }

    public static boolean hasGroup(IGroup data)
    {
        String cardName = data.GetParam("name", "");
        String baseName = cardName.substring(0, cardName.length() - 1);

        return groupsByName.containsKey(baseName);
    }

    /**
     * Gives -1 when the card has no group or any card of it has another owner; otherwise the
     * largest house count, or 0 when none is built.
     */
    public static int getMaxHouses(IGroup data, Player owner)
    {
        List<IGroup> siblingCards = getGroupsNamed(getBaseName(data));

        if (siblingCards == null) return -1;

        int maxHouses = 0;

        for (IGroup siblingCard : siblingCards)
        {
            if (siblingCard.GetObject("player") != owner) return -1;

            maxHouses = Math.max(siblingCard.GetParam("house", 0), maxHouses);
        }

        return maxHouses;
    }

    public static void mortgage(IGroup data)
    {
        data.FindChild("mortgage").setVisible(true);
        data.SetParam("mortgaged", true);

        Player owner = (Player) data.GetObject("player");
        owner.changeCash(data.GetParam("mortgage", 0));
    }

    public static void unmortgage(IGroup data)
    {
        data.FindChild("mortgage").setVisible(false);
        data.SetParam("mortgaged", false);

        Player owner = (Player) data.GetObject("player");
        // Charges 110% of the mortgage value, truncated to int: 75 costs 82.
        owner.changeCash(-(int) (data.GetParam("mortgage", 0) * 1.1f));
    }

    public static void resetCard(IGroup data)
    {
        data.RunAction("reset");
        data.PutObject("player", null);
        data.SetParam("mortgaged", false);
        data.SetParam("house", 0);
    }

    public static boolean sameGroup(IGroup data1, IGroup data2)
    {
        return getBaseName(data1).equals(getBaseName(data2));
    }

    /**
     * Refunds the full "build" price for one house. Pending actions are cleared before the reset
     * and the lower "home" animation, and the mark appears after 0.2 s.
     */
    public static void sellHouse(IGroup data)
    {
        int newLevel = data.GetParam("house", 0) - 1;

        data.SetParam("house", newLevel);
        clearAllActions(data.GetActor());
        data.RunAction("reset");
        data.RunAction("home" + newLevel);

        Player owner = (Player) data.GetObject("player");
        owner.changeCash(data.GetParam("build", 0));

        data.Delay(() -> showMarkLater(data), 0.2f);
    }

    public static void fillCardInfo(IGroup data, IGroup view)
    {
        view.GetActor().setVisible(true);

        String cardName = data.GetParam("name", "name");
        view.FindILabel("lbTitle").SetText(Translate.i.Get(cardName));
        view.FindILabel("lbRent").ReplaceText(data.GetParam("rent0", 0));

        Util.For(1, 5, i -> setRentLabel(view, data, i));

        view.FindILabel("lbCon").ReplaceText(data.GetParam("build", 0));
        view.FindILabel("lbMort").ReplaceText(data.GetParam("mortgage", 0));

        String fullName = data.GetParam("name", "");
        String baseName = fullName.substring(0, fullName.length() - 1);
        view.FindIImage("img").SetTexture("card_" + baseName);
    }

    /**
     * Station and the two utility names show their own fixed panel; every other name fills the
     * full rent card.
     */
    public static void fillCardDetails(IGroup data, IGroup view)
    {
        ILabel priceLabel = view.FindIGroup("cash").FindILabel("lb");
        priceLabel.SetText("$" + data.GetParam("price", 0));

        String cardName = data.GetParam("name", "");

        switch (cardName)
        {
            case "station":
            case "electric":
            case "water":
                view.FindIGroup(cardName).GetActor().setVisible(true);
                break;
            default:
                fillCardInfo(data, view.FindIGroup("card"));
                break;
        }
    }

    public static void showMark(IGroup data)
    {
        data.FindChild("mark").setVisible(true);
        data.FindIImage("img").SetColor(Color.GRAY);
    }

    public static void showMarkLater(IGroup data)
    {
        data.FindChild("mark").setVisible(true);
        data.FindIImage("img").SetColor(Color.GRAY);
    }

    public class CardInfoPopup extends Popup
    {
        public CardInfoPopup(IGroup data)
        {
            super("GCardInfo");

            AddClick("btClose", this::Hide);
            fillCardDetails(data, FindIGroup("grCard"));
        }
    }
}
