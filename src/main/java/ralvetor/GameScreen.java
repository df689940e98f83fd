/*
 * Runs a two-table puck game. The constructor registers named actions, builds the stage with a
 * physics actor at index 0, and fills one puck list per table from the table groups. Action
 * callbacks move a puck between the lists when it hits a table. A table whose list is emptied ends
 * the round, scores for that table and shows a popup built with resetRound, which refills both
 * lists.
 */
package ralvetor;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.Config;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.physics.box2d.Body;

import platform.DeviceSettings;
import drag.DragHandler;
import game.GameOverPopup;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import core.BaseGameScreen;
import com.badlogic.gdx.math.MathUtils;

public class GameScreen extends BaseGameScreen
{
    public game.GameScreen stage;
    public List<IActor> table1Pucks = new ArrayList<>();
    public List<IActor> table2Pucks = new ArrayList<>();
    public int score1, score2;
    public GameScreen(Runnable onFinish)
    {
        super("ralvetor");

        boolean longDevice = Config.i.GetValue("long_device", false);
        DeviceSettings.instance.setLongDevice( longDevice);

        registerActions();

        stage = new game.GameScreen();

        GBox2d box2d = new GBox2d();
        stage.Main().addActorAt(0, box2d);

        stage.Show();

        attachTransition(stage, onFinish);

        // resetTables reads the stage, so it must follow the stage's creation.
        resetTables();

        startMatch();
    }

    private void addPuck(IActor puck)
    {
        IActor parent = stage.FindIActor("bg");

        IBody component = parent.GetComponent(IBody.class);

        Body parentBody = component.GetBody();
        // the handler attaches drag handling to the puck
        new DragHandler(puck, parentBody);
    }

    private void onTable1Hit(IActor puck)
    {
        // A puck already counted for table 1 is ignored, so repeated hits do not double-count.
        // Example: table 2 holds one puck, the puck lands on table 1, table 2's list empties and
        // endRound(2) runs.
        if (table1Pucks.contains(puck))
            return;
        table1Pucks.add(puck);
        table2Pucks.remove(puck);

        if (table2Pucks.size()<=0)
            endRound(2);
    }

    private void onTable2Hit(IActor puck)
    {
        if (table2Pucks.contains(puck))
            return;
        table2Pucks.add(puck);
        table1Pucks.remove(puck);

        if (table1Pucks.size()<=0)
            endRound(1);
    }

    public static void playDropSound(IActor puck)
    {
        // Plays drop1 or drop2 at random, since libGDX's MathUtils.random includes both bounds,
        // passing 0.2f.
        GAudio.i.PlaySingleSound("drop"+ MathUtils.random(1,2),0.2f);
    }

    private void addToTable1(IActor actor)
    {
        table1Pucks.add(actor);
    }

    private void addToTable2(IActor actor)
    {
        table2Pucks.add(actor);
    }

    public final void endRound(int tableIndex)
    {
        // Touch stays disabled on both tables until resetTables re-enables it.
        stage.FindActor("table1").setTouchable(Touchable.disabled);
        stage.FindActor("table2").setTouchable(Touchable.disabled);

        GameOverPopup popup = new GameOverPopup(this::resetRound);
        popup.showResult(tableIndex);

        stage.Run(popup::Show,0.4f);

        // The score is incremented after the popup is built and queued, and then both labels
        // refresh.
        if (tableIndex==1)
            score1++;
        else
            score2++;

        updateScore(1, score1);
        updateScore(2, score2);
    }

    public final void registerActions()
    {
        // Binds the handlers to string names under IRunAction.
        IRunAction.Add("newPuck",this::addPuck);
        IRunAction.Add("playerHit1",this::onTable1Hit);
        IRunAction.Add("playerHit2",this::onTable2Hit);
        IRunAction.Add("hit",GameScreen::playDropSound);
    }

    public final void resetRound()
    {
        stage.FindIGroup("table1").Refresh();
        stage.FindIGroup("table2").Refresh();

        resetTables();
    }

    public final void resetTables()
    {
        // The lists are cleared before refilling so pucks moved last round are not carried over;
        // each list then holds the actors currently in its table's group.
        table1Pucks.clear();
        table2Pucks.clear();
        stage.FindIGroup("table1").ForEach( this::addToTable1);
        stage.FindIGroup("table2").ForEach( this::addToTable2);

        stage.FindActor("table1").setTouchable(Touchable.enabled);
        stage.FindActor("table2").setTouchable(Touchable.enabled);
    }

    public final void updateScore(int index, int num)
    {
        // Writes num into the lbNum label of group gr1 or gr2.
        stage.FindIGroup("gr"+index).FindILabel("lbNum").SetText(num);
    }
}
