package game;

import CalmeVo.Screens.Popup;

/**
 * Popup lựa chọn chế độ chơi.
 * Có hai lựa chọn:
 * <ul>
 *   <li>Chơi với máy tính (bắt đầu chế độ {@code vsComputer})</li>
 *   <li>Chơi hai người (bắt đầu chế độ {@code multiplayer})</li>
 * </ul>
 */
public class ModePopup extends Popup {

    /**
     * Khởi tạo popup mặc định ("Mode0").
     *
     * @param onVsComputer Callback chạy khi người dùng chọn chơi với máy.
     * @param onMultiplayer Callback chạy khi người dùng chọn chơi hai người.
     */
    public ModePopup(Runnable onVsComputer, Runnable onMultiplayer) {
        // The default popup uses layout "Mode0"; other layouts can be chosen through the second
        // constructor.
        this("Mode0", onVsComputer, onMultiplayer);
    }

    /**
     * Khởi tạo popup với tên cụ thể.
     *
     * @param name Tên layout/popup.
     * @param onVsComputer Callback chạy khi người dùng chọn chơi với máy.
     * @param onMultiplayer Callback chạy khi người dùng chọn chơi hai người.
     */
    public ModePopup(String name, Runnable onVsComputer, Runnable onMultiplayer) {
        // Both buttons must exist in the named layout, because their handlers are attached by
        // name.
        super(name);

        // Gán sự kiện cho các nút lựa chọn
        AddClick("btMulti", () -> startMultiplayer(onMultiplayer));
        AddClick("btCom",   () -> startVsComputer(onVsComputer));
    }

    /**
     * Đóng popup và bắt đầu chơi nhiều người.
     *
     * @param action Hành động sẽ thực hiện sau khi ẩn popup.
     */
    private void startMultiplayer(Runnable action) {
        // The popup hides before the action runs.
        Hide();
        action.run();  // Gọi hành động chơi nhiều người
    }

    /**
     * Đóng popup và bắt đầu chơi với máy.
     *
     * @param action Hành động sẽ thực hiện sau khi ẩn popup.
     */
    private void startVsComputer(Runnable action) {
        // The popup hides before the action runs, matching the multiplayer path.
        Hide();
        action.run();  // Gọi hành động chơi với máy
    }
}
