/*
 * Builds the game screen with a Box2D world, creates the TurnManager on its UI group, starts the
 * first round and opens a result popup at the end of each round. Closing the popup starts the next
 * round.
 */
package welrador;

import Extend.Box2d.GBox2d;

import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;
import game.TutorialPopup;

public class WelradorScreen extends BaseGameScreen{
    public TurnManager turnManager;

    public WelradorScreen(Runnable runnable){
        super("welrador");

        GameScreen gameScreen= new GameScreen();
        GBox2d gBox2d= new GBox2d();

        // Index 0 puts the physics actor first among the main group's children.
        gameScreen.Main().addActorAt(0,gBox2d);
        gameScreen.Show();

        attachTransition(gameScreen,runnable);

        turnManager= new TurnManager(gameScreen.GetIGroup());
        // onRoundOver is set before startRound so the round can report its result.
        turnManager.onRoundOver=this::showScorePopup;
        turnManager.startRound();

        startMatch();
    }

    @Override
    public Screen createTutorial(){
        return new TutorialPopup(4);
    }

    // Shows the result popup after 0.4 seconds; closing it starts the next round
    public final void showScorePopup(int result){
        GameOverPopup popup= new GameOverPopup(this::nextRound);
        popup.showResult(result);
        transition.Run(()-> {
            popup.Show();
        },0.4f);
    }

    public final void nextRound(){
        turnManager.startRound();
    }
}
