/*
 * Runs one round of a pair-discarding card game. startRound builds the seats and startDealing
 * shuffles and deals every card round-robin. After dealing, every seat discards pairs until none
 * are left, and then turns pass around the table. On its turn each seat takes a card from the
 * previous seat that still holds cards. A seat that empties its hand is added to played in
 * finishing order. Once all but one seat have finished, the rest are added and onFinish receives
 * the player numbers. Building a Table builds a Deck, which becomes Deck.current.
 */
package app.talmera.table;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.List;

import cards.Card2;

public class Table {

    public IGroup group;
    public List<TalmeRaTable> seats = new ArrayList<>();
    public List<TalmeRaTable> played = new ArrayList<>();
    public boolean useAltDeal;
    public int startIndex;

    public GDX.Runnable<List<Integer>> onFinish;

    public Table(IGroup group) {
        this.group = group;
        // The Deck registers itself as Deck.current, so no reference is kept here.
        new Deck(group.FindIGroup("board").FindIGroup("deck"));
        this.group.RunAction("reset");
    }

    public void startRound(int seatNum, boolean useAltDeal) {
        this.seats.clear();
        this.startIndex = 0;
        this.group.FindIChild("board").RunAction("reset");
        this.useAltDeal = useAltDeal;
        // Any count other than 4 gives a two-seat game with player1 and player3.
        if (seatNum == 4) {
            this.addHumanSeat("player1");
            this.addBotSeat("player2");
            this.addBotSeat("player3");
            this.addBotSeat("player4");
        } else {
            this.addHumanSeat("player1");
            this.addBotSeat("player3");
        }
    }

    public void startDealing() {
        this.resetRound();
        Deck.current.bindShuffle(()-> this.dealCards());
    }

    public final void addHumanSeat(String name) {
        TalmeRaTable seat = new TalmeRaTable(this.group.FindIGroup(name));
        // Human and bot seats both lead to onCardPlaced once their hand is empty.
        seat.onHandEmpty =()-> this.onPlayerTap(seat);
        this.seats.add(seat);
    }

    public final void addBotSeat(String name) {
        TalmeRaTable seat = new Seat(this.group.FindIGroup(name));
        seat.onHandEmpty =()-> this.onPlayerDone(seat);
        this.seats.add(seat);
    }

    public final void resetRound() {
        Deck.current.resetAllCards();
        Util.For(this.seats, seat-> this.setFlag(seat));
        this.played.clear();
    }

    /**
     * For example, with 3 cards and 2 seats from index 0, the delays are 0, 0.1 and 0.2s, going to
     * seats 0, 1 and 0. finishTurn then runs after 1 + 3 × 0.1 = 1.3s.
     */
    public final void dealCards() {
        int count = 0;
        Card2 card = Deck.current.popCard();
        TalmeRaTable last = null;
        while (card != null) {
            // The first card goes to startIndex, which onCardPlaced sets to the first seat that
            // finished.
            last = this.nextSeat(last);
            last.dealCard(card, 0.1f * count);
            count += 1;
            card = Deck.current.popCard();
        }
        this.group.Delay(()-> this.finishTurn(), 1+count*0.1f);
    }

    public final void finishTurn() {
        for (TalmeRaTable seat : this.seats) {
            seat.endDeal();
        }
        // Waits 2s for the endDeal animations before the first pair check.
        this.group.Delay(()-> this.checkTurnEnd(), 2f);
    }

    public final void checkTurnEnd() {
        boolean matched = false;
        for (TalmeRaTable seat : this.seats) {
            if (seat.discardPairIfAny()) {
                matched = true;
            }
        }
        // Keep checking until no seat can discard a pair any more
        if (matched) {
            // Each pass that discards anything schedules another pass 1s later, so cascades of
            // pairs resolve before play starts.
            this.group.Delay(()-> this.checkTurnEnd(), 1f);
            return;
        }
        // Turn order always starts at seat 1, whichever seat received the first card.
        this.trySeat(1);
    }

    public final TalmeRaTable nextSeat(TalmeRaTable from) {
        if (from == null) {
            return this.seats.get(this.startIndex);
        }
        int index = this.seats.indexOf(from)+1;
        if (index >= this.seats.size()) {
            return this.seats.get(0);
        }
        return this.seats.get(index);
    }

    public final void trySeat(int index) {
        // The turn chain stops once every seat is in played, which ends the round.
        if (this.played.size() >= this.seats.size()) {
            return;
        }
        // Empty seats are skipped, wrapping past the last seat back to 0.
        if (this.seats.get(index).isEmpty()) {
            int next = index + 1;
            if (next >= this.seats.size()) {
                next = 0;
            }
            this.trySeat(next);
            return;
        }
        // The seat to draw from is the nearest earlier seat that still has cards.
        int prev = this.prevActive(index);
        TalmeRaTable other = this.seats.get(prev);

        this.seats.get(index).beginTurn(other, ()-> {
            int next = index + 1;
            if (next >= this.seats.size()) {
                next = 0;
            }
            this.trySeat(next);
        });
    }

    // Previous seat (wrapping around) that still holds cards
    public final int prevActive(int index) {
        // For example, with 4 seats and index 0, prev is 3. If seat 3 is empty, the recursion
        // checks seat 2.
        int prev = index - 1;
        if (prev < 0) {
            prev = this.seats.size()-1;
        }
        if (this.seats.get(prev).isEmpty()) {
            return this.prevActive(prev);
        }
        return prev;
    }

    private void setFlag(TalmeRaTable seat) {
        seat.restart(this.useAltDeal);
    }

    private void onPlayerDone(TalmeRaTable player) {
        this.onCardPlaced(player);
    }

    private void onPlayerTap(TalmeRaTable player) {
        this.onCardPlaced(player);
    }


    public final void onCardPlaced(TalmeRaTable player) {
        // The first seat to finish becomes the dealer start for the next deal.
        if (this.played.size() <= 0) {
            this.startIndex = this.seats.indexOf(player);
        }
        this.played.add(player);
        player.showWin(this.played.size());
        // When all but one seat have finished, the remaining seat is appended and shows its last
        // place. For 2 seats this happens on the first finisher.
        if (this.played.size() >= this.seats.size()-1) {
            Util.For(this.seats, (p)->this.addPlayed(p));
        }
        // Ranking is then complete in this same call, so onFinish is scheduled 1s later.
        if (this.played.size() >= this.seats.size()) {
            List<Integer> id = new ArrayList<>();
            // Player numbers are collected in finishing order.
            Util.For(this.played, p->Table.collectId(id, p));
            this.group.Delay(()-> this.finish(id), 1);
        }
    }

    private void addPlayed(TalmeRaTable p) {
        // Skips seats already ranked, so only those still holding cards are appended.
        if (this.played.contains(p)) {
            return;
        }
        this.played.add(p);
        p.showWin(this.played.size());
        p.onPlacedLast();
    }

    private void finish(List<Integer> id) {
        this.onFinish.Run(id);
    }

    public static void collectId(List<Integer> id, TalmeRaTable player) {
        id.add(player.getPlayerNumber());
    }


}
