/*
 * Holds a double-six set as "i_j" strings with i ≤ j, so there are 7+6+…+1 = 28 tiles. The deck
 * starts empty; reshuffle() must run before draw(), and draw() takes tiles from the front of the
 * shuffled deck.
 */
package domino;

import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DominoDeck {

    public List<String> allTiles = new ArrayList<>();
    public List<String> deck = new ArrayList<>();

    public DominoDeck() {
        for (int i = 0; i <= 6; i++)
            for (int j = i; j <= 6; j++) {
                String tile = i + "_" + j;
                allTiles.add(tile);
            }

    }

    public List<String> draw(int n) {
        List<String> list = new ArrayList<>();
        Util.For(0,n - 1, i -> moveToList(list, i));
        // Tile strings are distinct, so removeAll drops only the drawn tiles.
        deck.removeAll(list);
        return list;
    }

    private void moveToList(List<String> list, Integer i) {
        list.add(deck.get(i));
    }

    public void reshuffle() {
        deck.clear();
        deck.addAll(allTiles);
        Collections.shuffle(deck);
    }
}
