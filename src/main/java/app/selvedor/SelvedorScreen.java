/*
 * Runs a two-player dice race on two LineTracks. The roll button picks two dice, animates them,
 * hides itself and, after a delay, advances the track of the current turn by their sum. A track's
 * onTurnEnd passes the turn and shows the button again. Its onWin opens a result dialog for track
 * 1 or 2. Closing that dialog resets both tracks and returns the turn to 1.
 */
package app.selvedor;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GAudio;
import CalmeVo.Screens.Screen;

import tracks.LineTrack;

import core.BaseGameScreen;
import game.GameScreen;
import game.GameOverPopup;
import game.TutorialPopup;

import com.badlogic.gdx.math.MathUtils;

public class SelvedorScreen extends BaseGameScreen
{
    public SelvedorScreen(Runnable homeBack)
    {
        super("selvedor");
        transition = new GameScreen();
        transition.Show();
        attachTransition(transition, homeBack);
        transition.AddClick("btRoll", () -> rollDice());
        // Both tracks must exist before resetGame at the end of the constructor, which calls reset
        // on each.
        lineA = new LineTrack("linea", transition.FindIGroup("board"), true);
        lineB = new LineTrack("lineb", transition.FindIGroup("board"), false);
        lineA.onTurnEnd = () -> nextTurn();
        lineB.onTurnEnd = () -> nextTurn();
        lineA.onWin = () -> onLineAClick();
        lineB.onWin = () -> onLineBClick();
        startMatch();
        resetGame();
    }
    
    public int turn = 1;
    private void showRollButton()
    {
        transition.FindActor("btRoll").setVisible(true);
    }
    /**
     * sum keeps the last total moved, from 2 to 12.
     */
    public int dice1, dice2, sum;
    public LineTrack lineA, lineB;
    
    @Override
    public Screen createTutorial()
    {
        return new TutorialPopup(2);
    }
    
    private void moveBySum()
    {
        advanceLines(dice1 + dice2);
    }
    
    private void rollDice()
    {
        // MathUtils.random(1, 6) includes both ends, so each die is 1 to 6.
        dice1 = MathUtils.random(1, 6);
        dice2 = MathUtils.random(1, 6);
        
        setDiceFace((IFrame) transition.FindIGroup("board").FindIChild("dice1"), dice1);
        setDiceFace((IFrame) transition.FindIGroup("board").FindIChild("dice2"), dice2);
        
        transition.FindIGroup("board").RunAction("roll");
        transition.FindActor("btRoll").setVisible(false);
        
        // The move runs later through Run with 2, while btRoll stays hidden, so no second roll can
        // start before this turn's move.
        transition.Run(() -> moveBySum(), 2);
        GAudio.i.PlaySound("diceshake");
    }
    
    private void onLineAClick()
    {
        showCountDialog(1);
    }
    
    private void onLineBClick()
    {
        showCountDialog(2);
    }
    
    public final void showCountDialog(int sumValue)
    {
        GameOverPopup countDialog = new GameOverPopup(() -> onDialogClosed());
        countDialog.showResult(sumValue);
        countDialog.Show();
    }
    public final void nextTurn()
    {
        turn++;
        // Alternates between the two tracks, for example turn 2 becomes 3 and wraps back to 1.
        if (turn > 2)
        {
            turn = 1;
        }
        showTurn();
    }
    
    public final void onDialogClosed()
    {
        resetGame();
    }
    
    public final void setDiceFace(IFrame dice, int value)
    {
        // Setting start and end to the same value pins the idle animation to the single frame for
        // the rolled face.
        IAnim action = dice.iAniMap.get("idle");
        action.end = value;
        action.start = value;
        dice.Refresh();
        dice.RunAction("roll");
    }
    
    public final void advanceLines(int sumValue)
    {
        sum = sumValue;
        // Turn 1 moves lineA; any other turn value moves lineB.
        if (turn == 1)
        {
            lineA.move(sumValue, dice1, dice2);
        }
        else
        {
            lineB.move(sumValue, dice1, dice2);
        }
    }
    
    public final void resetGame()
    {
        // A new game always begins with lineA's turn.
        turn = 1;
        
        transition.RunAction("reset");
        transition.FindIGroup("mid").RunAction("start");
        transition.FindIGroup("board").RunAction("on");
        
        lineA.reset();
        lineB.reset();
        
        showTurn();
    }
    
    public final void showTurn()
    {
        transition.FindIGroup("mid").RunAction("turn" + turn);
        transition.FindIGroup("mid").RunAction("turn");
        // The roll button is shown again only through this delayed call, after the turn
        // animations.
        transition.Run(() -> showRollButton(), 2);
    }
    
}
