/*
 * A GameOverPopup that shows a result by running win and then the matching winN action on line1,
 * and fills the table by cloning one row per entry of the finish order.
 */
package app.domino.result;

import CalmeVo.GUIData.IGroup;

import game.GameOverPopup;

import java.util.List;

public class ResultDialog extends GameOverPopup {

    public ResultDialog(Runnable onNext) {
        super(onNext);  // gọi constructor của cha
    }

    @Override
    public void showResult(int result) {
        FindIGroup("line1").RunAction("win");
        FindIGroup("line1").RunAction("win" + result);
    }

    public final void playRowAnimation(int row, int result, IGroup gRow) {
        // Row indexes start at 0, so row 0 runs stt1; the row's value then picks winN, e.g. result
        // 3 runs win3.
        gRow.RunAction("stt" + (1 + row));   // hiện số thứ tự
        gRow.RunAction("win" + result);
    }

    public void fillTable(List<Integer> finishOrder) {
        FindITable("table").CloneChild(finishOrder,this::playRowAnimation);
    }
}
