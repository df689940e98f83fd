package soccer;

import Extend.Box2d.GBox2d;


import app.soccer.SoccerMatch;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

/**
 * Two-player table soccer: the players take turns to flick one of their pieces (drag back and
 * let go), the turn passes once everything on the table has come to rest, and the first goal
 * wins. The players start the rounds in turn.
 */
public class SoccerScreen extends BaseGameScreen {
    public GameScreen scene;
    public SoccerMatch match;

    public SoccerScreen(Runnable onBack) {
        super("soccer");
        resetMode();
        // The layout's actions call back by name, so the match registers them before it loads.
        match = new SoccerMatch();
        scene = new GameScreen();
        GBox2d box2d = new GBox2d();
        // Index 0 puts the box2d actor behind everything already in the main group, so it is drawn
        // first.
        scene.Main().addActorAt(0, box2d);
        scene.Show();
        attachTransition(scene, onBack);
        // This is set before setup, so the result callback is in place before any round can end.
        match.onFinish = this::showResult;
        match.setup(scene.GetIGroup());
        replay();
    }

    public final void showResult(int winner) {
        // The popup's button replays, so the next round starts on the same screen.
        GameOverPopup popup = new GameOverPopup(this::replay);
        popup.showResult(winner);
        scene.Run(popup::Show, 1);
    }

    public final void replay() {
        // The match is reset before startMatch, so every round, the first included, starts from a
        // fresh table.
        match.reset();
        startMatch();
    }
}
