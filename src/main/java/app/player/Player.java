/*
 * One color's pieces and the roll, move and turn cycle shared with AutoPlayer. pos holds each
 * piece's step on this color's path, whose cells are looked up by color plus step; resetFor
 * creates pos, so it must run before play. takeTurn shows the roll button or, in auto play,
 * requests a roll. onRoll collects the legal moves, then moves the only one or lights several for
 * a click. The move animation ends in afterMove, which reports the cell, checks for a win and
 * either grants another turn or ends this one.
 */
package app.player;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 1 người chơi (1 màu quân): dùng chung cho cả người điều khiển tay và chế độ tự chơi (nút auto).
public class Player {
	public IGroup gr;
	public boolean finished;

	public boolean isAutoOn() {
		return gr.FindChild("glow").isVisible();
	}

	/**
	 * Won when the last pieceCount cells of the path are all held by own pieces, e.g. with 2
	 * pieces cells 31 and 30.
	 */
	public final boolean allFinished() {
		for (int i = 0; i < pieceCount; i++) {
			int targetCell = 31 - i;
			IActor cell = cellActor(targetCell);
			int piece = indexOf(cell);
			if (piece < 0) return false;
		}
		return true;
	}

	/**
	 * If one of this player's pieces stands on the given cell it returns to the room; otherwise
	 * nothing happens.
	 */
	public void sendHome(IActor actor) {
		int piece = indexOf(actor);
		if (piece < 0) {
			return;
		}
		pos[piece] = -1;
		IActor pie = getPieceActor(piece);
		pie.RunAction("goRoom");
	}

	public final void placeAtStart(int piece) {
		pos[piece] = 0;
		animateMove(piece, 0, 0);
	}

	public final void afterMove(int piece) {
		IActor cell = cellActor(pos[piece]);
		onFinish.Run(cell);
		if (allFinished()) {
			finished = true;
			// A win calls no endTurn, so onTurnDone is not run here and play continues through
			// onWon.
			gr.RunAction("next");
			onWon.run();
		} else if (dice == 6 || cell.HasParam("moreturn")) {
			takeTurn(onTurnDone);
		} else {
			endTurn();
		}
	}

	public final boolean canMove(int piece) {
		// A piece in the room may enter only on a 6 and when no own piece holds cell 0; indexOf
		// ignores other colors.
		if (pos[piece] < 0 && dice == 6 && indexOf(cellActor(0)) < 0) return true;
		if (pos[piece] < 0) return false;
		int targetCell = pos[piece] + dice;
		// The path ends at 31, e.g. from 28 a 3 lands on 31 but a 4 is refused.
		if (targetCell >= 32) return false;
		for (int i = 0; i < pos.length; i++) if (pos[i] == targetCell) return false;
		return true;
	}

	public static void playHit() {
		GAudio.i.PlaySound("hit_ball");
	}

	// khóa chạm, chỉ hiện các quân trong số quân của ván và đặt lại vị trí
	private void updatePiece(int pieceCount, Integer i) {
		getPieceActor(i).GetActor().setTouchable(Touchable.disabled);
		getPieceActor(i).GetActor().setVisible(i < pieceCount);
		getPieceActor(i).RefreshPosition();
	}

	public static void doNothing(IActor actor) {
	}

	private void showPieceOn(Integer i) {
		getPieceActor(i).RunAction("on");
	}

	public void movePiece(int piece) {
		// Turning the room off and disabling the legal pieces stops a second click while this move
		// animates.
		roomGroup.RunAction("off");
		Util.For(legalMoves(), this::disablePiece);
		if (pos[piece] < 0) {
			GAudio.i.PlaySound("sgoal");
			placeAtStart(piece);
		} else {
			// Hops start one past the current cell, e.g. from 3 with a 4 it passes cells 4 to 7;
			// pos is updated before the final action calls afterMove.
			animateMove(piece, pos[piece] + 1, pos[piece] + dice);
			pos[piece] += dice;
		}
	}

	// ghi lại các ô trên đường đi có tham số bắt đầu bằng màu này
	private void mapCell(String color, IActor ele) {
		// Every param key beginning with the color is stored, so cellActor and animateMove can
		// find a cell by color plus index.
		for (String key : ele.GetParamMap().keySet()) {
			if (key.startsWith(color)) {
				cells.put(key, ele);
			}
		}
	}

	public int dice;
	public int pieceCount;
	public int[] pos; // index quân -> ô đang đứng trên đường đi, -1=trong phòng, 0=ô xuất phát
	public Map<String, IActor> cells = new HashMap<>();
	public IGroup boardGroup;
	public IGroup roomGroup;
	public String color;
	public boolean autoPlay;
	public Runnable onTurnDone; // chạy khi hết lượt
	public GDX.Runnable<GDX.Runnable<Integer>> requestRoll;
	public GDX.Runnable<IActor> onFinish;
	public Runnable onWon;

	private void toggleAuto(IGroup gr, Actor btRoll) {
		autoPlay = !autoPlay;
		gr.FindIChild("btAuto").RunAction(autoPlay ? "enable" : "disable");
		// When the glow is hidden nothing else happens; turning auto on while the shared roll
		// button shows rolls at once.
		if (!isAutoOn()) return;
		if (autoPlay && btRoll.isVisible()) {
			requestRoll.Run(this::onRoll);
		}
	}

	private void pieceClicked(Integer i) {
		movePiece(i);
	}

	private void initPiece(Integer i) {
		getPieceActor(i).SetParam("x", getPieceActor(i).GetActor().getX());
		getPieceActor(i).SetParam("y", getPieceActor(i).GetActor().getY());
		getPieceActor(i).SetRunnable("goRoom", ra -> doNothing(ra));
		getPieceActor(i).AddClick(() -> pieceClicked(i));
	}

	public IActor getPieceActor(int i) {
		return roomGroup.FindIChild("piece" + i);
	}

	/**
	 * Only the first pieceCount pieces on the board are checked; returns -1 when no own piece is
	 * on that cell.
	 */
	public int indexOf(IActor actor) {
		for (int i = 0; i < pieceCount; i++) {
			if (pos[i] < 0) continue;
			if (cellActor(pos[i]).equals(actor)) {
				return i;
			}
		}
		return -1;
	}

	public List<Integer> legalMoves() {
		List<Integer> valid = new ArrayList<>();
		Util.For(0, pieceCount - 1, (Integer i) -> collectIfLegal(valid, i));
		return valid;
	}

	private void collectIfLegal(List valid, Integer i) {
		if (canMove(i)) valid.add(i);
	}

	public void takeTurn(Runnable done) {
		if (finished) {
			done.run();
		} else {
			gr.RunAction("turn");
			onTurnDone = done;
			if (autoPlay) { requestRoll.Run(this::onRoll); }
			else { boardGroup.FindChild("btRoll").setVisible(true); }
		}
	}

	public void endTurn() {
		gr.RunAction("next");
		// Hands control back after 0.6 seconds through the callback stored by takeTurn.
		boardGroup.Delay(onTurnDone, 0.6f);
	}

	private void onPieceMoved(int piece) {
		afterMove(piece);
	}

	public Player(String colorName, IGroup part, IGroup plate) {
		boardGroup = plate;
		color = colorName;
		gr = part;
		roomGroup = plate.FindIGroup("room_" + colorName);
		roomGroup.RunAction("active");
		plate.FindIGroup("path").ForEach(c -> mapCell(colorName, c));
		Util.For(0, 3, this::initPiece);
		Actor btRoll = plate.FindChild("btRoll");
		part.FindIChild("btAuto").AddClick(() -> toggleAuto(part, btRoll));
	}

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
					// With several choices the legal pieces play their on action and the move
					// waits for a click, which goes to movePiece.
					Util.For(valid, i -> showPieceOn(i));
				} else {
					endTurn();
				}
			}
		}
	}

	// chuẩn bị ván mới với số quân cho trước
	public void resetFor(int pieceCount) {
		pos = new int[]{-1, -1, -1, -1};
		autoPlay = false;
		finished = false;
		this.pieceCount = pieceCount;
		gr.RunAction("reset");
		gr.RunAction("active");
		roomGroup.RunAction("off");
		Util.For(0, 3, (Integer i) -> this.updatePiece(pieceCount, i));
	}

	public final void animateMove(int piece, int fromIndex, int targetIndex) {
		Actor pie = roomGroup.FindChild("piece" + piece);
		pie.toFront();
		SequenceAction seq = Actions.sequence();
		// One 0.2 second hop per cell, both ends included, each followed by the hit sound; cell
		// positions are converted into the piece's parent coordinates.
		for (int index = fromIndex; index <= targetIndex; index++) {
			IActor cell = cells.get(color + index);
			Actor pieceActor = cell.GetActor();
			int dir = 4;
			Vector2 pos = Scene.GetPosition(pieceActor, dir);
			pieceActor.getParent().localToActorCoordinates(pie.getParent(), pos);
			MoveToAction act = Actions.moveToAligned(pos.x, pos.y - 14, dir, 0.2f, Interpolation.fastSlow);
			RunnableAction func = Actions.run(() -> playHit());
			seq.addAction(act);
			seq.addAction(func);
		}
		seq.addAction(Actions.run(() -> this.onPieceMoved(piece)));
		pie.addAction(seq);
	}

	private void disablePiece(Integer i) {
		getPieceActor(i).GetActor().setTouchable(Touchable.disabled);
	}

	public IActor cellActor(int pos) {
		return cells.get(color + pos);
	}

}
