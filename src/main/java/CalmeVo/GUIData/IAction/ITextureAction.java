/*
 * Swaps an image actor's texture when the action runs, optionally resizing it to the new texture's
 * size.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.Assets;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ITextureAction extends IAction{
	public String txtName = "";
	public boolean keepSize;
	
	public ITextureAction() {
		name = "texture";
	}
	
	@Override public Action Get(IActor iActor) {
		return Actions.run(()-> Run(iActor));
	}
	
	@Override public void Run(IActor iActor) {
		// The actor must be an IImage, or the cast fails.
		IImage image = (IImage)iActor;
		image.SetTexture(txtName);
		if(keepSize) {
			// The center is read before resizing and restored after, so the image resizes around
			// its center, not its corner.
			Vector2 pos = image.GetPos(Align.center);
			TextureRegion texture = Assets.GetTexture(txtName);
			image.GetActor().setSize(texture.getRegionWidth(), texture.getRegionHeight());
			image.SetPos(pos,Align.center);
		}
	}
}
