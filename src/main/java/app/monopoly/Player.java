/*
 * Tracks one player's board position (0–39), cash, owned slots and jail state, and drives the
 * piece's animation and turn flow through scene2d actions on the shared board group. A roll enters
 * rollAndMove, which builds one hop per slot with moveSteps and ends in onLanding; onLanding reads
 * the slot's params and hands off to PopupManager popups, whose hide callbacks come back into cash
 * methods and showActions. position is advanced right after the move actions are built, so landing
 * logic, which runs later when the actions play, reads the new slot. State shared with the UI
 * lives in board and view params ("dice_pair", "total", "playerID", "money", "inJail") and objects
 * ("player", "players").
 */
package app.monopoly;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.ICountAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class Player
{
    /**
     * Board index kept in 0–39 by modulo 40; slot 0 pays salary in onLandAt and goToJail sets 10.
     */
    public int position;
    /**
     * Can drop below zero; endTurn checks for a negative balance to open the bankruptcy popup.
     */
    public int cash = 1500;
    /**
     * Slot groups bought by this player, appended by addProperty and walked for rent, building and
     * asset totals.
     */
    public List<IGroup> properties = new ArrayList<>();
    /**
     * Parsed from the view's name, e.g. "player3" gives 3; picks textures and decides ownership
     * comparisons.
     */
    public int playerNumber;
    /**
     * Failed jail rolls so far; at 2 the roll button is turned off and the next rollAndMove
     * releases the player.
     */
    public int jailTurns;
    /**
     * Set by moveToNearestRailroad so station rent is doubled; cleared after rent is charged or
     * when no rent is owed.
     */
    public boolean doubleRent;
    public IGroup view;
    public IGroup board;
    public Actor piece;
    /**
     * Consecutive doubles; reaching 3 sends the player to jail instead of moving.
     */
    public int doubleRolls;
    public int jailCards;
    public boolean inJail;
    public boolean bankrupt;
    public boolean paused;

    //region Initialization

    public Player(IGroup player, IGroup board)
    {
        this.view = player;
        this.board = board;

        // Integer.parseInt throws NumberFormatException if anything besides the number remains
        // after removing "player".
        playerNumber = Integer.parseInt(player.GetName().replace("player", ""));

        // The piece actor is the child named "i" plus the player number in the board's "piece"
        // group.
        piece = board.FindIGroup("piece").FindChild("i" + playerNumber);
        player.FindIImage("icon").SetTexture("player" + playerNumber);
        player.FindILabel("lb0").ReplaceText(playerNumber);

        player.FindILabel("lb").ReplaceText(cash);
        // "money" mirrors cash; changeCash keeps it in step after every change.
        player.SetParam("money", cash);

        piece.setVisible(true);
        player.GetActor().setVisible(true);

        // The view's "done" hook hands control back to showActions.
        player.PutRun("done", this::showActions);
    }

    //endregion Initialization

    //region Slot Actions

    private void advanceOneSpace()
    {
        // Moves straight to the current position in one 1-second move; after goToJail that is slot
        // 10, and onLanding then handles that slot.
        Action jump = createMoveTo(position, 1f);
        jump = Actions.sequence(jump, Actions.run(() -> this.onLanding()));
        this.piece.addAction(jump);
    }

    /**
     * Called after every single-slot hop, so passing slot 0 while stepping also pays the 200
     * salary, not only stopping there.
     */
    private void onLandAt(int index)
    {
        GAudio.i.PlaySound("hit_ball");
        if (index == 0)
        {
            GAudio.i.PlaySound("completed");
            changeCash(200);
            PopupManager.instance.showPopup("Salary", Player::doNothing);
        }
    }

    public final void onLanding()
    {
        // Slots are looked up by "i" plus the index, the same naming createMoveTo uses.
        IGroup slot = (IGroup) board.FindIGroup("slot").FindIChild("i" + position);
        // Any priced slot, including tax slots, goes through landOnSlot.
        if (slot.GetParam("price", 0) > 0)
        {
            landOnSlot(slot);
            return;
        }

        switch (slot.GetParam("name", ""))
        {
            case "chance" ->
            {
                // The card id comes from a function the board stores; the card effect runs only
                // when the popup hides.
                int chanceId = ((GDX.Func<Integer>) board.GetObject("getChanceID")).Run();
                PopupManager.instance.showChance("mono_chance" + chanceId, () -> runChanceCard(chanceId));
            }
            case "chest" ->
            {
                int chestId= ((GDX.Func<Integer>) board.GetObject("getChestID")).Run();
                PopupManager.instance.showChance("mono_chest" + chestId, () -> runChestCard(chestId)).RunAction("chest");
            }
            case "go_jail" -> goToJail();
            // Unpriced slots without a card or jail rule just hand control back to the player.
            default -> showActions();
        }

    }

    public void landOnSlot(IGroup slot)
    {
        // Tax slots carry a price too, so they are split off before ownership is checked.
        if (slot.GetParam("name", "").equals("tax"))
        {
            PopupManager.instance.showTaxPopup(this, slot);
            return;
        }
        Player owner = (Player) slot.GetObject("player");
        // No rent is due here, so any pending railroad doubling is dropped.
        if (owner == null || owner.playerNumber == this.playerNumber)
            doubleRent = false;
        if (owner == null)
            offerForSale(slot);
        else if ((owner).playerNumber != this.playerNumber)
            chargeRent(slot, owner);
        else
            showActions();
    }

    public void showActions()
    {
        board.ObjectRun("buttonOn");
        // a double rolled outside jail gives another turn right away
        if (board.GetParam("dice_pair", false) && !inJail && !view.GetParam("inJail", false))
            endTurn();
        else
            board.FindChild("btDone").setVisible(true);
    }

    public void skip()
    {

    }

    public void endTurn()
    {
        // Does nothing while the done button is showing; showActions only calls this on the path
        // that leaves it hidden.
        if (board.FindChild("btDone").isVisible()) return;

        view.RunAction("turn");
        board.ObjectRun("buttonOn");

        // Publishes this player as current; PopupManager reads "player" and "playerID" from the
        // board.
        board.SetParam("playerID", playerNumber);
        board.PutObject("player", this);

        // A negative balance diverts to the bankruptcy popup instead of the dice.
        if (cash < 0)
            PopupManager.instance.showBankrupt();
        else
        {
            showDiceTurn();
            // A jailed player sees the pay/card/roll choices on top of the dice.
            if (inJail) PopupManager.instance.showJailPopup();
        }
    }

    public void declareBankrupt()
    {
        GAudio.i.PlaySound("wrong");
        bankrupt = true;
        view.RunAction("lose");
        board.ObjectRun("onLose");
        board.ObjectRun("nextTurn");
        // Each owned card is reset through PropertyCardManager.
        for (IGroup property : properties)
            PropertyCardManager.resetCard(property);
        piece.setVisible(false);
    }

    public void runNextAction()
    {
        view.RunAction("next");
    }

    //endregion Slot Actions

    //region Dice

    public void showDiceTurn()
    {
        board.FindIGroup("dice").RunAction("turn");
    }

    public void rollAndMove()
    {
        boolean dicePair = board.GetParam("dice_pair", false);
        // Counts consecutive doubles; a third double in a row reaches 3 and jails the player
        // without moving.
        doubleRolls = dicePair ? doubleRolls + 1 : 0;

        if (doubleRolls >= 3)
        {
            goToJail();
            return;
        }
        // In jail without a double and with fewer than two failed tries: stay put and count the
        // try; on the third try (jailTurns 2) control falls through and the player leaves jail.
        if (inJail && !dicePair && jailTurns < 2)
        {
            jailTurns++;
            showActions();
            return;
        }

        // Stores the pre-release jail state for showActions to deny the extra turn.
        view.SetParam("inJail", inJail);
        // A double that frees the player from jail does not count toward the three.
        if (inJail) doubleRolls = 0;
        inJail = false;
        jailTurns = 0;
        int total = board.GetParam("total", 0);
        // moveSteps is called before position is advanced; e.g. from 36 with total 7 the new
        // position is 43 % 40 = 3, and slot 0 is passed on the way.
        Action jump = moveSteps(total);
        this.piece.addAction(jump);
        position = (position + total) % 40;
    }

    //endregion Dice

    //region Property Management

    public void offerForSale(IGroup slot)
    {
        int price = slot.GetParam("price", 0);
        // Strict comparison: with cash 200 and price 200 the slot goes to auction instead of the
        // sale popup.
        if (cash > price)
            askBuy(slot);
        else
            PopupManager.instance.showBuyPrompt(slot);
    }

    /**
     * Asks the player whether to buy the slot it can afford.
     */
    public void askBuy(IGroup data)
    {
        PopupManager.instance.showSalePopup(data);
    }

    public final void chargeRent(IGroup slot, Player owner)
    {
        // Mortgaged slots charge nothing.
        if (slot.GetParam("mortgaged", false))
        {
            showActions();
        }
        else
        {
            PopupManager.instance.showRentPopup(this, owner, slot);
        }
        // showRentPopup has already read doubleRent while computing the rent, so clearing it here
        // affects only later rents.
        doubleRent = false;
    }

    public void addProperty(IGroup slot)
    {
        properties.add(slot);
        // The "player" object is what landOnSlot reads as the slot's owner.
        slot.PutObject("player", this);
        slot.FindIImage("mark").SetTexture("mark" + playerNumber);
        slot.FindChild("mark").setVisible(true);
        slot.FindIImage("img").SetColor(Color.LIGHT_GRAY);
    }

    public void addProperties(List<IGroup> list)
    {
        for (IGroup property : list)
            addProperty(property);
    }

    //endregion Property Management

    //region Cash

    public void changeCash(int value)
    {
        // Skips the count animation and cash sound when nothing changes.
        if (value == 0) return;

        ICountAction countLabel = (ICountAction) view.FindILabel("lb").GetIAction("count");
        // Start and end must be set before cash changes; e.g. 1500 and -200 animate 1500 to 1300.
        countLabel.start = cash;
        countLabel.end = cash + value;
        view.FindILabel("lb").RunAction("count");

        cash += value;

        // The sign picks the cash-in or cash-out animation.
        view.RunAction(value > 0 ? "doCashIn" : "doCashOut");

        view.SetParam("money", cash);
    }

    public final Action addCashAction(int value)
    {
        // Wraps the cash change so a card's effect happens when the action plays, then returns
        // control to the player.
        return Actions.run(() ->
        {
            changeCash(value);
            showActions();
        });
    }

    public void buyProperty(IGroup slot, int price)
    {
        changeCash(-price);
        addProperty(slot);
    }

    // every other active player gets the amount, this player covers the total
    public final void settleWithPlayers(int amount)
    {
        int total = 0;
        // E.g. amount 50 with three other active players: each gets 50 and this player pays 150;
        // amount -10 makes each of them pay 10 and this player gain 30.
        for (Player other : ((GDX.Func<List<Player>>) board.GetObject("players")).Run())
        {
            if (!other.bankrupt && !other.equals(this))
            {
                other.changeCash(amount);
                total -= amount;
            }
        }
        // The total is applied in one change so only one count animation runs.
        changeCash(total);
        showActions();
    }

    //endregion Cash

    //region Property Groups

    public int countInGroup(IGroup card)
    {
        int count = 0;
        for (var property : properties)
            if (PropertyCardManager.sameGroup(property, card))
                count++;
        return count;
    }

    public float ownedFraction(IGroup card)
    {
        // Group size comes from all cards sharing this card's base name; no such group gives 0.
        List<IGroup> named = PropertyCardManager.getGroupsNamed(PropertyCardManager.getBaseName(card));
        if (named == null) return 0f;
        int owned = countInGroup(card);
        // E.g. 2 of 3 gives 0.667; 1.0 means the full set, which doubles unimproved rent in
        // showRentPopup.
        return (owned * 1f) / named.size();
    }

    public void goToJail()
    {
        doubleRolls = 0;
        inJail = true;
        // Position jumps straight to 10 with no stepping, so no salary is paid on the way.
        position = 10;
        // The piece moves only after the popup hides.
        PopupManager.instance.showGoJail(playerNumber, this::advanceOneSpace);
    }

    public boolean ownsBothUtilities()
    {
        // Becomes true once a second utility slot is seen.
        boolean firstUtil = false, secondUtil = false;
        for (var property : properties)
        {
            if (!isUtility(property)) continue;

            if (!firstUtil)
                firstUtil = true;
            else
                secondUtil = true;
        }
        return firstUtil && secondUtil;
    }

    public final boolean isUtility(IGroup slot)
    {
        return slot.GetParam("name", "").equals("electric") ||
                slot.GetParam("name", "").equals("water");
    }

    public int countRailroads()
    {
        int count = 0;
        // Only slots named "station" count; showRentPopup uses this count as the rent key suffix.
        for (IGroup property : properties)
            if (property.GetParam("name", "").equals("station"))
                count++;
        return count;
    }

    //endregion Property Groups

    //region Movement

    public final Action createMoveTo(int index, float duration)
    {
        // The target is the slot's position plus an offset derived from the piece's iPos, lowered
        // by 20 in the move below.
        float ox = IActor.GetIActor(piece).iPos.delX / 2f;
        float oy = IActor.GetIActor(piece).iPos.delY;
        Vector2 offset = new Vector2(ox, oy);
        Vector2 end = board.FindIGroup("slot").FindIChild("i" + index).GetPos(1).add(offset);
        Player self = this;
        return Actions.sequence(
                Actions.moveToAligned(end.x, end.y - 20, 4, duration, Interpolation.smooth),
                Actions.run(() -> self.onLandAt(index))
        );
    }

    public final Action moveToSlot(int index)
    {
        return createMoveTo(index, 0.2f);
    }

    public final Action moveSteps(int steps)
    {
        SequenceAction action = Actions.sequence();
        // Negative steps move backward.
        int dir = steps < 0 ? -1 : 1;
        var self = this;
        Util.For(dir, steps, n -> self.queueStep(action, n));
        // onLanding is appended once, after every hop.
        action.addAction(Actions.run(() -> self.onLanding()));
        return action;
    }

    private void queueStep(SequenceAction action, Integer n)
    {
        // E.g. from 38, hop 3 targets (38 + 3) % 40 = 1.
        action.addAction(moveToSlot((position + n) % 40));
    }

    public final Action advanceTo(int index)
    {
        // Forward distance with wraparound: from 36 to 5 is 5 + 40 − 36 = 9; from 7 to 24 is 17.
        int diff = index < position ? index + 40 - position : index - position;
        Action action = moveSteps(diff);
        position = (position + diff) % 40;
        return action;
    }

    public final Action shiftPosition(int offset)
    {
        Action action = moveSteps(offset);
        // E.g. from 10 with offset -3 the new position is 7.
        position = (position + offset) % 40;

        return action;
    }

    //endregion Movement

    //region Card Effects

    private void runChanceCard(int id)
    {
        piece.addAction(chanceCard(id));
    }

    private void runChestCard(int id)
    {
        piece.addAction(chestCard(id));
    }

    public final Action chanceCard(int id)
    {
        Player self = this;
        // Ids not matched below fall through to the final branch, which adds 150.
        if (id == 1) return advanceTo(39);
        else if (id == 2) return advanceTo(0);
        else if (id == 3) return advanceTo(24);
        else if (id == 4) return advanceTo(11);
        else if (id == 5 || id == 6) return moveToNearestRailroad();
        else if (id == 7) return moveToNearestUtility();
        else if (id == 8) return addCashAction(50);
        else if (id == 9) return Actions.run(() -> self.gainJailCardChance());
        else if (id == 10) return shiftPosition(-3);
        else if (id == 11) return Actions.run(() -> goToJail());
        else if (id == 12) return addCashAction(-houseRentTotal(25, 100));
        else if (id == 13) return addCashAction(-15);
        else if (id == 14) return advanceTo(5);
        else if (id == 15) return Actions.run(() -> self.payPlayers());
        else return addCashAction(150);
    }

    public final Action chestCard(int id)
    {
        Player self= this;
        if (id == 1) return advanceTo(0);
        else if (id == 2) return addCashAction(200);
        else if (id == 3) return addCashAction(-50);
        else if (id == 4) return addCashAction(50);
        else if (id == 5) return Actions.run(() -> self.gainJailCardChest());
        else if (id == 6) return Actions.run(() -> goToJail());
        else if (id == 7) return addCashAction(100);
        else if (id == 8) return addCashAction(20);
        else if (id == 9) return Actions.run(() -> collectFromPlayers());
        else if (id == 10) return addCashAction(100);
        else if (id == 11) return addCashAction(-100);
        else if (id == 12) return addCashAction(-50);
        else if (id == 13) return addCashAction(25);
        else if (id == 14) return addCashAction(-houseRentTotal(40, 115));
        else if (id == 15) return addCashAction(10);
        else return addCashAction(100);
    }

    private void payPlayers()
    {
        // Pays 50 to every other active player.
        settleWithPlayers(50);
    }

    private void collectFromPlayers()
    {
        // A negative amount makes every other active player pay 10 to this player.
        settleWithPlayers(-10);
    }

    private void gainJailCardChest()
    {
        jailCards++;
        showActions();
    }

    private void gainJailCardChance()
    {
        jailCards++;
        showActions();
    }

    public final Action moveToNearestUtility()
    {
        // Targets slot 12 or 28 going forward; e.g. from 22 it goes to 28, from 30 it wraps to 12.
        if (position >= 28)
            return advanceTo(12);
        else if (position >= 12)
            return advanceTo(28);
        else
            return advanceTo(12);
    }

    public final Action moveToNearestRailroad()
    {
        // Set before moving so the landing rent is doubled; e.g. from 36 it wraps to 5.
        doubleRent = true;
        if (position >= 35) return advanceTo(5);
        else if (position >= 25) return advanceTo(35);
        else if (position >= 15) return advanceTo(25);
        else if (position >= 5) return advanceTo(15);
        else return advanceTo(5);
    }

    public final int houseRentTotal(int perHouse, int perHotel)
    {
        int total = 0;
        for (IGroup p : properties)
        {
            int houses = p.GetParam("house", 0);
            if (houses <= 0) continue;
            // A count of 5 is billed as a hotel; e.g. slots with 3 and 5 houses at 25/100 cost 75
            // + 100 = 175.
            if (houses == 5) total += perHotel;
            else total += houses * perHouse;
        }
        return total;
    }

    //endregion Card Effects

    //region Buildings

    public List<IGroup> tradeableProperties()
    {
        List<IGroup> result = new ArrayList<>();
        for (IGroup p : properties)
        {
            int max = PropertyCardManager.getMaxHouses(p, this);
            // Drops cards that can be built on and whose full group this player owns; everything
            // else is kept.
            if (max != 0 && ownedFraction(p) >= 1)
                continue;
            result.add(p);
        }
        return result;
    }

    //endregion Buildings

    //region Asset Management

    public int totalAssets()
    {
        // Cash plus, for each unmortgaged slot, its mortgage value and build cost times houses;
        // e.g. cash -100 with one slot (mortgage 60, build 50, 2 houses) gives 60. showBankrupt
        // turns off repay when this is negative.
        int total = cash;
        for (IGroup p : properties)
        {
            if (PropertyCardManager.isMortgaged(p)) continue;

            int baseValue = p.GetParam("mortgage", 0);
            total += baseValue;

            int buildCost = p.GetParam("build", 0);
            int houses = p.GetParam("house", 0);
            total += buildCost * houses;
        }
        return total;
    }

    //endregion Asset Management

    //region Misc

    public static void doNothing()
    {

    }

    //endregion Misc
}
