package CalmeVo.GUIData;

import CalmeVo.GAudio;
import CalmeVo.Assets;
import CalmeVo.GDX;
import CalmeVo.Scene;
import CalmeVo.GUIData.IAction.IAction;
import CalmeVo.GUIData.IAction.IMultiAction;
import CalmeVo.GUIData.IAction.IParallel;
import CalmeVo.GUIData.IAction.IPos;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import java.util.HashMap;
import java.util.Map;

/**
 * A child of a layout.
 */
public class IChild {

    /**
     * A part of an actor's data that updates with it (e.g. a physics body): Update runs every
     * frame while the actor acts.
     */
    public static class Component {
        /**
         * The actor the component belongs to.
         */
        public IActor iActor;

        /**
         * Does nothing; subclasses put their per-frame work here.
         */
        public void Update(float delta) {
        }
    }

    /**
     * An align point of a layout value (libGDX Align).
     */
    public static class IAlign {
        public static final IAlign left = new IAlign(Align.left);
        public final int value;

        public IAlign(int value) {
            this.value = value;
        }
    }

    /**
     * Wraps one scene2d actor: its named actions, params and runnables, and where it sits in its
     * parent. The wrapper is the actor's user object.
     */
    public static class IActor extends IChild {
        /**
         * The named actions; RunAction runs one of them on the actor.
         */
        public IMultiAction acList = new IParallel();
        public final Map<String, Object> params = new HashMap<>();
        /**
         * Values the game keeps on the actor.
         */
        public final Map<String, Object> objects = new HashMap<>();
        public final Map<String, Component> components = new HashMap<>();
        private final Map<String, GDX.Runnable<IActor>> runnables = new HashMap<>();
        protected Actor actor;
        /**
         * The actor's align point sits at (x, y) from the same align point of its parent.
         */
        public float x, y;
        /**
         * Bottom left by default, so x, y measure from the parent's lower left corner.
         */
        public int align = Align.bottomLeft;
        /**
         * The actor's layout position.
         */
        public IPos iPos = new IPos();

        public IActor(Actor actor) {
            this.actor = actor;
            // GetIActor finds the wrapper through this; giving the actor another user object cuts
            // that link.
            actor.setUserObject(this);
            x = actor.getX();
            y = actor.getY();
            // The layout position starts where the actor already is.
            iPos.Set(new Vector2(x, y));
            // The action list knows its actor.
            acList.SetIActor(this);
        }

        public static IActor GetIActor(Actor actor) {
            // null for a null actor or for one that has no wrapper.
            if (actor == null || !(actor.getUserObject() instanceof IActor)) return null;
            return (IActor) actor.getUserObject();
        }

        public Actor GetActor() {
            return actor;
        }

        public void SetColor(Color color) {
            actor.setColor(color);
        }

        public String GetName() {
            return actor.getName();
        }

        public void SetName(String name) {
            actor.setName(name);
        }

        public void AddClick(Runnable runnable) {
            // clicked fires after a press and release over the actor.
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    runnable.run();
                }
            });
        }

        /**
         * Runs the runnable on the actor after the delay in seconds.
         */
        public void Delay(Runnable runnable, float delay) {
            // The wait is an action of the actor, so it runs only while the actor acts and is
            // dropped when its actions are cleared.
            actor.addAction(Actions.delay(delay, Actions.run(runnable)));
        }

        /**
         * The named action of the actor, or null.
         */
        public IAction GetIAction(String name) {
            return acList.FindIAction(name, IAction.class);
        }

        /**
         * Runs the named action on the actor; a name the actor has no action for does nothing.
         */
        public void RunAction(String name) {
            IAction iAction = acList.FindIAction(name, IAction.class);
            // A new action is built on each run, so runs started in quick succession overlap.
            if (iAction != null) actor.addAction(iAction.Get(this));
        }

        public void SetParam(String name, Object value) {
            params.put(name, value);
        }

        /**
         * Keeps the component under that name; it updates each time the actor acts.
         */
        public void AddComponent(String name, Component component) {
            components.put(name, component);
            // Set before the first Update, so Update can rely on iActor.
            component.iActor = this;
            actor.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    component.Update(delta);
                    // false keeps the action forever; only clearing the actor's actions stops the
                    // updates.
                    return false;
                }
            });
        }

        /**
         * The actor's component of that name, or null.
         */
        @SuppressWarnings("unchecked")
        public <T extends Component> T GetComponent(String name) {
            return (T) components.get(name);
        }

        /**
         * The actor's component of that type, or null.
         */
        public <T> T GetComponent(Class<T> type) {
            for (Component component : components.values()) {
                // The first match in HashMap order, which is not fixed when several components
                // match.
                if (type.isInstance(component)) return type.cast(component);
            }
            return null;
        }

        /**
         * The param of that name, or the default when the actor has none.
         */
        @SuppressWarnings("unchecked")
        public <T> T GetParam(String name, T defaultValue) {
            // containsKey, so a param set to null gives null, not the default.
            return params.containsKey(name) ? (T) params.get(name) : defaultValue;
        }

        public boolean HasParam(String name) {
            return params.containsKey(name);
        }

        public Map<String, Object> GetParamMap() {
            return params;
        }

        /**
         * The params as text, by name.
         */
        public Map<String, String> GetParam() {
            Map<String, String> texts = new HashMap<>();
            // String.valueOf turns a null value into "null".
            for (Map.Entry<String, Object> param : params.entrySet()) texts.put(param.getKey(), String.valueOf(param.getValue()));
            return texts;
        }

        /**
         * A value the game ties to the actor.
         */
        public Object userObject;

        public void SetUserObject(Object userObject) {
            this.userObject = userObject;
        }

        public Object GetUserObject() {
            return userObject;
        }

        public void PutObject(String name, Object value) {
            objects.put(name, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T GetObject(String name) {
            return (T) objects.get(name);
        }

        /**
         * Keeps the runnable under that name; ObjectRun runs it.
         */
        public void PutRun(String name, Runnable runnable) {
            // Shares the objects map with PutObject, so one name used by both overwrites the
            // other.
            objects.put(name, runnable);
        }

        /**
         * Runs the runnable kept under that name.
         */
        public void ObjectRun(String name) {
            ((Runnable) objects.get(name)).run();
        }

        public boolean HasObject(String name) {
            return objects.containsKey(name);
        }

        public Map<String, Object> GetObjectMap() {
            return objects;
        }

        /**
         * The wrapper of the actor's parent group, or null.
         */
        public IGroup GetIParent() {
            // A parent with no wrapper gives null.
            return actor.getParent() == null ? null : (IGroup) GetIActor(actor.getParent());
        }

        public void SetRunnable(String name, GDX.Runnable<IActor> runnable) {
            runnables.put(name, runnable);
        }

        public GDX.Runnable<IActor> GetRunnable(String name) {
            return runnables.get(name);
        }

        /**
         * Without loop the sound plays once through GAudio.
         */
        public void PlaySound(String name, boolean loop) {
            if (!loop) {
                GAudio.i.PlaySound(name);
                return;
            }
            Sound sound = Assets.GetSound(name);
            // Loops until the sound is stopped; nothing happens when it is not loaded.
            if (sound != null) sound.loop();
        }

        public Vector2 GetPos(int align) {
            // getX(align) and getY(align) are in the parent's coordinates.
            return new Vector2(actor.getX(align), actor.getY(align));
        }

        /**
         * The align point of the actor in its own coordinates.
         */
        public Vector2 GetLocalPos(int align) {
            return Scene.GetLocal(actor, align);
        }

        /**
         * The align point of the actor on the stage.
         */
        public Vector2 GetStagePos(int align) {
            return actor.localToStageCoordinates(Scene.GetLocal(actor, align));
        }

        /**
         * The align point of the actor in the coordinates of the other actor.
         */
        public Vector2 GetActorPos(int align, Actor other) {
            return actor.localToActorCoordinates(other, Scene.GetLocal(actor, align));
        }

        public void SetPos(Vector2 pos, int align) {
            actor.setPosition(pos.x, pos.y, align);
        }

        public Vector2 GetPos() {
            return GetPos(Align.bottomLeft);
        }

        public void SetPos(Vector2 pos) {
            SetPos(pos, Align.bottomLeft);
        }

        /**
         * Puts the actor back where its layout data places it in its parent.
         */
        public void RefreshPosition() {
            Group parent = actor.getParent();
            float px = 0, py = 0;
            if (parent != null) {
                // Center align with a parent 400 wide gives px 200; x 10 then puts the actor's
                // center at 210.
                px = Align.isLeft(align) ? 0 : Align.isRight(align) ? parent.getWidth() : parent.getWidth() / 2;
                py = Align.isBottom(align) ? 0 : Align.isTop(align) ? parent.getHeight() : parent.getHeight() / 2;
            }
            // The align point of the actor goes to the computed point.
            actor.setPosition(px + x, py + y, align);
        }

        /**
         * Applies the layout data to the actor again.
         */
        public void Refresh() {
            RefreshPosition();
        }

        /**
         * Applies the actor's own layout data again, not that of a subclass.
         */
        public void BaseRefresh() {
            RefreshPosition();
        }

        public void RefreshLanguage() {
        }

        /**
         * A copy of the actor and its data; the copy shares the named actions.
         */
        public IChild Clone() {
            // NewActor builds a new actor of the same class, and NewIActor lets subclasses wrap it
            // in their own type.
            IActor clone = NewIActor(NewActor());
            Actor copy = clone.actor;
            copy.setName(actor.getName());
            copy.setBounds(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
            copy.setOrigin(actor.getOriginX(), actor.getOriginY());
            copy.setScale(actor.getScaleX(), actor.getScaleY());
            copy.setRotation(actor.getRotation());
            copy.setColor(actor.getColor());
            copy.setVisible(actor.isVisible());
            copy.setTouchable(actor.getTouchable());
            // Shared, not copied: a change to the actions shows in both actors, and the list's own
            // IActor stays the original.
            clone.acList = acList;
            // Only the maps are copied; their values are shared with the original.
            clone.params.putAll(params);
            clone.objects.putAll(objects);
            clone.runnables.putAll(runnables);
            clone.x = x;
            clone.y = y;
            // iPos.Get returns a new vector, so the two positions stay separate.
            clone.iPos.Set(iPos.Get());
            clone.iPos.align.value = iPos.align.value;
            clone.align = align;
            return clone;
        }

        protected Actor NewActor() {
            try {
                // The actor's class needs a no-argument constructor, or copying throws
                // IllegalStateException.
                return ClassReflection.newInstance(actor.getClass());
            } catch (ReflectionException e) {
                throw new IllegalStateException("cannot copy " + actor.getClass(), e);
            }
        }

        protected IActor NewIActor(Actor actor) {
            // Subclasses override this to return their own wrapper type.
            return new IActor(actor);
        }
    }
}
