/*
 * Describes an arc move as a three-point path whose two ends come from stored positions resolved
 * against the actor.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.Actions.MovePath;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Vector2;

public class IMoveArc extends IMovePath {
	public float percent;
	
	public IMoveArc() {
		name = "moveArc";
		points.add(new MPos());
		points.add(new MPos());
	}

	@Override
	public Vector2[] GetPath(IActor iActor) {
		Vector2[] ret = new Vector2[3];
		ret[0] = points.get(0).Get(iActor);
		ret[2] = points.get(1).Get(iActor);
		// The middle control point is derived from both ends and percent.
		ret[1] = MovePath.GetNormalPos(ret[0],ret[2],percent);
		return ret;
	}
}
