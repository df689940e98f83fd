/*
 * Shows won tokens on a game-over popup, cloning one table child per value.
 */
package app.reward;

import CalmeVo.GUIData.IGroup;

import game.GameOverPopup;

import java.util.List;

public class WinTokenPage extends GameOverPopup {

	public WinTokenPage(Runnable onResult) {
		super(onResult);
	}

	public void fillWinTokens(List<Integer> tokenWins) {
		FindITable("table").CloneChild(tokenWins, (index, val, child) -> showWin(index, val, child));
	}

	public final void showWin(int index, int val, IGroup child) {
		child.FindIImage("chip").SetTexture("token"+val);
		// Index 0 runs "win1", index 1 runs "win2", and so on.
		child.RunAction("win"+(index+1));
	}
}
