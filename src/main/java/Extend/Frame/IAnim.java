package Extend.Frame;

/**
 * One named animation of a frame image: the frames from start to end.
 */
public class IAnim {
    public int start, end;
}
