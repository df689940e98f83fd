package app.domino.race;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older build's horse race: five horses run their 300-high paths at speeds that change at
 * random, and the race ends when the last one arrives.
 */
public class RaceControllerTest {

    /**
     * The controller finds everything by name: five 300-high paths under "board", each with a
     * 40-high "horse" and "lb", plus "mid" and "btStart".
     */
    private static IGroup root() {
        IGroup root = group(null, "root");
        IGroup board = group(root, "board");
        group(board, "mid");
        for (int i = 1; i <= 5; i++) {
            IGroup path = group(board, "path" + i);
            path.GetActor().setHeight(300);
            for (String name : new String[] {"horse", "lb"}) {
                Actor child = new Actor();
                child.setName(name);
                child.setHeight(40);
                path.AddChild(new IActor(child));
            }
        }
        group(root, "btStart");
        return root;
    }

    @Test
    public void everyHorseArrivesOnceAndTheOrderEndsTheRace() {
        IGroup root = root();
        RaceController race = new RaceController(root);
        // Sound methods that return long get 0 and the rest get null, so no audio device is
        // needed. A Sound method returning another primitive would fail when unboxing the null.
        race.horseSound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(),
                new Class<?>[] {Sound.class}, (proxy, method, args) -> method.getReturnType() == long.class ? 0L : null);
        List<List<Integer>> results = new ArrayList<>();
        race.onFinish = order -> results.add(new ArrayList<>(order));
        assertEquals(5, race.horses.size());

        race.startRace();
        // Every horse begins at speed 50; only later frames vary it.
        for (Horse horse : race.horses) assertEquals(50, horse.speed, 0.001f);
        // This runs at most 400 frames of 0.05 s, or 20 s of race time, and stops in the frame the
        // order is first reported.
        for (int i = 0; i < 400 && results.isEmpty(); i++) root.GetActor().act(0.05f);

        assertEquals(1, results.size());
        // The order holds each path number exactly once, whatever the finishing order.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5)), new HashSet<>(results.get(0)));
        for (Horse horse : race.horses) {
            assertTrue(!horse.running);
            // Each stops at the finish: its middle reaches the top of its path.
            assertTrue(horse.group.FindChild("horse").getY(1) >= 300);
            // The random speed changes keep every horse between 20 and 140.
            assertTrue(horse.speed >= 20 && horse.speed <= 140);
        }

        // A reset puts the horses back at the start and clears the order.
        race.resetRace();
        assertTrue(race.finishOrder.isEmpty());
        for (Horse horse : race.horses) assertEquals(0, horse.group.FindChild("horse").getY(1), 0.001f);
        assertTrue(race.startButton.GetActor().isVisible());
    }
}
