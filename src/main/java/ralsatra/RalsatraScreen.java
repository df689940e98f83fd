package ralsatra;

import Extend.Box2d.GBox2d;


import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

/**
 * Two-player carrom: black and white take turns to place their striker on their bar and flick it;
 * a team shoots again while pieces go down, the queen must be covered by a piece, a pocketed
 * striker costs a piece, and the team whose pieces are all down wins. The teams open the games in
 * turn.
 */
public class RalsatraScreen extends BaseGameScreen {
    public GameScreen scene;
    public RalsatraGame game;

    public RalsatraScreen(Runnable onBack) {
        super("ralsatra");
        resetMode();
        // The layout's actions call back by name, so the game registers them before it loads.
        game = new RalsatraGame();
        scene = new GameScreen();
        GBox2d box2d = new GBox2d();
        scene.Main().addActorAt(0, box2d);
        scene.Show();
        attachTransition(scene, onBack);
        game.onScore = this::showResult;
        game.setBoard(scene.GetIGroup());
        // The first game starts through replay, so it is reset just like every later one.
        replay();
    }

    /**
     * 1 is black, 2 white.
     */
    public final void showResult(int winner) {
        GameOverPopup popup = new GameOverPopup(this::replay);
        // The winner is passed as it comes, 1 or 2, with no shift.
        popup.showResult(winner);
        scene.Run(popup::Show, 1);
    }

    public final void replay() {
        game.reset();
        startMatch();
    }
}
