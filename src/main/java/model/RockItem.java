package model;

/**
 * One piece on an O An Quan board: a stone, or the mandarin (worth ten).
 */
public class RockItem {
    public final boolean mandarin;

    public RockItem(boolean mandarin) {
        this.mandarin = mandarin;
    }
}
