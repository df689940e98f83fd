/*
 * Once shown, waits Dialogs.SHOW_SECONDS (2 seconds), hides itself and then runs onConfirm if one
 * is set.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A notice that settles something when it closes, by itself after Dialogs.SHOW_SECONDS.
 */
public class ConfirmDialog extends Popup {
    private Runnable onConfirm;

    public ConfirmDialog(float width, float height, float panelWidth, float panelHeight) {
        super(width, height, panelWidth, panelHeight);
        setName("confirm");
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public void show(Stage stage) {
        super.show(stage);
        // onConfirm is read only when the delay ends, so a callback set after show but within
        // those seconds still runs. Each call to show schedules its own close.
        addAction(Actions.sequence(Actions.delay(Dialogs.SHOW_SECONDS), Actions.run(new Runnable() {
            @Override
            public void run() {
                hide();
                if (onConfirm != null) onConfirm.run();
            }
        })));
    }
}
