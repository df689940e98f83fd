/*
 * Polls the asset pack each frame in act while the popup is on a stage, showing the download
 * progress as a percent; once the pack reports READY, it hides itself and runs onReady. The OK
 * button only hides the popup and does not touch the pack.
 */
package dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.jalnetor.AssetPackController;

import ui.Popup;
import util.Strings;

/**
 * Shown while the asset pack with the locked games downloads: the progress, then the callback
 * once the pack is ready.
 */
public class LockedGameDialog extends Popup {
    private final AssetPackController assetPack;
    private final Runnable onReady;
    private final Label progressLabel;

    public LockedGameDialog(float width, float height, AssetPackController assetPack, int lockedCount, Runnable onReady) {
        super(width, height, 800f, 560f);
        this.assetPack = assetPack;
        this.onReady = onReady;
        // The % in the translated text is replaced by the number of locked games.
        addLabel(Strings.get("locked_games").replace("%", String.valueOf(lockedCount)), 1f, 400f, 440f);
        progressLabel = addLabel("0%", 1.4f, 400f, 290f);
        addButton("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("ok"), 400f, 110f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btClose");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once the popup is off a stage it no longer checks the pack, so onReady cannot run from
        // it.
        if (getStage() == null) return;
        if (assetPack.getState() == AssetPackController.State.READY) {
            hide();
            onReady.run();
            return;
        }
        progressLabel.setText(assetPack.getProgress() + "%");
    }
}
