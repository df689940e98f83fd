/*
 * Automates a seat. beginTurn rolls after 0.6 s instead of showing the roll button, and showGlows,
 * reached 2 s after that roll, chooses two slots and feeds them to onPick at 0.6 s and 2.0 s. A
 * choice is a remembered free slot from the shared taken list showing a die's value, else a random
 * free slot.
 */
package app.dicegame;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BotPlayer extends Player {

	public BotPlayer(IGroup root) {
		super(root);
		root.FindIGroup("name").RunAction("bot");
	}

	private void applyFirst(IGroup bot1) {
		onPick.Run(bot1);
	}

	private void applySecond(IGroup bot2) {
		onPick.Run(bot2);
	}

	@Override
	public void clearTurn() {
		// taken is static, so this wipes the memory shared by every player each round.
		taken.clear();
		super.clearTurn();
	}

	@Override
	public void showGlows() {
		var ss = root.GetIParent();
		int f1 = (int)ss.FindIChild("dice1").GetObject("id");
		int f2 = (int)ss.FindIChild("dice2").GetObject("id");

		List<IActor> sls = new ArrayList<>();
		Util.For(0, 11, (Integer i) -> collectFreeSlot(ss, sls, i));

		// Needs at least two free slots, since sls.get(1) throws otherwise; the two random picks
		// are fallbacks and are dropped from memory first.
		Collections.shuffle(sls);
		// remove 2 rand choices
		taken.remove(sls.get(0));
		taken.remove(sls.get(1));

		var bot1 = findMatch(f1, (IGroup) sls.get(0));
		var bot2 = findMatch(f2, (IGroup) sls.get(1));

		root.Delay(() -> applyFirst(bot1), 0.6f);
		root.Delay(() -> applySecond(bot2), 2.0f);
	}

	public static void collectFreeSlot(IGroup ss, List<IActor> sls,
									   Integer i) {
		var s = ss.FindIGroup("table").FindIGroup("i" + i);
		if(s.HasObject("take")) return;
		sls.add(s);
	}

	// Looks through the remembered slots for one showing the given id, else keeps the fallback.
	public final IGroup findMatch(int id, IGroup def) {
		// Scans only the newest pickLimit entries; with taken [A id 4, B id 2 marked take, C id 2]
		// and id 2, A and B are skipped, and C is removed and returned.
		for(int i = 0; i < Math.min(pickLimit, taken.size()); i++) {
			IGroup s = taken.get(i);

			if(s.HasObject("take")) continue;
			if((int)s.GetObject("id") != id) continue;

			taken.remove(s);
			return s;
		}
		return def;
	}

	@Override
	public void beginTurn() {
		root.FindChild("turn").setVisible(true);
		remaining = 2;

		root.Delay(() -> onRolled(), 0.6f);
	}
}
