/*
 * Holds one side of a grid-shooting game: the fleet on this board, the GridBoard view drawn into a
 * group, and the record of which cells may still be fired at. The constructor pairs each ship with
 * a hidden actor from child groups named "ship"+id, positions those actors, and routes
 * first-pointer taps on the board to fireAt. fireAt removes the cell from targets and disables
 * touch. A miss is reported through onMiss after a delay; a hit may sink a ship and end the game
 * through onGameOver, and otherwise calls onTurnPass. nextGuess and its helpers pick a target for
 * automated play, working from unresolved hits first.
 */
package game.board2;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Fleet;
import model.Ship;

import board.GridBoard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class BoardPlayer {
    public Runnable onTurnPass, onMiss, onGameOver;
    public Fleet board;
    public Map<Ship, IActor> shipActors = new HashMap<>();
    /**
     * Cells not yet fired at; resetTargets fills it, and fireAt and revealTarget take cells out.
     */
    public List<Vector2> targets = new ArrayList<>();
    /**
     * Hit cells of ships not yet sunk; a ship's cells leave this list when it sinks, so the list
     * steers nextGuess.
     */
    public List<Vector2> hitCells = new ArrayList<>();
    public List<Ship> sunkShips = new ArrayList<>();
    public GridBoard view;

    public BoardPlayer(Fleet b, IGroup group) {
        board = b;
        view = new GridBoard(group);
        view.setTouchable2(Touchable.disabled);
        // A copy, because takeShipOfLength removes each matched ship and so keeps any ship from
        // getting two actors.
        List<Ship> temp = new ArrayList<>(b.ships);
        Util.For(0, 3, id -> loadShipGroup(group, temp, id));
        for (Ship s : b.ships) {
            placeShipActor(s);
        }

        group.GetActor().clearListeners();
        group.GetActor().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true only for pointer 0 means touchUp is delivered only for that
                // pointer.
                return pointer == 0;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return;
                Vector2 cell = view.stageToCell(new Vector2(x, y));
                if (!board.contains(cell)) return;
                fireAt(cell);
            }
        });
    }

    private void loadShipGroup(IGroup shipGroup, List<Ship> tempList, Integer id) {
        IGroup group = shipGroup.FindIGroup("ship" + id);
        group.ForEach(piece -> registerShipActor(tempList, id, piece));
    }

    private void registerShipActor(List<Ship> tempList, Integer id, IActor actor) {
        // A piece in group "ship"+id stands for a ship of length id+1; for example, pieces in
        // "ship2" go to ships of length 3.
        shipActors.put(takeShipOfLength(tempList, id + 1), actor);
        actor.GetActor().setVisible(false);
    }

    public void resetTargets() {
        view.clearFront();
        board.forEachCell(this.targets::add);
    }

    public final void placeShipActor(Ship s) {
        Actor actor = shipActors.get(s).GetActor();
        Vector2 start = s.origin();
        // start is offset from the origin by the ship's length on one axis and by 1 on the other,
        // and the actor is centred at the midpoint of the two stage positions.
        if (s.vertical) start.add(s.length, 1);
        else start.add(1, s.length);
        Vector2 pos1 = view.cellToStage(s.origin());
        Vector2 pos2 = view.cellToStage(start);
        Vector2 mid = Util.GetMidPosition(pos2, pos1);
        // 1 centres the actor on the position
        actor.setPosition(mid.x, mid.y, 1);

        actor.setRotation(s.vertical ? 90 : 0);
    }

    private void revealTarget(Vector2 cell) {
        if (!board.contains(cell)) return;
        // Cells already fired at or already revealed are left alone, so each cell is shown only
        // once.
        if (!targets.contains(cell)) return;
        targets.remove(cell);
        view.showWrongMove(cell);
    }

    public final void markSunk(Ship sunk) {
        sunk.forEachAround(this::revealTarget);
        IActor actor = shipActors.get(sunk);
        actor.GetActor().setVisible(true);
        sunkShips.add(sunk);
    }

    public final void finishGame() {
        view.delay(onGameOver, 0.6f);
    }

    public void showAllShips() {
        for (IActor value : shipActors.values()) {
            value.GetActor().setVisible(true);
        }
    }

    public void enableNextTurn(BoardPlayer nextPlayer) {
        nextPlayer.view.setTouchable2(Touchable.enabled);
        // After a hit, onTurnPass re-runs this, so the same shooter keeps the turn; only a miss
        // hands the turn over, through onMiss.
        nextPlayer.onTurnPass = () -> chainTurn(nextPlayer);
    }

    private void chainTurn(BoardPlayer nextPlayer) {
        enableNextTurn(nextPlayer);
    }

    public void fireAt(Vector2 touched) {
        // Also drops repeated taps and a null guess, since neither is in targets.
        if (!targets.contains(touched)) return;
        targets.remove(touched);
        // Touch stays off until onTurnPass or the next updateArrow enables it again.
        view.setTouchable2(Touchable.disabled);
        Ship shipAtPos = board.shipAt(touched);
        if (shipAtPos == null) {
            handleMiss(touched);
        } else {
            onHit(shipAtPos, touched);
        }
    }

    public final void onHit(Ship ship, Vector2 touched) {
        hitCells.add(touched);
        List<Vector2> shipCells = ship.cells();
        if (hitCells.containsAll(shipCells)) {
            markSunk(ship);
            // Removing the sunk ship's cells keeps nextGuess from aiming around a finished ship.
            hitCells.removeAll(shipCells);
        }
        view.showHit(touched);
        // The game ends once the sunk count reaches the number of ships that were given actors.
        if (sunkShips.size() >= shipActors.size()) {
            finishGame();
        } else {
            onTurnPass.run();
        }
    }

    public final void handleMiss(Vector2 cell) {
        view.showWrongMove(cell);
        // A miss never calls onTurnPass; the turn moves on only through onMiss.
        view.delay(onMiss, 0.6f);
    }

    public Vector2 nextGuess() {
        if (hitCells.size() > 0) {
            return pickTarget(hitCells);
        }
        return Util.Random(targets);
    }

    public final Vector2 pickTarget(List<Vector2> hits) {
        // With one hit, the four neighbours are tried in random order; with several hits, the
        // cells just beyond either end of the line are tried.
        List<Vector2> results = hits.size() == 1 ? neighborsOf(hits.get(0)) : lineEnds(hits);
        for (Vector2 result : results) {
            if (!targets.contains(result)) continue;
            return result;
        }
        // Null when no candidate is still in targets.
        return null;
    }

    public final List<Vector2> neighborsOf(Vector2 pos) {
        ArrayList<Vector2> result = new ArrayList<>(Arrays.asList(
                new Vector2(pos).add(0, 1),
                new Vector2(pos).add(0, -1),
                new Vector2(pos).add(1, 0),
                new Vector2(pos).add(-1, 0)
        ));
        Collections.shuffle(result);
        return result;
    }

    public final List<Vector2> lineEnds(List<Vector2> cells) {
        // The 10 and 0 start values work as sentinels only while coordinates lie within 0..10.
        // Hits (3,4) and (3,5) share x, so the ends are (3,3) and (3,6); hits (2,5) and (4,5) give
        // (1,5) and (5,5).
        float minX = 10, minY = 10, maxX = 0, maxY = 0;
        for (Vector2 cell : cells) {
            minX = Math.min(cell.x, minX);
            minY = Math.min(cell.y, minY);
            maxX = Math.max(cell.x, maxX);
            maxY = Math.max(cell.y, maxY);
        }
        Vector2 start = new Vector2(minX, minY), end = new Vector2(maxX, maxY);
        if (minX == maxX) {
            start.add(0, -1);
            end.add(0, 1);
        } else {
            start.add(-1, 0);
            end.add(1, 0);
        }
        ArrayList<Vector2> result = new ArrayList<>(Arrays.asList(start, end));
        Collections.shuffle(result);
        return result;
    }

    public final Ship takeShipOfLength(List<Ship> ships, int length) {
        for (Ship e : ships) {
            if (e.length == length) {
                // Returning right after remove keeps the for-each iterator from throwing
                // ConcurrentModificationException.
                ships.remove(e);
                return e;
            }
        }
        return null;
    }
}
