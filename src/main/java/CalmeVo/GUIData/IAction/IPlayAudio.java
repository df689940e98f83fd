/*
 * Wraps one audio command in a run action; base is either a music command that plays, pauses or
 * stops a named track, or a sound command, and Run delegates to it.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.Assets;
import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Reflect;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class IPlayAudio extends IAction{
	public static abstract class Base{
		public String name = "";
		public abstract void Run(IActor iActor);
		@Override public boolean equals(Object obj) {
			return Reflect.equals(this, obj);
		}
	}
	
	public static class IMusic extends Base{
		public enum Play{Play,Pause,Stop};
		public Play play = Play.Play;

		@Override public void Run(IActor iActor) {
			if(play == Play.Play) {
				// Any current music is stopped before the named track starts.
				GAudio.i.StopMusic();
				GAudio.i.StartMusic(name);
			}
			if(play == Play.Stop) {
				Assets.GetMusic(name).stop();
			}
			if(play == Play.Pause) {
				Assets.GetMusic(name).pause();
			}
		}
	}
	
	public static class ISound extends Base{
		public enum Stage{UI,Game};
		public Stage stage = Stage.UI;
		public enum Type{Play,Loop,Stop,PlaySingle};
		public Type type = Type.Play;
		public String random = "";
		
		private String GetName() {
			// With random set, the name gets a suffix from IAction.RandomNumber(random).
			if(random.equals("")) return name;
			return name+IAction.RandomNumber(random);
		}
				
		@Override public void Run(IActor iActor) {
			String name = GetName();
			if(name.equals("")) return;
			if(type == Type.Stop) {
				// Stop uses the base name, not the suffixed one.
				GAudio.i.StopSound(this.name);
				return;
			}
			if(stage == Stage.UI) {
				if(type == Type.PlaySingle) GAudio.i.PlaySingleSound(name);
				else GAudio.i.PlaySound(name);
			}else {
				// Game-stage sounds go through the actor with the base name; Loop sets looping,
				// and PlaySingle plays normally here.
				iActor.PlaySound(this.name, type == Type.Loop);
			}
		}		
	}
	
	public Base base = new ISound();
	
	
	public IPlayAudio() {
		name = "audio";
	}
	
	@Override public Action Get(IActor iActor) {
		return Actions.run(()->Run(iActor));
	}
	
	@Override public void Run(IActor iActor) {
		base.Run(iActor);
	}
}
