/*
 * Moves one horse up its lane. A per-frame update component adds delta times speed to the horse's
 * y while running, and calls finish once the horse's centre reaches the lane height. Meanwhile
 * moveWithCount keeps resetting speed through a CountAction with random arguments, and when that
 * action ends it starts another one only while the horse is still running.
 */
package app.domino.race;

import CalmeVo.Actions.CountAction;
import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.Component;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Horse {
    public GDX.Runnable<Integer> onArrive;
    public IGroup group;
    public int number;
    public boolean running;
    public float speed;

    public Horse(IGroup root) {
        this.group = root;
        // The lane number comes from the group name, e.g. path3 gives 3; a name that leaves no
        // integer throws NumberFormatException.
        number = Integer.parseInt(root.GetName().replace("path",""));

        IActor horseActor = root.FindIChild("horse");
        Actor horse = horseActor.GetActor();
        // The goal is the lane group's height, read once here, so later size changes are not
        // picked up.
        float goalY = group.GetActor().getHeight();

        horseActor.AddComponent("update", new Component() {
            @Override
            public void Update(float delta) {
                if(!running) return;
                horse.setY(horse.getY() + delta * speed);
                // getY(1) is the centre in libGDX alignment terms, so the finish triggers when the
                // centre crosses the goal.
                if(horse.getY(1) >= goalY) finish();
            }
        });
    }

    public final void finish() {
        group.GetActor().clearActions();
        group.RunAction("finish");
        // Clearing running stops the update and makes the speed chain stop at its next tick;
        // finish therefore fires once per start.
        running = false;
        GAudio.i.PlaySingleSound("sgoal");
        onArrive.Run(number);
    }

    public final void moveWithCount() {
        CountAction countAction = CountAction.Get(this::setSpeed,
                speed,
                MathUtils.random(20,140),
                MathUtils.random(0.4f,0.8f));
        RunnableAction tick = Actions.run(this::resumeIfRunning);
        group.GetActor().addAction(Actions.sequence(countAction,tick));
    }

    private void setSpeed(Float speed) {
        this.speed = speed;
    }

    private void resumeIfRunning() {
        if(running) moveWithCount();
    }

    public void reset() {
        // The horse's centre goes back to y 0, matching the centre check used for the finish.
        group.FindChild("horse").setY(0,1);
        group.FindIChild("lb").Refresh();
        running = false;
    }

    public void start() {
        running = true;
        // Every race starts at speed 50 before the first random change.
        speed = 50;
        moveWithCount();
    }
}
