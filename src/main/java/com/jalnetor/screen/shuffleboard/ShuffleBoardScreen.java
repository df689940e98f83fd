/*
 * Runs a two-player shuffleboard round on a 1080×3470 board that scrolls vertically, with a
 * zero-gravity Box2D world moving the stones. buildScene builds the actors and the world, and it
 * installs a stage action that calls stepSimulation every frame. onShow then calls resetGame,
 * which clears the stones, plays the board intro and spawns the first stone. Each turn, the stone
 * follows the aim handle until a drag on it launches it. When every stone rests, the turn passes
 * to the other player, or after six shots the stones are scored and the game restarts.
 */
package com.jalnetor.screen.shuffleboard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import assets.Assets;

import dialog.ResultDialog;

import pieces.GobbletLogic;

public class ShuffleBoardScreen extends BaseGameScreen {

   /**
    * Index player-1 holds that player's stones. This stays empty until resetGame adds the two
    * lists, so spawnStone must not run before resetGame.
    */
   public final List<List<GobbletLogic>> stonesByPlayer = new ArrayList<>();
   /**
    * Three markers per player show the stones still to throw. spawnStone hides the topmost visible
    * marker first.
    */
   public final Image[][] turnIndicators = new Image[2][3];
   public World physicsWorld;
   public Group boardGroup;
   public Group piecesGroup;
   public Group aimBarGroup;
   public Group aimHandle;
   public Group messageGroup;
   public Label messageLabel;
   /**
    * Holds 1 or 2, not a list index.
    */
   public int currentPlayer;
   /**
    * Counts stones spawned this game, across both players. Six stones means three each, because
    * turns alternate.
    */
   public int shotCount;
   public GobbletLogic currentStone;
   /**
    * Set when the current stone is launched, so stepSimulation only checks for rest after a throw.
    */
   public boolean launched;
   public boolean gameOver;
   /**
    * Stays false while a board move action runs, so panBoard does not fight that action.
    */
   public boolean boardReady;

   public ShuffleBoardScreen(MainGame game) {
      super(game);
   }

   private void showGameOver() {
      this.gameOver = true;
      this.launched = false;
      // scores[0] belongs to player 1 and scores[1] to player 2.
      int[] scores = new int[2];

      for (int player = 0; player < 2; ++player) {
         List<GobbletLogic> stones = this.stonesByPlayer.get(player);

         for (int i = 0; i < stones.size(); ++i) {
            GobbletLogic stone = stones.get(i);
            stone.setScore(this.scoreStone(stone));
            scores[player] += stone.getScore();
            // The index i staggers each popup, so the i-th stones of both players pop at the same
            // moment.
            this.showScorePopup(stone, i);
         }
      }

      // The result is 1 or 2 for the winning player, or 0 on a tie.
      int winnerIndex = scores[0] > scores[1] ? 1 : (scores[0] < scores[1] ? 2 : 0);
      this.setMessage(Strings.get("game_over"));
      this.messageGroup.clearActions();
      this.messageGroup.getColor().a = 0.0F;
      this.messageGroup.setVisible(true);
      this.messageGroup
            .addAction(
                  Actions.sequence(Actions.alpha(1.0F, 0.8F), Actions.delay(1.0F), Actions.alpha(0.0F, 0.4F)));
      // The 2 s delay lets the "game over" banner fade in (0.8 s) and hold before the winner is
      // shown. The game is reset only after onRoundFinished runs.
      this.stage.addAction(Actions.sequence(Actions.delay(2.0F), Actions.run(new Runnable() {
         public void run() {
            ShuffleBoardScreen.this.showWinner(winnerIndex,
                  "games/shuffleboard/atlas0/"
                        + (winnerIndex == 1 ? "checker_blue.png" : "checker_red.png"),
                  1.0F, new Runnable() {
                     public void run() {
                        ShuffleBoardScreen.this.onRoundFinished();
                        ShuffleBoardScreen.this.resetGame();
                     }
                  });
         }
      })));
   }

   private void setMessage(String message) {
      this.messageLabel.setText(message);
      this.messageLabel.pack();
      // Alignment 1 centres the label at y 100, the middle of the 200-high message group.
      this.messageLabel.setPosition(this.messageGroup.getWidth() / 2.0F, 100.0F, 1);
   }

   private void resetGame() {
      // Each stone's actor is destroyed and its Box2D body is removed from the world, so no body
      // outlives its actor. On the first show the list is empty and this does nothing.
      Iterator<List<GobbletLogic>> iterator = this.stonesByPlayer.iterator();

      while (true) {
         while (iterator.hasNext()) {
            List<GobbletLogic> list = iterator.next();

            for (GobbletLogic stone : list) {
               stone.destroy();
               this.physicsWorld.destroyBody(stone.getBody());
            }
         }

         this.stonesByPlayer.clear();

         for (int player = 0; player < 2; ++player) {
            this.stonesByPlayer.add(new ArrayList<GobbletLogic>());
         }

         for (int player = 0; player < 2; ++player) {
            for (int stone = 0; stone < 3; ++stone) {
               this.turnIndicators[player][stone].setVisible(true);
            }
         }

         // Player 1 always opens, so the first stone fills the player 1 list and hides a blue
         // marker.
         this.currentPlayer = 1;
         this.shotCount = 0;
         this.launched = false;
         this.gameOver = false;
         this.currentStone = null;
         this.introduceBoard();
         this.spawnStone();
         return;
      }
   }

   private void stepSimulation(float dt) {
      if (this.physicsWorld != null) {
         // A long frame is capped at 1/30 s so a stall cannot make stones jump. The call uses 8
         // velocity and 3 position iterations.
         this.physicsWorld.step(Math.min(dt, 0.033333335F), 8, 3);

         for (List<GobbletLogic> list : this.stonesByPlayer) {
            for (int i = 0; i < list.size(); ++i) {
               list.get(i).syncFromBody();
            }
         }

         // This runs after syncFromBody, so an unlaunched stone ends each frame at the aim
         // handle's centre, in board coordinates.
         if (this.currentStone != null && !this.currentStone.isLaunched()) {
            float stoneX = this.aimBarGroup.getX() + this.aimHandle.getX(1);
            float stoneY = this.aimBarGroup.getY() + this.aimHandle.getY(1);
            this.currentStone.setStartPosition(stoneX, stoneY);
         }

         this.keepStonesInBounds();
         this.panBoard(dt);
         if (this.launched && !this.gameOver && this.allStonesResting()) {
            if (this.shotCount >= 6) {
               this.showGameOver();
            } else {
               // Alternates the player: 1 % 2 + 1 = 2, and 2 % 2 + 1 = 1.
               this.currentPlayer = this.currentPlayer % 2 + 1;
               this.spawnStone();
               this.slideBoardHome();
            }
         }

      }
   }

   public final void addColorBar(float width, float height, float y, Color color) {
      Image bar = new Image(Assets.getInstance().getWhitePixel());
      bar.setSize(width, height);
      bar.setPosition(0.0F, y);
      bar.setColor(color);
      this.messageGroup.addActor(bar);
   }

   public final void addDecoration(String texture, float x, float y, int alignment) {
      Image image = new Image(Assets.getInstance().getRegion("games/shuffleboard/atlas0/" + texture));
      image.setPosition(x, y, alignment);
      image.setTouchable(Touchable.disabled);
      this.boardGroup.addActor(image);
   }

   /**
    * Returns true when there are no stones.
    */
   public final boolean allStonesResting() {
      for (List<GobbletLogic> stones : this.stonesByPlayer) {
         for (int i = 0; i < stones.size(); ++i) {
            if (!stones.get(i).isResting()) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Alignment 4 puts the bottom edge of each line mark on a zone boundary that scoreStone uses
    * (2980 and 2680). The number marks are centred inside the zones.
    */
   public final void addScoreMarks() {
      this.addDecoration("mark.png", 540.0F, 2980.0F, 4);
      this.addDecoration("mark13.png", 540.0F, 3130.0F, 1);
      this.addDecoration("mark.png", 540.0F, 2680.0F, 4);
      this.addDecoration("mark2.png", 540.0F, 2830.0F, 1);
      this.addDecoration("mark1.png", 540.0F, 2470.0F, 1);
   }

   public final void buildMessageGroup() {
      float screenWidth = metrics.getWidth();
      this.messageGroup = new Group();
      this.messageGroup.setSize(screenWidth, 200.0F);
      this.messageGroup.setTransform(false);
      this.messageGroup.setTouchable(Touchable.disabled);
      this.messageGroup.setPosition(540.0F, 1000.0F, 1);
      this.messageGroup.setVisible(false);
      this.boardGroup.addActor(this.messageGroup);
      Color barColor = new Color(178);
      // The three bars span y 0–20, 25–175 and 180–200, filling the 200-high group.
      this.addColorBar(screenWidth, 20.0F, 0.0F, barColor);
      this.addColorBar(screenWidth, 150.0F, 25.0F, barColor);
      this.addColorBar(screenWidth, 20.0F, 180.0F, barColor);
      Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE);
      this.messageLabel = new Label("", labelStyle);
      this.messageLabel.setFontScale(2.0F);
      this.messageLabel.setAlignment(1);
      this.messageGroup.addActor(this.messageLabel);
   }

   public final void buildAimBar() {
      this.aimBarGroup = new Group();
      this.aimBarGroup.setSize(600.0F, 100.0F);
      this.aimBarGroup.setTransform(false);
      this.aimBarGroup.setPosition(240.0F, 360.0F);
      this.boardGroup.addActor(this.aimBarGroup);
      this.aimHandle = new Group();
      this.aimHandle.setSize(100.0F, 100.0F);
      this.aimHandle.setTransform(false);
      // The handle starts centred on the 600-wide bar. Its centre plus the bar's origin gives the
      // stone's start point at (540, 410).
      this.aimHandle.setPosition(300.0F, 50.0F, 1);
      this.aimBarGroup.addActor(this.aimHandle);
      Image rightArrow = new Image(Assets.getInstance().getRegion("games/shuffleboard/atlas0/fx_direction2.png"));
      // The right arrow's left edge meets the handle's right edge. The left arrow is mirrored
      // about its centre and its right edge meets the handle's left edge.
      rightArrow.setPosition(100.0F, 50.0F, 8);
      this.aimHandle.addActor(rightArrow);
      Image leftArrow = new Image(Assets.getInstance().getRegion("games/shuffleboard/atlas0/fx_direction2.png"));
      leftArrow.setOrigin(1);
      leftArrow.setScaleX(-1.0F);
      leftArrow.setPosition(0.0F, 50.0F, 16);
      this.aimHandle.addActor(leftArrow);
      this.aimHandle.addListener(new ClickListener() {
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the first pointer starts a drag. Returning false for others means their drags
            // never reach touchDragged.
            if (pointer != 0) {
               return false;
            } else {
               if (ShuffleBoardScreen.this.currentStone != null) {
                  // Launching stays off while the handle is held and comes back on release.
                  ShuffleBoardScreen.this.currentStone.setLaunchable(false);
               }

               ShuffleBoardScreen.this.moveAimHandle(x);
               return true;
            }
         }

         public void touchDragged(InputEvent event, float x, float y, int pointer) {
            ShuffleBoardScreen.this.moveAimHandle(x);
         }

         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (ShuffleBoardScreen.this.currentStone != null) {
               ShuffleBoardScreen.this.currentStone.setLaunchable(true);
            }

         }
      });
   }

   public final void buildTurnIndicators() {
      for (int player = 0; player < 2; ++player) {
         String texture = player == 0 ? "checker_blue.png" : "checker_red.png";
         float x = player == 0 ? 120.0F : 960.0F;

         for (int i = 0; i < 3; ++i) {
            Image indicator = new Image(Assets.getInstance().getRegion("games/shuffleboard/atlas0/" + texture));
            indicator.setTouchable(Touchable.disabled);
            // Gives y 450, 350 and 250 for i = 0, 1 and 2, so marker 0 is the top one.
            float y = 200.0F + 50.0F + (2 - i) * 100.0F;
            indicator.setPosition(x, y, 1);
            this.boardGroup.addActor(indicator);
            this.turnIndicators[player][i] = indicator;
         }
      }

   }

   public final void slideBoardHome() {
      this.boardReady = false;
      // This runs after a turn change. The new stone sits near the bottom, where panBoard's target
      // is 0 anyway.
      this.boardGroup.addAction(Actions.sequence(Actions.moveTo(boardGroup.getX(), 0.0F, 0.4F), Actions.run(new Runnable() {
         public void run() {
            ShuffleBoardScreen.this.boardReady = true;
         }
      })));
   }

   @Override
   public void onDispose() {
      if (this.physicsWorld != null) {
         this.physicsWorld.dispose();
         // Nulling the world makes stepSimulation skip all work after disposal.
         this.physicsWorld = null;
      }

   }

   public final void introduceBoard() {
      this.boardReady = false;
      // Clears any move still running from the last game before starting the intro.
      this.boardGroup.clearActions();
      // Shows the top of the board for one second, then returns to the bottom.
      this.boardGroup.addAction(Actions.sequence(Actions.moveTo(boardGroup.getX(), this.getBoardLimit(), 1.0F), Actions.moveTo(boardGroup.getX(), 0.0F, 1.0F), Actions.run(new Runnable() {
         public void run() {
            ShuffleBoardScreen.this.boardReady = true;
         }
      })));
   }

   // Moves awake stones that have left the lane back towards its edges.
   public final void keepStonesInBounds() {
      for (List<GobbletLogic> list : stonesByPlayer) {
         for (int i = 0; i < list.size(); ++i) {
            GobbletLogic stone = list.get(i);
            if (!stone.isOut() && stone.getBody().isActive() && stone.getBody().isAwake()) {
               float x = stone.getX(1);
               float y = stone.getY(1);
               // Each test is negated, so a NaN coordinate also counts as outside. The tests use
               // the centre, so a stone whose centre is inside but whose edge overlaps is left
               // alone.
               if (!(x >= 190.0F) || !(x <= 890.0F) || !(y >= 150.0F) || !(y <= 3300.0F)) {
                  // The stone box is 81×87, so this converts the centre to the bottom-left corner.
                  float newLeft = x - 40.5F;
                  float newBottom = y - 43.5F;
                  if (newLeft < 190.0F) {
                     // Example: a centre x of 180 gives a left edge of 139.5, which becomes 109.
                     // The new centre is 149.5, so the whole stone lies left of x 190.
                     newLeft = 109.0F;
                  }

                  if (newLeft + 81.0F > 890.0F) {
                     newLeft = 890.0F;
                  }

                  if (newBottom < 150.0F) {
                     newBottom = 63.0F;
                  }

                  if (newBottom + 87.0F > 3300.0F) {
                     newBottom = 3300.0F;
                  }

                  // Converts back from the corner to a centre before handing the point to
                  // relocate.
                  stone.relocate(newLeft + 40.5F, newBottom + 43.5F);
               }
            }
         }
      }

   }

   public final Body createStoneBody() {
      BodyDef bodyDef = new BodyDef();
      bodyDef.type = BodyDef.BodyType.DynamicBody;
      bodyDef.linearDamping = 1.0F;
      bodyDef.angularDamping = 1.0F;
      // The body starts inactive, and keepStonesInBounds ignores inactive bodies.
      bodyDef.active = false;
      Body body = this.physicsWorld.createBody(bodyDef);
      CircleShape circle = new CircleShape();
      circle.setRadius(0.3F);
      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = circle;
      fixtureDef.density = 1.0F;
      fixtureDef.friction = 1.0F;
      fixtureDef.restitution = 0.5F;
      body.createFixture(fixtureDef);
      // The fixture keeps its own copy of the shape, so the native circle can be freed here.
      circle.dispose();
      return body;
   }

   public final void moveAimHandle(float x) {
      // x is in handle-local coordinates and the handle is 100 wide, so x-50 is the offset from
      // its centre. Example: with the centre at 300, a touch at x 80 gives 330. The result is then
      // clamped to the bar's 0–600 width.
      float newX = this.aimHandle.getX(1) + (x - 50.0F);
      newX = Math.max(0.0F, newX);
      newX = Math.min(600.0F, newX);
      this.aimHandle.setX(newX, 1);
   }

   public final void fadeOutMessage() {
      this.messageGroup.clearActions();
      this.messageGroup.addAction(Actions.alpha(0.0F, 0.4F));
   }

   public final void spawnStone() {
      Body body = this.createStoneBody();
      final GobbletLogic stone = new GobbletLogic("games/shuffleboard/atlas0/", body);
      stone.addListener(new ClickListener() {
         public final Vector2 startPoint = new Vector2();

         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer != 0) {
               return false;
            } else {
               this.startPoint.set(x, y);
               return true;
            }
         }

         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The drag runs from the touch-down point to the release point, in the stone's local
            // coordinates.
            Vector2 velocity = (new Vector2(x, y)).sub(this.startPoint);
            float power = velocity.len();
            // Drags shorter than 50 are ignored. Example: a drag of (0, 120) has length 120 and
            // becomes a velocity of (0, 240).
            if (!(power < 50.0F)) {
               velocity.setLength(power * 2.0F);
               ShuffleBoardScreen.this.launchStone(stone, velocity);
            }
         }
      });
      this.piecesGroup.addActor(stone);
      stone.setPlayer(this.currentPlayer);
      this.currentStone = stone;
      // currentPlayer is converted to a list index here. The marker hidden is the one matching
      // this stone's position in the list.
      List<GobbletLogic> playerStones = this.stonesByPlayer.get(this.currentPlayer - 1);
      playerStones.add(stone);
      ++this.shotCount;
      this.turnIndicators[this.currentPlayer - 1][playerStones.size() - 1].setVisible(false);
      this.aimHandle.setVisible(true);
      this.aimHandle.setPosition(300.0F, 50.0F, 1);
      this.launched = false;
      this.setMessage(Strings.get("player" + this.currentPlayer + "_turn"));
      this.fadeInMessage();
   }

   // 3 points in the top zone, 2 in the zone below it, 1 elsewhere, 0 for a stone out of play.
   public final int scoreStone(GobbletLogic stone) {
      if (stone.isOut()) {
         return 0;
      } else {
         float x = stone.getX(1);
         float y = stone.getY(1);
         // A stone exactly at y 2980 fails this test and so scores 3, not 2.
         if (!(x >= 215.0F) || !(x <= 865.0F) || !(y >= 2980.0F) || !(y <= 3280.0F)) {
            return x >= 215.0F && x <= 865.0F && y >= 2680.0F && y <= 2980.0F ? 2 : 1;
         } else {
            return 3;
         }
      }
   }

   public final void launchStone(GobbletLogic stone, Vector2 velocity) {
      this.aimHandle.setVisible(false);
      this.fadeOutMessage();
      stone.launch(velocity);
      // Sets launched so stepSimulation starts waiting for all stones to come to rest.
      this.launched = true;
   }

   public final void fadeInMessage() {
      this.messageGroup.clearActions();
      // Alpha is reset before the group is shown, so the fade always starts from transparent even
      // if the message was cut off mid-fade.
      this.messageGroup.getColor().a = 0.0F;
      this.messageGroup.setVisible(true);
      this.messageGroup.addAction(Actions.alpha(1.0F, 0.8F));
   }

   public final void showScorePopup(GobbletLogic stone, int offset) {
      Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
      Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font"), new Color(-10079233));
      Label label = new Label("+" + stone.getScore(), style);
      label.setAlignment(1);
      label.pack();
      label.setPosition(stone.getX(1), stone.getY(1), 1);
      label.getColor().a = 0.0F;
      label.setTouchable(Touchable.disabled);
      this.boardGroup.addActor(label);
      // Each popup waits offset × 0.2 s, rises 100 while fading in over 0.6 s, holds for 1 s,
      // fades over 0.6 s, then removes itself.
      label.addAction(Actions.sequence(Actions.delay((float) offset * 0.2F),
            Actions.parallel(Actions.moveBy(0.0F, 100.0F, 0.6F), Actions.alpha(1.0F, 0.6F)), Actions.delay(1.0F),
            Actions.alpha(0.0F, 0.6F), Actions.removeActor()));
   }

   @Override
   public void onShow() {
      super.onShow();
      this.resetGame();
   }

   // Lowest y of the board group, where its top edge meets the top of the screen.
   public final float getBoardLimit() {
      // The result is negative when the screen is shorter than the board. Example: a height of
      // 1920 gives -1550.
      return metrics.getHeight() - 3470.0F;
   }

   @Override
   public boolean hasTopBar() {
      return false;
   }

   public final void panBoard(float dt) {
      if (this.boardReady && this.currentStone != null) {
         float screenHeight = metrics.getHeight();
         // The target y puts the stone's centre at mid-screen, clamped to the range [limit, 0].
         // Example: a height of 1920 with the stone at y 3000 gives -2040, which is clamped to
         // -1550.
         float targetY = Math.max(this.getBoardLimit(), Math.min(0.0F, screenHeight / 2.0F - this.currentStone.getY(1)));
         // Closes min(1, 5dt) of the remaining gap each frame, which is about 8% per frame at 60
         // fps.
         boardGroup.setY(boardGroup.getY() + (targetY - boardGroup.getY()) * Math.min(1.0F, dt * 5.0F));
      }
   }

   @Override
   public void showHelp() {
      (new ResultDialog(metrics.getWidth(), metrics.getHeight(), "shuffleboard", 2)).show(this.stage);
   }

   @Override
   public String getBackgroundPath() {
      return "menu/texture/bg_brownwood.jpg";
   }

   @Override
   public void buildScene() {
      // Box2D must be initialised before the World is created.
      Box2D.init();
      this.boardGroup = new Group();
      this.boardGroup.setSize(1080.0F, 3470.0F);
      this.boardGroup.setTransform(false);
      this.boardGroup.setPosition((metrics.getWidth() - 1080.0F) / 2.0F, 0.0F);
      this.stage.addActor(this.boardGroup);
      Image boardImage = new Image(Assets.getInstance().getRegion("games/shuffleboard/texture/bg_shfboard.jpg"));
      boardImage.setSize(1080.0F, 3470.0F);
      boardImage.setTouchable(Touchable.disabled);
      this.boardGroup.addActor(boardImage);
      this.addScoreMarks();
      // A zero gravity vector, with sleeping allowed. This lets bodies stop being awake so
      // keepStonesInBounds can skip them.
      this.physicsWorld = new World(new Vector2(0.0F, 0.0F), true);
      this.buildAimBar();
      this.piecesGroup = new Group();
      this.piecesGroup.setSize(1080.0F, 3470.0F);
      this.piecesGroup.setTransform(false);
      this.piecesGroup.setTouchable(Touchable.childrenOnly);
      // piecesGroup is added after the aim bar, and the message group and markers are added after
      // it. Later children draw on top, so the messages and markers appear over the stones.
      this.boardGroup.addActor(this.piecesGroup);
      this.buildMessageGroup();
      this.buildTurnIndicators();
      this.stage.addAction(new Action() {
         public boolean act(float delta) {
            ShuffleBoardScreen.this.stepSimulation(delta);
            // Returning false means the action never finishes, so the simulation steps on every
            // stage act.
            return false;
         }
      });
   }
}
