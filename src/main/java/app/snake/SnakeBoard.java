/*
 * Runs one player board of a race game in which up to four pieces move along numbered path cells,
 * with a phase string deciding which moves are legal. chooseStep sets the phase. buildMoves then
 * fills moveOptions per piece, and resolveMoves either runs a lone option or highlights the pieces
 * so onRoomChosen can run or offer one. Each move is a chain of scene2d actions whose last step
 * calls tapPiece, which may chain a slip through rollSnake. advanceTurn then finishes the game,
 * continues a split seven through pendingAction, grants another turn or calls endTurn. Cells are
 * found in actorsByName by roomKey plus cell number, and a second SnakeBoard can be passed in to
 * swap or bump pieces across boards.
 */
package app.snake;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.domino.panel.ChoiceDialog;
import app.domino.panel.Option;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class SnakeBoard {
    /**
     * Builds one 0.2 s step per cell, using stepForward or stepBack, then queues handleTap so
     * landing logic runs only after the animation. positions is written at once, before the piece
     * visibly moves, so later checks already see the destination. Example: position 1 with delta
     * -3 steps through 0, -1 and 58.
     */
    public void movePieceBy(int index, int delta) {
        Actor ichild = this.roomGroup.FindChild("piece" + index);
        // Raises the piece above its siblings so it draws over pieces it passes.
        ichild.toFront();
        SequenceAction seq = Actions.sequence();
        int destination = this.positions[index];
        for (int i = 0; i < Math.abs(delta); i++) {
            if (delta > 0) {
                destination = this.stepForward(destination);
            } else {
                destination = this.stepBack(destination);
            }
            seq.addAction(this.makeStepAction(destination, 0.2f));
        }
        seq.addAction(Actions.run(() -> this.handleTap(index)));
        ichild.addAction(seq);
        this.positions[index] = destination;
    }
    /**
     * Moves to the cell actor's position, 10 units higher and aligned by libGDX Align.bottom (4),
     * then plays the hit sound. The sequence is returned so callers can append further actions.
     */
    public SequenceAction makeStepAction(int destination, float dur) {
        IActor actor = this.actorAt(destination);
        Vector2 pos = this.localPosition(actor);
        return Actions.sequence(
                Actions.moveToAligned(
                        pos.x,
                        10 + pos.y,
                        4,
                        dur,
                        Interpolation.smooth
                )
                ,Actions.run(SnakeBoard::playHitSound)
        );
    }

    /**
     * Finishes a bump: the other board sends its piece standing on landing back to waiting, and
     * the active piece may still ride a slip before the turn ends.
     */
    private void landAndContinue(SnakeBoard other, IActor landing) {

        other.enterRoom(landing);
        if (this.trySnake(this.activeIndex)) {
            return;
        }
        this.endTurn();
    }

    /**
     * Options are grouped per slot under a tag, and a second option with the same tag replaces the
     * first.
     */
    public void addMoveOption(int slot, String tag, Runnable runnable) {
        if (!this.moveOptions.containsKey(slot)) {
            this.moveOptions.put(slot, new HashMap<>());
        }
        this.moveOptions.get(slot).put(tag, runnable);
    }

    /**
     * Only a piece between -1 and 63 whose destination passes isValidSpot gets the option. The tag
     * carries the delta, so -4 becomes "move-4".
     */
    public void queueMoveBy(int slot, int delta) {
        if (!this.isOnBoard(slot)) {
            return;
        }
        int dest = this.shiftPosition(this.positions[slot], delta);
        if (!this.isValidSpot(dest)) {
            return;
        }
        this.addMoveOption(slot, "move" + delta, () -> movePiece(slot, delta));
    }

    /**
     * Lets a waiting piece enter when cell 0 is free: scoreGoal puts it on -1 and steps it one
     * cell to 0.
     */
    public void addZeroMove(int slot) {
        if (!this.isWaiting(slot)) {
            return;
        } else if (!this.isValidSpot(0)) {
            return;
        }
        this.addMoveOption(slot, "0", () -> this.scoreGoalMove(slot));
    }

    public void addBackMove(int slot) {
        if (!this.isOnBoard(slot)) {
            return;
        }
        int dest = this.shiftPosition(this.positions[slot], -1);
        if (!this.isValidSpot(dest)) {
            return;
        }
        // A one-cell backward step, so it wraps the same way shiftPosition does.
        this.addMoveOption(slot, "back1", () -> this.moveBack(slot));
    }

    /**
     * The seven is offered only if some split from 1 to 7 works with the other on-board pieces,
     * and the dialog then picks the split.
     */
    public void queueSevenMove(int slot) {
        List<Integer> others = this.activePieces();
        if (!others.contains(slot)) {
            return;
        }
        // Integer.valueOf makes remove drop the slot value, not the element at index slot.
        others.remove(Integer.valueOf(slot));
        if (!this.hasReachableMove(slot, others)) {
            return;
        }
        this.addMoveOption(slot, "move7", () -> this.openMoveMenu(slot, others));
    }
    public static void showPieces(List<Option> slots) {
        Util.For(slots, Option::resetClick);
    }

    /**
     * Enables active so that its click resets the clicks of the whole list.
     */
    public static void showPiecesThen(List<Option> slots, Option active) {
        active.enableWithClick(() -> showPieces(slots));
    }

    /**
     * Makes every option clickable, and a click on any of them resets them all.
     */
    public static void cycleShowPieces(List<Option> slots) {
        Util.For(slots, active -> showPiecesThen(slots, active));
    }

    public boolean canReachFrom(int seat, int routeLen, int resultCell) {
        // The partner must reach a valid cell other than resultCell, the first piece's
        // destination, so two pieces of one seven cannot target the same cell.
        int dest = this.shiftPosition(this.positions[seat], routeLen);
        if (dest == resultCell) {
            return false;
        } else if (!this.isValidSpot(dest)) {
            return false;
        }
        return true;
    }

    // A split seven: the first piece moves routeLen, another piece must be able to move the rest.
    public boolean canReachAt(int slot, int routeLen, List<Integer> others) {
        // Example: routeLen 3 needs another piece able to move 4 cells, while routeLen 7 spends
        // the whole seven on one piece and needs no partner.
        int dest = this.shiftPosition(this.positions[slot], routeLen);
        if (!this.isValidSpot(dest)) {
            return false;
        } else if (routeLen == 7) {
            return true;
        }
        for (Integer o : others) {
            if (this.canReachFrom(o, 7 - routeLen, dest)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasReachableMove(int slot, List<Integer> others) {
        // Tries each split length from 1 to 7 and stops at the first that canReachAt accepts;
        // false means the seven cannot be spent.
        for (int i = 1; i <= 7; i++) {
            if (this.canReachAt(slot, i, others)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Used as an empty drop callback when the second piece of a swap lands.
     */
    public static void noop() {

    }
    /**
     * No wrap and no cap, so forward steps can pass 64.
     */
    public final int stepForward(int current) {
        return 1 + current;
    }

    /**
     * Sends the piece standing on target back to waiting (-2) and plays its "goRoom" animation;
     * with no piece there nothing happens.
     */
    public void enterRoom(IActor target) {
        int slot = this.indexOfActor(target);
        if (slot < 0) {
            return;
        }
        this.positions[slot] = -2;
        this.pieceAt(slot).runAnimation("goRoom");
    }

    // Stepping back from the start wraps around to cell 58.
    public final int stepBack(int current) {
        // Example: 0 gives -1, while -1 and the waiting value -2 both give 58.
        return current >= 0 ? -1 + current : 58;
    }

    public void startMoveSequence(int activeIndex, int steps, List<Integer> others) {
        this.movePieceBy(activeIndex, steps);
        // Assigned after movePieceBy returns but only run by advanceTurn once the step animation
        // ends, so it is in place in time to hand the rest of the seven to the other pieces.
        this.pendingAction = () -> this.resumeAfterSkip(steps,others);
    }

    private void handleTap(int slot) {
        this.tapPiece(slot);
    }

    public final void tapPiece(int slot) {
        // Runs after the last step: onArrive is told the landing cell, a piece at 64 or beyond
        // moves into homeGroup, then a slip takes over or the turn advances.
        this.onArrive.Run(this.actorAt(this.positions[slot]));
        if (this.positions[slot] >= 64) {
            this.pieceAt(slot).moveHome((Group) this.homeGroup.GetActor());
        }
        if (this.trySnake(slot)) {
            return;
        }
        this.advanceTurn();
    }

    /**
     * Wraps the actor "piece<slot>" from roomGroup in an Option whose click calls onRoomChosen for
     * that slot.
     */
    private void createPiece(Integer slot) {
        this.pieces.put(
                slot,
                new Option(
                        this.roomGroup.FindIChild("piece" + slot),
                        () -> this.selectRoom(slot)
                )
        );
    }

    public final boolean allFinished() {
        // True only when each of the first playerCount pieces is at 64 or beyond, and also true
        // when playerCount is 0.
        for (int i = 0; i < this.playerCount; ++i) {
            if (this.positions[i] >= 64) {
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean trySnake(int slot) {
        // A negative slipTarget means the cell has no usable slip, and the caller continues its
        // own flow.
        int length = this.slipTarget(this.positions[slot]);
        if (length < 0) {
            return false;
        }
        this.rollSnake(slot, length);
        return true;
    }

    public boolean isValidSpot(int cell) {
        // Home (64) is always accepted even when shared. Below -1 or above 64 is rejected, and any
        // other cell is rejected when a piece of this board already stands on its actor.
        if (cell == 64) {
            return true;
        } else if (cell < -1) {
            return false;
        } else if (cell > 64) {
            return false;
        } else if (this.indexOfActor(this.actorAt(cell)) >= 0) {
            return false;
        }
        return true;
    }
    /**
     * Builds one Option per piece on cells -1 to 58, in slot order, with its click action made by
     * builder from the slot.
     */
    public List<Option> mapPieces(GDX.Func1<Runnable,Integer> builder) {
        List<Option> slots = new ArrayList<>();
        Util.For(
                this.trackPieces(),
                sender -> this.fillPiece(
                        builder,
                        slots,
                        sender
                )
        );

        return slots;
    }
    public void resolveMoves() {
        List<Integer> keys      = new ArrayList<>(this.moveOptions.keySet());

        // True when exactly one piece has exactly one option.
        boolean sameSingle =
                (keys.size() == 1)
                        && (  new ArrayList<>(this.moveOptions.get(keys.get(0)).values()).size() == 1);

        if (sameSingle) {
            this.activeIndex = keys.get(0);
            // Runs the only option at once without asking the player.
            new ArrayList<>(this.moveOptions.get(keys.get(0)).values()).get(0).run();
            return;
        }else {
            // Otherwise each piece with options plays "on" and the player picks one through its
            // click.
            Iterator i = this.moveOptions.keySet().iterator();
            while (i.hasNext()) {
               this.pieceAt((Integer)i.next()).runAnimation("on");
            }
            return;
        }


    }

    public void addSwapOption(int slot, List<Option> choices) {
        this.addMoveOption(slot, "swap", () -> cycleShowPieces(choices));
    }

    private void movePiece(int slot, int delta) {
        this.movePieceBy(slot, delta);
    }

    public void endTurn() {
        // root plays "next", and pendingNext, stored by turnPending, runs after a 0.6 s delay on
        // screen.
        this.root.RunAction("next");
        this.screen.Delay(this.pendingNext, 0.6f);
    }

    /**
     * An unknown phase produces no options at all. Any phase with no legal option plays "wrong"
     * and passes the turn.
     */
    public void chooseStep(String placement) {
        this.phase = placement;
        this.rebuildMoves();
        if (this.moveOptions.size() > 0) {
            this.resolveMoves();
            return;
        }
        GAudio.i.PlaySingleSound("wrong");
        this.endTurn();

    }

    /**
     * Forward deltas are plain addition. Zero or negative deltas go back one cell at a time
     * through stepBack so they wrap. Example: current 1 and delta -4 give 0, -1, 58 and then 57.
     */
    public int shiftPosition(int current, int delta) {
        if (delta > 0) {
            return current + delta;
        }
        for (int i = 0; i < Math.abs(delta); ++i) {
            current = this.stepBack(current);
        }
        return current;
    }


    public void scoreGoal(int slot) {
        GAudio.i.PlaySound("sgoal");
        // Placing the piece just before cell 0 lets the usual one-step move land it on 0 and run
        // the landing logic.
        this.positions[slot] = -1;
        this.movePieceBy(slot, 1);
    }


    /**
     * Keys are roomKey followed by the decimal cell, cell 64 maps to homeGroup, and an
     * unregistered cell gives null.
     */
    public IActor actorAt(int cellIndex) {
        return this.actorsByName.get(this.roomKey + cellIndex);
    }

    /**
     * Converts the position from the parent's coordinates into roomGroup's, changing and returning
     * the same vector, so step targets are in the pieces' own space.
     */
    public Vector2 localPosition(IActor actor) {
        Vector2 posInStage = actor.GetPos(4);
        actor.GetActor().getParent().localToActorCoordinates(this.roomGroup.GetActor(), posInStage);
        return posInStage;
    }

    public String findSlipParam(IActor actor) {
        // Returns the first parameter name starting with "slip" in the map's iteration order, or
        // null when there is none.
        for (String name : actor.GetParamMap().keySet()) {
            if (!name.startsWith("slip")) {
                continue;
            }
            return name;
        }
        return null;
    }

    // Slip params look like "slip<length>_<roomKey>"; a slip of this room's own key is ignored.
    public int slipTarget(int cellIndex) {
        // Example: "slip5_b" on a board with another key gives 4, so rollSnake carries the piece
        // four more cells. parts[1] must exist, so the name needs an underscore.
        String param = this.findSlipParam(this.actorAt(cellIndex));
        if (param == null) {
            return -1;
        }
        String[] parts = param.split("_");
        int length = Integer.parseInt(parts[0].replace("slip", ""));
        if (this.roomKey.equals(parts[1])) {
            return -1;
        }
        return length - 1;
    }


    public Option pieceAt(int slot) {
        return this.pieces.get(slot);
    }

    //#Objects--------------------------------------------------------------------------------------
    public GDX.Func<ChoiceDialog>      dialogFactory;
    /**
     * Told the actor of each cell a piece lands on or slides through.
     */
    public GDX.Runnable<IActor>        onArrive;
    public Runnable                    onComplete;
    /**
     * The next-turn callback saved by turnPending; endTurn runs it, and phase "2" reuses it for
     * another turn.
     */
    public Runnable                    pendingNext;
    public Runnable                    onTurnStart;
    /**
     * Continuation of a split seven, set by startMoveSequence and run by advanceTurn while the
     * phase is "7".
     */
    public Runnable                    pendingAction;
    /**
     * Supply the swap targets for phases "11" and "13"; an empty list means no swap option.
     */
    public GDX.Func<List<Option>>      bonusChoices;
    public GDX.Func<List<Option>>      altChoices;
    public IGroup                      root;
    public IGroup                      screen;
    public IGroup                      roomGroup;
    public IGroup                      homeGroup;

    /**
     * Maps roomKey plus cell number to the cell's actor; filled from the "path" group, with
     * homeGroup as cell 64.
     */
    public Map<String,IActor>          actorsByName    = new HashMap<>();
    public Map<Integer,Option>         pieces          = new HashMap<>();
    /**
     * Legal moves for the current phase, keyed by piece slot and then by tag; rebuilt by
     * rebuildMoves and cleared for the second half of a seven.
     */
    public Map<Integer,Map<String,Runnable>>
                                       moveOptions     = new HashMap<Integer,Map<String,Runnable>>();
    public String                      roomKey;
    public String                      phase;
    /**
     * Cell per piece: -2 waiting, -1 to 58 on the track, up to 63 still on the board, 64 and above
     * home.
     */
    public int[]                       positions;
    /**
     * The piece whose move is under way; landOnTarget, landWithoutMove and the slip checks after a
     * bump use it.
     */
    public int                         activeIndex;
    public int                         playerCount;

    /**
     * Once set, turnPending runs its callback directly instead of starting a turn.
     */
    public boolean                     finished;
    //#Constructors---------------------------------------------------------------------------------
    public SnakeBoard(String         key,
                      IGroup             parent,
                      IGroup             owner) {

        this.roomKey  = key;

        this.root       = parent;
        this.screen          = owner;
        this.roomGroup      = this.screen.FindIGroup("room_" + this.roomKey);
        this.homeGroup      = this.screen.FindIGroup("home_" + this.roomKey);
        // Registers every non-group path actor under each of its parameter keys that start with
        // roomKey.
        this.screen.FindIGroup("path")
                .ForEach(
                        (t) -> this.registerPath(
                                this.roomKey,
                                t
                        )
                );
        // Written after the path scan, so homeGroup wins over any path key for cell 64.
        this.actorsByName.put(this.roomKey + "64", this.homeGroup);
        // Pieces must exist before startGame, because resetPiece looks them up by slot.
        Util.For(
                0,
                3,
                this::createPiece
        );
        parent.RunAction("gameon");

        return;
    }
    public void startGame(int totalSeats) {
        // A fresh array of four waiting pieces, so totalSeats must not exceed 4 for the loops over
        // playerCount.
        this.positions = new int[]{-2, -2, -2, -2};
        this.playerCount = totalSeats;
        this.root.RunAction("next");
        this.screen.FindIGroup("footer")
                .RunAction("reset");
        Util.For(
                0,
                totalSeats - 1,
                this::resetPiece
        );
    }

    private void openMoveMenu(int slot, List<Integer> others) {
        // The dialog offers split lengths up to 7, and checkValid greys out splits canReachAt
        // rejects; a chosen length starts the first piece moving.
        ChoiceDialog dialog = this.dialogFactory.Run();
        dialog.onChosen = d -> this.chooseMove(slot, others, d);
        dialog.checkValid = d -> this.isReachable(slot, others, d);
        dialog.setMax(7);
    }
    private void resetPiece(Integer slot) {
        this.pieceAt(slot).enableAndReset();
    }
    public void onRoomChosen(int activeIndex) {
        // Disables every piece while one option runs or the dialog is open.
        this.activeIndex = activeIndex;
        Util.For(
                0,
                this.playerCount - 1,
                this::hidePiece
        );
        Map<String, Runnable> options = this.moveOptions.get(activeIndex);

        List<String>   labels   = new ArrayList<>(options.keySet());


        // A single option runs at once; several go to a dialog built from the tag-to-action map.
        if (options.size() == 1) {
            options.get(labels.get(0)).run();
            return;
        }
        this.dialogFactory.Run().setOptions(options);
    }
    private void hidePiece(Integer slot) {
        this.pieceAt(slot).disable();
    }
    public void rebuildMoves() {
        // Cleared first, so options from an earlier phase never linger.
        this.moveOptions.clear();
        Util.For(
                0,
                this.playerCount -1,
                this::buildMoves
        );
    }
    public void buildMoves(int slot) {

        // Phases "1" and "2" also let a waiting piece enter, "4" moves backward, "10" may also
        // step back one, and "11" and "13" may add a swap.
        switch (this.phase) {
            case "2": {
                this.addZeroMove(slot);
                this.queueMoveBy(slot, 2);
                break;
            }
            case "1": {
                this.addZeroMove(slot);
                this.queueMoveBy(slot, 1);
                break;
            }
            case "3": {
                this.queueMoveBy(slot, 3);
                break;
            }
            case "4": {
                this.queueMoveBy(slot, -4);
                break;
            }
            case "5": {
                this.queueMoveBy(slot, 5);
                break;
            }
            case "7": {
                this.queueSevenMove(slot);
                break;
            }
            case "8": {
                this.queueMoveBy(slot, 8);
                break;
            }
            case "10": {
                this.queueMoveBy(slot, 10);
                this.addBackMove(slot);
                break;
            }
            case "11": {
                this.queueMoveBy(slot, 11);
                List<Option> choices = this.bonusChoices.Run();
                // A swap needs the piece on cells -1 to 58 and at least one choice.
                if (this.isOnTrack(slot) && choices.size() > 0) {
                    this.addSwapOption(slot, choices);
                }
                break;
            }
            case "12": {
                this.queueMoveBy(slot, 12);
                break;
            }
            case "13": {
                List<Option> choices = this.altChoices.Run();
                // Phase "13" swaps only waiting pieces.
                if (!this.isWaiting(slot) || choices.size() <= 0) break;
                this.addSwapOption(slot, choices);
            }
        }

    }

    public void turnPending(Runnable runnable) {
          // After the game ends no further turn is shown, and the callback proceeds at once.
          if (this.finished) {
              runnable.run();
              return;
          }
        this.root.RunAction("turn");
        this.pendingNext = runnable;
        this.onTurnStart.run();
    }
    public void rollSnake(int slot, int length) {
        GAudio.i.PlaySound("snake_roll");
        SequenceAction seq = Actions.sequence();
        // positions[slot] stays at the start cell until the end, so each dest is start plus cell,
        // and enterRoom on passed cells cannot match the sliding piece itself.
        for (int cell = 1; cell <= length; ++cell) {
            int dest = this.positions[slot] + cell;
            IActor actor = this.actorAt(dest);
            Vector2 pos = this.localPosition(actor);
            MoveToAction move = Actions.moveToAligned(
                    pos.x,
                    10 + pos.y,
                    4,
                    0.2f,
                    Interpolation.smooth
            );
            RunnableAction arrive = Actions.run(
                    () -> this.arrivePiece(dest)
            );
            seq.addAction(move);
            seq.addAction(arrive);
        }
        // Commits the whole slide in one shift and advances the turn without checking the end cell
        // for another slip.
        seq.addAction(Actions.run(() -> this.advancePiece(slot, length)));
        this.pieceAt(slot).addAction(seq);
    }
    private void arrivePiece(int cell) {
        // Each cell slid over reports to onArrive and sends any piece standing there back to
        // waiting.
        IActor target = this.actorAt(cell);
        this.onArrive.Run(target);
        this.enterRoom(target);
    }
    private void advancePiece(int slot, int delta) {
        this.positions[slot] = this.shiftPosition(this.positions[slot], delta);
        this.advanceTurn();
    }

    public void landOnTarget(int landerSlot, SnakeBoard other) {
        IActor dest = other.actorAt(other.positions[landerSlot]);
        // Read before placePieceOn, because placePieceOn overwrites the active piece's position at
        // once and the other piece must land on the old cell.
        IActor landing = this.actorAt(this.positions[this.activeIndex]);
        this.placePieceOn(this.activeIndex, dest, () -> this.landThenNext(other, landerSlot, landing));
    }

    private void landThenNext(SnakeBoard other, int landerSlot, IActor landing) {
        // The other board's piece takes the cell the active piece left, completing the swap.
        other.placePieceOn(landerSlot, landing, SnakeBoard::noop);
        if (this.trySnake(this.activeIndex)) {
            return;
        }
        this.endTurn();
    }

    public void advanceTurn() {
      // Checked first, so a finished game takes precedence over any phase rule.
      if (this.allFinished()) {
          this.finished = true;
          this.root.RunAction("next");
          this.onComplete.run();
          return;
      }

      // The first half of a split seven hands the rest to pendingAction.
      if (this.phase.equals("7")) {
          this.pendingAction.run();
          return;
      }

      // Phase "2" grants another turn with the same pendingNext instead of ending this one.
      if (this.phase.equals("2")) {
          this.turnPending(this.pendingNext);
          return;
      }

      this.endTurn();
    }

    public void placePieceOn(int pieceIndex, IActor dest, Runnable onDrop) {
        GAudio.i.PlaySingleSound("quick1");
        // The cell comes from dest's parameter for this board's roomKey, so an actor shared with
        // another board maps into this board's numbering; with no such key it is -1.
        int cellIndex = this.parsePosition(dest);
        this.positions[pieceIndex] = cellIndex;
        // Slower than a normal step, at 0.6 s, and onDrop runs after the hit sound.
        ParallelAction step = this.makeStepAction(cellIndex, 0.6f);
        step.addAction(Actions.run(onDrop));
        this.pieceAt(pieceIndex).addAction(step);
    }

    private void moveBack(int slot) {
        this.movePieceBy(slot, -1);
    }


    private void scoreGoalMove(int slot) {
        this.scoreGoal(slot);
    }

    public void landWithoutMove(int landerSlot, SnakeBoard other) {
        IActor dest = other.actorAt(other.positions[landerSlot]);
        // The active piece lands on the other piece's cell, and landAndContinue then sends that
        // piece back to waiting.
        this.placePieceOn(this.activeIndex, dest, () -> this.landAndContinue(other, dest));
    }


    /**
     * stepsUsed is the step count the first piece used in a split seven, so remaining is what is
     * left of the 7. Example: 3 steps used leaves 4 for another piece.
     */
    private void resumeAfterSkip(int stepsUsed, List<Integer> others) {
        // Phase "0" makes the second piece's advanceTurn end the turn instead of rerunning
        // pendingAction.
        this.phase = "0";
        this.moveOptions.clear();
        int remaining  = 7 - stepsUsed;
        if (remaining <= 0) {
            this.endTurn();
            return;
        }
        // Only other pieces that can move the remaining cells get an option, and they are then
        // highlighted for the player to pick.
        Util.For(others, d -> queueMoveFor(remaining, d));
        Iterator i = this.moveOptions.keySet().iterator();
        while (i.hasNext()) {
            this.pieceAt((Integer)i.next()).runAnimation("on");
        }
    }
    private void queueMoveFor(int remaining, Integer slot) {
        this.queueMoveBy(slot, remaining);
    }

    private void chooseMove(int activeSlot, List<Integer> others, Integer pathLen) {
        this.startMoveSequence(activeSlot, pathLen, others);
    }

    private Boolean isReachable(int activeSlot, List<Integer> others, Integer pathCell) {
        return this.canReachAt(activeSlot, pathCell,others);
    }

    private void selectRoom(Integer index) {
        this.onRoomChosen(index);
    }

    private void fillPiece(GDX.Func1 builder, List<Option> slots, Integer sender) {

        // homeActor is set to the piece's current cell actor before the piece is handed out as a
        // choice.
        this.pieceAt(sender).homeActor = this.actorAt(this.positions[sender]);
        this.pieceAt(sender).onClickAction = (Runnable) builder.Run(sender);
        slots.add(this.pieceAt(sender));
    }

    private void registerPath(String param, IActor actor) {
        // Groups are skipped; only leaf actors become cells.
        if (actor instanceof IGroup) {
            return;
        }
        for (String key : actor.GetParamMap().keySet()) {
            if (!key.startsWith(param)) {
                continue;
            }
            this.actorsByName.put(key, actor);
        }
    }

    public int parsePosition(IActor actor) {
        // Example: with roomKey "k", key "k12" gives 12; only the first matching key in iteration
        // order counts.
        for (String key : actor.GetParamMap().keySet()) {
            if (!key.startsWith(this.roomKey)) {
                continue;
            }
            return Integer.parseInt(key.replace(this.roomKey, ""));
        }
        return -1;
    }

    public int indexOfActor(IActor actor) {
        // Only pieces from -1 to 63 are compared, so waiting and home pieces never block a cell;
        // -1 means no piece of this board stands on actor.
        for (int i = 0; i < this.playerCount; ++i) {
            if (this.positions[i] < -1) continue;
            if (this.positions[i] >= 64) continue;
            if (!this.actorAt(this.positions[i]).equals(actor)) continue;
            return i;
        }
        return -1;
    }

    public List<Integer> waitingPieces() {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!this.isWaiting(i)) continue;
            slots.add(i);
        }
        return slots;
    }

    public List<Integer> trackPieces() {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!this.isOnTrack(i)) continue;
            slots.add(i);
        }
        return slots;
    }

    public List<Integer> activePieces() {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!this.isOnBoard(i)) continue;
            slots.add(i);
        }
        return slots;
    }

    public boolean isWaiting(int slot) {
        return this.positions[slot] < -1;
    }

    public boolean isOnTrack(int slot) {
        // Unlike isOnBoard, cells 59 to 63 are excluded.
        return this.positions[slot] >= -1 && this.positions[slot] <= 58;
    }

    public boolean isOnBoard(int slot) {
        return this.positions[slot] >= -1 && this.positions[slot] < 64;
    }

    public static void playHitSound() {
        GAudio.i.PlaySound("hit_ball");
    }
}
