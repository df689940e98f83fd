/*
 * Runs a two-player domino match on a scene2d board, with a human Player and a CpuPlayer wired to
 * shared callbacks. startGame deals seven tiles to each player and fills a pick-up pile with
 * fourteen more. Each turn goes from waitForMove to a drag or pick, then onDrop animates the tile
 * onto node1 or node2, onCardPlaced updates that open end, and nextTurn switches currentPlayer or
 * ends the round. node1 and node2 are the two open ends, and a "num" of -1 on them means the board
 * is empty. The min/max bounds grow across drops so fitBoard can zoom out to cover every tile
 * placed.
 */
package app.cards;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Util;

import domino.DominoDeck;
import domino.DominoPlacer;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

public class CardGame {

    /**
     * Receives the id of the player who ended the round: the one who emptied their hand, or the
     * one with fewer points when both are blocked. It must be set before play, because nextTurn
     * calls it directly.
     */
    public GDX.Runnable<Integer> onTurnEnd;

    public int round;
    public IImage node1;
    public IImage node2;

    public Player player1;
    public Player player2;

    public Player currentPlayer;
    public DominoDeck deck = new DominoDeck();
    public IGroup root;
    public IGroup board;

    public List<IImage> played=new ArrayList<>();
    public List<IImage> remaining=new ArrayList<>();

    public Vector2 center;
    public float minX;
    public float maxX;

    public float minY;
    public float maxY;

    public CardGame(IGroup group) {
        root=group;
        board=group.FindIGroup("board");
        node1=(IImage) board.FindIChild("node1");
        node2=(IImage) board.FindIChild("node2");
        node1.PutObject("index",1);
        node2.PutObject("index",2);

        // These are static, so both players read the same two end markers; they must be assigned
        // before either Player is built.
        Player.leftNode=node1;
        Player.rightNode=node2;
        player1=createPlayer("player1");
        player2=createCpu("player2");
    }

    /**
     * Enables the pick-up pile and plays its "on" action. Returning false when the pile is empty
     * is how Player.waitForMove learns the player is blocked.
     */
    private Boolean activateCard() {
        if (remaining.size()<=0) return false;

        board.FindChild("card").setTouchable(Touchable.enabled);
        IGroup g=board.FindIGroup("card");
        g.RunAction("on");
        return true;
    }

    /**
     * Supplies a random pile tile to the CPU, or null once the pile is empty; clearing the actor's
     * listeners detaches the pile handlers before the tile joins a hand.
     */
    private IImage drawCard() {
        if (remaining.size()<=0) return null;
        IImage card= Util.Random(remaining);
        remaining.remove(card);

        card.GetActor().clearListeners();

        return card;
    }

    private void notifyEnd(int id) {
        onTurnEnd.Run(id);
    }

    /**
     * Runs after the drop animation. onDrop has already added the tile to played, so a size of 1
     * means this is the first tile and both ends are set from it; later tiles only update the end
     * they landed on.
     */
    private void onCardPlaced(IImage card,IImage onto) {

        if (played.size()<=1) {
            setupNodes(card);
        }
        else {
            applyMatch(card,onto);
        }
        nextTurn();
    }


    /**
     * Handles a human click on a pile tile: it closes the pile, then replaceCard moves the tile
     * into the hand and resumes waiting.
     */
    private void onCardPicked(IImage card) {

        board.FindIChild("card").RunAction("off");
        board.FindChild("card").setTouchable(Touchable.disabled);

        card.GetActor().clearListeners();
        remaining.remove(card);
        currentPlayer.replaceCard(card);
    }

    /**
     * Seeds both ends from the first tile. For tile 3_5, node1 gets num 3 facing 180 degrees at
     * the left centre, and node2 gets num 5 facing 0 degrees at the right centre.
     */
    public final void setupNodes(IImage card) {

        node1.PutObject("num",card.GetObject("num1"));
        node2.PutObject("num",card.GetObject("num2"));
        DominoPlacer placer=new DominoPlacer(node1);

        node1.PutObject("pos",placer.leftCenter());
        node1.PutObject("degree",180);
        node2.PutObject("pos",placer.rightCenter());
        node2.PutObject("degree",0);
    }

    // zooms and pans the board so that every placed piece stays in view
    public final void fitBoard(DominoPlacer placer) {

        Group ag=(Group) board.FindChild("group");

        // Bounds only grow within a round; resetBounds starts them at inverted extremes, so the
        // first drop adopts the placer's bounds outright.
        minX=Math.min(minX,placer.minX);
        maxX=Math.max(maxX,placer.maxX);
        minY=Math.min(minY,placer.minY);
        maxY=Math.max(maxY,placer.maxY);
        Vector2 current=new Vector2((minX+maxX)/2,(minY+maxY)/2);

        float w=(maxX-minX);
        float h=(maxY-minY);

        // This keeps 100 and 160 px of margin and takes the tighter axis, capped at 1 so the board
        // never enlarges. With a 900x700 group and 1000x300 bounds, 800/1000=0.8 and 540/300=1.8,
        // which gives a scale of 0.8.
        float prefw= ag.getWidth()-100;
        float prefh= ag.getHeight()-160;
        float ws=prefw/w;
        float hs=prefh/h;
        float scale=Math.min(ws,hs);
        scale=Math.min(scale,1);
        // Scaling pivots on the middle of the bounds, so the placed tiles shrink toward their own
        // centre.
        ag.setOrigin(current.x,current.y);

        // out offsets the saved center by the distance between the bounds centre and the group's
        // middle; the move then shifts the group by that amount.
        current.sub(ag.getWidth()/2,ag.getHeight()/2);
        Vector2 out=new Vector2(center).sub(current);
        ag.addAction(Actions.parallel(Actions.scaleTo(scale,scale,0.2f),Actions.moveToAligned(out.x,out.y,1,0.2f, Interpolation.fastSlow)));
    }

    /**
     * Doubles are checked from 6_6 down to 0_0, and player1 is checked first for each one. If
     * nobody holds a double, player1 starts.
     */
    public final Player findStartPlayer() {
        for (String name:Arrays.asList("6_6","5_5","4_4","3_3","2_2","1_1","0_0")) {
            if (player1.hasCard(name)) return player1;
            if (player2.hasCard(name)) return player2;
        }
        return player1;
    }

    /**
     * Clears the board for a round: the bounds reset, the end markers are hidden, and a new pile
     * of 14 tiles is drawn from whatever the deal left in the deck.
     */
    public final void buildCards() {


        board.FindIGroup("group").Refresh();
        resetBounds();
        node1.GetActor().setVisible(false);
        node2.GetActor().setVisible(false);

        remaining.clear();

        ITable table=board.FindIGroup("card").FindITable("table");
        table.CloneChild(deck.draw(14),(name,img)-> addCard(name,(IImage) img));
    }

    /**
     * Tags a pile tile and routes its click to onCardPicked. Its numbers are parsed later by
     * Player.addCard, through replaceCard.
     */
    public final void addCard(String name,IImage img) {
        img.GetParamMap().put("card",name);
        img.PutObject("card",name);
        img.AddClick(()->onCardPicked(img));
        remaining.add(img);
    }

    public final Player createCpu(String name) {
        CpuPlayer player = new CpuPlayer(board.FindIGroup(name));
        bindPlayer(player);
        return player;
    }

    /**
     * Inverted extremes make the first min/max in fitBoard take the placer's values; center
     * records the group's starting position as the pan target.
     */
    public final void resetBounds() {
        minX=Float.MAX_VALUE;
        maxX=-Float.MAX_VALUE;

        minY=Float.MAX_VALUE;
        maxY=-Float.MAX_VALUE;
        center=board.FindIGroup("group").GetPos(1);
    }

    public final Player createPlayer(String name) {
        Player player=new Player(board.FindIGroup(name));
        bindPlayer(player);
        return player;
    }

    /**
     * onDrop receives each player's drops and updateCardView its previews. activateCard answers
     * the blocked check, and drawCard supplies the CPU's draws.
     */
    public final void bindPlayer(Player player) {
        player.onMove=(card,onto)->onDrop(card,onto);
        player.onHover=(card,onto)->updateCardView(card,onto);
        player.canMove=()->activateCard();
        player.drawSource=()->drawCard();
    }

    /**
     * Uses the end marker as a preview of where tile img would go.
     */
    public final void updateCardView(IImage img,IImage actor) {

        actor.SetTexture(img.GetObject("card")+"");

        int num=(int)actor.GetObject("num");

        // empty board: only orient the preview
        if (num==-1) {
            // Doubles stand upright; other tiles lie at 90 degrees.
            if ((boolean)img.GetObject("pair")) {
                actor.GetActor().setRotation(0);
            }
            else {
                actor.GetActor().setRotation(90);
            }
            return;
        }


        Vector2 pos=(Vector2)actor.GetObject("pos");
        int num1=(int)img.GetObject("num1");
        // Align 2 is top and 4 is bottom. At an end facing 0 degrees with num 4, tile 4_2 anchors
        // at the top and turns to 90, while tile 2_4 anchors at the bottom and turns to -90. A
        // double such as 4_4 anchors left at 90-90=0, so it lies across the line.
        int align=num1==num?2:4;
        int angle=(int)actor.GetObject("degree");
        angle+=num1==num?90:-90;
        int diff=0;
        if ((boolean)img.GetObject("pair")) {
            diff=-90;
            align=8;
        }
        actor.GetActor().setPosition(pos.x,pos.y,align);
        actor.GetActor().setOrigin(align);

        actor.GetActor().setRotation(angle+diff);
    }

    /**
     * The end takes the tile's other value: at an end showing 5, tile 5_2 leaves 2, tile 3_5
     * leaves 3, and 5_5 leaves 5. "pair" is copied onto the marker before DominoPlacer.place runs
     * on it.
     */
    public final void applyMatch(IImage img,IImage actor) {
        int num=(int)actor.GetObject("num");
        int num1=(int)img.GetObject("num1");
        int num2=(int)img.GetObject("num2");

        actor.PutObject("pair",img.GetObject("pair"));
        actor.PutObject("num",num==num1?num2:num1);

        DominoPlacer placer=new DominoPlacer(actor);
        placer.place();
    }

    /**
     * An empty hand wins first. Otherwise, finished is true only when a player's latest turn found
     * no play and no draw, so both being true means the game is stuck. The lower total then wins,
     * and a tie goes to player 2.
     */
    public final void nextTurn() {
        if (currentPlayer.isEmpty()) {
            onTurnEnd.Run(currentPlayer.id);
            return;
        }
        if (player1.finished && player2.finished) {
            int id=player1.totalPoints()<player2.totalPoints()?1:2;

            root.FindIGroup("mid").RunAction("turn");
            root.FindIGroup("mid").RunAction("end");
            root.Delay(()->notifyEnd(id),1);
            return;
        }

        currentPlayer= currentPlayer.equals(player1)?player2:player1;
        scheduleTurn();
    }

    /**
     * Moves the tile into the board group without a visual jump, then tweens it over 0.4s to the
     * marker's position and rotation. onCardPlaced runs only after that tween ends.
     */
    public final void onDrop(IImage card,IImage onto) {

        Group ag=(Group) board.FindChild("group");
        Vector2 pos=onto.GetPos(1);

        GAudio.i.PlaySound("drop1");

        // Restores the face texture, which CPU tiles hide behind "back".
        card.SetTexture((String)card.GetObject("card"));
        card.GetActor().setOrigin(onto.GetActor().getOriginX(),onto.GetActor().getOriginY());
        card.GetActor().setTouchable(Touchable.disabled);
        Scene.AddActorKeepTransform(card.GetActor(),ag);

        ParallelAction mv=Actions.parallel
                (Actions.moveToAligned(pos.x,pos.y,1,0.4f, Interpolation.fastSlow),
                        Actions.scaleTo(1,1,0.4f),
                        Actions.rotateTo(onto.GetActor().getRotation(),0.4f,Interpolation.fastSlow)
                        );

        card.GetActor().addAction(
                Actions.sequence(mv,Actions.run(()->onCardPlaced(card, onto)))
        );
        played.add(card);
        fitBoard(new DominoPlacer(onto));
    }

    /**
     * A num of -1 marks both ends as empty for canPlayOn and updateCardView.
     */
    public final void resetBoard() {
        played.clear();
        node1.PutObject("num",-1);
        node2.PutObject("num",-1);
        node1.PutObject("wrap",0);
        node2.PutObject("wrap",0);
        deck.reshuffle();
    }

    /**
     * The deck is reshuffled before the deal, and the pile is built afterwards from what remains.
     * A start player is chosen only in the first round; later rounds keep whoever was current.
     */
    public void startGame() {
        resetBoard();
        player1.loadCards(deck.draw(7));
        player2.loadCards(deck.draw(7));
        player1.lockCards();
        player2.lockCards();

        round++;
        if (currentPlayer==null) currentPlayer=findStartPlayer();

        buildCards();
        scheduleTurn();
    }

    /**
     * nextTurn is passed as onWaitDone, which fires only when the player is blocked; normal plays
     * reach nextTurn through onCardPlaced.
     */
    public final void scheduleTurn() {
        currentPlayer.waitForMove(()->nextTurn());
    }


}
