/*
 * Runs a pawn race board game on a libGDX stage. A card wheel draws a card for the player at
 * currentIndex, and that player's PlayerGroup turns the card into legal moves: bots score the
 * candidates and pick one, and humans click highlighted pawns or answer a choice dialog. The turn
 * is a chain of callbacks: promptCurrent calls askMove, the wheel calls onMoveChosen, animated
 * moves end in onArrive and checkTurnEnd, and endTurn runs afterMove, which moves currentIndex on
 * and prompts again. Each pawn position is a path value for its own color (-2 at home, 64 at the
 * goal), converted through SorryGeometry to a shared board cell to find collisions and swaps. A
 * round ends when at most one player has not finished.
 */
package com.jalnetor.screen.sorry;

import sorrygame.PawnLabel;
import sorrygame.SorryGeometry;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.ludo.PlayerCountDialog;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import assets.Assets;

import dialog.ResultDialog;

public class SorryScreen extends BaseGameScreen {

    /**
     * Parent of the board image, the wheel, every pawn and every label, so SorryGeometry
     * coordinates are local to it; its touchable flag turns all board input on or off between
     * rounds.
     */
    public Group boardGroup;
    /**
     * The wheel's listener hands each drawn card string to the player at currentIndex, so
     * currentIndex must not change between askMove and the draw.
     */
    public GobbletLogic wheel;

    /**
     * Shared dialog used both for the two-button choice of a pawn that has two options and for the
     * seven-step picker.
     */
    public BoardSelectDialog boardSelect;

    /**
     * Seated players in turn order; entry i is the player numbered i + 1.
     */
    public final List<PlayerGroup> players = new ArrayList<>();
    /**
     * Color names in the order their owners finished; cleared by each startTurn and copied into
     * the round-end dialog.
     */
    public final List<String> finishedNames = new ArrayList<>();

    /**
     * Index into players of the one to move; wrapped by advanceIndex and not reset by startTurn,
     * so a new round begins with the index as the last round left it.
     */
    public int currentIndex;
    /**
     * Copied into each PlayerGroup.pawnCount by reset; it must not exceed 4, the length of every
     * pawns and positions array.
     */
    public int pawnsPerPlayer = 4;

    public SorryScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float screenWidth = metrics.getWidth();
        float screenHeight = metrics.getHeight();

        // 棋盘 Group，居中放置
        boardGroup = new Group();
        boardGroup.setSize(1082f, 1091f);
        boardGroup.setTransform(false);
        // Align.center puts the group's centre, not its lower-left corner, at the screen centre.
        boardGroup.setPosition(screenWidth / 2f, screenHeight / 2f, Align.center);
        stage.addActor(boardGroup);

        Image board = new Image(Assets.getInstance().getRegion("games/sorry/atlas0/board.png"));
        // The board art ignores touches so that taps reach the pawns and the wheel stacked above
        // it.
        board.setTouchable(Touchable.disabled);
        boardGroup.addActor(board);

        // The wheel gets the same size as the board group so it can lay itself out over the whole
        // board.
        wheel = new GobbletLogic(1082f, 1091f);
        wheel.setListener(new GobbletLogic.Listener() {
            @Override
            public void onDrawn(String move) {
                players.get(currentIndex).onMoveChosen(move);
            }
        });
        boardGroup.addActor(wheel);

        // Leaves 200 units for the top bar, which hasTopBar always reports for this screen.
        boardSelect = new BoardSelectDialog(screenWidth, screenHeight, hasTopBar() ? 200f : 0f);
        stage.addActor(boardSelect);

        // Players are only created once this dialog answers; until then players is empty and no
        // turn begins.
        new PlayerCountDialog(screenWidth, screenHeight, new PlayerCountDialog.PlayerCountListener() {
            @Override
            public void onSelected(int numPlayers, int pawnsPerPlayer) {
                setupPlayers(numPlayers, pawnsPerPlayer);
            }
        }).show(stage);
    }

    @Override
    public void onHide() {
    }

    private void setupPlayers(int numPlayers, int pawnsPerPlayer) {
        this.pawnsPerPlayer = pawnsPerPlayer;
        // Decided once per setup from the screen mode; in bot mode every seat but the first is a
        // bot.
        boolean vsBot = "bot".equals(getMode());

        // Player one always gets color 0. With two players the second gets color 2; otherwise
        // colors follow 0, 1, 2, 3 up to numPlayers, so three players get 0, 1, 2.
        List<Integer> colorIndices = new ArrayList<>();
        colorIndices.add(0);
        if (numPlayers == 2) {
            colorIndices.add(2);
        } else {
            if (numPlayers > 1) colorIndices.add(1);
            if (numPlayers > 2) colorIndices.add(2);
            if (numPlayers > 3) colorIndices.add(3);
        }

        for (int i = 0; i < colorIndices.size(); i++) {
            players.add(new PlayerGroup(i + 1, colorIndices.get(i), vsBot && i > 0));
        }

        // 转盘保持在棋子之上
        wheel.toFront();
        startTurn();
    }

    /**
     * Starts a round: clears the results, turns board input back on, sends every pawn home, resets
     * the wheel and prompts the current player. The round-end dialog's replay callback calls this
     * again.
     */
    private void startTurn() {
        finishedNames.clear();
        boardGroup.setTouchable(Touchable.enabled);
        for (int i = 0; i < players.size(); i++) {
            players.get(i).reset();
        }
        wheel.reset();
        promptCurrent();
    }

    /**
     * The callback becomes the player's afterMove. endTurn runs it, and askMove runs it at once
     * for a finished player, so finished seats are skipped without a draw. The chain stops only
     * when checkTurnEnd hands control to onPlayerFinished instead of calling endTurn.
     */
    private void promptCurrent() {
        players.get(currentIndex).askMove(new Runnable() {
            @Override
            public void run() {
                advanceIndex();
                promptCurrent();
            }
        });
    }

    public final void advanceIndex() {
        // Wraps around; with three players, index 2 becomes 0.
        currentIndex = (currentIndex + 1) % players.size();
    }

    public final void onPlayerFinished(PlayerGroup group) {
        finishedNames.add(group.colorName);
        // Ends the round once at most one player is left unfinished: with four players the third
        // finisher triggers it, and with one player the first finisher does.
        if (finishedNames.size() >= players.size() - 1) {
            showRoundEnd();
        } else {
            // Otherwise a dialog offers either ending the round now or playing on; playing on
            // skips past the finished player and prompts the next one.
            new sorrygame.TurnPromptDialog(metrics.getWidth(), metrics.getHeight(), group.colorName, new Runnable() {
                @Override
                public void run() {
                    showRoundEnd();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    advanceIndex();
                    promptCurrent();
                }
            }).show(stage);
        }
    }

    private void showRoundEnd() {
        // Input is turned off before the one-second delay so that no pawn can be clicked while the
        // round is closing.
        boardGroup.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                onGameOver();
                // The dialog gets a copy of finishedNames, so the startTurn that follows a replay
                // can clear the field without touching the dialog's list.
                new sorrygame.RoundEndDialog(metrics.getWidth(), metrics.getHeight(),
                        game, new ArrayList<>(finishedNames),
                        new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                startTurn();
                            }
                        }).show(stage);
            }
        })));
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(),
                metrics.getHeight(), "sorry", 13).show(stage);
    }

    /**
     * boardPos is a shared board cell, not a path position. Each other player sends home its pawn
     * on that cell, if any, and negative cells are ignored.
     */
    public final void sendHomeOthers(PlayerGroup exclude, int boardPos) {
        if (boardPos < 0) return;
        for (int i = 0; i < players.size(); i++) {
            PlayerGroup player = players.get(i);
            if (player != exclude) {
                player.sendHome(boardPos);
            }
        }
    }

    /**
     * 将棋盘格子换算成该颜色的路径位置；越界或正好是起点格时返回 -1。
     */
    public final int relativePos(int colorIndex, int boardPos) {
        // Example with a start cell of 15: cell 16 gives 0 and cell 14 gives (14 - 15 + 59) % 60 =
        // 58, so every other cell maps into 0..58.
        if (boardPos < 0 || boardPos >= 60) return -1;
        int start = SorryGeometry.START_CELLS[colorIndex];
        if (boardPos == start) return -1;
        return (boardPos - start + 59) % 60;
    }

    /**
     * 收集其他玩家中可以被交换的棋子。
     */
    public final List<PawnTarget> findTargets(PlayerGroup exclude) {
        // Collects pawns of every other player whose positions are -1..58 by isTargetable; pawns
        // at home and pawns at 59 or above are never offered.
        List<PawnTarget> result = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            PlayerGroup player = players.get(i);
            if (player != exclude) {
                for (int p = 0; p < player.pawnCount; p++) {
                    if (player.isTargetable(p)) {
                        result.add(new PawnTarget(player, p));
                    }
                }
            }
        }
        return result;
    }

    // ===================== 内部玩家类 =====================

    public class PlayerGroup {
        /**
         * Seat number shown on the label through PawnLabel.nameFor.
         */
        public final int index;
        /**
         * Selects this player's row in every SorryGeometry per-color table and is the key for
         * turning path positions into board cells.
         */
        public final int colorIndex;
        public final String colorKey;
        public final String colorName;
        public final boolean bot;
        /**
         * Always four actors; reset hides those at pawnCount and above.
         */
        public final sorrygame.PawnActor[] pawns = new sorrygame.PawnActor[4];
        // -2 表示在起始区，64 表示到达终点
        public final int[] positions = new int[4];
        /**
         * Number of live entries in pawns and positions; every per-pawn loop stops here rather
         * than at 4.
         */
        public int pawnCount;
        /**
         * The card drawn this turn. The second half of a seven split sets it to "0" so that the
         * next arrival ends the turn.
         */
        public String moveKey;
        public boolean finished;
        /**
         * The continuation passed to askMove; endTurn runs it after a delay, and a card "2" redraw
         * passes it on unchanged.
         */
        public Runnable afterMove;
        /**
         * Set by SplitMoveTask or prepareSevenFollowUp just after the first pawn starts moving;
         * checkTurnEnd runs it while moveKey is "7".
         */
        public Runnable splitFollowUp;
        public final PawnLabel label;
        /**
         * Human options only: pawn index to a map from label to action. Insertion order fixes
         * which choice is shown first.
         */
        public final Map<Integer, LinkedHashMap<String, Runnable>> options = new LinkedHashMap<>();
        /**
         * Bot options only: each array holds the MoveCandidate used for scoring at [0] and the
         * Runnable that performs the move at [1].
         */
        public final List<Object[]> splitOptions = new ArrayList<>();
        /**
         * Pawn the current action applies to; applySwap and applySplitMove read it rather than
         * taking a parameter.
         */
        public int selectedPawn;

        /**
         * Adds actors to boardGroup, so it must only run after buildScene has created that group.
         */
        public PlayerGroup(int index, int colorIndex, boolean bot) {
            this.index = index;
            this.colorIndex = colorIndex;
            this.colorKey = SorryGeometry.COLOR_KEYS[colorIndex];
            this.colorName = SorryGeometry.COLOR_NAMES[colorIndex];
            this.bot = bot;

            for (int i = 0; i < 4; i++) {
                final int pawnIdx = i;
                sorrygame.PawnActor pawn = new sorrygame.PawnActor(colorName, new Runnable() {
                    @Override
                    public void run() {
                        onPawnClick(pawnIdx);
                    }
                });
                float[] hp = SorryGeometry.HOME_POSITIONS[colorIndex];
                float[] offset = SorryGeometry.PAWN_OFFSETS[i];
                // Home spot is the color's home point plus this pawn's fixed offset; sendHome
                // animates back to it.
                pawn.setHome(hp[0] + offset[0], hp[1] + offset[1]);
                pawns[i] = pawn;
                boardGroup.addActor(pawn);
            }

            // 调整四颗棋子的绘制顺序
            int[] zOrder = new int[]{3, 2, 0, 1};
            // Each toFront puts a pawn above all earlier ones, so from back to front the order
            // ends as 3, 2, 0, 1.
            for (int zi = 0; zi < zOrder.length; zi++) {
                pawns[zOrder[zi]].toFront();
            }

            label = new PawnLabel(colorName, PawnLabel.nameFor(bot, index));
            float[] lp = SorryGeometry.LABEL_POSITIONS[colorIndex];
            label.setPosition(lp[0], lp[1]);
            boardGroup.addActor(label);
        }

        public void reset() {
            finished = false;
            // pawnsPerPlayer is read here and not in the constructor, so a new count applies from
            // the next reset.
            pawnCount = pawnsPerPlayer;
            for (int i = 0; i < 4; i++) {
                positions[i] = -2;
                pawns[i].resetPosition();
                pawns[i].setVisible(i < pawnCount);
            }
            label.deactivate();
        }

        public boolean allFinished() {
            // Only live pawns count; with zero live pawns this returns true at once.
            for (int i = 0; i < pawnCount; i++) {
                if (positions[i] < 64) return false;
            }
            return true;
        }

        public void askMove(Runnable after) {
            // A finished player only passes the turn on.
            if (finished) {
                after.run();
                return;
            }
            afterMove = after;
            // Clearing the options means clicks left over from an earlier draw no longer match any
            // pawn.
            options.clear();
            label.activate();
            // Either way the wheel later calls onDrawn, which leads back to onMoveChosen.
            if (bot) {
                wheel.autoDraw();
            } else {
                wheel.show();
            }
        }

        public void onMoveChosen(String move) {
            moveKey = move;
            // Bots gather candidates into splitOptions, because addOption and the split helpers
            // route there when bot is true.
            if (bot) {
                splitOptions.clear();
                for (int i = 0; i < pawnCount; i++) {
                    collectOptions(i);
                }
                if (splitOptions.isEmpty()) {
                    Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
                    endTurn();
                    return;
                }
                Object[] best = splitOptions.get(0);
                int bestScore = ((MoveCandidate) best[0]).score();
                // Strict > keeps the earliest candidate on a tie, so collection order (pawn index,
                // then queue order) breaks ties.
                for (int i = 1; i < splitOptions.size(); i++) {
                    Object[] option = splitOptions.get(i);
                    int score = ((MoveCandidate) option[0]).score();
                    if (score > bestScore) {
                        best = option;
                        bestScore = score;
                    }
                }
                ((Runnable) best[1]).run();
                return;
            }
            options.clear();
            for (int i = 0; i < pawnCount; i++) {
                collectOptions(i);
            }
            // With no legal move the turn still ends through endTurn, so afterMove runs and play
            // goes on.
            if (options.isEmpty()) {
                Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
                endTurn();
                return;
            }
            // Either runs a single forced move at once or waits for a pawn click.
            showOptions();
        }

        /**
         * 根据当前牌面，为指定棋子收集所有合法走法，机器人与玩家分别记录到不同的列表。
         */
        public void collectOptions(int pawn) {
            // Card table: "1" and "2" bring a pawn out of home or move it forward; "4" goes back
            // four; "10" forward ten or back one; "11" forward eleven or trade places through
            // applySplitMove; "13" moves a home pawn onto an opponent through applySwap. Any other
            // key, "0" included, adds nothing.
            if ("1".equals(moveKey)) {
                queueZero(pawn);
                queueMove(pawn, 1);
            } else if ("2".equals(moveKey)) {
                queueZero(pawn);
                queueMove(pawn, 2);
            } else if ("3".equals(moveKey)) {
                queueMove(pawn, 3);
            } else if ("4".equals(moveKey)) {
                queueMove(pawn, -4);
            } else if ("5".equals(moveKey)) {
                queueMove(pawn, 5);
            } else if ("7".equals(moveKey)) {
                queueSevenSplits(pawn);
            } else if ("8".equals(moveKey)) {
                queueMove(pawn, 8);
            } else if ("10".equals(moveKey)) {
                queueMove(pawn, 10);
                queueBack(pawn);
            } else if ("11".equals(moveKey)) {
                queueMove(pawn, 11);
                List<PawnTarget> targets = findTargets(this);
                // A trade also needs this pawn on the targetable part of the path.
                if (isTargetable(pawn) && !targets.isEmpty()) {
                    offerSwap(pawn, targets, false);
                }
            } else if ("12".equals(moveKey)) {
                queueMove(pawn, 12);
            } else if ("13".equals(moveKey)) {
                List<PawnTarget> targets = findTargets(this);
                if (inHome(pawn) && !targets.isEmpty()) {
                    offerSwap(pawn, targets, true);
                }
            }
        }

        /**
         * Used by MoveCandidate.score to favour clearing position 0 while pawns still wait at
         * home.
         */
        public List<Integer> homePawns() {
            List<Integer> result = new ArrayList<>();
            for (int i = 0; i < pawnCount; i++) {
                if (inHome(i)) result.add(i);
            }
            return result;
        }

        public List<Integer> movablePawns() {
            List<Integer> result = new ArrayList<>();
            for (int i = 0; i < pawnCount; i++) {
                if (canMove(i)) result.add(i);
            }
            return result;
        }

        public void queueZero(int pawn) {
            // Allowed only from home, and only when no own pawn already sits on the board cell of
            // path position 0.
            if (!inHome(pawn) || !isLegal(0)) return;
            // sendToGoal sets the pawn to -1 and steps it once, so it lands on 0 and gets the
            // usual arrival handling, bumps included.
            addOption(pawn, "0", 0, new Runnable() {
                @Override
                public void run() {
                    sendToGoal(pawn);
                }
            });
        }

        public void queueMove(final int pawn, final int dist) {
            // The target is computed before the checks; for a home pawn at -2 it means nothing,
            // but canMove rejects it. Example: from 60, card 5 gives 65, which is illegal; from 59
            // it gives exactly 64, which is legal.
            int target = advance(positions[pawn], dist);
            if (!canMove(pawn) || !isLegal(target)) return;
            addOption(pawn, "move" + dist, target, new Runnable() {
                @Override
                public void run() {
                    movePawn(pawn, dist);
                }
            });
        }

        public void queueSevenSplits(final int pawn) {
            List<Integer> movable = movablePawns();
            // The pawn itself must be movable; the rest of the list is the pool of partners for
            // the remainder.
            if (!movable.contains(pawn)) return;
            // Integer.valueOf makes this remove by value; remove(int) would remove by index.
            movable.remove(Integer.valueOf(pawn));
            if (bot) {
                // Tries every split of seven for the first pawn. Example: first = 3 needs a
                // partner that can legally walk 4.
                for (int first = 1; first <= 7; first++) {
                    if (!canSplit(pawn, first, movable)) continue;
                    int from = positions[pawn];
                    int to = advance(from, first);
                    // Using all seven on one pawn needs no partner, so -1 marks the second move as
                    // absent.
                    if (first == 7) {
                        addSplitOption(new MoveCandidate(pawn, from, to), -1, -1, movable);
                        continue;
                    }
                    for (int k = 0; k < movable.size(); k++) {
                        int other = movable.get(k);
                        int remain = 7 - first;
                        if (canReach(other, remain, to)) {
                            int otherTarget = advance(positions[other], remain);
                            addSplitOption(new MoveCandidate(pawn, from, to), other, otherTarget, movable);
                        }
                    }
                }
            } else {
                // A human gets one "move7" option, and the step counts are chosen later in the
                // picker.
                if (!canAnySplit(pawn, movable)) return;
                addOption(pawn, "move7", 0, new SevenMoveTask(pawn, movable));
            }
        }

        public void queueBack(final int pawn) {
            int target = advance(positions[pawn], -1);
            if (!canMove(pawn) || !isLegal(target)) return;
            addOption(pawn, "back1", target, new Runnable() {
                @Override
                public void run() {
                    movePawn(pawn, -1);
                }
            });
        }

        /**
         * For a bot each target becomes a candidate whose to is the target's cell converted into
         * this color's path, so scoring ranks trades by where this pawn would land; a home pawn on
         * card 13 has from -2 and scores to + 800.
         */
        public void offerSwap(final int pawn, final List<PawnTarget> targets, final boolean forward) {
            if (bot) {
                for (int i = 0; i < targets.size(); i++) {
                    final PawnTarget target = targets.get(i);
                    splitOptions.add(new Object[]{
                            new MoveCandidate(pawn, positions[pawn],
                                    relativePos(colorIndex, SorryGeometry.cellOf(target.group.colorIndex,
                                            target.group.positions[target.pawn]))),
                            new Runnable() {
                                @Override
                                public void run() {
                                    // selectedPawn must be set first because applySwap and
                                    // applySplitMove read it.
                                    selectedPawn = pawn;
                                    if (forward) {
                                        applySwap(target);
                                    } else {
                                        applySplitMove(target);
                                    }
                                }
                            }
                    });
                }
            } else {
                // A human gets a single "swap" option; the target is picked afterwards by clicking
                // in SwapChoicesTask.
                addOption(pawn, "swap", 0, new SwapChoicesTask(targets, forward));
            }
        }

        /**
         * A repeated label for the same pawn replaces the earlier action. The target argument
         * matters only for bot scoring.
         */
        public void addOption(int pawn, String label, int target, Runnable action) {
            if (bot) {
                splitOptions.add(new Object[]{new MoveCandidate(pawn, positions[pawn], target), action});
            } else {
                if (!options.containsKey(pawn)) options.put(pawn, new LinkedHashMap<String, Runnable>());
                options.get(pawn).put(label, action);
            }
        }

        public void addSplitOption(MoveCandidate first, int secondPawn, int secondTarget, List<Integer> allPawns) {
            // The candidate is scored only on the first pawn's move.
            splitOptions.add(new Object[]{first, new SplitMoveTask(first, secondPawn, secondTarget)});
        }

        public void showOptions() {
            // Exactly one pawn with exactly one option runs without a click; anything else
            // highlights the pawns that have options.
            if (options.size() == 1) {
                Integer onlyPawn = options.keySet().iterator().next();
                LinkedHashMap<String, Runnable> pawnOptions = options.get(onlyPawn);
                if (pawnOptions.size() == 1) {
                    selectedPawn = onlyPawn;
                    options.clear();
                    pawnOptions.values().iterator().next().run();
                    return;
                }
            }
            for (int pawn : options.keySet()) {
                pawns[pawn].highlight();
            }
        }

        public void endTurn() {
            label.deactivate();
            // The label goes dark at once, but afterMove runs only after a 0.6 s pause.
            boardGroup.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(afterMove)
            ));
        }

        /**
         * 与目标棋子互换位置，之后检查滑梯并结束回合。
         */
        public void applySplitMove(PawnTarget target) {
            int pawn = selectedPawn;
            // Both pawns' spots are turned into shared board cells first so that each can be
            // converted into the other color's path.
            int oldPos = SorryGeometry.cellOf(colorIndex, positions[pawn]);
            int targetTile = SorryGeometry.cellOf(target.group.colorIndex, target.group.positions[target.pawn]);
            final int enemy = target.pawn;
            final int newTarget = relativePos(colorIndex, targetTile);
            final int newPos = relativePos(target.group.colorIndex, oldPos);
            final PlayerGroup other = target.group;
            // This pawn jumps first and the other pawn only after it lands; placePawn does not
            // bump, so neither jump sends anyone home, and only this pawn is checked for a slide.
            placePawn(pawn, newTarget, new Runnable() {
                @Override
                public void run() {
                    other.placePawn(enemy, newPos, null);
                    if (!startSnakeRoll(selectedPawn)) endTurn();
                }
            });
        }

        public void applySwap(PawnTarget target) {
            int pawn = selectedPawn;
            // The target's shared cell; this pawn jumps there from home.
            final int otherPos = SorryGeometry.cellOf(target.group.colorIndex,
                    target.group.positions[target.pawn]);
            int newTarget = relativePos(colorIndex, otherPos);
            final int enemyTargetBoard = otherPos;
            placePawn(pawn, newTarget, new Runnable() {
                @Override
                public void run() {
                    // Runs after the jump lands and bumps the target and any other player's pawn
                    // on that cell; this player is excluded so its own pawn stays.
                    sendHomeOthers(PlayerGroup.this, enemyTargetBoard);
                    if (!startSnakeRoll(selectedPawn)) endTurn();
                }
            });
        }

        public void onPawnClick(int pawnIndex) {
            LinkedHashMap<String, Runnable> pawnOptions = options.get(pawnIndex);
            // Ignores bots, clicks outside this player's turn, and pawns without options.
            if (bot || players.get(currentIndex) != this || pawnOptions == null) return;
            // Options are cleared before acting so that a second click cannot run another move.
            options.clear();
            selectedPawn = pawnIndex;
            for (int i = 0; i < pawnCount; i++) pawns[i].unhighlight();
            if (pawnOptions.size() == 1) {
                pawnOptions.values().iterator().next().run();
            } else {
                // Only the first two labels are offered; the cards above give a pawn at most two
                // options (10: forward or back, 11: forward or swap).
                List<String> actions = new ArrayList<>(pawnOptions.keySet());
                Runnable first = pawnOptions.get(actions.get(0));
                Runnable second = pawnOptions.get(actions.get(1));
                boardSelect.showChoices(displayName(actions.get(0)), first,
                        displayName(actions.get(1)), second);
            }
        }

        /**
         * 高亮所有可交换的目标棋子，点击其中一颗后执行交换或将其送回起点。
         */
        private class SwapChoicesTask implements Runnable {
            private final List<PawnTarget> targets;
            private final boolean forward;

            SwapChoicesTask(List<PawnTarget> targets, boolean forward) {
                this.targets = targets;
                this.forward = forward;
            }

            @Override
            public void run() {
                for (int i = 0; i < targets.size(); i++) {
                    PawnTarget target = targets.get(i);
                    target.group.pawns[target.pawn].highlight();
                    // Replaces the opponent pawn's ordinary handler so that a click selects it as
                    // the target.
                    target.group.pawns[target.pawn].clearListeners();
                    target.group.pawns[target.pawn].addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // On the first pick every highlighted target, clicked or not, is
                            // unhighlighted and gets its ordinary onPawnClick binding back through
                            // bindClick.
                            for (int j = 0; j < targets.size(); j++) {
                                PawnTarget h = targets.get(j);
                                h.group.pawns[h.pawn].unhighlight();
                                h.group.bindClick(h.pawn);
                            }
                            if (forward) {
                                applySwap(target);
                            } else {
                                applySplitMove(target);
                            }
                        }
                    });
                }
            }
        }

        /**
         * A bot candidate with from and to as this player's path positions.
         */
        public class MoveCandidate {
            public final int pawn;
            public final int from;
            public final int to;

            public MoveCandidate(int pawn, int from, int to) {
                this.pawn = pawn;
                this.from = from;
                this.to = to;
            }

            /**
             * Rules are checked in order: goal 1000; leaving home 800 + to; leaving position 0
             * while pawns remain at home 600 + to; landing on a slide start 100; back four 64 -
             * from; else to. Example: forward from 20 to 25 scores 25.
             */
            public int score() {
                if (to == 64) return 1000;
                if (from == -2) return to + 800;
                if (from == 0 && !homePawns().isEmpty()) return to + 600;
                int target = SorryGeometry.cellOf(colorIndex, to);
                if (SorryGeometry.slideLength(colorIndex, target) > 0) return 100;
                // Only an unwrapped back-four matches: from 10 to 6 scores 54, while from 1 back
                // four wraps to 57 and scores 57 through the last rule.
                if (from - to == 4) return 64 - from;
                return to;
            }
        }

        /**
         * 机器人的7步拆分：先移动第一颗棋子，剩余步数交给后续任务。
         */
        private class SplitMoveTask implements Runnable {
            /**
             * movePawn only queues actions and returns, so splitFollowUp is assigned before the
             * arrival action calls checkTurnEnd.
             */
            @Override
            public void run() {
                PlayerGroup self = PlayerGroup.this;
                // The distance is to - from, always 1..7 here.
                self.movePawn(current.pawn, current.to - current.from);
                self.splitFollowUp = new SplitMoveReset(this);
            }

            private final MoveCandidate current;
            /**
             * -1 when the first pawn takes all seven steps.
             */
            private final int other;
            private final int otherTarget;

            SplitMoveTask(MoveCandidate current, int other, int otherTarget) {
                this.current = current;
                this.other = other;
                this.otherTarget = otherTarget;
            }

        }

        private class SplitMoveReset implements Runnable {
            private final SplitMoveTask task;

            SplitMoveReset(SplitMoveTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // "0" makes the second pawn's arrival end the turn instead of running this
                // follow-up again.
                moveKey = "0";
                // No partner: the seven was spent on one pawn.
                if (task.other < 0) {
                    endTurn();
                    return;
                }
                // The distance is measured from the partner's current position to the target
                // stored when the candidates were collected.
                movePawn(task.other, task.otherTarget - positions[task.other]);
            }
        }

        /** 玩家选择7步时，弹出第一颗棋子的步数面板。 */
        private class SevenMoveTask implements Runnable {
            private final int pawn;
            /**
             * Partner pawns that may take the remainder.
             */
            private final List<Integer> targets;

            SevenMoveTask(int pawn, List<Integer> targets) {
                this.pawn = pawn;
                this.targets = targets;
            }

            @Override
            public void run() {
                final BoardSelectDialog d = boardSelect;
                // A maximum of 7 steps, with each value passed through canSplit for this pawn and
                // its partners.
                d.showStepPicker(7, new BoardSelectDialog.Filter() {
                    @Override
                    public boolean accept(int value) {
                        return canSplit(pawn, value, targets);
                    }
                }, new BoardSelectDialog.Choice() {
                    @Override
                    public void onChosen(int first) {
                        // The chosen count starts the first move; the remainder is queued once
                        // that pawn has arrived.
                        prepareSevenFollowUp(pawn, first, targets);
                    }
                });
            }
        }

        /**
         * -1 up to 63: home (-2) and goal (64) pawns cannot move.
         */
        public boolean canMove(int pawn) {
            int pos = positions[pawn];
            return pos >= -1 && pos < 64;
        }

        /**
         * In practice only -2 matches, the home value set by reset and sendHome.
         */
        public boolean inHome(int pawn) {
            return positions[pawn] < -1;
        }

        /**
         * -1 up to 58, the part of the path other players can swap with or trade places with.
         */
        public boolean isTargetable(int pawn) {
            int pos = positions[pawn];
            return pos >= -1 && pos <= 58;
        }

        public boolean isLegal(int pos) {
            // Any number of own pawns may share the goal.
            if (pos == 64) return true;
            if (pos < -1 || pos > 64) return false;
            // Only this player's own pawns block a cell; another player's pawn there is bumped on
            // arrival.
            return pawnAt(SorryGeometry.cellOf(colorIndex, pos)) < 0;
        }

        public boolean canAnySplit(final int pawn, final List<Integer> targets) {
            for (int first = 1; first <= 7; first++) {
                if (canSplit(pawn, first, targets)) return true;
            }
            return false;
        }

        /**
         * The first pawn's landing must be legal; seven alone is then enough, otherwise some
         * partner must legally walk the rest.
         */
        public boolean canSplit(int pawn, int first, List<Integer> targets) {
            int from = positions[pawn];
            int target = advance(from, first);
            if (!isLegal(target)) return false;
            if (first == 7) return true;
            int remain = 7 - first;
            for (int k = 0; k < targets.size(); k++) {
                if (canReach(targets.get(k), remain, target)) return true;
            }
            return false;
        }

        public boolean canReach(int pawn, int steps, int anchor) {
            int target = advance(positions[pawn], steps);
            // The partner may not land on anchor, the first pawn's future position, because
            // isLegal only sees where pawns are now.
            if (target == anchor) return false;
            return isLegal(target);
        }

        public int advance(int pos, int steps) {
            // Forward moves are plain addition with no wrap, so positions run up past 58 toward
            // 64.
            if (steps > 0) {
                return pos + steps;
            }
            // Backward moves step through prevPos and wrap. Example: from 1 back four gives 0, -1,
            // 58, 57. Zero steps return pos unchanged.
            int result = pos;
            for (int i = 0; i < Math.abs(steps); i++) {
                result = prevPos(result);
            }
            return result;
        }

        public int nextPos(int pos) {
            return pos + 1;
        }

        public int prevPos(int pos) {
            pos -= 1;
            // Stepping back from -1 gives -2, which wraps to 58 rather than reaching home.
            if (pos < -1) pos = 58;
            return pos;
        }

        public void movePawn(final int pawn, int steps) {
            sorrygame.PawnActor movable = pawns[pawn];
            // Raised so the moving pawn draws over anything it passes.
            movable.toFront();
            ParallelAction a = Actions.sequence();
            int pos = positions[pawn];
            // One animation step per cell, walking the same way advance does, so the final pos
            // matches advance(positions[pawn], steps).
            for (int i = 0; i < Math.abs(steps); i++) {
                if (steps > 0) {
                    pos = nextPos(pos);
                } else {
                    pos = prevPos(pos);
                }
                a.addAction(stepAnim(pos));
            }
            a.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    onArrive(pawn);
                }
            }));
            // Stored before the animation plays, so any logic that runs meanwhile already sees the
            // new position; onArrive runs only after the last step.
            positions[pawn] = pos;
            movable.addAction(a);
        }

        public SequenceAction stepAnim(int pos) {
            // Each step sets the pawn's bottom 25 units below the cell point over 0.2 s, then
            // plays a hit sound.
            float[] c = SorryGeometry.positionOf(colorIndex, pos);
            return Actions.sequence(
                    Actions.moveToAligned(c[0], c[1] - 25f, Align.bottom, 0.2f,
                            Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                        }
                    }));
        }

        public void onArrive(int pawn) {
            int pos = positions[pawn];
            // Bumps other players' pawns on the landing cell before anything else.
            sendHomeOthers(this, SorryGeometry.cellOf(colorIndex, pos));
            if (pos >= 64) Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play(); // to goal
            // A slide takes over and calls checkTurnEnd itself once it ends.
            if (startSnakeRoll(pawn)) return;
            checkTurnEnd();
        }

        /**
         * 每次单个棋子停完后都走到这里：判断是否完赛；若为7步则执行剩余步数；若为2则再抽一次。
         */
        public void checkTurnEnd() {
            // A finished player goes to onPlayerFinished instead of endTurn, so afterMove is
            // skipped and the screen's dialog decides how play continues.
            if (allFinished()) {
                finished = true;
                label.deactivate();
                onPlayerFinished(this);
            } else if ("7".equals(moveKey)) {
                splitFollowUp.run();
            } else if ("2".equals(moveKey)) {
                // Card "2" draws again for the same player with the same continuation.
                askMove(afterMove);
            } else {
                endTurn();
            }
        }

        public boolean startSnakeRoll(final int pawn) {
            int target = SorryGeometry.cellOf(colorIndex, positions[pawn]);
            final int steps = SorryGeometry.slideLength(colorIndex, target);
            // A negative slide length means no slide starts on this cell.
            if (steps < 0) return false;
            Assets.getInstance().getSound("games/sorry/sound/snake_roll.mp3").play();
            ParallelAction a = Actions.sequence();
            for (int i = 1; i <= steps; i++) {
                // Computed per step so each closure bumps the cell that step reaches.
                final int pos = positions[pawn] + i;
                float[] c = SorryGeometry.positionOf(colorIndex, pos);
                a.addAction(Actions.moveToAligned(c[0], c[1] - 25f, Align.bottom, 0.2f,
                        Interpolation.linear));
                a.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Bumps other players along every cell of the slide, not only at its end.
                        sendHomeOthers(PlayerGroup.this, SorryGeometry.cellOf(colorIndex, pos));
                    }
                }));
            }
            a.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Unlike movePawn, the position is updated only after the whole slide has
                    // played.
                    positions[pawn] = advance(positions[pawn], steps);
                    checkTurnEnd();
                }
            }));
            pawns[pawn].addAction(a);
            return true;
        }

        public void sendToGoal(int pawn) {
            Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
            // Setting -1 and stepping once lands the pawn on 0 through the normal movePawn and
            // onArrive path.
            positions[pawn] = -1;
            movePawn(pawn, 1);
        }

        public int pawnAt(int boardPos) {
            // Returns the first own pawn whose position -1..64 maps to the cell, or -1; home pawns
            // are never matched.
            if (boardPos < 0) return -1;
            for (int i = 0; i < pawnCount; i++) {
                int pos = positions[i];
                if (pos >= -1 && pos <= 64 && SorryGeometry.cellOf(colorIndex, pos) == boardPos) {
                    return i;
                }
            }
            return -1;
        }

        public void placePawn(final int pawn, int pos, final Runnable after) {
            Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
            // Stored at once. The jump takes 0.6 s and skips onArrive, so callers handle bumps and
            // slides in after, which may be null.
            positions[pawn] = pos;
            sorrygame.PawnActor movable = pawns[pawn];
            movable.toFront();
            float[] c = SorryGeometry.positionOf(colorIndex, pos);
            SequenceAction a = Actions.sequence(
                    Actions.moveToAligned(c[0], c[1] - 25f, Align.bottom, 0.6f,
                            Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Assets.getInstance().getSound("menu/sound/obj/hit_ball.mp3").play();
                            if (after != null) {
                                after.run();
                            }
                        }
                    }));
            movable.addAction(a);
        }

        public void sendHome(int pawn) {
            // The argument is a shared board cell, looked up through pawnAt.
            int id = pawnAt(pawn);
            if (id < 0) return;
            positions[id] = -2;
            Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
            sorrygame.PawnActor target = pawns[id];
            // Stops any move in progress so that the return home is not overridden by leftover
            // steps.
            target.clearActions();
            target.addAction(Actions.sequence(
                    Actions.moveToAligned(target.homeX, target.homeY, Align.bottom, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pawns[id].unhighlight();
                        }
                    })));
        }

        public void bindClick(final int pawn) {
            // Replaces every listener, including a swap-target handler, with the ordinary pawn
            // click.
            pawns[pawn].clearListeners();
            pawns[pawn].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onPawnClick(pawn);
                }
            });
        }

        public final String displayName(String key) {
            if ("move11".equals(key)) return "FORWARD 11";
            if ("move10".equals(key)) return "FORWARD 10";
            if ("back1".equals(key)) return "BACK 1";
            if ("swap".equals(key)) return "SWAP";
            // Any key without a label is returned unchanged.
            return key;
        }

        public void prepareSevenFollowUp(final int pawn, final int first, final List<Integer> targets) {
            // Stepping off first, the pawn's new position is stored at once, so isLegal below
            // keeps partners off that cell.
            movePawn(pawn, first);
            // Called by checkTurnEnd while moveKey is still "7", after the first pawn has landed.
            splitFollowUp = new Runnable() {
                @Override
                public void run() {
                    // "0" makes the partner's arrival end the turn.
                    moveKey = "0";
                    options.clear();
                    int remain = 7 - first;
                    if (remain <= 0) {
                        endTurn();
                        return;
                    }
                    for (int i = 0; i < targets.size(); i++) {
                        // Partners come from the list built before the first move, which never
                        // includes the pawn that just moved.
                        queueMove(targets.get(i), remain);
                    }
                    if (options.isEmpty()) {
                        endTurn();
                        return;
                    }
                    // Clicking a highlighted partner runs its queued move through onPawnClick.
                    for (int p : options.keySet()) {
                        pawns[p].highlight();
                    }
                }
            };
        }
    }

    /**
     * Names one pawn by its owner and its index in that owner's arrays.
     */
    public class PawnTarget {
        public final PlayerGroup group;
        public final int pawn;

        public PawnTarget(PlayerGroup group, int pawn) {
            this.group = group;
            this.pawn = pawn;
        }
    }

}
