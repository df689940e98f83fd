/*
 * Runs a two-player Battleship round on one rotated board that holds two board views, with an
 * optional bot as the second player. buildScene creates the board and then calls showPlayerSetup,
 * which collects one or two fleets and passes them to initBoards. initBoards wraps each fleet in a
 * PlayerBoard and calls updateTurn, which enables the board under fire or schedules bot shots at
 * it. A miss flips currentTurn after a short delay, a hit lets the same shooter fire again through
 * onTurnEnd, and sinking every ship on a board ends the round through finishRound.
 */
package com.jalnetor.screen.battleship;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.Callback;
import util.Strings;
import asset.AssetPaths;
import assets.Assets;

/**
 * Shared turn state lives here: currentTurn is 1 or 2, and each PlayerBoard is the board being
 * fired at, not the player who fires.
 */
public class BattleShipScreen extends BaseGameScreen {
    public ParticleEffect particleEffect;
    public Group boardGroup;
    public u7.BoardView firstView;
    public u7.BoardView secondView;
    public Label statusLabel;
    public BattleShipScreen.PlayerBoard firstBoard;
    public BattleShipScreen.PlayerBoard secondBoard;
    /**
     * Player 1 shoots at secondBoard when this is 1; player 2 (or the bot) shoots at firstBoard
     * when it is 2.
     */
    public int currentTurn = 1;
    public Image turnArrow;

    public BattleShipScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float width = metrics.getWidth();
        float height = metrics.getHeight();
        particleEffect = new ParticleEffect();
        particleEffect.load(
                AssetPaths.get("games/battleship/particle/ship_ex.p"), AssetPaths.get("games/battleship/particle"));
        boardGroup = new Group();
        boardGroup.setSize(1756, 1019);
        // A -90 degree rotation turns the 1756-wide group so it runs downward from its position,
        // so y is set to height/2 + 1756/2 and x to width/2 - 1019/2 to centre the rotated board
        // on screen.
        boardGroup.setRotation(-90);
        boardGroup.setPosition(width / 2f - 1019 / 2f, height / 2f + 1756 / 2f);
        stage.addActor(boardGroup);
        Image boardImage = new Image(Assets.getInstance().getRegion("games/battleship/texture/board.png"));
        boardImage.setTouchable(Touchable.disabled);
        boardGroup.addActor(boardImage);
        // Both views start untouchable; updateTurn enables only the view of the board that the
        // current player may shoot at.
        firstView = createBoardView(88);
        secondView = createBoardView(938);
        boardGroup.addActor(createLabel(Strings.get("player") + " 1", 88));
        // The label over the second view is replaced in initBoards with "bot" or "player 2" once
        // the mode is known.
        statusLabel = createLabel(Strings.get("player") + " 2", 938);
        boardGroup.addActor(statusLabel);
        turnArrow = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_sidescroll.png"));
        // Origin 1 is the centre alignment, so the x-scale of -1 set in updateTurn mirrors the
        // arrow in place instead of swinging it off its slot between the two views (x 878).
        turnArrow.setOrigin(1);
        turnArrow.setPosition(878, 1019 / 2f, 1);
        turnArrow.setTouchable(Touchable.disabled);
        boardGroup.addActor(turnArrow);
        showPlayerSetup();
    }

    @Override
    public void showHelp() {
        new dialog.ResultDialog(metrics.getWidth(), metrics.getHeight(), "battleship", 2).show(stage);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    public final u7.BoardView createBoardView(float x) {
        final u7.BoardView view = new u7.BoardView(particleEffect);
        view.setPosition(x, 95);
        view.setTouchable(Touchable.disabled);
        view.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return pointer == 0;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer counts; touchDown returned false for other pointers, so
                // they never reach here anyway.
                if (pointer != 0) return;
                int cellX = view.cellX(x);
                int cellY = view.cellY(y);
                // Touching a view fires at that view's board, which is the opponent's board for
                // the current player; isValid keeps coordinates outside the grid from reaching
                // fire.
                BattleShipScreen.PlayerBoard board = view == firstView ? firstBoard : secondBoard;
                if (board != null && board.fleet.isValid(cellX, cellY))
                    board.fire(new GridPoint2(cellX, cellY));
            }
        });
        boardGroup.addActor(view);
        return view;
    }

    public final Label createLabel(String text, float x) {
        Label label = new Label(text,
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setPosition(x, 875);
        label.setTouchable(Touchable.disabled);
        return label;
    }

    /**
     * Cycles 1 to 2 to 1, so currentTurn never leaves that range.
     */
    private void switchTurn() {
        currentTurn++;
        if (currentTurn > 2)
            currentTurn = 1;
        updateTurn();
    }

    /**
     * onTurnEnd is set on the board under fire so a hit that does not end the round repeats the
     * same kind of shot: another delayed bot shot, or re-enabling the view that fire disabled.
     */
    public final void updateTurn() {
        turnArrow.addAction(Actions.scaleTo(currentTurn == 1 ? 1 : -1, 1, 0.4f));
        final BattleShipScreen.PlayerBoard currentBoard = currentTurn == 1 ? firstBoard : secondBoard;
        final BattleShipScreen.PlayerBoard next = currentTurn == 1 ? secondBoard : firstBoard;
        // Only secondBoard can be a bot, so this branch runs when currentTurn is 2 and the bot
        // fires at firstBoard, one second per shot.
        if (currentBoard.isBot) {
            next.onTurnEnd = new Runnable() {
                @Override
                public void run() {
                    scheduleBotShot(next);
                }
            };
            scheduleBotShot(next);
        } else {
            next.view.setTouchable(Touchable.enabled);
            next.onTurnEnd = new Runnable() {
                @Override
                public void run() {
                    next.view.setTouchable(Touchable.enabled);
                }
            };
        }
    }

    /**
     * Each bot shot waits one second on the stage clock; when pickTarget returns null nothing is
     * fired and no further shot is scheduled.
     */
    public final void scheduleBotShot(final PlayerBoard player) {
        stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                GridPoint2 target = player.pickTarget();
                if (target != null) player.fire(target);
            }
        })));
    }

    public final void showPlayerSetup() {
        final float width = metrics.getWidth();
        final float height = metrics.getHeight();
        // In bot mode only one prompt is shown and the second fleet is generated at random.
        final boolean isBot = "bot".equals(getMode());
        addDialog(new PlayerPrompt(width, height, Strings.get("player") + " 1", new Callback<Board>() {
            @Override
            public void accept(final Board first) {
                if (isBot) {
                    Board board = new Board();
                    board.randomize();
                    initBoards(first, board, true);
                } else {
                    addDialog(new PlayerPrompt(width, height, Strings.get("player") + " 2", new Callback<Board>() {
                        @Override
                        public void accept(Board second) {
                            initBoards(first, second, false);
                        }
                    }));
                }
            }
        }));
    }

    public final void addDialog(PlayerPrompt dialog) {
        // Inserting right after boardGroup draws the prompt above the board while keeping any
        // actors added later above it.
        stage.getRoot().addActorAfter(boardGroup, dialog);
    }

    public final void initBoards(Board first, Board second, boolean isBot) {
        // Views are cleared before the new PlayerBoards place ship images into them, so a second
        // round starts from an empty grid.
        firstView.reset();
        secondView.reset();
        firstBoard = new BattleShipScreen.PlayerBoard(first, firstView, false);
        secondBoard = new BattleShipScreen.PlayerBoard(second, secondView, isBot);
        statusLabel.setText(Strings.get(isBot ? "bot" : "player") + (isBot ? "" : " 2"));
        if (isBot)
            firstBoard.revealShips();

        updateTurn();
    }

    public class PlayerBoard {
        /**
         * Holds every cell of the 10x10 grid not yet shot; fire, the bot's targeting and sinkShip
         * all check membership here, relying on GridPoint2 value equality.
         */
        public final List<GridPoint2> unshotCells = new ArrayList<>();
        /**
         * Hits on ships that are not yet sunk; cells of a ship are removed once it sinks, so the
         * bot only chases live ships.
         */
        public final List<GridPoint2> hitCells = new ArrayList<>();
        public final List<Ship> sunkShips = new ArrayList<>();

        public final Board fleet;
        public final u7.BoardView view;
        public final boolean isBot;
        public Runnable onTurnEnd;
        /**
         * Indexed in step with BoardView.shipLengths and view.shipImages, so ships[i] is drawn by
         * shipImages[i].
         */
        public final Ship[] ships = new Ship[u7.BoardView.shipLengths.length];

        public PlayerBoard(Board fleet, u7.BoardView view, boolean isBot) {
            this.fleet = fleet;
            this.view = view;
            this.isBot = isBot;

            // Works on a copy so that each call to takeShipOfLength removes the ship it returns;
            // two ships of equal length then fill two distinct slots.
            List<Ship> queue = new ArrayList<>(fleet.ships);
            for (int i = 0; i < u7.BoardView.shipLengths.length; ++i) {
                ships[i] = takeShipOfLength(queue, u7.BoardView.shipLengths[i]);
                view.placeShip(view.shipImages[i], ships[i]);
            }
            for (int x = 0; x < 10; ++x)
                for (int y = 0; y < 10; ++y)
                    unshotCells.add(new GridPoint2(x, y));
        }

        public final Ship takeShipOfLength(List<Ship> queue, int length) {
            for (int i = 0; i < queue.size(); ++i)
                if (queue.get(i).length == length)
                    return queue.remove(i);
            // Null means the fleet had no remaining ship of that length.
            return null;
        }

        public void fire(GridPoint2 shot) {
            // A repeated shot is ignored entirely: the view stays enabled and the turn does not
            // change.
            if (!unshotCells.contains(shot))
                return;
            unshotCells.remove(shot);
            // Input stays off until onTurnEnd or the next updateTurn enables a view again, which
            // blocks double shots during animations.
            view.setTouchable(Touchable.disabled);

            final Ship ship = fleet.shipAt(shot.x, shot.y);
            if (ship == null) {
                view.markMiss(shot.x, shot.y);
                // The 0.6 second delay lets the miss mark show before the turn flips.
                stage.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        switchTurn();
                    }
                })));
            } else
                onHit(ship, shot);
        }

        public final void onHit(Ship ship, GridPoint2 shot) {
            hitCells.add(shot);

            List<GridPoint2> shipCells = ship.getCells();
            // Example: a length-3 ship at (2,5),(3,5),(4,5) sinks on the third of those hits, and
            // those three cells then leave hitCells.
            if (hitCells.containsAll(shipCells)) {
                sinkShip(ship);
                hitCells.removeAll(shipCells);
            }
            view.markHit(shot.x, shot.y);

            // When every ship on this board is sunk, this board is the loser; otherwise the
            // shooter goes again.
            if (sunkShips.size() >= u7.BoardView.shipLengths.length) {
                stage.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        finishRound(PlayerBoard.this);
                    }
                })));
            } else
                onTurnEnd.run();
        }

        public GridPoint2 pickTarget() {
            if (hitCells.size() > 0)
                return pickFromHits();
            // With no live hits the bot picks uniformly among unshot cells.
            return unshotCells.get(MathUtils.random(0, unshotCells.size() - 1));
        }

        // One hit: try a neighbour; several hits: extend the line at either end
        public final GridPoint2 pickFromHits() {
            List<GridPoint2> candidates;
            if (hitCells.size() == 1)
                candidates = getAdjacentPoints(hitCells.get(0));
            else
                candidates = getLineCandidates();
            // Candidates off the grid or already shot fail the unshotCells check; null is returned
            // when all four or both fail.
            for (int i = 0; i < candidates.size(); ++i)
                if (unshotCells.contains(candidates.get(i)))
                    return candidates.get(i);
            return null;
        }

        public final List<GridPoint2> getLineCandidates() {
            // Starting min at 10 and max at 0 makes any grid cell 0..9 update the bounds on the
            // first hit.
            int minX = 10;
            int minY = 10;
            int maxX = 0;
            int maxY = 0;
            for (int i = 0; i < hitCells.size(); ++i) {
                GridPoint2 hit = hitCells.get(i);
                minX = Math.min(hit.x, minX);
                minY = Math.min(hit.y, minY);
                maxX = Math.max(hit.x, maxX);
                maxY = Math.max(hit.y, maxY);
            }
            GridPoint2 b1, b2;
            // Equal x values mean the hits run vertically. Example: hits (3,4) and (3,5) give
            // candidates (3,3) and (3,6); hits (2,7) and (4,7) give (1,7) and (5,7).
            if (minX == maxX) {
                b1 = new GridPoint2(minX, minY - 1);
                b2 = new GridPoint2(maxX, maxY + 1);
            } else {
                b1 = new GridPoint2(minX - 1, minY);
                b2 = new GridPoint2(maxX + 1, maxY);
            }
            List<GridPoint2> result = new ArrayList<>(Arrays.asList(b1, b2));
            // Shuffling picks randomly which end of the line is tried first.
            Collections.shuffle(result);
            return result;
        }

        public final List<GridPoint2> getAdjacentPoints(GridPoint2 hit) {
            List<GridPoint2> result = new ArrayList<>(Arrays.asList(
                    new GridPoint2(hit.x, hit.y + 1),
                    new GridPoint2(hit.x, hit.y - 1),
                    new GridPoint2(hit.x + 1, hit.y),
                    new GridPoint2(hit.x - 1, hit.y)));
            // Shuffling makes the probe direction random among the four neighbours.
            Collections.shuffle(result);
            return result;
        }

        public void revealShips() {
            for (Image cell : view.shipImages)
                cell.setVisible(true);
        }

        public final void sinkShip(Ship ship) {
            // Cells around a sunk ship can no longer hold a ship, so mark them as misses
            ship.visitCells(new Ship.ShipCellVisitor() {
                @Override
                public boolean visit(int shipCellX, int shipCellY) {
                    // Each visited cell inside the grid that is still unshot is taken out of
                    // unshotCells and drawn as a miss, so neither player nor bot can target it.
                    if (!fleet.isValid(shipCellX, shipCellY))
                        return false;
                    GridPoint2 cell = new GridPoint2(shipCellX, shipCellY);
                    if (!unshotCells.contains(cell))
                        return false;
                    unshotCells.remove(cell);
                    view.markMiss(shipCellX, shipCellY);
                    return false;
                }
            });
            for (int i = 0; i < ships.length; ++i)
                if (ships[i] == ship) {
                    // A sunk ship is always revealed, even on a board whose ships were hidden.
                    view.shipImages[i].setVisible(true);
                }
            sunkShips.add(ship);
        }
    }

    public final void finishRound(final BattleShipScreen.PlayerBoard loser) {
        final int winner;
        if (loser == firstBoard)
            winner = 2;
        else
            winner = 1;
        // Both views stay disabled through the one second delay and the result dialog, so no shots
        // land after the round is decided.
        firstView.setTouchable(Touchable.disabled);
        secondView.setTouchable(Touchable.disabled);

        stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                onGameOver();
                u7.ResultDialog dialog = new u7.ResultDialog(metrics.getWidth(), metrics.getHeight(),
                        game, winner, new Runnable() {
                    @Override
                    public void run() {
                        // Closing the dialog runs the round-finished hook and then starts a fresh
                        // setup, which builds new PlayerBoards through initBoards.
                        onRoundFinished();
                        showPlayerSetup();
                    }
                });
                dialog.show(stage);
            }
        })));
    }

    @Override
    public void onDispose() {
        // Setting the field to null after disposing keeps a repeated onDispose from disposing the
        // effect twice.
        if (particleEffect != null) {
            particleEffect.dispose();
            particleEffect = null;
        }
    }
}
