/*
 * A player that never waits for input: each turn it starts the automatic roll itself, after 0.4
 * seconds or once its token enters the board.
 */
package dorsafen.game;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

public class BotPlayer extends Player {
	public BotPlayer(String name, IGroup p, IActor token) {
		super(name, p, token);
	}

	@Override
	public void reset() {
		super.reset();
		this.panel.FindChild("btAuto").setVisible(false);
	}

	@Override
	public void startTurn(Runnable onEnd){
		panel.RunAction("turn");
		this.onTurnEnd=onEnd;
		if(this.position > 0){
			panel.Delay(onAutoTurn,0.4f);
		} else {
			enterBoard(onAutoTurn);
		}
	}
}
