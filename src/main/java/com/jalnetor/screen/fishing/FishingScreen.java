/*
 * Runs a fishing round: buildScene places a pond group with one Fish at each of the 16 POSITIONS,
 * and onShow resets every fish and makes the pond's children touchable. Each onFishCaught call
 * counts remainingFish down. When the count hits zero the pond is disabled, and after a one-second
 * delay and a screen transition the round is reported finished and everything resets.
 */
package com.jalnetor.screen.fishing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import a8.Fish;

import assets.Assets;

import dialog.ResultDialog;

public class FishingScreen extends BaseGameScreen {

    /**
     * Pond-local {x, y} pairs, one fish each, so a full round has 16 fish.
     */
    public static final float[][] POSITIONS = {
            {152,634},{159,520},{168,396},
            {336,763},{341,639},{346,512},{353,389},{353,270},
            {530,774},{537,650},{544,516},{555,392},{556,266},
            {725,687},{744,560},{769,430},
    };

    public Group fishPond;
    public final Array<Fish> fishList = new Array<>();
    public int remainingFish;
    public boolean finished;

    public FishingScreen(MainGame gameScreen) {
        super(gameScreen);
    }

    @Override
    public void onHide() {
    }

    private void resetFishing(){
        finished = false;
        // Counting from fishList.size keeps the target equal to however many fish buildScene made.
        remainingFish = fishList.size;
        for(Fish f : fishList){
            f.reset();
        }
        // The pond starts disabled in buildScene; this is where its fish first take touches, while
        // the pond group itself still ignores them.
        fishPond.setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void onShow() {
        super.onShow();
        resetFishing();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "fishing", 1).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "games/fishing/texture/bg_fishing.png";
    }

    @Override
    public void buildScene() {
        fishPond = new Group();
        fishPond.setSize(1050,996);
        fishPond.setPosition(game.getWidth()/2f, 200, Align.bottom);
        fishPond.setTouchable(Touchable.disabled);
        stage.addActor(fishPond);

        Image banCau = new Image(Assets.getInstance().getRegion("games/fishing/atlas0/ban_cau.png"));
        banCau.setTouchable(Touchable.disabled);
        fishPond.addActor(banCau);

        for (float[] pos : POSITIONS) {
            Fish fish = new Fish(this,"games/fishing/atlas0/", pos[0], pos[1]);
            fishPond.addActor(fish);
            fishList.add(fish);
        }

    }

    public void onFishCaught() {
        remainingFish--;
        // finished stops a second end-of-round sequence if more calls arrive after the count
        // reaches zero; <= covers the count going below zero.
        if (remainingFish<=0 && !finished) {
            finished = true;
            // Disabling the pond stops further catches during the delay and transition.
            fishPond.setTouchable(Touchable.disabled);
            stage.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.run(()->{
                        runWithTransition(()-> {
                            onRoundFinished();
                            resetFishing();
                        });
                    })
            ));
        }
    }
}
