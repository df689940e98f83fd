/*
 * Two-player air hockey on a Box2D world. Named actions are registered before the scene is built
 * so strikers, goals and collisions fire them. Each spawned striker gets a DragHandler tied to the
 * "bg" body. A goal shows a GameOverPopup for the scoring player, bumps that score and updates
 * both labels. Closing the popup refreshes the trail, ball and both strikers.
 */
package games.hockey;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.Config;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;

import app.drag.DragHandler;

import com.badlogic.gdx.physics.box2d.Body;

import core.BaseGameScreen;

import platform.DeviceSettings;

import game.GameOverPopup;
import game.GameScreen;

public class HockeyScreen extends BaseGameScreen {
    public GameScreen scene;

    public int score1 = 0;
    public int score2 = 0;

    public HockeyScreen(Runnable done) {
        super("hockey");

        boolean longDevice = (boolean) Config.i.GetValue("long_device", false);
        DeviceSettings.instance.setLongDevice(longDevice);
        registerActions();

        scene = new GameScreen();

        GBox2d box2d = new GBox2d();
        // The Box2D actor is inserted at index 0 so it sits behind the other actors of the main
        // group.
        scene.Main().addActorAt(0, box2d);

        scene.Show();
        attachTransition(scene, done);
        startMatch();
    }

    private void attachStriker1(IActor striker) {
        Body wall = scene.FindIActor("bg").GetComponent(IBody.class).GetBody();
        new DragHandler(striker, wall);
    }

    private void attachStriker2(IActor striker) {
        Body wall = scene.FindIActor("bg").GetComponent(IBody.class).GetBody();
        new DragHandler(striker, wall);
    }

    private void onGoal1Hit(IActor source) {
        // A hit on goal 1 scores for player 2, and goal 2 scores for player 1.
        addGoal(2);
    }

    private void onGoal2Hit(IActor source) {
        addGoal(1);
    }

    public static void playWallSound(IActor source) {
        GAudio.i.PlaySingleSound("ev_hit_", 1, 3);
    }

    public static void playBallSound(IActor source) {
        GAudio.i.PlaySingleSound("hit_ball");
    }

    public final void addGoal(int player) {
        GameOverPopup popup = new GameOverPopup(() -> refreshAfterGoal());
        popup.showResult(player);
        // The popup appears 0.4 seconds later, but the scores below update at once.
        scene.Run(() -> popup.Show(), 0.4f);

        if (player == 1)
            score1++;
        else
            score2++;
        showScore(1, score1);
        showScore(2, score2);
    }

    public final void showScore(int player, int score) {
        // Each player's score label lives in group gr1 or gr2.
        scene.FindIGroup("gr" + player).FindILabel("lbNum").SetText(score);
    }

    public final void registerActions() {
        IRunAction.Add("newStriker1", s -> attachStriker1(s));
        IRunAction.Add("newStriker2", s -> attachStriker2(s));
        IRunAction.Add("goal1Hit", s -> onGoal1Hit(s));
        IRunAction.Add("goal2Hit", s -> onGoal2Hit(s));

        IRunAction.Add("hitWall", s -> playWallSound(s));
        IRunAction.Add("hitBall", s -> playBallSound(s));
    }

    public final void refreshAfterGoal() {
        refreshActors();
    }

    public final void refreshActors() {
        scene.FindIActor("trail").Refresh();
        scene.FindIActor("ball").Refresh();
        scene.FindIActor("striker1").Refresh();
        scene.FindIActor("striker2").Refresh();
    }
}
