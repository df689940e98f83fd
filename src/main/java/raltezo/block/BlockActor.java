/*
 * A scene2d Group driven by a clone of the "block" GUI template, which is bound to this actor and
 * refreshed. RunAction, SetPosition and the image and colour helpers forward to that clone or to
 * its "img" and "bg" children. Touch and move helpers act on this Group directly.
 */
package raltezo.block;

import CalmeVo.Assets;
import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;

public class BlockActor extends Group
{
    public IGroup block;
    
    public BlockActor()
    {
        super();
        block = (IGroup)GUIData.i.Get("block").Clone();
        block.SetConnect(null);
        
        block.SetActor(this);
        block.Refresh();
    }
    
    public void RunAction(String txtName)
    {
        block.RunAction(txtName);
    }
    
    public void SetPosition(Vector2 pos)
    {
        block.SetPos(pos, 1);
    }
    
    public void addTouchListener(Runnable runnable)
    {
        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the first pointer triggers the runnable. Returning true keeps the rest of
                // that touch with this listener.
                if(pointer != 0) return false;
                runnable.run();
                return true;
            }
        });
    }
    
    public void moveTo(Vector2 pos, float duration, Runnable onDone)
    {
        // onDone runs only after the fastSlow move ends.
        addAction(Actions.sequence
                (
                    Actions.moveToAligned(pos.x, pos.y, 1, duration, Interpolation.fastSlow),
                    Actions.run(onDone)
                ));
    }
    
    public void fadeTo(Color color)
    {
        ColorAction action = Actions.color(color, 0.4f);
        block.FindChild("bg").addAction(action);
    }
    
    public void setImage(String txtTexture)
    {
        TextureRegion texture = Assets.GetTexture(txtTexture);
        IImage img = block.FindIImage("img");
        img.SetTexture(texture);
        Vector2 p = img.GetPos(1);
        // The position at alignment 1 is read before resizing to the texture and set again
        // afterwards, so that point stays fixed while the size changes.
        img.GetActor().setSize(texture.getRegionWidth(), texture.getRegionHeight());
        img.SetPos(p, 1);
    }
}
