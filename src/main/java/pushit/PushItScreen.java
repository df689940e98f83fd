package pushit;

import Extend.Box2d.GBox2d;


import app.turn.TurnController;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

/**
 * Two players, one from each side of the table, each flick a ball towards the target in turn;
 * once both balls have stopped, the ball closest to the target wins the round. The rounds won are
 * counted on.
 */
public class PushItScreen extends BaseGameScreen {
    public GameScreen scene;
    public TurnController turns;

    public PushItScreen(Runnable onBack) {
        super("pushit");
        resetMode();
        scene = new GameScreen();
        GBox2d box2d = new GBox2d();
        // Index 0 makes the physics actor the group's first child, so it is drawn beneath the
        // layout's actors.
        scene.Main().addActorAt(0, box2d);
        // The layout's "newBall" action calls back by name, so the controller registers it first.
        turns = new TurnController(scene.GetIGroup());
        // Only the winner is passed on; the rounds-won count is left unused here.
        turns.onRoundWin = (wins, winner) -> showResult(winner);
        scene.Show();
        attachTransition(scene, onBack);
        // One ball each per round, as the controller's own defaults have it.
        turns.setup(2, 1);
        // The match starts only after setup has set the players and balls.
        startMatch();
    }

    /**
     * The winner comes as a player index from 0.
     */
    public final void showResult(int winner) {
        GameOverPopup popup = new GameOverPopup(this::replay);
        // The controller counts players from 0 and the popup from 1, so player 0 is shown as
        // player 1.
        popup.showResult(winner + 1);
        popup.Show();
    }

    public final void replay() {
        turns.reset();
        startMatch();
    }
}
