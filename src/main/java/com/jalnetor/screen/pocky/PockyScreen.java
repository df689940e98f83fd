/*
 * Runs a pick-a-stick round: fourteen tiles are placed in a box from spawnPoints, one is marked as
 * selected, and the player pulls tiles one at a time until the selected one comes out. dropBoard
 * bounces the box in and then calls startRound. Each click goes through onTileClick, which blocks
 * input, pulls the tile, and then either reveals it or ends the round through onWrongTap. After
 * the game-over dialog, restoreTiles puts the tiles back and starts a new round. A stage action
 * that never finishes redraws the rope toward the selected tile every frame.
 */
package com.jalnetor.screen.pocky;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import dialog.ResultDialog;
import pocky.PockyTile;

public class PockyScreen extends BaseGameScreen {

    /**
     * Each row holds x, y and a third value, passed in that order to the PockyTile constructor
     * along with the row index. The fourteen rows set the size of tiles.
     */
    public static final float[][] spawnPoints = {
        {211, 157, 5},
        {216, 152, 15},
        {336, 180, 7},
        {293, 197, -5},
        {352, 194, -8},
        {493, 235, -15},
        {398, 183, -13},

        {181, 17, 8},
        {194, 32, 0},
        {371, 19, 6},
        {276, 20, -7},
        {425, 75, -15},
        {432, 55, -4},
        {299, 103, -30},
    };

    /**
     * One slot per spawn row, filled in buildScene in the same order.
     */
    public final PockyTile[] tiles = new PockyTile[spawnPoints.length];

    /**
     * Pulled, moved-away and scattered tiles are handed to root. board holds the box layers, and
     * tileGroup holds the tiles that are still in the box.
     */
    public Group root;
    public Group board;
    public Group tileGroup;

    public Image rope;

    /**
     * Set only by onWrongTap and cleared only by startRound. While true, every click is ignored,
     * even on a tile that is still touchable.
     */
    public boolean locked;
    /**
     * This is the tile whose pull ends the round. It stays null until the first startRound, so
     * refreshRope does nothing before then.
     */
    public PockyTile selected;

    public PockyScreen(MainGame game){
        super(game);
    }

    @Override
    public void buildScene(){
        float screenWidth = game.getWidth();

        root = new Group();
        root.setSize(1000, 1900);
        root.setTransform(false);
        root.setPosition(screenWidth / 2f, 0, Align.bottom);
        // childrenOnly lets clicks reach the tiles without root taking them itself.
        root.setTouchable(Touchable.childrenOnly);
        stage.addActor(root);

        int i, len;

        board = new Group();
        board.setSize(689, 819);
        board.setTransform(false);
        // The board's bottom centre sits at x 500, the middle of root's 1000 width. dropBoard
        // reads this position back as its landing point.
        board.setPosition(500, 300, Align.bottom);
        root.addActor(board);

        Image boxBack = new Image(Assets.getInstance().getRegion("games/pocky/atlas0/box_back.png"));
        boxBack.setTouchable(Touchable.disabled);
        board.addActor(boxBack);

        tileGroup = new Group();
        tileGroup.setSize(689, 819);
        tileGroup.setTransform(false);
        // Children are added in the order box back, tiles, rope, box front, so the tiles and the
        // rope draw between the two box images.
        board.addActor(tileGroup);

        for(i=0, len=spawnPoints.length; i < len; i++){
            PockyTile tile = new PockyTile("games/pocky/atlas0/", i, spawnPoints[i][0], spawnPoints[i][1], spawnPoints[i][2]);

            tile.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onTileClick(tile);
                }
            });

            tileGroup.addActor(tile);
            tiles[i] = tile;
        }

        rope = new Image(Assets.getInstance().getRegion("games/pocky/atlas0/string2.png"));
        // Zero width keeps the rope invisible until refreshRope sizes it.
        rope.setWidth(0);
        rope.setTouchable(Touchable.disabled);
        board.addActor(rope);

        Image boxFront = new Image(Assets.getInstance().getRegion("games/pocky/atlas0/box_front.png"));
        boxFront.setTouchable(Touchable.disabled);
        board.addActor(boxFront);



        // never finishes, so the rope follows the selected tile every frame
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                refreshRope();
                return false;
            }
        });
    }

    @Override
    public String getBackgroundPath(){
        return "menu/texture/bg_connect4.jpg";
    }

    @Override
    public void showHelp(){
        ResultDialog dialog = new ResultDialog(game.getWidth(), game.getHeight(), "pocky", 2);
        dialog.show(stage);
    }

    @Override
    public void onHide(){

    }

    @Override
    public void onShow(){
        super.onShow();

        dropBoard();
    }

    ///////////////////////////////////////////////////// Board Actions

    private void startRound(){
        // Unlocks input and resets every tile. It then picks one of the fourteen at random as the
        // losing tile; both bounds of the random call are inclusive.
        locked = false;
        for(PockyTile tile : tiles) tile.reset();

        selected = tiles[MathUtils.random(0, tiles.length - 1)];
        selected.select();

        // addActor moves a tile that is elsewhere back into tileGroup and re-appends one that is
        // already there. Either way, draw order again follows array order.
        for(PockyTile tile : tiles){
            tileGroup.addActor(tile);
        }
    }

    public final void dropBoard(){
        // The current position is treated as the landing spot, so the board must be at its resting
        // place when this runs.
        float x = board.getX();
        float y = board.getY();

        board.setPosition(x, 1900);

        // The round, including the choice of the selected tile, starts only after the 0.6 s bounce
        // ends.
        board.addAction(Actions.sequence(
                Actions.moveTo(x, y, 0.6f, Interpolation.bounceOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startRound();
                    }
                })
        ));
    }

    public final void onTileClick(final PockyTile tile){
        if(locked) return;

        // Tiles still in the box stop taking touches for the whole pull. revealTile turns them
        // back on; the wrong-tap path does not.
        setTilesTouchable(false);
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();

        tile.pull(root, new Runnable() {
            @Override
            public void run() {
                // The outcome is decided only after the pull animation completes.
                if(tile.isSelected()) onWrongTap();
                else revealTile(tile);
            }
        });
    }

    public final void revealTile(PockyTile tile){
        // Touch comes back only when the move-away finishes, and only for tiles whose parent is
        // still tileGroup.
        tile.moveAway(root, 0.4f, null, new Runnable() {
            @Override
            public void run() {
                setTilesTouchable(true);
            }
        });
    }

    public final void onWrongTap(){
        locked = true;
        Assets.getInstance().getSound("menu/sound/boing.mp3").play();

        float x = board.getX();
        float y = board.getY();

        // x and y were read before any running drop or shake is cancelled, so the new shake starts
        // from wherever the board was at that moment.
        board.clearActions();

        // The board jumps 100 up in 0.1 s and comes back down in 0.1 s.
        board.addAction(Actions.sequence(
                Actions.moveTo(x, y + 100f, 0.1f, Interpolation.swingOut),
                Actions.moveTo(x, y, 0.1f, Interpolation.swingOut)
        ));

        for(PockyTile tile : tiles){
            // Only tiles still in the box scatter; tiles already pulled stay where they are.
            if(tile.getParent() == tileGroup) tile.scatter(root);
        }

        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showGameOver(new Runnable() {
                            @Override
                            public void run() {
                                // Once the dialog closes, restoreTiles puts the tiles back and
                                // starts a new round one second later.
                                onRoundFinished();
                                restoreTiles();
                            }
                        });
                    }
                })
        ));
    }

    public final void restoreTiles(){
        // Each tile goes back to tileGroup first; the one-second delay then comes before
        // startRound resets them and picks a new one.
        for(PockyTile tile : tiles) tile.returnTo(tileGroup);

        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startRound();
                    }
                })
        ));
    }

    public final void setTilesTouchable(boolean enabled){
        for(PockyTile tile : tiles){
            // Tiles that have left tileGroup keep their current touch setting.
            if(tile.getParent() == tileGroup) tile.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        }
    }

    public final void refreshRope(){
        if(selected == null) return;

        Vector2 pos = selected.getRopePoint(board);
        // The anchor (344.5, 100) is in board coordinates: half the board's 689 width, 100 up.
        // Example: a rope point at (444.5, 200) gives an offset of (100, 100). That makes the
        // width about 141.4 and the rotation 45 degrees, so the image stretches from the anchor to
        // the point.
        pos.sub(344.5f, 100f);

        rope.setWidth(pos.len());
        rope.setOrigin(Align.left);
        rope.setRotation(pos.angleDeg());
        rope.setPosition(344.5f, 100f, Align.left);
    }
}
