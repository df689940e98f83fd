package u7;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.battleship.Ship;

import assets.Assets;

/**
 * One player's 10 by 10 sea as the opponent sees it: the shots, and the ships once they are
 * sunk or shown. Cell (0, 0) is at the bottom left.
 */
public class BoardView extends Group {
    public static final float CELL_SIZE = 75f;
    public static final int SIZE = 10;
    /**
     * The fleet: one ship of four cells, two of three, three of two and four of one.
     */
    public static int[] shipLengths = {4, 3, 3, 2, 2, 2, 1, 1, 1, 1};

    /**
     * One ship image per entry of shipLengths, hidden until its ship is sunk or shown.
     */
    public final Image[] shipImages = new Image[shipLengths.length];

    private final ParticleEffect explosion;
    private final Group marks = new Group();

    public BoardView(ParticleEffect explosion) {
        this.explosion = explosion;
        setSize(SIZE * CELL_SIZE, SIZE * CELL_SIZE);
        Image grid = new Image(Assets.getInstance().getRegion("games/battleship/atlas0/grid.png"));
        grid.setSize(getWidth(), getHeight());
        grid.setTouchable(Touchable.disabled);
        addActor(grid);
        for (int i = 0; i < shipLengths.length; i++) {
            shipImages[i] = new Image(Assets.getInstance().getRegion("games/battleship/atlas0/ship_" + shipLengths[i] + ".png"));
            shipImages[i].setSize(shipLengths[i] * CELL_SIZE, CELL_SIZE);
            shipImages[i].setOrigin(CELL_SIZE / 2f, CELL_SIZE / 2f);
            shipImages[i].setTouchable(Touchable.disabled);
            shipImages[i].setVisible(false);
            addActor(shipImages[i]);
        }
        marks.setTouchable(Touchable.disabled);
        addActor(marks);
    }

    /**
     * The column under a view-local x; outside 0..9 when off the grid.
     */
    public int cellX(float localX) {
        return (int) Math.floor(localX / CELL_SIZE);
    }

    public int cellY(float localY) {
        return (int) Math.floor(localY / CELL_SIZE);
    }

    /**
     * Takes every shot mark off and hides the ships.
     */
    public void reset() {
        marks.clearChildren();
        for (Image cell : shipImages) cell.setVisible(false);
    }

    public void markHit(int x, int y) {
        addMark("games/battleship/atlas0/hit.png", x, y);
        if (explosion != null) marks.addActor(new Explosion(explosion, (x + 0.5f) * CELL_SIZE, (y + 0.5f) * CELL_SIZE));
    }

    public void markMiss(int x, int y) {
        addMark("games/battleship/atlas0/miss.png", x, y);
    }

    /**
     * Lays the ship image over the ship's cells, turned when the ship is vertical; without a ship
     * the image stays hidden.
     */
    public void placeShip(Image slot, Ship ship) {
        slot.setVisible(false);
        if (ship == null) return;
        slot.setPosition(ship.x * CELL_SIZE, ship.y * CELL_SIZE);
        slot.setRotation(ship.vertical ? 90f : 0f);
    }

    private void addMark(String path, int x, int y) {
        Image mark = new Image(Assets.getInstance().getRegion(path));
        mark.setPosition((x + 0.5f) * CELL_SIZE, (y + 0.5f) * CELL_SIZE, Align.center);
        marks.addActor(mark);
    }

    /**
     * One burst of the explosion effect; it takes itself off when it has burnt out.
     */
    private static class Explosion extends Actor {
        private final ParticleEffect effect;

        Explosion(ParticleEffect template, float x, float y) {
            effect = new ParticleEffect(template);
            effect.setPosition(x, y);
            effect.start();
            setTouchable(Touchable.disabled);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            effect.update(delta);
            if (effect.isComplete()) {
                effect.dispose();
                remove();
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            effect.draw(batch);
        }
    }
}
