/*
 * Drives named actions on an IActor through scene2d's act loop: a sequence that scales, counts a
 * parameter and then runs a named runnable, and a repeat around one runnable. It checks values
 * part way through, that a runnable set on the actor is taken before the global registry's of the
 * same name, and that an unknown name adds no action.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NamedActionTest {

    @Test
    public void aNamedSequenceRunsItsStepsInOrderOnTheActor() {
        Actor actor = new Actor();
        actor.setName("coin");
        IActor coin = new IActor(actor);
        List<String> steps = new ArrayList<>();

        ISequence pop = new ISequence();
        pop.name = "pop";
        IScale grow = new IScale();
        grow.Set(2);
        grow.duration = 1;
        IParamCount count = new IParamCount();
        count.paramName = "score";
        count.start = 0;
        count.end = 10;
        count.duration = 0.5f;
        IRunAction done = new IRunAction();
        done.name = "coinDone";
        pop.Add(grow);
        pop.Add(count);
        pop.Add(done);
        coin.acList.Add(pop);
        IRunAction.Add("coinDone", a -> steps.add("registry " + a.GetActor().getName()));

        coin.RunAction("pop");
        actor.act(0.5f);
        // Half of the 1-second scale from 1 to 2 gives 1.5, and the runnable has not run since the
        // sequence is still on its first step.
        assertEquals(1.5f, actor.getScaleX(), 0.01f);
        assertTrue(steps.isEmpty());
        actor.act(0.5f);
        assertEquals(2f, actor.getScaleY(), 0.01f);
        actor.act(0.25f);
        // The count goes from 0 to 10 over 0.5 s, so 0.25 s in, score is 5.
        assertEquals(5f, (Float) coin.params.get("score"), 0.01f);
        actor.act(0.25f);
        // The extra zero-length act carries the sequence on to its run step.
        actor.act(0);
        assertEquals(10f, (Float) coin.params.get("score"), 0.01f);
        assertEquals(List.of("registry coin"), steps);

        // The actor's own runnable of that name comes before the registry's.
        coin.SetRunnable("coinDone", a -> steps.add("own"));
        grow.duration = 0;
        count.duration = 0;
        coin.RunAction("pop");
        // With both durations at 0, three zero-length acts are enough to reach the run step.
        for (int i = 0; i < 3; i++) actor.act(0);
        assertEquals(List.of("registry coin", "own"), steps);

        // A name the actor has no action for does nothing.
        coin.RunAction("missing");
        assertEquals(0, actor.getActions().size);
    }

    @Test
    public void repeatRunsItsFirstChildCountTimes() {
        Actor actor = new Actor();
        IActor iActor = new IActor(actor);
        List<Integer> runs = new ArrayList<>();
        IRepeat repeat = new IRepeat();
        repeat.name = "blink";
        repeat.count = 3;
        IRunAction run = new IRunAction();
        run.runnable = a -> runs.add(runs.size());
        repeat.Add(run);
        iActor.acList.Add(repeat);

        iActor.RunAction("blink");
        // Five ticks but only three runs: the repeat stops after count runs of its child.
        for (int i = 0; i < 5; i++) actor.act(0.1f);
        assertEquals(List.of(0, 1, 2), runs);
    }
}
