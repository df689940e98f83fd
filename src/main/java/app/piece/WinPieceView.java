/*
 * Game-over popup that marks the winner: setWinner builds the chip texture name from the player
 * id, so "red" gives piece_red, then plays the win action on the line1 group.
 */
package app.piece;

import CalmeVo.GUIData.IGroup;

import game.GameOverPopup;

public class WinPieceView extends GameOverPopup {
	public WinPieceView(Runnable onRestart) {
		super(onRestart);
	}

	public void setWinner(String playerId) {
		IGroup group = FindIGroup("line1");
		String textureName = "piece_" + playerId;
		if (playerId.equals("yellow")) {
			textureName = "piece_yel";
		}
		group.FindIImage("chip").SetTexture(textureName);
		FindIGroup("line1").RunAction("win");
	}
}
