/*
 * Holds one seat's hand and its drag-and-drop input. Tile names like "3_5" are parsed into num1,
 * num2 and pair on each image. A listener on the hand group drags the selected tile over the board
 * and shows which of the shared leftNode/rightNode it fits. On release it hands the tile to
 * onMove. CardGame supplies the callbacks, and waitForMove either enables playable tiles, opens
 * the pile via canMove, or reports a block through finished and onWaitDone.
 */
package app.cards;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Player {

    public IGroup group;

    public IImage selected;
    public IImage dragged;
    public List<IImage> cards=new ArrayList<>();
    public static IImage leftNode;
    public static IImage rightNode;
    public int id;
    public boolean finished;

    public GDX.Runnable2<IImage,IImage> onMove;
    public GDX.Runnable2<IImage,IImage> onHover;
    public GDX.Func<Boolean> canMove;
    public GDX.Func<IImage> drawSource;
    public Runnable onWaitDone;

    public Player(IGroup g) {
        // The group name "player1" yields id 1.
        id=Integer.parseInt(g.GetName().replace("player",""));

        group=g;
        // Dragged tiles are reparented into the sibling "group", which is the board layer where
        // placed tiles live.
        IGroup drag=g.GetIParent().FindIGroup("group");
        g.GetActor().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // selected is set by the tile's own listener in addCard, which fires before this
                // group listener as the event bubbles up.
                if (pointer!=0) return false;
                if (selected==null) return false;
                // The default target is the left end if the tile fits there, otherwise the right.
                dragged=canPlayOn(selected,leftNode)?leftNode:rightNode;

                // Touch coordinates are converted into the board layer, and the tile is hung there
                // by its bottom-centre (align 4).
                Vector2 current = group.GetActor().localToActorCoordinates(drag.GetActor(),new Vector2(x,y));
                Scene.AddActorKeepTransform(selected.GetActor(), (Group) drag.GetActor());
                selected.GetActor().setPosition(current.x,current.y,4);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                Vector2 current = group.GetActor().localToActorCoordinates(drag.GetActor(),new Vector2(x,y));
                selected.GetActor().setPosition(current.x,current.y,4);

                // Markers are dimmed, and only the ends this tile fits are shown.
                leftNode.GetActor().getColor().a=0.3f;
                rightNode.GetActor().getColor().a=0.3f;

                leftNode.GetActor().setVisible(canPlayOn(selected,leftNode));
                rightNode.GetActor().setVisible(canPlayOn(selected,rightNode));

                // On an empty board both ends read -1, so the right one is hidden and the first
                // tile goes to the left marker.
                if ((int)rightNode.GetObject("num")==-1) rightNode.GetActor().setVisible(false);

                if (rightNode.GetActor().isVisible()) dragged=rightNode;
                if (leftNode.GetActor().isVisible()) dragged=leftNode;

                // both ends fit: target the nearer one
                if (leftNode.GetActor().isVisible() && rightNode.GetActor().isVisible()) {
                    float dist1=leftNode.GetPos(1).sub(selected.GetPos(1)).len();
                    float dist2=rightNode.GetPos(1).sub(selected.GetPos(1)).len();
                    dragged=dist1<dist2?leftNode:rightNode;
                    // The nearer end is highlighted at 0.5 alpha against the 0.3 of the other.
                    dragged.GetActor().getColor().a=0.5f;
                    onHover.Run(selected,dragged);
                    return;
                }

                onHover.Run(selected,dragged);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (selected==null) return;

                leftNode.GetActor().setVisible(false);
                rightNode.GetActor().setVisible(false);

                // released near the hand: put the card back
                if (y<200) {
                    Scene.AddActorKeepTransform(selected.GetActor(), (Group) group.FindChild("table"));
                    refresh();
                    selected=null;
                    return;
                }

                // onMove is CardGame.onDrop. disableAll locks the rest of the hand until the next
                // waitForMove.
                onMove.Run(selected,dragged);
                cards.remove(selected);
                refresh();
                disableAll();
                selected=null;
            }
        });
    }

    private void resumeWait() {
        waitForMove(onWaitDone);
    }

    /**
     * Disabled tiles are grayed out and stop receiving touches.
     */
    public void setCardEnabled(IImage card,boolean enable) {
        card.GetActor().setTouchable(enable? Touchable.enabled:Touchable.disabled);
        Color color= enable? Color.WHITE:Color.GRAY;
        card.GetActor().setColor(color);
    }

    public final boolean isPlayable(IImage img) {
        if (canPlayOn(img,leftNode)) {
            return true;
        }
        return canPlayOn(img,rightNode);
    }

    public final void disableAll() {
        for (IImage img:cards) {
            setCardEnabled(img,false);
        }
    }

    public List<IImage> playableCards() {
        List<IImage> list=new ArrayList<>();
        for (IImage img:cards) {
            if (isPlayable(img)) {
                list.add(img);
            }
        }
        return list;
    }


    public int totalPoints() {
        int total=0;
        for (IImage img:cards) {
            total+=cardPoints(img);
        }
        return total;
    }

    /**
     * Scores the pip sum, except that the double blank counts 13. So 6_4 gives 10 and 0_0 gives
     * 13.
     */
    public int cardPoints(IImage img) {
        int num1=(int)img.GetObject("num1");
        int num2=(int)img.GetObject("num2");
        if (num1==0 && num2==0) return 13;
        return num1+num2;
    }

    public boolean hasCard(String check) {
        for (IImage img: cards) {
            if (((String)img.GetObject("card")).equals(check)) return true;
        }
        return false;
    }

    public void addCard(String name,IImage img) {
        img.PutObject("card",name);
        img.GetParamMap().put("card",name);
        parseCard(img);
        img.SetTexture(name);

        img.GetActor().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer!=0) return false;
                selected=img;

                return true;
            }
        });
        cards.add(img);
    }

    /**
     * "3_5" yields num1=3, num2=5, pair=false; "4_4" sets pair=true.
     */
    public final void parseCard(IImage img) {
        String name=(String)img.GetObject("card");
        String[] array=name.split("_");
        int num1=Integer.parseInt(array[0]);
        int num2=Integer.parseInt(array[1]);

        img.PutObject("pair",num1==num2);
        img.PutObject("num1",num1);
        img.PutObject("num2",num2);
    }

    public boolean isEmpty() {

        return cards.size()<=0;
    }

    /**
     * The drawn tile joins the hand disabled. After 0.4s, waitForMove reruns with the same
     * onWaitDone, so the player can play it or draw again.
     */
    public void replaceCard(IImage img) {
        GAudio.i.PlaySound("drop2");

        addCard((String)img.GetObject("card"),img);
        refresh();
        setCardEnabled(img,false);

        group.Delay(()->resumeWait(),0.4f);
    }

    /**
     * This is the CPU path: it previews first so the marker has its position and rotation, and
     * onDrop copies them.
     */
    public void playCard(IImage card) {
        IImage onto=canPlayOn(card,leftNode)?leftNode:rightNode;
        onHover.Run(card,onto);
        onMove.Run(card,onto);
        cards.remove(card);
        refresh();
    }

    public final boolean matchesValue(IImage card,int num) {
        int num1=(int)card.GetObject("num1");
        int num2=(int)card.GetObject("num2");

        return num1==num || num2==num;
    }

    /**
     * Each tile's old position is saved before the table relays out. Each tile is then snapped
     * back and tweened to its new slot, and the hand is scaled down to fit its width, never above
     * 1.
     */
    public final void refresh() {

        ITable table=group.FindITable("table");
        List<Actor> list=new ArrayList<>();
        onTurnStart();

        for (IImage img:cards) {
            img.PutObject("pos",img.GetPos());
            list.add(img.GetActor());
        }

        table.RefreshChildren(list);
        // slide each card from its old spot to its new layout position
        for (IImage img:cards) {
            Vector2 out=img.GetPos();
            img.SetPos((Vector2)img.GetObject("pos"));
            img.GetActor().addAction(Actions.moveTo(out.x,out.y,0.2f));
        }

        Table fg=(Table)table.GetActor();
        float ws=group.GetActor().getWidth()/fg.getPrefWidth();
        float scale=Math.min(ws,1);
        group.GetActor().clearActions();
        group.GetActor().addAction(Actions.scaleTo(scale,scale,0.2f));

    }

    public void onTurnStart() {}


    /**
     * An empty end (-1) accepts any tile.
     */
    public final boolean canPlayOn(IImage card,IImage index) {
        int num=(int)index.GetObject("num");
        if (num==-1) return true;

        return matchesValue(card,num);
    }

    public void lockCards() {
        disableAll();
    }

    public void loadCards(List<String> names) {
        cards.clear();
        group.FindITable("table").CloneChild(names,this::addCard);
    }

    /**
     * A turn has three outcomes: it enables the playable tiles and waits for a drag, it opens the
     * pile when there are none, or, with the pile empty too, it marks the player finished and
     * calls onWaitDone.
     */
    public void waitForMove(Runnable onWaitDone) {
        finished=false;
        this.onWaitDone=onWaitDone;
        List<IImage> list=playableCards();
        for (IImage img:list) {
            setCardEnabled(img,true);
        }
        if (list.size()>0) return;

        if (canMove.Run()) {
            group.GetIParent().RunAction("noway");
            return;
        }

        finished=true;
        onWaitDone.run();
    }
}
