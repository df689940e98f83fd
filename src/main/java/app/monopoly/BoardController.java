/*
 * Connects the board's GUI group to the game's turn flow. The constructor builds the card and
 * popup managers and fills the chance and chest decks. It also registers named runnables ("roll",
 * "nextTurn", "buttonOn", "buttonOff", "onLose") and lookup functions on the group, so buttons and
 * players drive the game by name. One of the setup methods must run before startGame, which
 * shuffles the decks and opens seat 0's turn. Each turn, rollDice shows the faces and the player
 * moves two seconds later. "nextTurn" then leads to advanceTurn, which passes play on, skipping
 * bankrupt seats, until at most one active seat is left.
 */
package app.monopoly;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class BoardController
{
    /**
     * Index into players, not activePlayers; advanceTurn wraps it back to 0 after the last seat.
     */
    public int currentTurn;

    public GDX.Runnable<Integer> winCallback;

    public final List<String> chanceIds = new ArrayList<>();
    public final List<String> chestIds = new ArrayList<>();

    public final List<Player> players = new ArrayList<>();
    /**
     * Seats still playing: copied from players by startGame and reduced by "onLose". Only its size
     * decides the winner; turn order walks players.
     */
    public final List<Player> activePlayers = new ArrayList<>();

    public List<DiceRoll> pendingDice = new ArrayList<>();

    public IGroup boardGroup;

    /**
     * Preset faces for one roll; owner must be set before apply, since all board access goes
     * through it.
     */
    public class DiceRoll
    {
        public int die1;
        public int die2;

        public BoardController owner;

        /**
         * Repeats rollDice's random branch with fixed faces, then leaves the queue, so the next
         * roll uses the following entry or random faces. For die1 = 3 and die2 = 3 it sets
         * dice_pair true and total 6.
         */
        public void apply()
        {
            getBoardGroup(owner).SetParam("dice_pair", die1 == die2);
            getBoardGroup(owner).SetParam("total", die1 + die2);

            showDieFace(owner, (IFrame) getBoardGroup(owner).FindIChild("dice1"), die1);
            showDieFace(owner, (IFrame) getBoardGroup(owner).FindIChild("dice2"), die2);

            getPendingDice(owner).remove(this);
        }
    }

    public static void hidePiece(IGroup group, Integer key)
    {
        group.FindChild("player" + key).setVisible(false);
        group.FindIGroup("piece").FindChild("i" + key).setVisible(false);
    }

    public static void rollFromGroup(IGroup group)
    {
        group.ObjectRun("roll");
    }

    private void notifyTurnStart()
    {
        players.get(currentTurn).rollAndMove();
    }

    /**
     * Each key enters both decks, so both hold the same ids in the same order until startGame
     * shuffles them.
     */
    private void addCardId(Integer key)
    {
        chanceIds.add("" + key);
        chestIds.add("" + key);
    }

    private Integer drawChanceId()
    {
        return drawCard(chanceIds);
    }

    private Integer drawChestId()
    {
        return drawCard(chestIds);
    }

    private void buttonOn()
    {
        setBuildMode(true);
    }

    private void buttonOff()
    {
        setBuildMode(false);
    }

    /**
     * Removes the current seat from activePlayers only; it stays in players, so turns skip it only
     * once its bankrupt flag is set.
     */
    private void onLoseTurn()
    {
        activePlayers.remove(players.get(currentTurn));
    }

    private void endTurnAction(IGroup group)
    {
        group.FindChild("btDone").setVisible(false);
        setBuildMode(false);
        advanceTurn();
    }

    public static void nextTurnFromGroup(IGroup group)
    {
        group.ObjectRun("nextTurn");
    }

    public static IGroup getBoardGroup(BoardController controller)
    {
        return controller.boardGroup;
    }

    public static void showDieFace(BoardController controller, IFrame die, int value)
    {
        controller.showDie(die, value);
    }

    public static List getPendingDice(BoardController controller)
    {
        return controller.pendingDice;
    }

    private List getPlayerView()
    {
        return players;
    }

    private List getAllPlayers()
    {
        return players;
    }

    /**
     * Order matters: PopupManager is built before the click handlers below, because each
     * PopupManager.instance::method reference reads instance when it is created.
     */
    public BoardController(IGroup group)
    {
        boardGroup = group;

        new PropertyCardManager(group);
        new PopupManager(group);

        Util.For(1, 16, this::addCardId);

        group.PutObject("getChanceID", (GDX.Func<Integer>) this::drawChanceId);
        group.PutObject("getChestID", (GDX.Func<Integer>) this::drawChestId);

        Util.For(1, 6, key -> hidePiece(group, key));

        // These names let Player and BotPlayer (which calls "roll", "nextTurn" and "buttonOff")
        // drive the controller through the group alone.
        group.PutRun("roll", this::rollDice);

        group.FindIGroup("dice").AddClick(() -> rollFromGroup(group));

        group.PutRun("nextTurn", () -> endTurnAction(group));

        group.FindIChild("btDone")
                .AddClick(() -> nextTurnFromGroup(group));

        group.FindIChild("btBuild").AddClick(PopupManager.instance::showBuildMenu);
        group.FindIChild("btSell").AddClick(PopupManager.instance::showSellMenu);
        group.FindIChild("btMort").AddClick(PopupManager.instance::showMortgageMenu);
        group.FindIChild("btRedeem").AddClick(PopupManager.instance::showRedeemMenu);
        group.FindIChild("btTrade").AddClick(PopupManager.instance::showManageMenu);

        group.PutRun("buttonOn", this::buttonOn);
        group.PutRun("buttonOff", this::buttonOff);
        group.PutRun("onLose", this::onLoseTurn);
    }

    /**
     * Seat 1 is a Player and the rest are BotPlayers. Each seat is published as
     * "player"+playerNumber, together with the seat count "size" and a "players" function.
     */
    public void setupPlayers(int playerCount)
    {
        players.add(new Player(boardGroup.FindIGroup("player1"), boardGroup));

        // Seats 2 to playerCount are bots; seat 1 is always the only human.
        for (int key = 2; key <= playerCount; key++)
        {
            players.add(new BotPlayer(boardGroup.FindIGroup("player" + key), boardGroup));
        }

        boardGroup.SetParam("size", players.size());

        for (Player player : players)
        {
            boardGroup.PutObject("player" + player.playerNumber, player);
        }

        boardGroup.PutObject("players", (GDX.Func<List>) this::getPlayerView);
    }

    // Takes the first id and moves it to the end of the deck.
    public final int drawCard(List<String> ids)
    {
        // Example: deck ["7", "2", "9"] returns 7 and becomes ["2", "9", "7"]. remove(Object)
        // drops the first equal entry, which is the one just read; an empty deck makes get(0)
        // throw.
        String nextId = ids.get(0);

        ids.remove(nextId);
        ids.add(nextId);

        return Integer.parseInt(nextId);
    }

    public void setupLocalPlayers(int playerCount)
    {
        players.add(new Player(boardGroup.FindIGroup("player1"), boardGroup));

        for (int index = 2; index <= playerCount; index++)
        {
            players.add(new Player(boardGroup.FindIGroup("player" + index), boardGroup));
        }

        boardGroup.SetParam("size", players.size());

        for (Player player : players)
        {
            boardGroup.PutObject("player" + player.playerNumber, player);
        }

        boardGroup.PutObject("players", (GDX.Func<List>) this::getAllPlayers);
    }

    /**
     * Needs a setup call first, as players.get(0) throws on an empty list. Each seat's skip()
     * runs, then seat 0's endTurn opens the first turn; endTurn is what starts a seat's turn here,
     * as BotPlayer's override shows.
     */
    public void startGame()
    {
        Collections.shuffle(chanceIds);
        Collections.shuffle(chestIds);

        activePlayers.clear();
        activePlayers.addAll(players);

        for (Player player : players)
        {
            player.skip();
        }

        currentTurn = 0;

        players.get(0).endTurn();
    }

    /**
     * Runs the outgoing seat's runNextAction, then either reports a winner once at most one seat
     * is active or advances currentTurn with wrap-around. Bankrupt seats are passed by recursion,
     * which also runs their runNextAction. With 3 seats, currentTurn 2 and seat 0 bankrupt, it
     * wraps to 0, recurses and opens seat 1's turn.
     */
    public final void advanceTurn()
    {
        players.get(currentTurn).runNextAction();

        if (activePlayers.size() <= 1)
        {
            winCallback.Run(activePlayers.get(0).playerNumber);
        }
        else
        {
            if (++currentTurn >= players.size())
            {
                currentTurn = 0;
            }

            if (players.get(currentTurn).bankrupt)
            {
                advanceTurn();
            }
            else
            {
                players.get(currentTurn).endTurn();
            }
        }
    }

    /**
     * Uses the first queued DiceRoll if there is one, else random faces; 4 and 4 set "dice_pair"
     * true and "total" 8. Building is switched off, the dice animate, and two seconds later the
     * player moves.
     */
    public final void rollDice()
    {
        if (pendingDice.size() > 0)
        {
            pendingDice.get(0).apply();
        }
        else
        {
            int face1 = MathUtils.random(1, 6);
            int face2 = MathUtils.random(1, 6);

            boardGroup.SetParam("dice_pair", face1 == face2);
            boardGroup.SetParam("total", face1 + face2);

            showDie((IFrame) boardGroup.FindIChild("dice1"), face1);
            showDie((IFrame) boardGroup.FindIChild("dice2"), face2);
        }

        setBuildMode(false);
        boardGroup.FindIGroup("dice").RunAction("roll");

        boardGroup.Delay(this::notifyTurnStart, 2f);
    }

    public final void setBuildMode(boolean enabled)
    {
        boardGroup.FindIGroup("gr1").SetColor(enabled ? Color.WHITE : Color.GRAY);
        boardGroup.FindChild("gr1").setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Setting start and end of "idle" both to face, e.g. 5 and 5, pins it to one frame; Refresh
     * applies that before the "roll" action plays.
     */
    public final void showDie(IFrame die, int face)
    {
        die.SetColor(Color.WHITE);

        IAnim idleAnim = die.iAniMap.get("idle");
        idleAnim.end = face;
        idleAnim.start = face;

        die.Refresh();
        die.RunAction("roll");
    }
}
