package game;

import CalmeVo.Screens.Popup;

import app.util.ScreenMover;

import platform.DeviceSettings;

/**
 * Popup hiển thị khi kết thúc ván game.
 * Hỗ trợ hiển thị kết quả thắng/thua/hòa và điều chỉnh vị trí nút.
 */
public class GameOverPopup extends Popup {
    /**
     * Tạo popup GameOver mặc định.
     */
    public GameOverPopup() {
        // The no-argument popup has no Replay or Rate click handlers attached here.
        super("GameOver");
        // Di chuyển nút Replay nếu không phải zalnovio hoặc battleship
        if(!name.equals("zalnovio") && !name.equals("battleship")) {
            ScreenMover.nudgeDown(FindActor("btReplay"));
        }

        // Gán callback khi ẩn popup
        onHide = ScreenMover.callback;
    }

    /**
     * Tạo popup GameOver với callback khi người dùng chọn chơi lại.
     * @param onPlayAgain Hành động khi người dùng nhấn nút Replay.
     */
    public GameOverPopup(Runnable onPlayAgain) {
        super("GameOver");

        // Xử lý sự kiện khi nhấn nút Replay: đóng popup rồi thực hiện hành động
        AddClick("btReplay", () -> {
            // The popup hides first, then the caller's action runs, then the replay is reported to
            // device settings.
            hideAndRun(onPlayAgain);
        });
        // Sự kiện khi nhấn nút Rate, không đóng popup
        AddClick("btRate", GameOverPopup::rateGame);

        // Di chuyển nút Replay nếu không phải zalnovio hoặc battleship
        if(!name.equals("zalnovio") && !name.equals("battleship")) {
            ScreenMover.nudgeDown(FindActor("btReplay"));
        }

        // Gán callback khi ẩn popup
        onHide = ScreenMover.callback;
    }


    /**
     * Đóng popup hiện tại rồi chạy hành động.
     * @param action Hành động cần thực thi.
     */
    private void hideAndRun(Runnable action) {
        Hide();
        action.run();
        // This runs after the action, so the device is notified even if the action has already
        // switched screens.
        DeviceSettings.instance.onReplay();
    }

    /**
     * Gọi hành động đánh giá game.
     */
    public static void rateGame() {
        DeviceSettings.instance.rate();
    }

    /**
     * Hiển thị kết quả trong popup dựa vào người thắng.
     * @param winner 0 = hòa, 1 = người chơi 1 thắng, 2 = người chơi 2 thắng
     */
    public void showResult(int winner) {
        // Trường hợp không thắng ai
        if (winner == 0)   {
            // Hiển thị trạng thái hòa ở cả 2 người chơi
            FindIGroup("line1").RunAction("draw");
            FindIGroup("line2").RunAction("draw");
        } else {
            // Hiển thị trạng thái thắng/thua cho từng người chơi
            FindIGroup("line" + winner).RunAction("win");
            // Any winner other than 1 makes line 1 the loser. Winner 2 gives line2 "win" and line1
            // "lose".
            FindIGroup("line" + (winner == 1 ? 2 : 1)).RunAction("lose");
        }
    }

}
