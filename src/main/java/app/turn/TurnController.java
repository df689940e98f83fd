package app.turn;

import Extend.Box2d.IBody;

import CalmeVo.GDX;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Quản lý lượt chơi: mỗi người thả 1 bi, hết các round thì ai có bi gần bia nhất thắng.
public class TurnController {
	public IGroup g;
	public List<IActor>[] players; // bi đã thả, mỗi người 1 list
	public int[] numWin; // số trận thắng của mỗi người
	public GDX.Runnable2<int[], Integer> onRoundWin; // đầu ra: (bảng thắng, index người thắng)

	public int turn = 1;
	public int round = 1;
	public int turnsPerRound = 2;
	public int numRound = 1;

	public final String activeGroup() {
		// Odd turns drop from "grBot" and even turns from "grTop", so only two sides alternate
		// regardless of player count.
		return (turn % 2 == 1) ? "grBot" : "grTop";
	}

	public final void nextTurn() {
		turn++;
		// One turn per player per round; after the last player the round advances, and past
		// numRound the match ends instead of dropping the next ball.
		if (turn > turnsPerRound) {
			turn = 1;
			round++;
			if (round > numRound) {
				endMatch();
				return;
			}
		}
		g.FindIGroup(activeGroup()).RunAction("drop");
	}

	public final float distanceToTarget(IActor ball) {
		Vector2 target = g.FindIChild("target").GetStagePos(1);
		Vector2 ballPos = ball.GetStagePos(1);
		float dis = Util.GetDistance(target, ballPos);
		// Truncates toward zero to two decimals, so 3.4567 becomes 3.45; the label and winner
		// comparison both use this rounded value.
		dis = (int) (dis * 100);
		return dis / 100f;
	}

	public final IActor closestBall(List<IActor> list) {
		// Throws if a player's list is empty, so every player must have dropped at least one ball
		// before endMatch.
		return Collections.min(list, (a, b) -> {
			float distA = distanceToTarget(a);
			float distB = distanceToTarget(b);
			if (distA > distB) return 1;
			if (distA < distB) return -1;
			return 0;
		});
	}

	public final void endMatch() {
		float[] bests = new float[players.length];
		int winner = 0;
		for (int i = 0; i < players.length; i++) {
			IActor best = closestBall(players[i]);
			float dis = distanceToTarget(best);
			// Each player's line is shown 1.4 seconds after the previous one; the winner is shown
			// once all have played.
			g.Delay(() -> drawDistanceLine(best, dis), i * 1.4f);
			bests[i] = dis;
			// Strict comparison keeps the lower index on equal distances, so ties go to the
			// earlier player.
			if (bests[winner] > bests[i]) {
				winner = i;
			}
		}
		numWin[winner]++;
		final int winIndex = winner;
		// đợi hiệu ứng vẽ khoảng cách chạy xong mới hiện người thắng
		g.Delay(() -> showWinner(winIndex), players.length * 1.4f);
	}

	public final void showWinner(int winner) {
		g.FindIChild("mid").RunAction("win" + (winner + 1));
		g.FindIChild("mid").RunAction("turn");
		// giữ kết quả trên bàn rồi mới báo ra ngoài
		g.Delay(() -> onRoundWin.Run(numWin, winner), players.length * 1f);
	}

	public void reset() {
		clearAll();
		Util.For(0, players.length - 1, i -> players[i].clear());
		round = 1;
		turn = 1;
		g.FindIGroup("grBot").RunAction("drop");
	}

	public static void hideGroup(IGroup g, String name) {
		g.FindIGroup(name).RunAction("off");
	}

	private void onNewBall(IGroup g, IActor ball) {
		// turn is 1-based here, so ball lists are indexed by turn - 1.
		players[turn - 1].add(ball);
		ball.RunAction("player" + turn);
		g.FindIChild("mid").RunAction("turn" + turn);
		g.FindIChild("mid").RunAction("turn");
		// nhấn giữ tay để ngắm, thả ra là bi lăn đi
		Body body = g.FindIChild("bg0").GetComponent(IBody.class).GetBody();
		FlickController flick = new FlickController(ball, body);
		// The next turn starts only once the ball has stopped, not when it is flicked.
		flick.onRelease = p -> nextTurn();
		String group = activeGroup();
		g.FindIGroup(group).RunAction("hand");
		flick.onLaunched = () -> hideGroup(g, group);
	}

	public final void drawDistanceLine(IActor ball, float distance) {
		Vector2 target = g.FindIChild("target").GetStagePos(1);
		Vector2 ballPos = ball.GetStagePos(1);
		// Endpoints are swapped so p1 is always the left point of the line.
		if (ballPos.x < target.x) {
			Vector2 temp = target;
			target = ballPos;
			ballPos = temp;
		}
		g.FindIGroup("grLine").FindIChild("p1").SetPos(target);
		g.FindIGroup("grLine").FindIChild("p2").SetPos(ballPos);
		g.FindIGroup("grLine").RunAction("showLine");
		g.FindIGroup("grLine").FindILabel("lb").ReplaceText(distance);
	}

	public void clearAll() {
		Util.For(0, players.length - 1, i -> removeBall(i));
		g.FindIChild("target").Refresh();
		g.FindIChild("grBot").RunAction("off");
		g.FindIChild("grTop").RunAction("off");
	}

	public static void removeActor(IActor actor) {
		actor.GetActor().remove();
	}

	private void removeBall(Integer i) {
		Util.For(players[i], ball -> removeActor(ball));
	}

	public TurnController(IGroup g) {
		this.g = g;
		IRunAction.Add("newBall", p -> onNewBall(g, p));
	}

	private void initPlayer(Integer i) {
		players[i] = new ArrayList<>();
	}

	/**
	 * turnsPerRound equals the player count, and setup must run before any ball arrives since
	 * players is created here.
	 */
	public void setup(int players_count, int round) {
		numWin = new int[players_count];
		players = new List[players_count];
		Util.For(0, players.length - 1, i -> initPlayer(i));
		turnsPerRound = players_count;
		numRound = round;
		g.FindIGroup("grBot").RunAction("drop");
	}
}
