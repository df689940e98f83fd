/*
 * Runs a round for two players who take turns shooting strikers. Each shot's end calls
 * advanceTurn, which switches players until both are out of strikers, then schedules scoring and
 * reports the result through onRoundOver.
 */
package welrador;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

public class TurnManager{
    public int turnCount;
    public Player player1, player2, currentPlayer;

    public GDX.Runnable<Integer> onRoundOver;

    public IGroup board;

    public TurnManager(IGroup iGroup){
        board=iGroup.FindIGroup("board");
        player1 =new Player(board.FindIGroup("player1"));
        player2 =new Player(board.FindIGroup("player2"));
    }

    private void reportResult(){
        // 0: draw, 1: player1 ahead, 2: player2 ahead
        int result=(player1.score==player2.score)?0:
                (player1.score>player2.score)?
                        1
                        :2;

        onRoundOver.Run(result);
    }

    public final void advanceTurn(){
        // check if both players have no more strikers
        if(player1.isOutOfStrikers() && player2.isOutOfStrikers()){
            // Both players' strikers are scored 0.2 s apart, and the result follows after 2 s.
            player1.scheduleStrikers();
            player2.scheduleStrikers();
            board.Delay(this::reportResult,2);
            return;
        }

        currentPlayer=currentPlayer.equals(player1)?player2:player1;
        playCurrent();
    }

    public void startRound(){
        player1.reset();
        player2.reset();

        currentPlayer=player1;
        // turnCount grows each round, so round 1 starts with player1 and round 2 with player2.
        currentPlayer= (++turnCount%2==0)?player2:currentPlayer;
        playCurrent();
    }

    public final void playCurrent(){
        currentPlayer.shootNext(this::advanceTurn);
    }
}
