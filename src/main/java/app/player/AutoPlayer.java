/*
 * Computer player that reuses Player's roll, move and turn flow but picks its own move instead of
 * lighting pieces for a click. Unless it has finished, takeTurn asks for a roll at once, which is
 * why the auto button is hidden. isMovable must be set before any roll with several legal moves,
 * and GameController.addBot sets it to an opponent-on-cell check.
 */
package app.player;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import java.util.List;

// Máy tự chơi: ưu tiên ra quân, rồi nước đá được quân đối thủ, còn lại chọn ngẫu nhiên; flow dùng chung với người.
public class AutoPlayer extends Player {

	public AutoPlayer(String colorName, IGroup gr, IGroup board) {
		super(colorName, gr, board);
		gr.FindChild("btAuto").setVisible(false);
	}

	public final void chooseMove(List<Integer> valid) {
		for (int i = 0; i < valid.size(); i++) {
			int piece = valid.get(i);
			if (pos[piece] < 0) {
				movePiece(piece);
				return;
			}
		}
		for (int i = 0; i < valid.size(); i++) {
			int piece = valid.get(i);
			// Landing cell of this piece, e.g. from cell 5 with a 3 it checks cell 8 for an
			// opponent.
			int targetCell = dice + pos[piece];
			IActor target = cellActor(targetCell);
			if (isMovable.Run(target)) {
				movePiece(piece);
				return;
			}
		}
		int piece = Util.Random(valid);
		movePiece(piece);
	}

	public GDX.Func1<Boolean, IActor> isMovable;

	@Override
	public void onRoll(int value) {
		dice = value;
		List<Integer> valid = legalMoves();
		if (valid.size() <= 0) {
			GAudio.i.PlaySingleSound("wrong");
			if (value == 6) takeTurn(onTurnDone);
			else endTurn();
		} else {
			if (valid.size() == 1) {
				movePiece(valid.get(0));
			} else {
				if (valid.size() > 0) {
					chooseMove(valid);
				} else {
					endTurn();
				}
			}
		}
	}

	@Override
	public void takeTurn(Runnable done) {
		if (finished) {
			done.run();
		} else {
			gr.RunAction("turn");
			onTurnDone = done;
			requestRoll.Run(this::onRoll);
		}
	}
}
