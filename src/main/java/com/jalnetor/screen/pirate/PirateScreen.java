/*
 * Runs a barrel game with a pirate on top. Each slot's position, knife offset and mask polygon is
 * loaded into slots. buildSlots then makes PirateSlot actors from those values inside slotGroup.
 * An intro drops the pirate and the slots in and then shows the start button. beginRound marks one
 * random slot as the trap, each hit goes through onSlotHit, and hitting the trap throws the pirate
 * out and replays the intro after a transition. On desktop, an edit mode lets keys nudge a slot,
 * its knife or a mask vertex, draws outlines each frame, and saves the configs as JSON.
 */
package com.jalnetor.screen.pirate;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import ui.Button;
import ui.ParticleActor;
import ui.ShakeAction;
import assets.Assets;
import dialog.ResultDialog;
import slot.PirateSlot;

public class PirateScreen extends BaseGameScreen {

    // === Cấu trúc lưu slot ===
    // {type, flipped (1 = yes), x, y, knifeX, knifeY}
    public static final float[][] SLOT_LAYOUTS = {
            {1, 0, 152, 765, -95, -8}, {2, 0, 137, 486, -100, -10}, {3, 0, 183, 193, -113, -5},
            {4, 0, 355, 739, -96, -3}, {5, 0, 343, 451, -93, -13}, {6, 0, 364, 166, -102, -15},
            {1, 1, 785, 765, -95,  0}, {2, 1, 800, 485, -101, -12}, {3, 1, 762, 194, -108, -12},
            {4, 1, 582, 737, -98, -14}, {5, 1, 595, 452, -94, -17}, {6, 1, 573, 164, -105, -11}
    };

    /**
     * Plain public fields, so libGDX Json can read and write an array of these by reflection. id
     * is the row index, and x, y are the slot's position inside the button group.
     */
    public static class SlotConfig {
        public int id;
        public float x, y;
        public float knifeX, knifeY;
        public float[] maskVertices;
    }

    /**
     * Every slot actor, in SLOT_LAYOUTS order, so an index here matches an index in slots.
     */
    public final Array<PirateSlot> slotButtons = new Array<>();
    /**
     * Slots that the next dropSlots animates. It starts with all twelve, then holds only the slots
     * hit during the round, and dropSlots empties it after scheduling.
     */
    public final Array<PirateSlot> activeSlots = new Array<>();
    /**
     * One entry per SLOT_LAYOUTS row, same index. loadSlotConfigs must run before buildSlots,
     * which reads position, knife offset and mask from here.
     */
    public final SlotConfig[] slots = new SlotConfig[SLOT_LAYOUTS.length];

    public ParticleActor hitEffect;
    public ParticleEffect particleEffect;
    public Image pirateImage;
    public Group slotGroup;
    public Button startButton;

    // === Edit Mode ===
    public boolean editMode = false;
    /**
     * -1 means nothing is selected, and render skips edit input and outline drawing until a slot
     * is clicked.
     */
    public int selectedSlot = -1;
    /**
     * Picks what the arrow keys move: the slot, its knife, or the vertex maskIndex inside the
     * slot's mask.
     */
    public String editTarget = "SLOT"; // SLOT | KNIFE | MASK
    public int maskIndex = 0;
    public Button editButton;
    public Button saveButton;
    public Label infoLabel;
    public boolean glowVisible = true;

    public PirateScreen(MainGame mainGame) {
        super(mainGame);
    }

    @Override
    public void onDispose() {
        if (particleEffect != null) {
            particleEffect.dispose();
            particleEffect = null;
        }
    }

    @Override
    public String getBackgroundPath() {
        return "games/pirate/texture/bg_pirate.jpg";
    }

    @Override
    public void render(float dt) {
        // Clears before super.render draws the stage. The edit overlays below are drawn after
        // that, so they sit on top of the scene.
        Gdx.gl.glClear(1024);
        super.render(dt);
        if (editMode) {
            // G toggles glow on every slot even when no slot is selected.
            if (Gdx.input.isKeyJustPressed(Keys.G)) {
                glowVisible = !glowVisible;
                for (PirateSlot slot : slotButtons) slot.setGlowVisible(glowVisible);
            }
            if (selectedSlot >= 0) {
                handleEditInput();
                drawMaskOutlines();
            }
        }
    }

    @Override
    public void buildScene() {
        float cw = game.getWidth(); float ch = game.getHeight();
        // Configs must exist before buildSlots, because each PirateSlot is built from slots[i].
        loadSlotConfigs();
        buildSlots();
        buildStartButton(cw);
        buildEditUi();
        // The group starts centred on the top edge and bounces down to 200 px below the screen
        // centre in 0.4 s. startIntro only runs after it lands.
        slotGroup.setPosition(cw / 2, ch, Align.center);
        slotGroup.addAction(sequence(
                moveToAligned(cw / 2, ch / 2 - 200, Align.center, 0.4f, Interpolation.bounceOut),
                run(this::startIntro)));
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "pirate", 2).show(stage);
    }

    private void buildSlots() {
        particleEffect = new ParticleEffect();
        // The second handle is the folder the effect's images are loaded from.
        particleEffect.load(Gdx.files.internal("games/pirate/particle/cloudExplosion.p"), Gdx.files.internal("games/pirate/particle"));
        particleEffect.scaleEffect(1.3f);

        slotGroup = new Group();
        // 1023 x 1065 is the local frame that every hard-coded pirate and barrel coordinate in
        // this class uses.
        slotGroup.setSize(1023, 1065);
        // Slots ignore touches until beginRound, or until edit mode enables the group.
        slotGroup.setTouchable(Touchable.disabled);
        stage.addActor(slotGroup);

        Image imageB2 = new Image(Assets.getInstance().getRegion("games/pirate/atlas0/barrel2.png"));
        imageB2.setPosition(1023 / 2f, 1065 + 30, Align.top);
        slotGroup.addActor(imageB2);

        // The pirate is added between the two barrel images, so its child index is 1. showPirate
        // restores that index after exitPirate has moved it to the front.
        pirateImage = new Image(Assets.getInstance().getRegion("games/pirate/atlas0/pirate1b.png"));
        pirateImage.setOrigin(Align.center);
        pirateImage.setPosition(1023 / 2f, 50, Align.bottom);
        slotGroup.addActor(pirateImage);

        Image imageB1 = new Image(Assets.getInstance().getRegion("games/pirate/atlas0/barrel1.png"));
        slotGroup.addActor(imageB1);

        // One renderer is shared by every slot and by drawMaskOutlines.
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
        Group slotButtonGroup = new Group();
        slotButtonGroup.setSize(1023, 1065);
        for (int i = 0; i < SLOT_LAYOUTS.length; i++) {
            final SlotConfig slot = slots[i];
            float[] slotDef = SLOT_LAYOUTS[i];
            // Column 1 is compared to 1, so any other value means not flipped.
            PirateSlot btn = new PirateSlot(this, i, (int) slotDef[0], slotDef[1] == 1,
                    slot.knifeX, slot.knifeY, slot.maskVertices, shapeRenderer);
            btn.setPosition(slot.x, slot.y);
            btn.prepare();
            slotButtons.add(btn);
            // All slots start active, so the first intro drops every one of them.
            activeSlots.add(btn);
            slotButtonGroup.addActor(btn);
        }
        slotGroup.addActor(slotButtonGroup);

        // The effect actor is added last, so hit particles draw above the slots.
        hitEffect = new ParticleActor(particleEffect);
        slotGroup.addActor(hitEffect);
    }

    private void buildStartButton(float cw) {
        TextureRegion texBtn = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green3.png");
        startButton = new Button(texBtn, texBtn.getRegionWidth(), texBtn.getRegionHeight(), new Runnable() { public void run() { beginRound(); } });
        Image imgStart = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_start.png"));
        imgStart.setPosition(texBtn.getRegionWidth() / 2f + 10, texBtn.getRegionHeight() / 2f, Align.center);
        imgStart.setTouchable(Touchable.disabled);
        startButton.addActor(imgStart);
        // Aligning the top-left corner to y = 0 parks the button just below the bottom edge, out
        // of view, which is the same spot hideStartButton returns it to.
        startButton.setPosition(cw / 2 - texBtn.getRegionWidth() / 2f, 0, Align.topLeft);
        // The button stays untouchable until showStartButton's move has finished.
        startButton.setTouchable(Touchable.disabled);
        stage.addActor(startButton);
    }

    public final void buildEditUi() {
        // On any other platform, editButton, saveButton and infoLabel stay null. That is why
        // updateEditLabel checks for null and why edit mode can only be reached on desktop.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) return;
        // The nine-patch is stretched to 140 x 60 with 50 px fixed borders, and the label is
        // centred using the same size.
        editButton = new Button(Assets.getInstance().getNinePatch("shared/atlas0/bt128.png", 50, 50, 50, 50), 140, 60, new Runnable() { public void run() { toggleEditMode(); } });
        editButton.getImage().setColor(new Color(0.2f, 0.6f, 0.2f, 1f));
        editButton.setPosition(20, 50, Align.bottomLeft);
        addButtonLabel(editButton, "Edit", 140, 60);
        stage.addActor(editButton);

        saveButton = new Button(Assets.getInstance().getNinePatch("shared/atlas0/bt128.png", 50, 50, 50, 50), 140, 60, new Runnable() { public void run() { saveConfig(); } });
        saveButton.getImage().setColor(new Color(0.8f, 0.3f, 0.2f, 1f));
        saveButton.setPosition(180, 50, Align.bottomLeft);
        saveButton.setVisible(false);
        addButtonLabel(saveButton, "Save", 140, 60);
        stage.addActor(saveButton);

        infoLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.YELLOW));
        infoLabel.setFontScale(0.6f);
        infoLabel.setAlignment(Align.left);
        infoLabel.setPosition(20, 125);
        infoLabel.setVisible(false);
        stage.addActor(infoLabel);
    }

    public final void addButtonLabel(Button btn, String text, float bw, float bh) {
        Label lb = new Label(text, new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        lb.setFontScale(0.8f);
        lb.setAlignment(Align.center);
        lb.setPosition(bw / 2, bh / 2, Align.center);
        lb.setTouchable(Touchable.disabled);
        btn.addActor(lb);
    }

    /**
     * Every slot is reset first, so exactly one trap exists per round. random(0, size - 1) is
     * inclusive, so with 12 slots the trap index is 0 to 11.
     */
    private void beginRound() {
        for (PirateSlot slot : slotButtons) slot.reset();
        slotButtons.get(MathUtils.random(0, slotButtons.size - 1)).setTrap();
        // Touch is enabled only here, after the trap is set. onSlotHit disables it again when the
        // trap is hit.
        slotGroup.setTouchable(Touchable.enabled);
        hideStartButton();
        Assets.getInstance().getSound("games/pirate/sound/ready.mp3").play();
    }

    private void startIntro() {
        // Both animations start together: the pirate's drop is not waited on before the slots
        // drop.
        showPirate();
        dropSlots();
    }

    public final void showPirate() {
        pirateImage.clearActions();
        // The pirate first rises to the group's top edge, y 1065, while any tilt left from
        // exitPirate is undone. It is then put back behind the front barrel and sinks to 712.5 so
        // it sits in the barrel.
        pirateImage.addAction(sequence(
                parallel(
                        moveToAligned(1023 / 2f, 1065, Align.bottom, 0.6f),
                        rotateTo(0, 0.6f)
                ),
                run(new Runnable() { public void run() { pirateImage.setZIndex(1); } }),
                moveToAligned(1023 / 2f, 712.5f, Align.bottom, 0.2f)
        ));
    }

    /**
     * Slots call this when clicked. In edit mode a click only selects: indexOf uses identity to
     * find the slot's position in slotButtons.
     */
    public void onSlotHit(PirateSlot slot) {
        if (editMode) {
            selectedSlot = slotButtons.indexOf(slot, true);
            updateEditLabel();
            return;
        }
        slot.onHit();
        // The hit slot is queued so the next intro animates it dropping back.
        activeSlots.add(slot);
        if (slot.isTrap()) {
            // Touch is cut at once so no further slot can be hit while the pirate is thrown.
            slotGroup.setTouchable(Touchable.disabled);
            slotGroup.addAction(sequence(delay(0.2f), run(this::exitPirate)));
        }
    }

    /**
     * The pirate is sent up to screen height and moved in front of the barrels. It then falls to y
     * -150 while turning 90 degrees. After that a transition calls onRoundFinished and replays the
     * intro.
     */
    public final void exitPirate() {
        Assets.getInstance().getSound("menu/sound/boing.mp3").play();
        pirateImage.clearActions();
        pirateImage.addAction(sequence(
                moveToAligned(1023 / 2f, game.getHeight(), Align.bottom, 0.2f),
                run(new Runnable() { public void run() { pirateImage.toFront(); } }),
                delay(0.2f),
                parallel(
                        moveToAligned(1023 / 2f, -150, Align.bottom, 0.6f, Interpolation.bounceOut),
                        rotateTo(90, 0.6f)
                ),
                run(new Runnable() { public void run() { runWithTransition(new Runnable() { public void run() { onRoundFinished(); startIntro(); } }); } })
        ));
    }

    public final void showStartButton() {
        startButton.clearActions();
        // touchable(enabled) is the last step of the sequence, so the button can only be pressed
        // once it has reached y 500.
        startButton.addAction(sequence(delay(0.1f), moveToAligned(game.getWidth() / 2f, 500, Align.center, 0.2f), touchable(Touchable.enabled)));
    }

    public final void hideStartButton() {
        // Touch is turned off before the slide-away, unlike showStartButton where it is turned on
        // after the slide, so a second tap cannot start another round.
        startButton.setTouchable(Touchable.disabled);
        startButton.clearActions();
        startButton.addAction(sequence(delay(0.1f),
                moveToAligned(game.getWidth() / 2f - startButton.getWidth() / 2f, 0, Align.topLeft, 0.2f)));
    }

    public final void dropSlots() {
        // Every slot is prepared, but only the queued active ones are animated back.
        for (PirateSlot slot : slotButtons) slot.prepareDrop();
        for (int i = 0; i < activeSlots.size; i++) {
            final PirateSlot slot = activeSlots.get(i);
            // Drops are staggered by 0.1 s. For 12 active slots they start at 0, 0.1, up to 1.1 s,
            // and the start button follows at 12 x 0.1 + 0.6 = 1.8 s.
            slotGroup.addAction(sequence(delay(i * 0.1f), run(new Runnable() {
                public void run() { slot.playDrop(); }
            })));
        }
        slotGroup.addAction(sequence(
                delay(activeSlots.size * 0.1f + 0.6f),
                run(new Runnable() { public void run() { showStartButton(); } })));
        // Clearing right away is fine because each runnable holds its own final slot reference,
        // not an index into the list.
        activeSlots.clear();
    }

    public void playHitSound() {
        // random(1, 3) is inclusive, so one of three hit sounds is chosen.
        int r = MathUtils.random(1, 3);
        Assets.getInstance().getSound("games/pirate/sound/ev_hit_" + r + ".mp3").play();
        // The shake runs on the stage root, so the whole scene moves, not just slotGroup.
        stage.getRoot().addAction(new ShakeAction(0.4f));
    }

    public void playHitEffect(float x, float y) { hitEffect.playAt(x, y); }

    // === EDIT MODE ===

    public final void toggleEditMode() {
        editMode = !editMode;
        saveButton.setVisible(editMode);
        infoLabel.setVisible(editMode);
        if (editMode) {
            // Pending drop, exit and start-button actions on slotGroup are cancelled, and the
            // root, which playHitSound shakes, is put back at the origin.
            slotGroup.clearActions();
            stage.getRoot().setPosition(0, 0);
            // Slots and the group are made touchable so any slot can be clicked to select it, even
            // mid-round.
            slotGroup.setTouchable(Touchable.enabled);
            glowVisible = true;
            for (PirateSlot slot : slotButtons) {
                slot.setTouchable(Touchable.enabled);
                slot.setGlowVisible(true);
            }
            editButton.getImage().setColor(new Color(0.8f, 0.2f, 0.2f, 1f));
            selectedSlot = -1;
            editTarget = "SLOT";
            updateEditLabel();
        } else {
            editButton.getImage().setColor(new Color(0.2f, 0.6f, 0.2f, 1f));
            selectedSlot = -1;
            slotGroup.setTouchable(Touchable.disabled);
            // Leaving edit mode refills activeSlots with all slots and replays the full intro, so
            // every slot drops again.
            activeSlots.clear();
            for (PirateSlot slot : slotButtons) {
                slot.prepare();
                activeSlots.add(slot);
            }
            startIntro();
        }
    }

    public final void handleEditInput() {
        // S, K and M are checked in an else-if chain, so only the first key pressed in a frame
        // changes the target. K and M also call showForEdit on the selected slot.
        if (Gdx.input.isKeyJustPressed(Keys.S)) { editTarget = "SLOT"; updateEditLabel(); }
        else if (Gdx.input.isKeyJustPressed(Keys.K)) { editTarget = "KNIFE"; slotButtons.get(selectedSlot).showForEdit(); updateEditLabel(); }
        else if (Gdx.input.isKeyJustPressed(Keys.M)) { editTarget = "MASK"; maskIndex = 0; slotButtons.get(selectedSlot).showForEdit(); updateEditLabel(); }

        if ("MASK".equals(editTarget)) {
            // Vertex selection is limited to keys 0-4 and to the mask's point count. The default
            // masks have 10 floats, which gives 5 points and keys 0 to 4. The code relies on the
            // NUM_0 to NUM_4 key codes being consecutive.
            int maxPoints = slots[selectedSlot].maskVertices.length / 2;
            for (int i = 0; i < 5 && i < maxPoints; i++) {
                if (Gdx.input.isKeyJustPressed(Keys.NUM_0 + i)) { maskIndex = i; updateEditLabel(); }
            }
        }

        if (Gdx.input.isKeyJustPressed(Keys.SPACE)) saveConfig();

        // Holding either Shift moves by 10 px instead of 1. Only just-pressed arrows count, so
        // holding an arrow moves once.
        int step = (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT)) ? 10 : 1;
        int dx = 0, dy = 0;
        if (Gdx.input.isKeyJustPressed(Keys.LEFT)) dx = -step;
        else if (Gdx.input.isKeyJustPressed(Keys.RIGHT)) dx = step;
        // Up is positive because stage y grows upward. Left wins over right, and up over down,
        // when both are pressed in one frame.
        if (Gdx.input.isKeyJustPressed(Keys.UP)) dy = step;
        else if (Gdx.input.isKeyJustPressed(Keys.DOWN)) dy = -step;

        // Frames without an arrow press leave the config and the label as they are.
        if (dx == 0 && dy == 0) return;

        PirateSlot slotBtn = slotButtons.get(selectedSlot);
        SlotConfig config = slots[selectedSlot];
        if ("SLOT".equals(editTarget)) {
            slotBtn.moveBy(dx, dy);
            // The position is read back from the actor after moving, so the config always matches
            // what is on screen.
            config.x = slotBtn.getX();
            config.y = slotBtn.getY();
        } else if ("KNIFE".equals(editTarget)) {
            slotBtn.moveKnife(dx, dy);
            config.knifeX = slotBtn.getKnifeX();
            config.knifeY = slotBtn.getKnifeY();
        } else if ("MASK".equals(editTarget)) {
            // Only the actor is told to move the vertex. The config's array is not written here,
            // unlike the slot and knife cases.
            slotBtn.moveMaskVertex(maskIndex, dx, dy);
        }
        updateEditLabel();
    }

    public final void updateEditLabel() {
        if (infoLabel == null) return;
        if (selectedSlot < 0) {
            infoLabel.setText("Che do Edit: bam vao khe bat ky de chon.");
            return;
        }
        SlotConfig c = slots[selectedSlot];
        // The vertex index is shown only while a mask vertex is the target.
        String suffix = "MASK".equals(editTarget) ? " dinh[" + maskIndex + "]" : "";
        infoLabel.setText("Slot [" + selectedSlot + "] muc tieu: " + editTarget + suffix +
                "  (x=" + (int) c.x + ", y=" + (int) c.y + ", knife=" + (int) c.knifeX + "," + (int) c.knifeY + ")\n" +
                "Phim: S=Slot  K=Kiem  M=Mask (phim 0-4 chon dinh)  G=An/hien glow.\n" +
                "Mui ten de di chuyen (SHIFT=10px). SPACE hoac nut Save de luu JSON.");
    }

    /**
     * Reused scratch vectors, so drawing outlines each frame allocates nothing.
     */
    public final Vector2 p0 = new Vector2(), p1 = new Vector2(), p2 = new Vector2(), p3 = new Vector2();

    /**
     * Needs selectedSlot >= 0, which render checks. Draws the slot's bounds in red and its mask as
     * a closed green polygon, all turned into stage coordinates.
     */
    public final void drawMaskOutlines() {
        PirateSlot slotBtn = slotButtons.get(selectedSlot);
        float[] verts = slots[selectedSlot].maskVertices;
        float w = slotBtn.getWidth(); float h = slotBtn.getHeight();
        // The four corners of the slot actor in its own coordinates, in order, so the four lines
        // close the rectangle.
        p0.set(0, 0); p1.set(w, 0); p2.set(w, h); p3.set(0, h);
        slotBtn.localToStageCoordinates(p0); slotBtn.localToStageCoordinates(p1);
        slotBtn.localToStageCoordinates(p2); slotBtn.localToStageCoordinates(p3);
        // The camera matrix is needed so stage coordinates land where the stage itself draws.
        shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.line(p0.x, p0.y, p1.x, p1.y);
        shapeRenderer.line(p1.x, p1.y, p2.x, p2.y);
        shapeRenderer.line(p2.x, p2.y, p3.x, p3.y);
        shapeRenderer.line(p3.x, p3.y, p0.x, p0.y);

        int points = verts.length / 2;
        shapeRenderer.setColor(Color.GREEN);
        for (int i = 0; i < points; i++) {
            // The modulo joins the last vertex back to the first. With 5 points, vertex 4 connects
            // to vertex 0.
            int j = (i + 1) % points;
            // x comes from the slot actor's getMaskVertexX, while y is read straight from the
            // config array.
            p0.set(slotBtn.getMaskVertexX(i), verts[i * 2 + 1]); p1.set(slotBtn.getMaskVertexX(j), verts[j * 2 + 1]);
            slotBtn.localToStageCoordinates(p0); slotBtn.localToStageCoordinates(p1);
            shapeRenderer.line(p0.x, p0.y, p1.x, p1.y);
        }
        shapeRenderer.end();

        if ("MASK".equals(editTarget) && maskIndex < points) {
            p0.set(slotBtn.getMaskVertexX(maskIndex), verts[maskIndex * 2 + 1]);
            slotBtn.localToStageCoordinates(p0);
            // Filled and Line shapes need separate begin/end passes. The selected vertex is drawn
            // as a 10 px yellow square with a red border, centred on the point.
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.YELLOW);
            shapeRenderer.rect(p0.x - 5, p0.y - 5, 10, 10);
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.RED);
            shapeRenderer.rect(p0.x - 5, p0.y - 5, 10, 10);
            shapeRenderer.end();
        }
    }

    public final void saveConfig() {
        try {
            Json json = new Json();
            // Plain JSON output, so the file stays readable by the Json instance in
            // loadSlotConfigs.
            json.setOutputType(JsonWriter.OutputType.json);
            String path = "c:/Users/devuser/OneDrive/Documents/Libgdx2026/boardworld/assets/games/pirate/slots_config.json";
            // The whole slots array is written, replacing the file. The target is a fixed absolute
            // file, not the internal handle that loadSlotConfigs reads.
            Gdx.files.absolute(path).writeString(json.prettyPrint(slots), false, "UTF-8");
            Gdx.app.log("PirateScreen", "Đã lưu cấu hình slot vào " + path);
            infoLabel.setText("Da luu " + path);
        } catch (Exception ex) {
            Gdx.app.error("PirateScreen", "Lỗi lưu slots_config.json", ex);
            infoLabel.setText("Loi khi luu JSON!");
        }
    }

    /**
     * First fills every slot from SLOT_LAYOUTS and maskVertexDefaults, then replaces them with the
     * JSON file's values if it exists and holds exactly one entry per slot.
     */
    public final void loadSlotConfigs() {
        for (int i = 0; i < SLOT_LAYOUTS.length; i++) {
            SlotConfig config = new SlotConfig();
            config.id = i;
            float[] defs = SLOT_LAYOUTS[i];
            config.x = defs[2];
            config.y = defs[3];
            config.knifeX = defs[4];
            config.knifeY = defs[5];
            // The defaults row is cloned, so moving this slot's mask never changes the shared
            // static table.
            config.maskVertices = maskVertexDefaults[i].clone();
            slots[i] = config;
        }

        FileHandle path = Gdx.files.internal("games/pirate/slots_config.json");
        if (path.exists()) {
            try {
                Json json = new Json();
                json.setIgnoreUnknownFields(true);
                SlotConfig[] loaded = json.fromJson(SlotConfig[].class, path.readString("UTF-8"));
                // A file with a different entry count is ignored and the defaults stay. A missing
                // maskVertices in a loaded entry is filled from the defaults.
                if (loaded != null && loaded.length == SLOT_LAYOUTS.length) {
                    System.arraycopy(loaded, 0, slots, 0, SLOT_LAYOUTS.length);
                    for (int i = 0; i < SLOT_LAYOUTS.length; i++) {
                        if (slots[i].maskVertices == null) {
                            slots[i].maskVertices = maskVertexDefaults[i].clone();
                        }
                    }
                    Gdx.app.log("PirateScreen", "Đã tải cấu hình slot từ games/pirate/slots_config.json");
                }
            } catch (Exception ex) {
                // If reading or parsing fails, the error is logged and the screen goes on with
                // whatever slots holds.
                Gdx.app.error("PirateScreen", "Lỗi đọc slots_config.json, dùng mặc định.", ex);
            }
        }
    }

    // Default mask polygon of each slot, as x,y pairs
    public static final float[][] maskVertexDefaults = {
            {50, 15, 58, 87, 71, 150, 185, 185, 128, -73},
            {64, 9, 58, 99, 57, 154, 170, 184, 112, -74},
            {79, 17, 55, 89, 39, 151, 139, 184, 165, -57},
            {57, 17, 63, 98, 68, 150, 139, 184, 165, -57},
            {69, 10, 65, 83, 65, 160, 148, 184, 165, -57},
            {75, 21, 62, 95, 57, 147, 139, 184, 165, -57},
            {47, 16, 58, 87, 70, 150, 179, 184, 112, -74},
            {63,  6, 57, 83, 56, 154, 165, 184, 118, -75},
            {85, 16, 59, 90, 42, 152, 139, 184, 165, -57},
            {55, 18, 61, 89, 68, 155, 139, 184, 165, -57},
            {66,  9, 63, 82, 65, 158, 147, 184, 165, -57},
            {72, 25, 60, 89, 53, 153, 139, 184, 165, -57}
    };
}
