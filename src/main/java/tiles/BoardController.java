/*
 * Runs a two-pile tile game on a scene2d group. startGame clears the views, deals a shuffled deck
 * into two Boards, gives every tile an actor in its pile's group with a touch listener, and
 * enables the current player after one second. Touching an unplaced tile in row 3 lifts it and, a
 * second later, sends it to the pile its suit selects. movePiece inserts the tile there; a tile it
 * displaces flies to the spot the moved tile left before the turn resumes. piecePile and
 * pieceViews must stay in step, because each screen position is computed against the tile's
 * current owner.
 */
package tiles;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Util;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mahjong.board.Board;
import mahjong.board.Tile;

import raltezo.block.BlockActor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class BoardController {
    public Board leftPile;
    public Board rightPile;
    public IGroup rootGroup;
    /**
     * Filled in initPiles, with the left pile shown in "board1" and the right pile in "board2".
     */
    public Map<Board, Group> pileViews = new HashMap<Board, Group>();
    public Map<Tile, BlockActor> pieceViews = new HashMap<Tile, BlockActor>();
    /**
     * Records which pile owns each tile and is updated on every move.
     */
    public Map<Tile, Board> piecePile = new HashMap<Tile, Board>();
    /**
     * Holds 1 or 2 and is also used to build the names "board1"/"board2" and "turn1"/"turn2".
     */
    public int currentPlayer = 1;

    /**
     * Called with 1 or 2 from notifyWinner; it must be set before any move completes a pile, or
     * the call throws NullPointerException.
     */
    public GDX.Runnable<Integer> winListener;


    public BoardController(IGroup rootGroup) {
        this.rootGroup = rootGroup;
        // Relies on "board1" and "board2" already existing in rootGroup.
        scaleBoards();
    }

    public void startGame() {
        resetGame();
        initPiles();
        bindPiles();
        rootGroup.Delay(() -> resumeAfterDelay(), 1);
    }
    public final List<String> buildShuffledDeck() {
        List<String> deck = new ArrayList<String>();
        // addPieceNames ignores its rank, so each rank step adds the same two names for the suit,
        // and the deck holds repeated names.
        Util.For(1, 9, t -> addRangeNames(deck, t));
        Collections.shuffle(deck);
        return deck;
    }

    public final void initPiles() {
        leftPile = new Board();
        rightPile = new Board();
        pileViews.put(leftPile, (Group) rootGroup.FindChild("board1"));
        pileViews.put(rightPile, (Group) rootGroup.FindChild("board2"));

        List<String> deck = buildShuffledDeck();

        List<String> cardsPile = new ArrayList<String>();

        // Moves leading deck entries into cardsPile for the right pile; the left pile gets
        // whatever remains.
        Util.For(0, 35, t -> moveFirstTo(deck, cardsPile, t));
        leftPile.deal(deck);
        rightPile.deal(cardsPile);
    }

    public final void bindPiles() {
        bindPile(leftPile);
        bindPile(rightPile);
    }

    public final void bindPile(Board board) {
        // All tiles are mapped and given actors before any listener is attached.
        board.forEachTile(tile -> assignPiece(board, tile));
        board.forEachTile(tile -> queueMove(tile));
    }

    public final void createPieceView(Tile tile, Board board) {
        BlockActor piece = new BlockActor();
        piece.SetPosition(toScreenPosition(board, tile.getPosition()));
        piece.setImage(tile.code);
        pieceViews.put(tile, piece);
        pileViews.get(board).addActor(piece);
    }

    private void assignPiece(Board board, Tile tile) {
        piecePile.put(tile, board);
        createPieceView(tile, board);
    }

    private void queueMove(Tile tile) {
        getPieceView(tile).addTouchListener(() -> onPieceLanded(tile));
    }

    private void onPieceLanded(Tile tile) {
        // Only row-3 tiles the board does not report as placed react to a touch.
        if (tile.y == 3) {
            Board board = piecePile.get(tile);
            if (!board.isPlaced(tile)) {
                bringToFront(tile);
                // Disables the mover's board so no second tile can be picked while one is in
                // flight.
                rootGroup.FindChild("board" + currentPlayer).setTouchable(Touchable.disabled);

                rootGroup.FindIChild("mid").RunAction("off");

                enablePiles();
            }

        }
    }

    public final void animatePieceDeal(Tile tile) {
        // Suit 1 goes to the left pile and any other suit to the right. The destination is column
        // number-1 at row -1, just outside the grid.
        Board target = tile.getSuit() == 1 ? leftPile : rightPile;
        // Moves the actor into the target group while keeping its on-screen spot, so the move
        // starts from where the tile is visibly drawn.
        Scene.AddActorKeepPosition(getPieceView(tile), pileViews.get(target));
        int x = tile.getNumber() - 1;

        Vector2 destination = toScreenPosition(target, new Vector2(x, -1));
        getPieceView(tile).moveTo(destination, 1f, () -> onDealt(tile));
        getPieceView(tile).toFront();
    }

    // The second board is drawn with its rows flipped.
    public final Vector2 toScreenPosition(Board board, Vector2 v) {
        int y = (int) v.y;
        if (board.equals(rightPile)) {
            // For example, (2,1) maps to (300,240) on the left pile, but on the right pile y
            // becomes 2, giving (300,400).
            y = 3 - y;
        }
        return new Vector2((float) (v.x * 120 + 60), y * 160 + 80);
    }

    private void onDealt(Tile tile) {
        movePiece(tile);
    }

    private void onRightFlip(Tile tile) {
        getPieceView(tile).fadeTo(Color.WHITE);
    }

    private void onLeftFlip(Tile tile) {
        getPieceView(tile).fadeTo(Color.WHITE);
    }

    public final void enableCurrentPile() {
        Board board = currentPlayer == 1 ? leftPile : rightPile;
        // Grays every unplaced tile on both piles, then restores the current player's top tiles to
        // white.
        rightPile.forEachTile(tile -> handleRightPick(tile));
        leftPile.forEachTile(tile -> handleLeftPick(tile));
        board.forEachTop(t -> resetPiece(t));
    }

    private void handleRightPick(Tile tile) {
        if (rightPile.isPlaced(tile)) {
            return;
        }
        getPieceView(tile).fadeTo(Color.GRAY);
    }

    private void handleLeftPick(Tile tile) {
        if (leftPile.isPlaced(tile)) {
            return;
        }
        getPieceView(tile).fadeTo(Color.GRAY);
    }

    public final void enablePiles() {
        rightPile.forEachTile(t -> onRightFlip(t));
        leftPile.forEachTile(t -> onLeftFlip(t));
    }

    public final void movePiece(Tile tile) {
        Vector2 position = tile.getPosition();
        int x = tile.getNumber() - 1;
        Board targetBoard = tile.getSuit() == 1 ? leftPile : rightPile;
        Board sourceBoard = piecePile.get(tile);
        sourceBoard.removeTile(tile);
        // Returns the tile the insert displaced, or null when there is none.
        Tile replaced = targetBoard.insertTile(tile);
        piecePile.put(tile, targetBoard);

        targetBoard.forEachInColumn(x, t -> slidePieceBack(t));
        if (replaced == null) {
            // The turn passes only when the tile changed piles; a move within one pile keeps the
            // same player.
            if (!sourceBoard.equals(targetBoard)) {
                advancePlayer();
            }
            rootGroup.FindChild("board" + currentPlayer).setTouchable(Touchable.enabled);

            updateTurnLabel();

            enableCurrentPile();

            notifyWinner();

            return;
        }
        // The displaced tile moves to the place the inserted tile came from.
        getPieceView(replaced).moveTo(
                toScreenPosition(piecePile.get(tile), new Vector2(x, 4)),
                0.4f,
                () -> finishMove(replaced, sourceBoard, position, targetBoard)
        );
    }



    private void onTimeout(Tile tile) {
        animatePieceDeal(tile);
    }

    /**
     * The displaced tile lands on sourceBoard, the pile the moved tile left, at its old position.
     */
    private void finishMove(Tile replaced, Board sourceBoard, Vector2 position, Board targetBoard) {
        // The displaced actor is moved into the source pile's group so that it is drawn with its
        // new owner.
        Scene.AddActorKeepPosition(getPieceView(replaced), pileViews.get(sourceBoard));
        sourceBoard.addTile(replaced, position);
        piecePile.put(replaced, sourceBoard);
        slidePieceBack(replaced);
        // The board stays disabled through the 0.4-second wait before resumeTurn enables it again.
        rootGroup.FindChild("board" + currentPlayer).setTouchable(Touchable.disabled);
        if (!sourceBoard.equals(targetBoard)) {
            advancePlayer();
        }

        rootGroup.Delay(() -> resumeTurn(), 0.4f);
    }

    public final void scaleBoards() {
        Group leftBoard = (Group) rootGroup.FindChild("board1");
        Group rightBoard = (Group) rootGroup.FindChild("board2");
        // Fits the 1080×640 layout into the left group. For example, a 540×640 group gives
        // min(0.5, 1) = 0.5, and both piles share that scale.
        float scale = Math.min(leftBoard.getWidth() / 1080, leftBoard.getHeight() / 640);

        leftBoard.setScale(scale);
        rightBoard.setScale(scale);
    }

    public final BlockActor getPieceView(Tile tile) {
        return pieceViews.get(tile);
    }

    public final void slidePieceBack(Tile tile) {
        Vector2 position = toScreenPosition(piecePile.get(tile), tile.getPosition());
        getPieceView(tile).moveTo(position, 0.4f, () -> doNothing());
    }

    public final void advancePlayer() {
        currentPlayer++;
        if (currentPlayer > 2) {
            currentPlayer = 1;
        }
    }

    private void resetPiece(Tile tile) {
        getPieceView(tile).fadeTo(Color.WHITE);
    }

    public final void resetGame() {
        // Set to 0 and then advanced, so every game starts with player 1.
        currentPlayer = 0;
        for (Group pile : pileViews.values()) {
            pile.clear();
        }
        rootGroup.FindChild("board1").setTouchable(Touchable.disabled);
        rootGroup.FindChild("board2").setTouchable(Touchable.disabled);

        advancePlayer();

        rootGroup.FindChild("mid").setVisible(false);
    }

    public static void doNothing() {
    }


    private void resumeTurn() {
        rootGroup.FindChild("board" + currentPlayer).setTouchable(Touchable.enabled);
        updateTurnLabel();
        enableCurrentPile();
        notifyWinner();
    }

    public final void notifyWinner() {
        int winner = 0;
        if (leftPile.isComplete()) {
            winner = 1;
        }
        if (rightPile.isComplete()) {
            // The right pile is checked second, so 2 wins if both piles are complete.
            winner = 2;
        }
        if (winner != 0) {
            winListener.Run(winner);
        }
    }
    public final void updateTurnLabel() {
        rootGroup.FindIGroup("mid").FindILabel("lb").RunAction("turn" + currentPlayer);
        rootGroup.FindIChild("mid").RunAction("turn");
    }

    public final void bringToFront(Tile tile) {
        BlockActor piece = getPieceView(tile);
        piece.RunAction("front");
        // After one second, onTimeout sends the lifted tile to its suit's pile.
        piece.block.Delay(() -> this.onTimeout(tile), 1);
    }


    private void resumeAfterDelay() {
        rootGroup.FindChild("board" + currentPlayer).setTouchable(Touchable.enabled);
        updateTurnLabel();
        enableCurrentPile();
    }

    public static void addPieceNames(List<String> list, Integer suit, Integer rank) {
        list.add("tre_" + suit);
        list.add("tron_" + suit);
    }

    public static void addRangeNames(List<String> list, Integer suit) {
        Util.For(1, 4, r -> addPieceNames(list, suit, r));
    }

    public static void moveFirstTo(List<String> deck, List<String> pieces, Integer index) {
        // Ignores index: each call moves the current first element, so n calls move the first n
        // entries in order.
        String name = deck.get(0);
        deck.remove(0);
        pieces.add(name);
    }


}
