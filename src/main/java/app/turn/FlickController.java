package app.turn;

import Extend.Box2d.IBody;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Điều khiển 1 bi: nhấn giữ để ngắm, kéo rồi thả ra là bi lăn.
public class FlickController {
	public GDX.Runnable<IActor> onRelease; // chạy khi bi dừng lại
	public Runnable onLaunched; // chạy ngay lúc thả tay bắn bi

	public FlickController(IActor ra, Body body) {
		IBody display = ra.GetComponent(IBody.class);
		Vector2 start = new Vector2();
		ra.GetActor().clearListeners();
		ra.GetActor().addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches are refused until the ball has a physics body.
				if (display.GetBody() == null) return false;
				FlickController.this.pointer = pointer;
				start.set(x, y);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (FlickController.this.pointer != pointer) return;
				Vector2 end = new Vector2(x, y);
				end = end.sub(start);
				// Drags of 50 units or less are ignored so a tap does not launch the ball; the
				// listener stays for another try.
				if (end.len() <= 50) return;
				dragging = true;
				display.GetBody().applyForceToCenter(end, true);
				GAudio.i.PlaySound("quick1");
				// Listeners are removed after launch so the ball cannot be flicked twice.
				ra.GetActor().clearListeners();
				onLaunched.run();
			}
		});
		display.AddListener(new IBody.IBodyListener() {
			@Override
			public void Update(float delta) {
				// onRelease fires once per launch because dragging is cleared right after.
				if (!dragging) return;
				if (!display.GetBody().isAwake()) {
					onRelease.Run(ra);
					dragging = false;
				}
			}
		});
	}

	public int pointer; // ngón tay đã nhấn vào bi
	public boolean dragging;
}
