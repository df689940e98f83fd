/*
 * Sets up the Ludo match screen. The constructor shows the board, creates a GameFlow whose
 * messages open a win view, and builds a player/piece options panel. A mode popup then offers two
 * choices, each binding the panel's start button to a different setup path: humans plus bots, or
 * all humans with a token count. Closing the win view re-enables the board through restartGame.
 */
package app.ludo;

import CalmeVo.Screens.Screen;

import app.piece.WinPieceView;

import core.BaseGameScreen;
import game.GameScreen;
import game.OptionsScreen;
import game.TutorialPopup;
import game.players.GameFlow;

public class LudoScreen extends BaseGameScreen
{
    public LudoScreen(Runnable homeBack)
    {
        super("ludo");
        resetMode();
        
        GameScreen board = new GameScreen();
        board.Show();
        attachTransition(board, homeBack);
        
        // GameFlow gets a callback, so every message it reports opens a WinPieceView through
        // showMessage.
        game = new GameFlow(board, msg -> showMessage(msg));
        
        OptionsScreen players = new OptionsScreen();
        players.hideDone = () -> startMatch();
        
        players.setupNumberPicker("player", 4, 2, 4);
        players.setupNumberPicker("piece", 4, 1, 4);
        
        // Both popup choices call AddClick on the same players panel, so the mode picked decides
        // whether btStart runs confirmPlayers or confirmPieces.
        createModePopup(
            () -> showPlayerPanel(players),
            () -> showPiecePanel(players)
        ).Show();
    }
    
    public GameFlow game;
    
    @Override
    public Screen createTutorial()
    {
        return new TutorialPopup(5);
    }
    
    private void confirmPlayers(OptionsScreen players)
    {
        players.Hide();
        
        int totalHumans = players.getOptionValue("player");
        // In the bot path, the "piece" picker's value is read as the bot count, not as a token
        // count.
        int totalBots = players.getOptionValue("piece");
        
        game.setupWithBots(totalHumans, totalBots);
        
        // selectBotMode runs only after setupWithBots, so the bot setup already holds the chosen
        // counts.
        selectBotMode();
    }
    
    private void showPlayerPanel(OptionsScreen players)
    {
        players.AddClick("btStart", () -> confirmPlayers(players));
        players.Show();
    }
    
    private void confirmPieces(OptionsScreen players)
    {
        players.Hide();
        
        int totalPlayers = players.getOptionValue("player");
        int totalTokens = players.getOptionValue("piece");
        
        game.setupAllHuman(totalPlayers, totalTokens);
    }
    
    private void showPiecePanel(OptionsScreen players)
    {
        players.AddClick("btStart", () -> confirmPieces(players));
        players.Show();
    }
    
    // ---------------- Messages ----------------
    
    public final void showMessage(String text)
    {
        // Closing this view calls restartGame, which re-enables the board.
        WinPieceView view = new WinPieceView(() -> restartGame());
        view.setWinner(text);
        view.Show();
    }
    
    public final void restartGame()
    {
        game.enableBoard();
    }
}
