/*
 * Plays the second seat automatically with face-down tiles and input locked on its group. On each
 * turn it plays a random playable tile after 0.4s. Otherwise it draws from the pile, and
 * replaceCard restarts waitForMove, so it keeps drawing until a tile fits or the pile runs out.
 * With nothing to draw, it marks itself finished and hands control back.
 */
package app.cards;

import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Util;

import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class CpuPlayer extends Player {

    public CpuPlayer(IGroup g) {
        super(g);
    }

    private void playRandomCard(List<IImage> cards) {
        IImage card= Util.Random(cards);
        playCard(card);
    }

    private void playChosen(IImage card) {
        replaceCard(card);
    }

    @Override
    public void addCard(String name,IImage img) {
        super.addCard(name,img);
        img.SetTexture("back");
    }

    /**
     * Intentionally empty, so CPU tiles are never tinted; lockCards blocks input on the whole
     * group instead.
     */
    @Override
    public void setCardEnabled(IImage card, boolean enable) {

    }

    @Override
    public void lockCards() {
        group.GetActor().setTouchable(Touchable.disabled);
    }

    @Override
    public void waitForMove(Runnable onWaitDone) {
        finished=false;
        this.onWaitDone=onWaitDone;
        List<IImage> list=playableCards();
        Collections.shuffle(list);
        if (list.size()>0) {
            group.Delay(()->playRandomCard(list),0.4f);
            return;
        }

        // drawSource is CardGame.drawCard, which returns null once the pile is empty.
        IImage card=drawSource.Run();
        if (card==null) {
            finished=true;
            onWaitDone.run();
            return;
        }

        group.GetIParent().RunAction("noway");

        // playChosen only adds the tile to the hand; replaceCard then reruns waitForMove after
        // another 0.4s.
        group.Delay(()->playChosen(card),0.4f);
    }

    @Override
    public void onTurnStart() {


    }
}
