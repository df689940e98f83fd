/*
 * Keeps an ordered list of piece actors stacked in one group and animates them into a column, with
 * the list's end as the top. moveTopTo and sendBottomToGoal remove a piece from this list and hand
 * it to the other stack's receivePiece, and both stacks are laid out again. Each piece then glides
 * to its place, plays a hit sound and refreshes its texture. Compact mode shrinks spacing and
 * switches textures to the out_ prefix.
 */
package game.board;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Scene;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PieceStack {
    public List<Actor> pieces = new ArrayList<>();
    public float spacing=90f;
    public IGroup group;
    public boolean flagged;
    public boolean compact;
    public PieceStack(IGroup group) {
        this.group=group;
    }
    /**
     * Touch is turned off before the action runs, so the stack answers a single click until touch
     * is enabled again.
     */
    private void runWithTouchDisabled(Runnable action) {
        group.GetActor().setTouchable(Touchable.disabled);
        action.run();
    }
    private void onPieceHit(Actor piece) {
        GAudio.i.PlaySingleSound("hit_ball");
        updatePieceTexture(piece);
    }
    public void addPiece(Actor piece) {
        pieces.add(piece);
        ((Group) group.GetActor()).addActor(piece);
    }
    public void setClickAction(Runnable action){
        group.GetActor().setTouchable(Touchable.enabled);
        group.AddClick(()->runWithTouchDisabled(action));
    }
    public void resetStack(){
        group.RunAction("reset");
        // Clearing every listener also drops the clicks added by setClickAction.
        group.GetActor().clearListeners();
        group.GetActor().setTouchable(Touchable.disabled);
    }

    // keeps the colour suffix of the texture name and swaps the prefix
    public final void updatePieceTexture(Actor piece) {
        // For example, a texture named checker_red becomes out_red in compact mode. The name needs
        // an underscore, or index 1 of the split does not exist.
        IImage img=(IImage) IActor.GetIActor(piece);
        String colorKey = img.iTexture.name.split("_")[1];
        img.SetTexture(compact ? "out_" + colorKey
                : "checker_" + colorKey);
    }

    public void setCompact() {
        compact=true;
        spacing=20f;
    }
    public void highlightTop() {
        if (pieces.size() <= 0) return;
        Actor top = getTopPiece();
        group.FindIChild("select").SetPos(Scene.GetPosition(top,1),1);
        group.RunAction("highlight");
        group.FindChild("select").toFront();//make sure select  topmost
    }
    public void sendBottomToGoal(PieceStack goal){
        group.GetActor().toFront();
        // Takes the bottom piece at index 0, not the top, so the stack must not be empty.
        Actor p = pieces.get(0);
        pieces.remove(p);
        goal.receivePiece(p);
        layoutPieces();
        GAudio.i.PlaySingleSound("sgoal");
    }
    /**
     * y is the y offset of the move within the group; all pieces move over the same 0.3 seconds.
     */
    public final void animatePiece(Actor piece, float y) {
        piece.addAction(Actions.sequence(Actions.parallel(
                Actions.moveToAligned(group.GetActor().getWidth() / 2, y, 4, .3f, Interpolation.smooth),
                Actions.rotateTo(0, .3f)),Actions.run(()->onPieceHit(piece))
                ));
    }
    public final Actor getTopPiece() {
        return pieces.get(pieces.size() - 1);
    }
    public void receivePiece(Actor piece) {
        pieces.add(piece);
        Scene.AddActorKeepPosition(piece, (Group) group.GetActor());
        piece.setRotation(group.GetActor().getRotation());
        layoutPieces();
    }
    public void moveTopTo(PieceStack target) {
        // An empty target inherits this stack's flagged value before the piece arrives; a
        // non-empty target keeps its own.
        if (target.getSize() <= 0) target.flagged = flagged;
        group.GetActor().toFront();
        Actor p = getTopPiece();
        pieces.remove(p);
        target.receivePiece(p);
        layoutPieces();
    }
    public void layoutPieces() {
        float height = group.GetActor().getHeight();
        // Spacing shrinks so the column fits the group. Height 400 with 8 pieces gives min(90, 50)
        // = 50, placing pieces at y 0, 50 and so on up to 350. An empty list leaves the loop with
        // nothing to do.
        float space = Math.min(spacing, height / pieces.size());
        for (int i = 0; i <pieces.size(); i++)
            animatePiece(pieces.get(i), i * space);
    }
    public void clearAll(){
        pieces.clear();
        resetStack();
    }
    public void runStackAction(String action){
        group.RunAction(action);
    }
    public int getSize() {
        return pieces.size();
    }
}
