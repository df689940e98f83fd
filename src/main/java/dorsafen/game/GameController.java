/*
 * Runs a race on a 100-tile board: it maps tile numbers to table cells, registers players in turn
 * order and drives the turn loop. A turn starts in playTurn; the dice roller's onRolled result
 * goes to moveCurrentPlayer, the player animates its steps and calls back into animateStep for any
 * sprite on its landing tile, and its turn-end callback lands in checkWinner. checkWinner either
 * passes to the next player or records a finisher and calls finishRound, which ends the game once
 * at most one player is left.
 */
package dorsafen.game;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import objects.BoardSprite;
import objects.DiceRoller;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GameController {
    public Map<Integer,IActor> tiles = new HashMap<>();
    public TileSelector tileSelector;
    public DiceRoller diceRoller;
    /**
     * Player indices in the order they reached tile 100; at game over the rest are appended, so
     * the list is the final ranking.
     */
    public List<Integer> finishedPlayers = new ArrayList<>();
    public List<Player> players = new ArrayList<>();
    public Screen screen;
    public int currentPlayer;
    public GDX.Runnable<List<Integer>> onGameOver;

    public GameController(Screen screen_) {
        this.screen = screen_;
        ITable tileTable = screen.FindIGroup("board").FindITable("table");
        Util.For(1,100,tile->{mapTile(tileTable,tile);});

        diceRoller = new DiceRoller(screen.FindIGroup("dice"));
        diceRoller.onRolled = (dicedValue)->{
            moveCurrentPlayer(dicedValue);
        };

        tileSelector = new TileSelector(screen.FindIGroup("board"));
        tileSelector.actorForTile = i->getTileActor(i);
        tileSelector.tileForPosition = this::tileAt;
        tileSelector.positionForTile = tile-> tileToGrid(tile);

        screen.RunAction("off");
    }
    //#region setup functions

    private void onStepRequested(Player player, Runnable onDone) {
        animateStep(player,onDone);
    }

    public final void animateStep(Player player,Runnable onDone) {
        int targetTile = player.position;
        //in some cases position can be no snake or ladder
        BoardSprite nextSprite = this.tileSelector.spriteAt(targetTile);
        if (nextSprite != null) {
            Actor playerToken = player.token.GetActor();
            nextSprite.animate(playerToken, () -> onStepDone(player, nextSprite, onDone));
        } else {
            onDone.run();
        }
    }

    private void mapTile(ITable tileTable, Integer tile) {
        // Tiles run in a serpentine from row 0, and the row is flipped so the highest tiles take
        // the lowest child indices. Tile 1 gives row 0, col 0, flipped to child 90; tile 11 gives
        // row 1, col 0, reversed to col 9 and flipped to row 8, child 89; tile 100 gives child 0.
        int tile0 =tile-1;
        int row = tile0 / 10;
        int col = tile0 % 10;
        // Reverse col if row is odd
        if (row % 2 != 0) {
            col = 9 - col;
        }
        // Reverse row
        row = 9 - row;
        // Compute child index
        int index =row*10 + col;
        tiles.put(tile,tileTable.GetIChild(index));
    }

    private Actor getTileActor(Integer tile) {
        if(!this.tiles.containsKey(tile)){
            return null;
        }
        IActor tileIActor = this.tiles.get(tile);
        return tileIActor.GetActor();
    }
    
    public final void positionDot(Actor token, IActor dotSlot){
        Group board = (Group) screen.FindActor("board");
        {
            Vector2 pos = dotSlot.GetPos(Align.bottom);
            Group par = dotSlot.GetActor().getParent();
            par.localToActorCoordinates(board, pos);
            Scene.SetPosition(token, pos, Align.bottom);
            // Tokens shrink as the slot's parent fills: one child gives (2*0.25+0.5)*0.9 = 0.9,
            // two give 0.675, three or more give 0.45.
            int dotsTotal = Math.min(par.getChildren().size, 3);
            float scale = ((3 - dotsTotal) * 0.25f + 0.5f) * 0.9f;
            token.setScale(scale);
            // Places the token above the tile and its row in draw order.
            int zIndex = par.getZIndex() + 1 + dotSlot.GetActor().getZIndex();
            token.setZIndex(zIndex);
        }
    }

    //#endregion

    //#region gameflow functions - play,reset,nextplayer
    public final void resetGame() {
        // Players are reset by beginGame and currentPlayer is not touched here, so the next game
        // starts at whatever index it holds.
        finishedPlayers.clear();
        screen.FindIGroup("board").RunAction("reset");
        diceRoller.reset();
        tileSelector.reset();
    }

    public void beginGame() {
        resetGame();
        for(Player player:players){
            player.reset();
        }
        screen.Run(this::playTurn,.4f);
    }

    private void checkWinner(Player player) {
        // A finisher's index is recorded and finishRound runs after a 2 second pause; otherwise
        // play passes straight to the next player.
        if(player.position >= 100){
            finishedPlayers.add(currentPlayer);
            GAudio.i.PlaySound("key_taken");
            showMessage(player.name+" IS COMPLETED!");
            screen.Run(this::finishRound,2f);
        } else {
            nextPlayer();
            playTurn();
        }
    }

    public final void finishRound() {
        // Ends the game when at most one player is unfinished. With four players and finished [2,
        // 0, 3], size 3 >= 3, so index 1 is appended and onGameOver receives [2, 0, 3, 1].
        if(finishedPlayers.size() >= players.size()-1) {
            for(int i =0;i<players.size();i++){
                if(!finishedPlayers.contains(i)){
                    finishedPlayers.add(i);
                }
            }
            onGameOver.Run(finishedPlayers);
        } else {
            nextPlayer();
            playTurn();
        }
    }

    public final void moveCurrentPlayer(int dicedValue) {
        Player player = players.get(currentPlayer);
        player.advance(dicedValue);
    }

    public static void onStepDone(Player player, BoardSprite sprite,Runnable onDone) {
        // Overrides the position advance already set, so the player ends where the sprite ends.
        int endTile = sprite.endTile;
        player.position=endTile;
        onDone.run();
    }

    public final void playTurn(){
        if(finishedPlayers.contains(currentPlayer)) {
            nextPlayer();
            playTurn();
            return;
        }
        Player player = this.players.get(currentPlayer);
        showMessage(player.name +"'S TURN");
        player.startTurn(()->{
            checkWinner(player);
        });
    }

    public final void nextPlayer() {
        currentPlayer++;
        if (currentPlayer >= players.size()) {
            currentPlayer = 0;
        }
    }

    public final void showPlayersOnTile(int tile) {
        // Re-lays out every token on the tile; the player calls it for both the tile it left and
        // the tile it reached.
        List<Actor> tilePlayer = new ArrayList<>();
        for(Player player: this.players){
            if(player.position==tile){
                tilePlayer.add(player.token.GetActor());
            }
        }
        moveDotsTo(this.tiles.get(tile),tilePlayer);
    }

    public final void moveDotsTo(IActor tileActor, List<Actor> playerTokens) {
        Group board = (Group) screen.FindActor("board");
        ITable dots = (ITable) screen.FindIGroup("board").FindIChild("dot");
        // The dot table is centered on the tile in board coordinates, then each token is placed on
        // the dot slot it is paired with.
        Vector2 pos = tileActor.GetPos(Align.center);
        tileActor.GetActor().getParent()
            .localToActorCoordinates(board, pos);
        dots.SetPos(pos, Align.center);
        dots.CloneChild(playerTokens,(token,dot)->positionDot(token,dot));
    }

    public final void showMessage(String say) {
    }

    //#endregion

    //#region helper functions
    public final Vector2 getTilePosition(int i) {
        Actor tileImage = tiles.get(i).GetActor();
        if(tileImage == null) {
            return null;
        }
        return tileImage.getParent().localToActorCoordinates(screen.FindActor("board"),Scene.GetPosition(tileImage,Align.center));
    }

    public final boolean isOnBoard(Vector2 pos) {
        // Grid coordinates run 0 to 9 on both axes; fractional values inside the range pass and
        // tileAt truncates them.
        boolean inXRange = pos.x >= 0 && pos.x <= 9;
        boolean inYRange = pos.y >= 0 && pos.y <= 9;
        return inXRange && inYRange;
    }

    public final int tileAt(Vector2 pos) {
        if(!isOnBoard(pos)) {
            return -1;
        }
        int x = (int)pos.x;
        int y = (int)pos.y;
        // Inverse of tileToGrid, with odd rows running right to left. Grid (9, 1) has odd y, so x
        // becomes 0 and the tile is 1*10+0+1 = 11; off-board points give -1.
        if(y%2!=0) {
            x = 9 - x;
        }
        return y*10+x+1;
    }

    public final Vector2 tileToGrid(int tile) {
        // Grid row 0 holds tiles 1 to 10, with no flip as in mapTile. Tile 11 gives y 1, x 0,
        // reversed to 9, so (9, 1).
        int tile0 = tile-1;
        int y = tile0 / 10;
        int x = tile0 % 10;
        if (y % 2 != 0) {
            x = 9 - x; // Reverse x for odd rows
        }
        return new Vector2(x,y);
    }

    //#endregion

    //#region model

    public void addBotPlayers(int total) {
        // The human is always player 0 and bots follow in color order; a total below 2 gives only
        // the human, and above 4 still gives four. The game starts right after.
        addPlayer("YOU","red");
        if(total>1){
            addBot("BOT1","green");
        }
        if(total>2){
            addBot("BOT2","purple");
        }
        if(total>3){
            addBot("BOT3","blue");
        }
        beginGame();
    }

    public final void addBot(String name, String panelName) {
        // The panel name selects both the side panel group and the board child holding the token.
        IGroup p1Board = screen.FindIGroup(panelName);
        IActor tile = screen.FindIGroup("board").FindIChild(panelName);
        Player p1 = new BotPlayer(name, p1Board,tile);
        registerPlayer(p1);
    }

    public void addHumanPlayers(int total) {
        addPlayer("PLAYER 1","red");
        if(total>1){
            addPlayer("PLAYER 2","green");
        }
        if(total>2){
            addPlayer("PLAYER 3","purple");
        }
        if(total>3){
            addPlayer("PLAYER 4","blue");
        }
        beginGame();
    }

    public final void registerPlayer(Player p){
        // Each player gets callbacks into the shared dice roller, the tile lookups and the board
        // layout; list order is turn order, and the index is what finishedPlayers stores.
        p.onManualTurn=diceRoller::roll;
        p.onAutoTurn=diceRoller::rollAuto;
        p.canAutoPlay=diceRoller::isReady;
        p.tileToPosition=this::getTilePosition;
        p.onMoved=this::showPlayersOnTile;
        p.stepRunner=(onDone)->onStepRequested(p,onDone);
        this.players.add(p);
    }

    public final void addPlayer(String name, String panelName) {
        IGroup p1Board = screen.FindIGroup(panelName);
        IActor tile = screen.FindIGroup("board").FindIChild(panelName);
        Player p1 = new Player(name, p1Board,tile);
        registerPlayer(p1);
    }
    //#endregion

}
