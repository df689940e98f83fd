/*
 * Runs a two-player puck game on a 1080x1920 board inside a zero-gravity Box2D world, where board
 * pixels divided by 100 give world meters. buildScene sets up the score labels, the world and ten
 * pucks, then adds an endless board action that steps the world every frame. Contact callbacks
 * feed enterZone, which moves pucks between zone1 and zone2 and raises pendingScorer once one zone
 * is empty. stepWorld consumes that flag after the step has finished and calls endTurn, which
 * scores, shows the winner after a delay and then calls resetRound. Body user data tells contacts
 * apart: the string "wall", an Integer zone id for sensors, or the puck object itself.
 */
package com.jalnetor.screen.ralvetor;

import assets.Assets;

import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import dialog.ResultDialog;

import util.Strings;

import puck.GobbletLogic;

/**
 * Sling Puck 보드 게임 화면입니다.
 * 양쪽 플레이어가 퍽을 중앙 바의 틈으로 상대 진영에 보내는 Box2D 물리 게임이며,
 * 한쪽 진영의 퍽이 모두 빠져나가면 그 진영의 플레이어가 라운드 점수를 얻습니다.
 */
public class RalveTorScreen extends BaseGameScreen {

    /**
     * Board-pixel x,y pairs for four corners; buildWorld divides them by 100 and closes them into
     * a loop.
     */
    public static final float[] wallPoints = {  // 월드 경계용 바깥 벽 꼭짓점 좌표 목록입니다.
            36f, 40f, 37f, 1882f, 1044f, 1882f, 1045f, 40f
    };

    /**
     * One entry per puck pair: index i places both pucks1[i] and pucks2[i], and every loop over
     * the puck arrays is bounded by this length, so it must match their size of 5.
     */
    public static final float[] launchX = {274, 407, 540, 673, 806}; // 양쪽 플레이어 퍽의 시작 X 좌표입니다.

    // UI / 보드
    public Group board;                                             // Sling Puck UI 액터를 담는 루트 그룹
    public Label label1, label2;                                    // 플레이어 점수 라벨
    /**
     * Only endTurn increments these; round resets leave them unchanged.
     */
    public int wins1, wins2;                                        // 플레이어별 점수(라운드 승리 수)
    public Body wallBody;                                           // 벽 충돌체를 붙인 본체

    // 물리
    public World world;                                             // Box2D 월드
    public final GobbletLogic[] pucks1 = new GobbletLogic[5];           // 1번 플레이어 퍽 5개
    public final GobbletLogic[] pucks2 = new GobbletLogic[5];           // 2번 플레이어 퍽 5개
    /**
     * A puck belongs to at most one list at a time; enterZone moves it between them and resetRound
     * refills each with its own player's five pucks.
     */
    public final Array<GobbletLogic> zone1 = new Array<>();             // 1번 구역 안의 퍽 목록
    public final Array<GobbletLogic> zone2 = new Array<>();             // 2번 구역 안의 퍽 목록
    /**
     * Written from the contact callback and read and cleared in stepWorld after the step, so
     * scoring never runs inside a Box2D callback.
     */
    public int pendingScorer;                                       // 0=없음, 1=1P 득점, 2=2P 득점

    // 타이밍
    public boolean resetting;                                       // 득점 처리/리셋 중 true → 구역 진입 감지 무시

    public RalveTorScreen(MainGame game) {
        super(game);
        // Loads the Box2D natives before buildScene creates the World.
        Box2D.init();
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        // 보드
        board = new Group();
        board.setSize(1080, 1920);
        board.setTransform(false);
        board.setPosition(metrics.getWidth() / 2f, metrics.getHeight() / 2f, Align.center);
        stage.addActor(board);

        // 배경
        Image bg = new Image(Assets.getInstance().getRegion("games/ralvetor/texture/bg_ralvetor.jpg"));
        board.addActor(bg);

        // 점수 라벨
        createScoreLabels();

        // 중앙 바
        Image bar = new Image(Assets.getInstance().getRegion("games/ralvetor/atlas0/middle_bar.png"));
        // 540,960 is the board centre, the same y line that getPuckTeam uses to split the two
        // halves.
        bar.setPosition(540, 960, Align.center);
        bar.setTouchable(Touchable.disabled);
        board.addActor(bar);

        // Box2D 월드 생성
        buildWorld();

        // 퍽 생성
        createPucks();

        // 게임 루프 액션
        board.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Returning false keeps the action attached, so the world advances once per board
                // act for the life of the screen.
                stepWorld(delta);
                return false;
            }
        });
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "ralvetor", 2).show(stage);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each show puts every puck back and refills the zones; wins1 and wins2 are kept.
        resetRound();
    }

    // ── Box2D ──

    private void buildWorld() {
        // 중력 없는 월드 생성
        world = new World(new Vector2(0, 0), true);

        // 바깥 벽: 단일 체인 shape 사용
        BodyDef wallDef = new BodyDef();
        // A default BodyDef is static; the "wall" string is neither a puck nor an Integer, so
        // processContact treats hits on it as plain collisions.
        wallBody = world.createBody(wallDef);
        wallBody.setUserData("wall");
        float[] scaledWallPoints = new float[wallPoints.length];
        for (int i = 0; i < wallPoints.length; i++) scaledWallPoints[i] = wallPoints[i] / 100f;
        ChainShape wallChain = new ChainShape();
        // createLoop joins the last vertex back to the first, so the four corners form a closed
        // frame.
        wallChain.createLoop(scaledWallPoints);

        FixtureDef wallFixture = new FixtureDef();
        wallFixture.shape = wallChain;
        wallBody.createFixture(wallFixture);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        wallChain.dispose();

        // 중앙 바 왼쪽 벽: 가운데 틈으로만 퍽이 지나갈 수 있음
        addWall(wallBody, 43, 935, 462, 985, false);

        // 중앙 바 오른쪽 벽
        addWall(wallBody, 618, 936, 1037, 986, false);

        // 1번 구역 감지 센서
        Body sensor1 = createSensorBody(1);
        // Strip just below the bar on player 1's half (y under 960), reporting zone id 1 on
        // contact.
        addWall(sensor1, 290, 880, 790, 920, true);

        // 2번 구역 감지 센서
        Body sensor2 = createSensorBody(2);
        // Mirror strip just above the bar on player 2's half, reporting zone id 2.
        addWall(sensor2, 290, 1000, 790, 1040, true);

        // Box2D 충돌 콜백
        world.setContactListener(new ContactListener() {
            @Override public void preSolve(Contact contact, Manifold oldManifold) {}
            @Override public void endContact(Contact contact) {
                // End events pass false so processContact decides the zone from the puck's current
                // half instead of the sensor id.
                processContact(contact.getFixtureA(), contact.getFixtureB(), false);
            }
            @Override public void postSolve(Contact contact, ContactImpulse impulse) {}
            @Override public void beginContact(Contact contact) {
                processContact(contact.getFixtureA(), contact.getFixtureB(), true);
            }
        });
    }

    /**
     * Builds a rotatable 700x200 holder with a player caption and a score, and returns only the
     * score label so updateScoreLabel can change it later.
     */
    private Label createScoreLabel(int player, float y, float rotation) {
        Group holder = new Group();
        holder.setSize(700, 200);
        holder.setOrigin(Align.center);
        holder.setRotation(rotation);
        holder.setPosition(540, y, Align.center);
        holder.setTouchable(Touchable.disabled);
        board.addActor(holder);

        // The int is read as RGBA8888: white with alpha 0x99, about 60% opacity.
        Color color = new Color(0xffffff99);
        Label.LabelStyle playerStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), color);
        Label playerLabel = new Label(Strings.get("player") + " " + player, playerStyle);
        playerLabel.setFontScale(2);
        playerLabel.pack();
        playerLabel.setPosition(350, 200, Align.top);
        holder.addActor(playerLabel);

        Label.LabelStyle scoreStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), color);
        Label score = new Label("0", scoreStyle);
        score.setFontScale(3);
        score.pack();
        score.setPosition(350, 100, Align.top);
        holder.addActor(score);
        return score;
    }

    private void createScoreLabels() {
        label1 = createScoreLabel(1, 660, 0);
        // Rotated 180 degrees so player 2, sitting at the top edge, reads it upright.
        label2 = createScoreLabel(2, 1260, 180);
    }

    /**
     * Converts pixel coordinates to meters; radius 0.565 m is 56.5 px. Damping of 1 slows pucks
     * down after a shot, and allowSleep false keeps every puck awake.
     */
    private Body createPuckBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.linearDamping = 1.0f;
        bodyDef.angularDamping = 1.0f;
        bodyDef.allowSleep = false;
        bodyDef.position.set(x / 100f, y / 100f);
        Body body = world.createBody(bodyDef);

        Shape shape = new CircleShape();
        shape.setRadius(0.565f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }

    public final void createPucks() {
        for (int i = 0; i < launchX.length; i++) {
            float startX = launchX[i];
            // Start rows at y 250 and 1670 lie 710 px either side of the 960 centre line.
            pucks1[i] = createPuck("puck1.png", startX, 250);
            pucks2[i] = createPuck("puck2.png", startX, 1670);
        }
    }

    /**
     * Turns a pixel rectangle into a box fixture in meters. For 43,935 to 462,985: half extents
     * 2.095 by 0.25 and centre (2.525, 9.6). The two bar walls leave a 156 px gap between x 462
     * and 618, wider than a 113 px puck.
     */
    public final void addWall(Body body, float x1, float y1, float x2, float y2, boolean sensor) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(
                (x2 - x1) / 2f / 100f,
                (y2 - y1) / 2f / 100f,
                new Vector2(((x1 + x2) / 2f) / 100f, ((y1 + y2) / 2f) / 100f),
                0
        );
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = sensor;
        body.createFixture(fixtureDef);
        shape.dispose();
    }

    public final Body createSensorBody(int id) {
        Body body = world.createBody(new BodyDef());
        // The Integer user data is how processContact tells a sensor from a puck or the wall.
        body.setUserData(id);
        return body;
    }

    /**
     * Ignored while a round is being scored or reset. A repeated entry into the same zone is
     * dropped by the identity check. Example: the last puck in zone2 touches sensor 1, gets added
     * to zone1 and removed from zone2, zone2 is now empty, so pendingScorer becomes 2.
     */
    public final void enterZone(int areaId, GobbletLogic puck) {
        if (resetting) return;

        Array<GobbletLogic> targetZone = areaId == 1 ? zone1 : zone2;
        Array<GobbletLogic> enemyZone = areaId == 1 ? zone2 : zone1;
        if (targetZone.contains(puck, true)) return;
        targetZone.add(puck);
        enemyZone.removeValue(puck, true);
        // The other side still holds pucks, so nobody scores yet.
        if (enemyZone.size > 0) return;

        // 한쪽 진영의 퍽이 모두 빠져나가면 그 진영 플레이어가 득점
        pendingScorer = areaId == 1 ? 2 : 1;
    }

    public final GobbletLogic createPuck(String region, float x, float y) {
        GobbletLogic puck = new GobbletLogic(
                Assets.getInstance().getRegion("games/ralvetor/atlas0/" + region),
                world,
                wallBody,
                createPuckBody(x, y),
                x,
                y
        );
        // Lets processContact recover the puck from either fixture of a contact.
        puck.body.setUserData(puck);
        board.addActor(puck);
        return puck;
    }

    /**
     * Finds a puck on either side of the contact and ignores contacts with none. With a sensor,
     * begin uses the sensor id; end uses getPuckTeam, so a puck that backs out of sensor 1 at y
     * 870 px is counted again for zone 1. For two pucks, userA becomes the puck and userB the
     * other.
     */
    public final void processContact(Fixture fixtureA, Fixture fixtureB, boolean isBegin) {
        Object userA = fixtureA.getBody().getUserData();
        Object userB = fixtureB.getBody().getUserData();
        GobbletLogic puck = null;

        if (userA instanceof GobbletLogic) puck = (GobbletLogic) userA;
        else if (userB instanceof GobbletLogic) puck = (GobbletLogic) userB;
        if (puck == null) return;
        Object other = userA == puck ? userB : userA;

        if (other instanceof Integer) {
            int areaId = isBegin ? (Integer) other : getPuckTeam(puck);
            enterZone(areaId, puck);
            return;
        }
        // Only the start of a solid contact with the wall or another puck plays a sound.
        if (!isBegin || fixtureA.isSensor() || fixtureB.isSensor()) return;
        // random(1, 2) is inclusive, so drop1 or drop2 is picked.
        Assets.getInstance().getSound("games/ralvetor/sound/drop" + MathUtils.random(1, 2) + ".mp3").play();
    }

    public final int getPuckTeam(GobbletLogic puck) {
        // Converts meters back to pixels: a body at y 9.55 is at 955 px, below 960, so it counts
        // as team 1.
        return puck.body.getPosition().y * 100f < 960f ? 1 : 2;
    }

    // ── 턴 ──

    private void endTurn(int scorer) {
        // Set first so sensor events during the delay and the dialog cannot change the zones or
        // flag another score.
        resetting = true;
        // Pre-increment gives the new total for the label.
        int score = scorer == 1 ? ++wins1 : ++wins2;
        updateScoreLabel(scorer == 1 ? label1 : label2, score);

        // Blocks input and drops any touch in progress until resetRound enables it again.
        board.setTouchable(Touchable.disabled);
        stage.cancelTouchFocus();
        stage.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.run(new Runnable() { @Override public void run() {
                    showWinner(scorer, null, 0, new Runnable() { @Override public void run() {
                        onRoundFinished();
                        resetRound();
                    }});
                }})
        ));
    }

    /**
     * Holds resetting true while the zones are refilled with all five pucks each, clears any
     * pending score, then reopens input.
     */
    private void resetRound() {
        resetting = true;
        zone1.clear();
        zone2.clear();
        for (int i = 0; i < launchX.length; i++) {
            zone1.add(pucks1[i]);
            zone2.add(pucks2[i]);
            pucks1[i].reset();
            pucks2[i].reset();
        }
        pendingScorer = 0;
        resetting = false;
        board.setTouchable(Touchable.enabled);
    }

    private void stepWorld(float delta) {
        if (world == null) return;
        // Caps the step at 1/30 s so a long frame cannot push pucks through walls in one jump; 6
        // velocity and 2 position iterations.
        world.step(Math.min(delta, 1f / 30f), 6, 2);
        for (int i = 0; i < launchX.length; i++) {
            pucks1[i].syncWithBody();
            pucks2[i].syncWithBody();
        }
        // Cleared before endTurn so a score is handled once, even if contacts set it again later.
        if (resetting || pendingScorer <= 0) return;

        int scorer = pendingScorer;
        pendingScorer = 0;
        endTurn(scorer);
    }

    // ── 화면 ──

    private void updateScoreLabel(Label label, int value) {
        // Re-packs for the new text width and reapplies the anchor from createScoreLabel, so going
        // from "9" to "10" stays centred.
        label.setText(String.valueOf(value));
        label.pack();
        label.setPosition(350, 100, Align.top);
    }

    @Override
    public void onDispose() {
        // Nulling the world makes stepWorld's guard stop stepping and stops a second dispose.
        if (world != null) {
            world.dispose();
            world = null;
        }
    }
}
