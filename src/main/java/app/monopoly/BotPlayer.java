/*
 * Plays a seat automatically on top of Player. Its endTurn, which opens the seat's turn, marks the
 * view, turns off the build buttons and publishes itself as the board's "player". It then settles
 * a negative balance, handles jail, or schedules a roll through the board's "roll" runnable. When
 * its actions come up, a double outside jail opens another turn. Otherwise it tries one trade for
 * a card in the same group as one it owns, and once that completes, a second later, it builds
 * houses, redeems mortgages and runs "nextTurn". Cash is raised by selling houses evenly first,
 * then by mortgaging.
 */
package app.monopoly;

import CalmeVo.GUIData.IGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BotPlayer extends Player
{
    public BotPlayer(IGroup view, IGroup board)
    {
        super(view, board);

        paused = true;
        view.SetParam("bot", true);
        view.RunAction("bot");
    }

    private void endBotTurn()
    {
        manageHouses();
        board.ObjectRun("nextTurn");
    }

    private void scheduleEndTurn()
    {
        view.Delay(this::endBotTurn, 1f);
    }

    private void rollBotDice()
    {
        board.ObjectRun("roll");
    }

    /**
     * Waits two seconds, then rolls through the board's "roll" runnable, so no click is needed.
     */
    @Override
    public void showDiceTurn()
    {
        view.Delay(this::rollBotDice, 2f);
    }

    /**
     * Buys whenever cash covers "price" (cash 200 and price 200 buys); otherwise the card goes to
     * PopupManager.showBuyPrompt.
     */
    @Override
    public void askBuy(IGroup data)
    {
        if (cash >= data.GetParam("price", 0))
        {
            PopupManager.instance.buyFor(data);
        }
        else
        {
            PopupManager.instance.showBuyPrompt(data);
        }
    }

    @Override
    public void endTurn()
    {
        view.RunAction("turn");
        board.ObjectRun("buttonOff");
        board.SetParam("playerID", playerNumber);
        board.PutObject("player", this);

        if (cash < 0)
        {
            settleDebt();
        }
        else if (inJail)
        {
            payJailFine();
        }
        else
        {
            showDiceTurn();
        }
    }

    /**
     * Goes bankrupt at once when totalAssets is negative. Otherwise raiseCash(0) sells and
     * mortgages until cash is no longer negative, and if even that falls short, the seat goes
     * bankrupt.
     */
    public final void settleDebt()
    {
        if (totalAssets() < 0)
        {
            declareBankrupt();
        }
        else
        {
            raiseCash(0);

            if (cash < 0)
            {
                declareBankrupt();
            }
            else
            {
                showDiceTurn();
            }
        }
    }

    /**
     * A single pass, so each call adds at most one house per card; the strict > keeps the bot from
     * spending its last coin on a build.
     */
    public final void manageHouses()
    {
        for (IGroup property : properties)
        {
            if (PropertyCardManager.canBuildHouse(property, this)
                    && cash > property.GetParam("build", 0))
            {
                PropertyCardManager.buildHouse(property);
            }

            // Redemption costs the mortgage value times 1.1 truncated, the same charge unmortgage
            // takes: 75 gives 82.
            int redeemCost = (int) (property.GetParam("mortgage", 0) * 1.1f);

            if (PropertyCardManager.isMortgaged(property)
                    && cash > redeemCost)
            {
                PropertyCardManager.unmortgage(property);
            }
        }
    }

    public final void raiseCash(int neededAmount)
    {
        sellHousesFor(neededAmount);

        if (cash >= neededAmount) return;

        for (IGroup property : properties)
        {
            if (PropertyCardManager.isMortgageable(property))
            {
                PropertyCardManager.mortgage(property);

                if (cash >= neededAmount) break;
            }
        }
    }

    /**
     * One pass sells at most one house per card, only from cards at the group maximum; if
     * something sold but cash is still short, it recurses. Two cards with 2 houses each drop to 1
     * and 1 in one pass.
     */
    public final void sellHousesFor(int neededAmount)
    {
        boolean sold = false;

        for (IGroup property : properties)
        {
            if (PropertyCardManager.canSellHouse(property, this))
            {
                PropertyCardManager.sellHouse(property);
                sold = true;

                if (cash >= neededAmount) return;
            }
        }

        if (sold)
        {
            sellHousesFor(neededAmount);
        }
    }

    /**
     * A jail card is used first. Without one, the seat stays jailed and just rolls while
     * doubleRolls is below 2; from 2 on it pays 50 and leaves before rolling.
     */
    public final void payJailFine()
    {
        if (jailCards > 0)
        {
            jailCards--;
            inJail = false;
            showDiceTurn();
        }
        else if (doubleRolls < 2)
        {
            showDiceTurn();
        }
        else
        {
            inJail = false;
            changeCash(-50);
            showDiceTurn();
        }
    }

    public final void tryBuyProperty(Runnable onComplete)
    {
        for (IGroup property : properties)
        {
            if (findTradePartner(property, onComplete)) return;
        }

        onComplete.run();
    }

    public final void offerTrade(IGroup property, Runnable onComplete)
    {
        Player owner = (Player) property.GetObject("player");
        new Trade(board).makeOffer(this, owner, property, onComplete);
    }

    /**
     * Only cards without houses qualify. Candidates are the other cards of the group owned by
     * another seat. After a shuffle, the highest ownedFraction wins, and the strict > keeps the
     * earliest of equals, so ties fall randomly. Returns true once an offer is made.
     */
    public final boolean findTradePartner(IGroup property, Runnable onComplete)
    {
        if (property.GetParam("house", 0) > 0) return false;

        List<IGroup> groupCards = PropertyCardManager.getGroupsNamed(
                PropertyCardManager.getBaseName(property));

        if (groupCards == null) return false;

        List<IGroup> tradeTargets = new ArrayList<>();

        for (IGroup card : groupCards)
        {
            if (card.equals(property)) continue;

            Player cardOwner = (Player) card.GetObject("player");

            if (cardOwner == null) continue;
            if (cardOwner.equals(this)) continue;

            tradeTargets.add(card);
        }

        if (tradeTargets.size() == 0) return false;

        Collections.shuffle(tradeTargets);

        IGroup bestTarget = tradeTargets.get(0);

        for (IGroup target : tradeTargets)
        {
            if (ownedFraction(target) > ownedFraction(bestTarget))
            {
                bestTarget = target;
            }
        }

        offerTrade(bestTarget, onComplete);

        return true;
    }

    /**
     * A double while free of jail, by both the field and the view's "inJail" param, opens another
     * turn; otherwise btDone is hidden and the bot tries a trade before ending its turn.
     */
    @Override
    public void showActions()
    {
        board.ObjectRun("buttonOff");

        if (board.GetParam("dice_pair", false)
                && !inJail
                && !view.GetParam("inJail", false))
        {
            endTurn();
        }
        else
        {
            board.FindChild("btDone").setVisible(false);
            tryBuyProperty(this::scheduleEndTurn);
        }
    }
}
