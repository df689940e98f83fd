/*
 * Game-over popup whose result plays "win" on "line1" and sets that line's icon to the texture
 * "striker" plus the value.
 */
package app.striker;

import game.GameOverPopup;

public class StrikerGroup extends GameOverPopup
{
    public StrikerGroup(Runnable nextLevel)
    {
        super(nextLevel);
    }

    @Override
    public void showResult(int value)
    {
        FindIGroup("line1").RunAction("win");
        FindIGroup("line1").FindIImage("icon").SetTexture("striker" + value);
    }
}
