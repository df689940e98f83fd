/*
 * Connects one player's model to its panel, room of pieces and home area, found by colour name,
 * such as red, redRoom and redHome. The constructor scans the groups path0 to path3. Each slot
 * with a parameter key containing the colour is stored in pathSlots under that key, such as red12,
 * and the model's callbacks are hooked to the methods here. A turn runs from startTurn, which
 * resets the room pieces, to a roll by slot click or auto mode, then chooseMove and onMoveChosen.
 * After that the model has the piece walk slot by slot and land, or slide home.
 */
package game.players;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import logic.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class PlayerController {
    public Player model;
    public IGroup boardGroup;
    public IGroup panel, room, home;
    public boolean autoMode;
    public GDX.Runnable2<IActor, List<Actor>> onMoveFinished;
    public Map<String, IActor> pathSlots = new HashMap<>();

    public PlayerController(Player model, IGroup boardGroup) {
        this.model = model;
        this.boardGroup = boardGroup;
        String key = model.color;
        panel = boardGroup.FindIGroup(key);
        room = boardGroup.FindIGroup(key + "Room");
        home = boardGroup.FindIGroup(key + "Home");
        panel.GetActor().setVisible(true);
        room.GetActor().setVisible(true);
        Util.For(0, 3, i -> setupPiece(boardGroup, key, i));
        panel.FindIChild("slot").AddClick(() -> onSlotClicked(model));
        panel.FindIChild("dice").acList.SetIRun("run", d -> onDiceClicked(model, d));
        panel.FindIChild("btAuto").AddClick(()->toggleAuto());
        model.onStartTurn=(total)->startTurn(total);
        model.onTurn = ()->endTurnAndRoll();
        model.onDiceRolled=()->onRollRequested(model);
        model.onTurnEnd = ()->advanceTurn();
        model.onChooseMove = ()->chooseMove();
        model.onEnterBoard=(i)->sendToGoal((int) i);
        model.onMovePiece = (from, to) ->movePieceSteps((int) from, (int) to);
        model.onReturnToRoom = (i)->animateEnter((int) i);
        model.onReadyToRoll=()->rollAfterDelay();
        model.safeCheck = (i)->isSafe((int) i);
    }
    private void finishHome() { 
        GAudio.i.PlaySound("sgoal");
        // Dots are placed over home for the pieces the model reports at HOME, before the model is
        // told the move is complete.
        onMoveFinished.Run(home, getPieces(Player.HOME));
        model.completeHome();
    }
    public static void playHitSound() {
        GAudio.i.PlaySound("hit_ball");
    }
    private void onPieceHome(Actor piece) {
        slideToHome(piece);
    }
    private void landPiece(Actor piece, int to, int pieceIndex) {
        // Lifts the piece one above the slot actor's z-index, then reports the finished move with
        // the piece's index.
        piece.setZIndex(getPiece(to).GetActor().getZIndex() + 1);
        model.finishMove(pieceIndex);
    }
    private void updatePiece(int total, Integer i) {
        IActor p = room.FindIChild("piece" + i);
        // Pieces whose index is at or above total stay hidden. For example, total 2 shows piece0
        // and piece1 and hides piece2 and piece3.
        if (i >= total) {
            p.GetActor().setVisible(false);
            return;
        }
        p.GetActor().setVisible(true);
        p.BaseRefresh();
        disablePiece(p);
        ((Group) room.GetActor()).addActor(p.GetActor());
    }
    private void disablePieceAt(Integer i) {
        disablePiece(room.FindIChild("piece" + i));
    }
    private void onPieceClicked(Integer i) {
        onMoveChosen(i);
    }
    private void registerPathSlot(String key, IActor moveSlot) {
        for (String param : moveSlot.GetParamMap().keySet())
            if (param.contains(key)) pathSlots.put(param, moveSlot);
    }
    private void setupPiece(IGroup boardGroup,String key, Integer i) {
        room.FindIChild("piece" + i).AddClick(() -> onPieceClicked(i));
        boardGroup.FindIGroup("path" + i).ForEach(c -> registerPathSlot(key, c));
    }
    private void onSlotClicked(Player model) {
        disableSlot();
        model.roll();
    }
    public static void onDiceClicked(Player model, IActor d) {
        // The wrong sound only signals that no piece can move; useDice still runs either way.
        if(model.getMovablePieces().size()<=0) GAudio.i.PlaySingleSound("wrong");
        model.useDice();
    }
    private void toggleAuto() {
        setAuto(!autoMode);
    }
    private void onRollRequested(Player model) {
        rollDice((IFrame) panel.FindIChild("dice"), model.diceValue);
    }
    private void advanceTurn() {
        panel.RunAction("next");
        disableSlot();
    }

    public final void animateEnter(int piece){
        Vector2 pos = room.FindIChild("i" + piece).GetPos(4);
        room.GetActor().localToActorCoordinates(boardGroup.GetActor(), pos);
        // Moves the piece to its room marker, named i plus its index, converted from room into
        // board coordinates. It shrinks to 0.7 over the same 0.2 seconds.
        room.FindChild("piece" + piece).addAction(Actions.parallel(Actions.moveToAligned(pos.x, pos.y, 4, .2f, Interpolation.smooth), Actions.scaleTo(.7f, .7f, .2f)));
        GAudio.i.PlaySingleSound("quick1");
    }
    public final void disablePiece(IActor p) {
        p.GetActor().setTouchable(Touchable.disabled);
        p.RunAction("off");
    }
    public final void disableSlot() {
        panel.FindChild("slot").setTouchable(Touchable.disabled);
        panel.RunAction("off");
    }
    public final boolean isSafe(int from) {
        return getPiece(from).HasParam("safe");
    }
    public final void movePiece(int i, int from, int to) {
        Actor p = room.FindChild("piece" + i);
        p.toFront();
        String key = model.color;
        p.setScale(0.7f);
        SequenceAction s = Actions.sequence();
        // square 56 is home: the walk stops on the slot before it
        int last = to == Player.HOME ? to - 1 : to;
        // Each square from from to last, inclusive, adds a 0.2-second step and a hit sound. Target
        // positions are read now, when the sequence is built. Every key colour+x along the way
        // must be present in pathSlots.
        for (int x = from; x <= last; x++) {
            Actor src = pathSlots.get(key + x).GetActor();
            Vector2 pos = Scene.GetPosition(src, 4);
            src.getParent().localToActorCoordinates(p.getParent(), pos);
            MoveToAction moveToAction = Actions.moveToAligned(pos.x, pos.y, 4, .2f, Interpolation.smooth);
            RunnableAction run = Actions.run(()->playHitSound());
            s.addAction(moveToAction);
            s.addAction(run);
        }
        // Reaching HOME ends with the slide into the home group; any other square ends with
        // landPiece on last.
        if(to==Player.HOME)s.addAction(Actions.run(()->onPieceHome(p)));
        else 
            s.addAction(Actions.run(()->landPiece(p, last, i)));
        p.addAction(s);
    }
    public final void movePieceSteps(int ii, int from) {
        // The end square is inclusive, so the walk covers diceValue squares: starting at 10 with a
        // roll of 3 visits 10, 11 and 12.
        movePiece(ii, from, from + model.diceValue - 1);
    }
    public void startTurn(int total) {
        Util.For(0, 3, i -> updatePiece(total, i));
        panel.RunAction("next");
        disableSlot();
        // Re-applying autoMode refreshes the button state. The button is shown here, and the bot
        // subclass hides it after this call.
        setAuto(autoMode);
        panel.FindChild("btAuto").setVisible(true);
    }
    public void rollAfterDelay() {
        enableSlot();
        // The slot is enabled so a manual player can roll. In auto mode it is closed again and the
        // roll fires after 0.4 seconds.
        if (autoMode) {
            disableSlot();
            panel.Delay(model::roll, .4f);
        }
    }
    public final void rollDice(IFrame f, int target) {
        GAudio.i.PlaySound("diceshake");
        IAnim a = f.iAniMap.get("idle");
        a.end = target; a.start = target;
        f.Refresh();
        f.RunAction("roll");
    }
    public void onMoveChosen(int i) {
        // All four pieces lose touch before the model is told, so a second pick cannot arrive
        // during the move.
        Util.For(0, 3, idx -> disablePieceAt(idx));
        model.selectPiece(i);
    }
    public final void enablePiece(IActor p) {
        p.GetActor().setTouchable(Touchable.enabled);
        p.RunAction("on");
    }
    public final void enableSlot() {
        panel.FindChild("slot").setTouchable(Touchable.enabled);
        panel.RunAction("on");
    }
    public void chooseMove() {
        List<Integer> movable = model.getMovablePieces();
        if (movable.size() == 1) onMoveChosen(movable.get(0));
        else for (int i : movable) highlightPiece(i);
    }
    public final void highlightPiece(int i) {
        IActor p = room.FindIChild("piece" + i);
        enablePiece(p);
        p.GetActor().toFront();
    }
    public void showTurn() {
        panel.RunAction("turn");
    }
    public void endTurnAndRoll() {
        showTurn();
        rollAfterDelay();
    }
    public void setAuto(boolean value) {
        autoMode = value;
        panel.FindIChild("btAuto").RunAction(value ? "enable" : "disable");
        // Turning auto on while the slot is waiting for a roll rolls at once, so no slot click is
        // needed as well.
        if (autoMode && panel.FindChild("slot").isTouchable()) {
            disableSlot();
            model.roll();
        }
    }
    public final void sendToGoal(int i) {
        Scene.AddActorKeepPosition(room.FindChild("piece" + i), room.GetActor().getParent());
        // A walk from 0 to 0 is a single step onto square 0, ending in landPiece for that piece.
        movePiece(i, 0, 0);
        GAudio.i.PlaySound("sgoal");
    }
    public IActor getPiece(int square) {
        return pathSlots.get(model.color + square);
    }
    public final String findPlayerKey(Set<String> ids) {
        for (String s : ids)
            if (s.contains(model.color)) return s;
        return "";
    }
    public int squareOf(IActor iActor) {
        String p = "" + findPlayerKey(iActor.GetParamMap().keySet());
        // For colour yellow, a key like yellow7 parses to 7; with no matching key the result is
        // -1.
        return p.equals("") ? -1 : Integer.parseInt(p.replace(model.color, ""));
    }
    public final List<Actor> getPieces(int targetSquare) {
        List<Actor> result = new ArrayList<Actor>();
        List<Integer> indices = model.getPiecesAt(targetSquare);
        for (int i : indices)
            result.add(room.FindChild("piece" + i));
        return result;
    }
    public List<Actor> getPiecesFor(IActor iActor) {
        List<Actor> result = new ArrayList<>();
        int square = squareOf(iActor);
        if (square == -1) return result;
        List<Integer> indices = model.getPiecesAt(square);
        for (int i : indices)
            result.add(room.FindChild("piece" + i));
        return result;
    }
    public final void slideToHome(Actor piece) {
        Vector2 pos = home.GetPos(1);
        // finishHome runs only after the 0.2-second slide to the home group's position has ended.
        piece.addAction(Actions.sequence(
                Actions.moveToAligned(pos.x, pos.y, 4, .2f, Interpolation.smooth), 
                Actions.run(()->finishHome())));
    }
}
