/*
 * Drives one player's side, animating a shared hand actor and chaining moves through delayed
 * callbacks. startTurn finds the player's non-empty slots and highlights them; with none,
 * resolveRound refills the slots from captured pieces or ends the turn. tryPlay either picks up a
 * board's pieces and sows them one board at a time along the chosen direction, or tries a capture.
 * A capture takes the neighbour's pieces when the target is empty and the neighbour is not. Each
 * path ends in endTurn, which hands control back through onFinish.
 */
package app.rock;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.ICountAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

import com.badlogic.gdx.math.Interpolation;

public class PlayerBoard
{
    public IGroup root;
    public IActor handActor;

    public int score;
    /**
     * Direction of the sowing in progress; drawNext reads it to step from board to board.
     */
    public int pendingSlot;

    public List<Actor>handCards = new ArrayList<>();
    public List<Actor>playedCards = new ArrayList<>();

    /**
     * Returns the board one step from the given one in the given direction.
     */
    public GDX.Func2<RockPanel,RockPanel,Integer> resolver;

    public GDX.Func1<RockPanel, IGroup> boardLookup;

    public Runnable onFinish;

    public PlayerBoard(IGroup root)
    {
            this.root = root;

            // A root named "player2" yields 2, so the hand actor is "hand2" in the parent group.
            int index = Integer.parseInt(this.root.GetName().replace("player",""));

            IGroup boardRoot = root.GetIParent();
            handActor = boardRoot.FindIChild("hand"+index);
    }

    public static void showGlow(IGroup group) {
        group.RunAction("glow_on");
    }

    private void continueTurn(RockPanel b, int direction) {
        RockPanel adjacentBoard = resolver.Run(b, direction);
        // After a capture, the next capture check starts from the board after the captured one, so
        // alternating empty and full boards chain captures.
        tryCapture(adjacentBoard, direction);
    }

    private void dropAndContinue(RockPanel b, int direction) {
        handActor.RunAction("drop");
        // Captured pieces go to playedCards, which is what countScore totals.
        b.drainItems(playedCards);
        updateScore();
        GAudio.i.PlaySound("sgoal");
        root.Delay(() -> continueTurn(b, direction), 0.4f);
    }

    private void moveThenDrop(RockPanel b, int direction) {
        moveToBoard(b, () -> dropAndContinue(b, direction));
    }

    private void tapAndRun(Runnable action) {
        handActor.RunAction("tap");
        GAudio.i.PlaySound("hit_ball");
        action.run();
    }

    private void collectFromSlot(Integer index) {
        // Used at match end to sweep the player's leftover slot pieces into playedCards.
        IGroup slot = (IGroup) root.FindIChild("i" + index);
        boardLookup.Run(slot).drainItems(playedCards);
    }

    private void retryPlay(RockPanel b, Integer direction) {
        tryPlay(b, direction);
    }

    private void bindSlot(Integer index) {
        IGroup slot = (IGroup) root.FindIChild("i" + index);
        RockPanel b = boardLookup.Run(slot);
        // A tap on a slot board arrives here with its direction and starts tryPlay.
        b.listener = (direction) -> retryPlay(b, direction);
    }

    private void placeAndDraw(RockPanel b, Actor card, GDX.Runnable<RockPanel> done) {
        b.addItem(card);
        // The recursion places each card one board further than the previous one.
        drawNext(b, done);
    }

    public static void addNonMarker(List piecesList, Actor piece) {
        if(!IActor.GetIActor(piece).GetName().equals("x")) {
            piecesList.add(piece);
        }
    }

    public static void addAt(List pieces, List piecesList, Integer index) {
        pieces.add(piecesList.get(index));
    }

    private void placeItem(IGroup slot, List pieces, Integer index) {
        boardLookup.Run(slot).addItem((Actor) pieces.get(index));
    }

    private void placeDelayed(List pieces, Integer index) {
        IGroup slot = (IGroup) root.FindIChild("i" + index);
        // The delay staggers placement, so slot 3 receives its piece after 0.6 seconds.
        root.Delay(() -> placeItem(slot, pieces, index), index * 0.2f);
    }

    private void restartTurn() {
        startTurn(onFinish);
    }

    public final void endTurn() {
        handActor.RunAction("off");
        // onFinish is the callback given to startTurn; the delay lets the "off" animation play
        // first.
        root.Delay(onFinish, 0.6f);
    }

    private void playOnOpponent(int direction, RockPanel b) {
        RockPanel opponent = resolver.Run(b, direction);
        // Play continues from the board after the last one sown.
        tryPlay(opponent, direction);
    }

    private void playFromHand(RockPanel b, int direction) {
        handCards.clear();
        // Every piece on b goes into the hand before sowing.
        b.drainItems(handCards);
        handActor.RunAction("drop");
        drawNext(b, (r) -> playOnOpponent(direction, r));
    }

    private void collectNonEmpty(List<IGroup> list, Integer index) {
        IGroup slot = (IGroup) root.FindIChild("i" + index);

        RockPanel slotBoard = boardLookup.Run(slot);
        if(slotBoard.countItems() > 0) {
            list.add(slot);
        }
    }

    public void resolveRound()
    {
        List found = new ArrayList();

        Util.For(playedCards, piece -> addNonMarker(found, piece));

        // Marker pieces never return to the board; with fewer than 5 plain pieces the turn simply
        // ends.
        if (found.size() < 5) {
            endTurn();
            return;
        }

        List row = new ArrayList();
        Util.For(0, 4, index -> addAt(row, found, index));

        // The removed pieces no longer count, so updateScore lowers the score.
        playedCards.removeAll(row);
        updateScore();

        Util.For(0, 4, index -> placeDelayed(row, index));

        // By then the slots hold pieces again, so the restarted turn can highlight them.
        root.Delay(this::restartTurn,1f);
    }

    public void reset()
    {
        handCards.clear();
        playedCards.clear();
        score = 0;
        root.FindILabel("lb").SetText(score);
        root.RunAction("reset");
        handActor.RunAction("reset");
    }

    public void tryPlay(RockPanel b,int direction)
    {
        // Parent boards cannot be played: the wrong sound plays and the turn ends.
        if(b.isParent())
        {
            GAudio.i.PlaySound("wrong");
            endTurn();
            return;
        }

        if(b.countItems()>0)
        {
            pendingSlot = direction;

            handActor.RunAction("on");
            moveToBoard(b, () -> playFromHand(b, direction));
        }
        else {

            tryCapture(b,direction);

        }

    }

    public void startTurn(Runnable onFinish)
    {
        this.onFinish = onFinish;

        List groups = new ArrayList();

        // onFinish must be stored before any path can reach endTurn.
        Util.For(0,4,index -> collectNonEmpty(groups, index));

        if(groups.size()>0)
        {
            highlightGroups(groups);
        }
        else
        {
            resolveRound();
        }
    }

    public final void updateScore() {
        int oldScore = score;
        score = countScore();

        ICountAction action = (ICountAction) root.FindIChild("lb").acList.Get("count");
        // Without a "count" action the score field is still updated, but the label is not
        // animated.
        if(action == null) return;

        action.Set(oldScore,score);

        IActor lb = root.FindIChild("lb");

        lb.RunAction("count");

    }

    public void highlightGroups(List<IGroup>list)
    {
         Util.For(list, PlayerBoard::showGlow);
    }

    public final void tryCapture(RockPanel b, int direction) {
        RockPanel adjacent = resolver.Run(b, direction);

        if (b.countItems() <= 0 && adjacent.countItems() > 0) {
            Runnable action = () -> moveThenDrop(adjacent, direction);
            handActor.RunAction("tap");
            flyToBoard(b, () -> tapAndRun(action));
            return;
        }

        endTurn();
    }

    public void refreshSlots()
    {
        Util.For(0,4,this::collectFromSlot);
        updateScore();
    }

    public final Actor takeFromHand() {
        // Requires a non-empty hand; drawNext checks this first.
        Actor card = handCards.get(0);
        handCards.remove(card);
        return card;
    }

    // Marker pieces named "x" are worth 10, every other piece 1.
    public final int countScore() {
        int total = 0;
        // For example, three plain pieces and one marker total 13.
        for(Actor piece:playedCards) {
            IActor act = IActor.GetIActor(piece);
            if(act.GetName().equals("x"))
            {
                total+=10;
            }
            else
            {
                total+=1;
            }
        }
        return total;
    }

    public final void moveToBoard(RockPanel b,Runnable action)
    {
        Vector2 pos = b.view.GetPos(1);

        // Alignment 1 centres the hand on the board position over 0.4 seconds, then the callback
        // runs.
        MoveToAction mv = Actions.moveToAligned(pos.x,pos.y, 1,0.4f, Interpolation.smooth);
        RunnableAction run = Actions.run(action);

        handActor.GetActor().addAction(Actions.sequence(mv,run));
    }

    public final void flyToBoard(RockPanel b, Runnable action) {
        Vector2 pos = b.view.GetPos(1);

        // The instant scale to zero makes the hand appear to grow in as it moves to the board.
        ScaleToAction size = Actions.scaleTo(0,0);

        ScaleToAction scale = Actions.scaleTo(1f,1f,0.4f, Interpolation.smooth);
        MoveToAction mv = Actions.moveToAligned(pos.x,pos.y, 1,0.4f, Interpolation.smooth);

        ParallelAction grow = Actions.parallel(scale, mv);
        RunnableAction run = Actions.run(action);

        handActor.GetActor().addAction(Actions.sequence(size,grow,run));
    }

    public void bindAllSlots() {
        Util.For(0, 4, this::bindSlot);
    }

    public final void drawNext(RockPanel b, GDX.Runnable<RockPanel> action) {
        if (handCards.size() <= 0) {
            // With an empty hand, the callback receives the last board a card landed on, or b
            // itself if nothing was sown.
            action.Run(b);
            return;
        }

        Actor card = takeFromHand();
        RockPanel targetBoard = resolver.Run(b, pendingSlot);
        moveToBoard(targetBoard, () -> placeAndDraw(targetBoard, card, action));
    }
}
