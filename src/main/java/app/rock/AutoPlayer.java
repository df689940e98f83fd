/*
 * Computer-controlled opponent that replaces the glow highlight of a normal turn with an automatic
 * move. For each playable slot it scores both sowing directions with a fresh Evaluator from the
 * evaluator function. It sorts the candidates best first and plays one of the top three at random,
 * entering the same tryPlay path a human tap would.
 */
package app.rock;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import logic.Evaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class AutoPlayer extends PlayerBoard
{
    public GDX.Func<Evaluator>evaluator;

    /**
     * One possible move: a slot board, a sowing direction of -1 or 1, and its evaluated score.
     */
    public class Candidate
    {
        public RockPanel board;
        public int direction;
        public int score;

        public Candidate(RockPanel board, int direction, int score) {
            this.board = board;
            this.direction = direction;
            this.score = score;
        }

        public void play()
        {
            tryPlay(board, direction);
        }
    }

    public AutoPlayer(IGroup root)
    {
        super(root);
        // Touch is disabled so taps cannot trigger moves on the computer's slots.
        this.root.GetActor().setTouchable(Touchable.disabled);
    }

    public final int scoreFor(IGroup slot, int direction) {
        // A new Evaluator is built on every call, so each slot is evaluated twice against the
        // current state of all boards.
        Evaluator ev = evaluator.Run();
        return ev.score(boardLookup.Run(slot).result, direction);
    }

    @Override
    public void highlightGroups(List<IGroup> groups) {
        List<Candidate> list = new ArrayList<>();

        for (IGroup slot : groups) {
            int leftScore = scoreFor(slot, -1);
            int rightScore = scoreFor(slot, 1);

            list.add(new Candidate(boardLookup.Run(slot), -1, leftScore));
            list.add(new Candidate(boardLookup.Run(slot), 1, rightScore));
        }

        // Collections.sort is stable, so equal scores keep slot order, with left before right.
        Collections.sort(list, AutoPlayer::compareCandidates);

        // random top 3
        Candidate selected = list.get(MathUtils.random(0, Math.min(3, list.size()) - 1));
        // startTurn only calls this with a non-empty list, so there are at least two candidates;
        // MathUtils.random is inclusive at both ends, so 4 candidates give random(0, 2).
        selected.play();
    }

    public static int compareCandidates(Candidate a, Candidate b) {
        if(a.score > b.score) return -1;
        if(a.score < b.score) return 1;
        return 0;
    }
}
