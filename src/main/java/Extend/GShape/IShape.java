package Extend.GShape;

import CalmeVo.GUIData.IChild;

/**
 * A shape an actor carries in its layout data.
 */
public class IShape extends IChild.Component {
    /**
     * Null until set; the shape is in the actor's coordinates.
     */
    public Shape shape;
}
