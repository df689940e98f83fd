/*
 * Places the device banner at a point on the stage. Stage-root coordinates are converted to screen
 * coordinates and passed to DeviceSettings.api.updateBanner. The nudge helpers offset from the
 * actor's centre by plus or minus its height.
 */
package app.util;

import CalmeVo.Scene;

import com.badlogic.gdx.math.Vector2;

import platform.DeviceSettings;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScreenMover {

    public static Vector2 screenPos=new Vector2();
    public static Runnable callback=null;

    public static void moveActorOffset(Actor actor,float toX,float toY) {

        // getX(1) and getY(1) read the actor's centre point.
        moveToScreen(actor.getX(1) + toX,actor.getY(1) + toY);
    }

    public static void moveToScreen(float toX,float toY) {
        screenPos.set(toX,toY);
        // localToScreenCoordinates overwrites screenPos in place, flipping it to the y-down screen
        // axis.
        Scene.stage.getRoot().localToScreenCoordinates(screenPos);
        DeviceSettings.api.updateBanner(true,screenPos.x,screenPos.y);
    }

    public static void nudgeDown(Actor actor) {
        moveActorOffset(actor,0,-actor.getHeight());
    }

    public static void nudgeUp(Actor actor) {
        moveActorOffset(actor,0,actor.getHeight());
    }
    public static void nudgeDownBy(Actor actor) {
        moveActorOffset(actor,0,-actor.getHeight());
    }

    public static void nudgeUpTop(Actor actor) {
        moveActorOffset(actor,0,actor.getHeight());
    }
    public static void nudgeDownTop(Actor actor) {
        moveActorOffset(actor,0,-actor.getHeight());
    }

}
