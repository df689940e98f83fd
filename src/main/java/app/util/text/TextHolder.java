/*
 * Holds one mutable String in an object so that several holders of it see the same text.
 */
package app.util.text;

public class TextHolder {
    public String text;
    public TextHolder(String txt) {
        this.text=txt;
    }
}
