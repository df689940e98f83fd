/*
 * A tile identified by a code of the form suit_number, with an integer grid position; number and
 * suit are parsed from the code on every call.
 */
package mahjong.board;

import com.badlogic.gdx.math.Vector2;

public class Tile {
    public String code;
    public int x, y;


    public Tile(String code, int x, int y){
        this.code = code;
        this.x = x;
        this.y = y;
    }

    public int getNumber(){
        // Example: "tre_7" gives 7; a code with no underscore or a non-numeric second part throws.
        return Integer.parseInt(code.split("_")[1]);
    }
    public int getSuit(){
        // Only the suit text "tre" maps to 1; any other gives 2.
        return code.split("_")[0].equals("tre") ? 1 : 2;
    }

    public Vector2 getPosition(){
        return new Vector2(x,y);
    }

    public void setPosition(Vector2 position){
        x = (int) position.x;
        y = (int) position.y;
    }
}
