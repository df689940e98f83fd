package cards;

/**
 * A playing card named as its picture, "value_Suit" (e.g. "12_Heart"), or "joker". value is 1 to
 * 13 (0 for the joker); kind orders the suits by colour: 0 Club and 1 Spade are black, 2 Diamond
 * and 3 Heart are red.
 */
public class Card2 {
    private static final String[] SUITS = {"Club", "Spade", "Diamond", "Heart"};

    public final String name;
    public int value;
    public int kind;

    public Card2(String name) {
        this.name = name;
        int split = name.indexOf('_');
        // A name without '_', such as "joker", leaves value and kind at 0.
        if (split < 0) return;
        value = Integer.parseInt(name.substring(0, split));
        // A suit not in SUITS gives kind -1.
        kind = java.util.Arrays.asList(SUITS).indexOf(name.substring(split + 1));
    }

    @Override
    public String toString() {
        return name;
    }
}
