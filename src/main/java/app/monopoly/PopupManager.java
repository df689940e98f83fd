/*
 * Builds and wires the game's popup screens; the constructor stores a static instance that Player
 * calls, so it must be created before any player lands anywhere. root is the board group whose
 * params and objects ("player", "playerID", "total", "player" plus a number) identify the current
 * turn. Each popup's hideDone callback carries its outcome (paying rent or tax, buying, running a
 * card) back into Player, most often ending in showActions. The sell, mortgage, redeem and build
 * menus share showPropertyMenu, which moves eligible cards onto the popup and rebinds their clicks
 * after each action so eligibility is checked again.
 */
package app.monopoly;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Screens.Popup;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Group;

public class PopupManager
{
    /**
     * Set by the most recently constructed manager.
     */
    public static PopupManager instance;
    public IGroup root;

    public PopupManager(IGroup board)
    {
        instance = this;
        root = board;
    }

    //region Player Action Popups

    public void showGoJail(int playerNumber, Runnable onComplete)
    {
        GAudio.i.PlaySound("wrong");
        Screen popup = showPopup("GoJail", onComplete);
        popup.FindIImage("player").SetTexture("player" + playerNumber);
    }

    public Screen showPopup(String name, Runnable onHide)
    {
        Screen popup = new Popup(name);
        popup.hideDone = onHide;
        popup.Show();
        // Hide is scheduled through Run with 2, so the popup closes without input and then
        // hideDone fires.
        popup.Run(popup::Hide, 2);
        return popup;
    }

    public Screen showChance(String text, Runnable onHide)
    {
        GAudio.i.PlaySound("quick1");
        Screen popup = new Popup("Chance");
        // The card text is a translation key, e.g. "mono_chance" plus the id.
        popup.FindILabel("lb").SetText(Translate.i.Get(text));
        popup.hideDone = onHide;
        popup.Show();
        popup.Run(popup::Hide, 2);
        return popup;
    }

    public void showJailPopup()
    {
        // The current player, published by endTurn.
        Player player = (Player) root.GetObject("player");
        Screen popup = new Popup("InJail");

        popup.AddClick("btPay", () -> payOutOfJail(player, popup));
        popup.AddClick("btCard", () -> useJailCard(player, popup));
        // Rolling only closes the popup; rollAndMove decides whether the player leaves.
        popup.AddClick("btRoll", () -> leaveJailByRoll(popup));
        popup.FindIImage("player").SetTexture("player" + player.playerNumber);

        // After two failed rolls only paying or a card remain.
        if (player.jailTurns >= 2)
            popup.FindIActor("btRoll").RunAction("off");
        if (player.jailCards <= 0)
            popup.FindIActor("btCard").RunAction("off");

        popup.Show();
    }

    public void showRentPopup(Player payer, Player receiver, IGroup slot)
    {
        GAudio.i.PlaySound("quick1");

        int houses = slot.GetParam("house", 0);
        // Base rent key is "rent" plus house count, e.g. 2 houses reads "rent2".
        int rent = slot.GetParam("rent" + houses, 0);
        String name = slot.GetParam("name", "");

        // Unimproved slots of a fully owned group charge double.
        if (houses == 0 && PropertyCardManager.hasGroup(slot))
            if (receiver.ownedFraction(slot) >= 1)
                rent *= 2;

        if (name.equals("electric") || name.equals("water"))
        {
            int total = root.GetParam("total", 0);
            // Utilities ignore the table: dice total times 10 with both owned, else times 4; e.g.
            // total 8 gives 80 or 32.
            rent = receiver.ownsBothUtilities() ? total * 10 : total * 4;
        }

        if (name.equals("station"))
            rent = slot.GetParam("rent" + receiver.countRailroads(), 0) * (payer.doubleRent ? 2 : 1);

        Screen popup = new Popup("PayRent");
        popup.FindIGroup("cash").FindILabel("lb").SetText("$" + rent);
        popup.FindIImage("from").SetTexture("player" + payer.playerNumber);
        popup.FindIImage("to").SetTexture("player" + receiver.playerNumber);
        int amount = rent;
        // Money changes hands only after the popup hides.
        popup.hideDone = () -> transferRent(payer, amount, receiver);
        popup.Run(popup::Hide, 2);
        popup.Show();
    }

    public static Boolean canBuild(Player player, IGroup property)
    {
        // Needs cash for one build plus PropertyCardManager's building rule.
        return player.cash >= property.GetParam("build", 0) && PropertyCardManager.canBuildHouse(property, player);
    }

    public static void payOutOfJail(Player player, Screen popup)
    {
        // Clearing inJail first lets the next rollAndMove move normally; the fee is 50.
        player.inJail = false;
        player.changeCash(-50);
        popup.Hide();
    }

    public static void useJailCard(Player player, Screen popup)
    {
        player.jailCards--;
        player.inJail = false;
        popup.Hide();
    }

    public static void leaveJailByRoll(Screen popup)
    {
        popup.Hide();
    }

    //endregion Player Action Popups

    //region Tax Popup

    public void showTaxPopup(Player player, IGroup slot)
    {
        // The tax amount is stored as the slot's price.
        int cost = slot.GetParam("price", 0);

        Screen popup = new Popup("PayTax");
        popup.FindIGroup("cash").FindILabel("lb").SetText("$" + cost);
        popup.FindIImage("icon").SetTexture("player" + player.playerNumber);
        popup.hideDone = () -> payTax(player, cost);
        popup.Run(popup::Hide, 2);
        popup.Show();
    }

    public static void payTax(Player player, int cost)
    {
        player.changeCash(-cost);
        player.showActions();
    }

    //endregion Tax Popup

    //region Auction System

    private void auctionAndHide(Screen popup, IGroup slot)
    {
        popup.Hide();
        // Declining the sale opens the auction for the same slot.
        showBuyPrompt(slot);
    }

    private void hideThenBuy(Screen popup, IGroup slot)
    {
        popup.Hide();
        // hideDone is replaced after Hide is called; the buy runs from it.
        popup.hideDone = () -> finishBuy(slot);
    }

    private void finishBuy(IGroup slot)
    {
        buyFor(slot);
    }

    public void showBuyPrompt(IGroup slot)
    {
        new Auction(slot, root).Show();
    }

    public void showBought(int playerNumber, IGroup slot, int price)
    {
        GAudio.i.PlaySound("completed");

        Screen popup = new Popup("Bought");
        // Looked up as "player" plus the number, not the "player" object of the current turn.
        Player player = (Player) root.GetObject("player" + playerNumber);

        PropertyCardManager.fillCardDetails(slot, popup.FindIGroup("grCard"));
        popup.FindIImage("icon").SetTexture("player" + player.playerNumber);
        popup.FindIGroup("player").FindILabel("lb").ReplaceText(player.playerNumber);
        popup.FindIGroup("cash").FindILabel("lb").SetText("$" + price);
        popup.Run(popup::Hide, 2);
        // The buyer pays and gains the slot only when this popup hides.
        popup.hideDone = () -> payForProperty(player, slot, price);
        popup.Show();

        ((Player) root.GetObject("player")).showActions();
    }

    public void buyFor(IGroup slot)
    {
        // The buyer is the current "playerID" at the slot's list price.
        showBought(root.GetParam("playerID", 0), slot, slot.GetParam("price", 0));
    }

    public static void payForProperty(Player player, IGroup slot, int price)
    {
        player.buyProperty(slot, price);
    }

    //endregion Auction System

    //region Sale Menu

    public void showSalePopup(IGroup slot)
    {
        Screen popup = new Popup("Sale");

        PropertyCardManager.fillCardDetails(slot, popup.FindIGroup("grCard"));
        popup.FindIGroup("cash").FindILabel("lb").SetText("$" + slot.GetParam("price", 0));
        popup.AddClick("btAuction", () -> auctionAndHide(popup, slot));
        popup.AddClick("btBuy", () -> hideThenBuy(popup, slot));

        popup.Show();
    }

    //endregion Sale Menu

    //region Asset Transfer

    public static void transferRent(Player payer, int amount, Player receiver)
    {
        payer.changeCash(-amount);
        receiver.changeCash(amount);
        payer.showActions();
    }

    //endregion Asset Transfer

    //region Bankruptcy

    public void showBankrupt()
    {
        Player player = (Player) root.GetObject("player");
        Screen popup = new Popup("OwnBank");

        popup.FindIActor("player").RunAction("player" + player.playerNumber);
        popup.FindIImage("icon").SetTexture("player" + player.playerNumber);
        // Shows the negative balance owed.
        popup.FindILabel("lb").SetText("$" + player.cash);
        popup.AddClick("btRepay", () -> hideScreen(popup));
        popup.AddClick("btRuptcy", () -> hideAndBankrupt(popup, player));

        // Repay is turned off when even the player's total assets stay below zero.
        if (player.totalAssets() < 0)
            popup.FindIActor("btRepay").RunAction("off");

        popup.Show();
    }

    public static void hideScreen(Screen screen)
    {
        screen.Hide();
    }

    public static void hideAndBankrupt(Screen popup, Player player)
    {
        popup.Hide();
        player.declareBankrupt();
    }

    //endregion Bankruptcy

    //region Property Actions

    private void runAndRefresh(GDX.Runnable<IGroup> action, IGroup card, List<IGroup> list,
            Group screen, GDX.Func1<Boolean, IGroup> filter)
    {
        // After each action all cards go back and are rebound, so the filter is checked again
        // against the changed state.
        action.Run(card);
        resetActors(list);
        bindCards(list, screen, filter, action);
    }

    public final void resetActors(List<IGroup> list)
    {
        for (var slot : list)
        {
            // Each card returns to its original parent with its transform kept.
            Scene.AddActorKeepTransform(slot.GetActor(), (Group) slot.GetIParent().GetActor());
            // Restores the click handler saved under "click0".
            slot.PutObject("click", slot.GetObject("click0"));
        }
    }

    public final void bindCards(List<IGroup> list, Group screen,
            GDX.Func1<Boolean, IGroup> filter, GDX.Runnable<IGroup> action)
    {
        for (var card : list)
        {
            // Cards failing the filter stay where they are and keep their old click.
            if (!filter.Run(card)) continue;

            Scene.AddActorKeepTransform(card.GetActor(), screen);
            card.PutRun("click", () -> runAndRefresh(action, card, list, screen, filter));
        }
    }

    private void finishSale(List<IGroup> list, Player player)
    {
        resetActors(list);
        player.endTurn();
    }

    public final void showPropertyMenu(String name,
            GDX.Func<List<IGroup>> getter,
            GDX.Func1<Boolean, IGroup> filter,
            GDX.Runnable<IGroup> action)
    {
        Screen popup = new Popup(name);
        popup.AddClick("btClose", popup::Hide);
        popup.Show();

        Player player = (Player) root.GetObject("player");
        List<IGroup> list = getter.Run();
        bindCards(list, popup, filter, action);

        // Closing the menu puts the cards back and calls endTurn for the player captured when it
        // opened.
        popup.hideDone = () -> finishSale(list, player);
    }

    //endregion Property Actions

    //region Sell Buildings

    public static List<IGroup> passSellList(List<IGroup> list)
    {
        return list;
    }

    public static Boolean canSell(Player player, IGroup property)
    {
        return PropertyCardManager.canSellHouse(property, player);
    }

    public void showSellMenu()
    {
        Player player = (Player) root.GetObject("player");
        List<IGroup> properties = new ArrayList<>();
        // Only cards belonging to a group are listed; canSell then filters them.
        for (IGroup p : player.properties)
            if (PropertyCardManager.hasGroup(p))
                properties.add(p);

        showPropertyMenu("Sell", () -> passSellList(properties), p -> canSell(player, p), PropertyCardManager::sellHouse);
    }

    //endregion Sell Buildings

    //region Mortgages and Redemption

    public static List<IGroup> passMortgageList(List<IGroup> list)
    {
        return list;
    }

    public void showMortgageMenu()
    {
        Player player = (Player) root.GetObject("player");
        List<IGroup> properties = new ArrayList<>();
        // The same predicate builds the list and filters it on each refresh, so a card just
        // mortgaged is left in place.
        for (IGroup p : player.properties)
            if (PropertyCardManager.isMortgageable(p))
                properties.add(p);

        showPropertyMenu("Mortgage", () -> passMortgageList(properties), PropertyCardManager::isMortgageable, PropertyCardManager::mortgage);
    }

    public static List<IGroup> passRedeemList(List<IGroup> list)
    {
        return list;
    }

    public void showRedeemMenu()
    {
        Player player = (Player) root.GetObject("player");
        List<IGroup> redeemable = new ArrayList<>();
        for (IGroup p : player.properties)
            if (PropertyCardManager.isMortgaged(p))
                redeemable.add(p);

        // Mortgaged cards are offered for unmortgaging.
        showPropertyMenu("Redeem", () -> passRedeemList(redeemable), PropertyCardManager::isMortgaged, PropertyCardManager::unmortgage);
    }

    //endregion Mortgages and Redemption

    //region Buy Buildings

    public static List<IGroup> passCards(List<IGroup> cards)
    {
        return cards;
    }

    public void showBuildMenu()
    {
        Player player = (Player) root.GetObject("player");
        List<IGroup> properties = new ArrayList<>();
        // Only group cards are listed; canBuild checks cost and building rules per card.
        for (var p : player.properties)
            if (PropertyCardManager.hasGroup(p))
                properties.add(p);

        showPropertyMenu("Build", () -> passCards(properties), p -> canBuild(player, p), PropertyCardManager::buildHouse);
    }

    //endregion Buy Buildings

    //region Trade

    public void showManageMenu()
    {
        // Trading is handled by the Trade screen on the board.
        new Trade(root).Show();
    }

    //endregion Trade
}
