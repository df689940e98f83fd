package game;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Screen;

/**
 * Màn hình game chính, dùng để hiển thị điểm và lượt chơi của người chơi.
 * <ul>
 * <li>Hiển thị điểm của hai người chơi.</li>
 * <li>Hiệu ứng lượt hiện tại (turn).</li>
 * </ul>
 */
public class GameScreen extends Screen {

    /**
     * Khởi tạo màn hình game với tên "Game".
     */
    public GameScreen() {
        super("Game");
    }

    /**
     * Cập nhật nhãn điểm của một người chơi.
     *
     * @param player Mã người chơi (1 hoặc 2)
     * @param value Giá trị điểm cần hiển thị
     */
    public void setPlayerLabel(int player, int value) {
        // The player number is used directly in the group name, so only players that have a
        // matching group in the layout work.
        FindIGroup("player" + player).FindILabel("lb").SetText(value);
    }

    /**
     * Hiển thị hiệu ứng lượt hiện tại trên màn hình cho một người chơi.
     * Ẩn hiệu ứng lượt cho người còn lại.
     *
     * @param player Mã người chơi đang có lượt (1 hoặc 2)
     */
    public void setTurn(int player) {
        // Any player other than 1 makes the opponent player 1. Exactly one turn marker is left
        // visible.
        IGroup player1 = FindIGroup("player" + player);
        IGroup player2 = FindIGroup("player" + (player == 1 ? 2 : 1));
        player1.GetChild("turn").setVisible(true);
        player2.GetChild("turn").setVisible(false);
    }
}
