package game;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Screen;

import app.slider.NumberStepper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Màn hình tùy chọn cấu hình game.
 * <p>
 * Cho phép người dùng chọn/cấu hình các thông số số, danh sách,
 * toggle (checkbox), và bắt đầu trò chơi.
 * </p>
 * <p>
 * Sử dụng các đối tượng {@link NumberStepper} để quản lý các lựa chọn số hoặc danh sách.
 * </p>
 * <p>
 * Giá trị được lưu vào {@link #optionValues} qua key ID của từng thành phần UI.
 * </p>
 */
public class OptionsScreen extends Screen {

    /**
     * Lưu trữ các giá trị tùy chọn từ UI:
     * Key là ID của thành phần,
     * value là giá trị số tương ứng được chọn.
     */
    public Map<String, Integer> optionValues = new HashMap<>();

    /**
     * Tạo đối tượng màn hình tùy chọn.
     */
    public OptionsScreen() {
        super("Option");
    }

    /**
     * Lưu một giá trị số vào danh sách tùy chọn.
     *
     * @param key Khóa định danh cho tùy chọn.
     * @param n Giá trị số.
     */
    private void storeValue(String key, Integer n) {
        optionValues.put(key, n);
    }

    /**
     * Lưu một giá trị từ danh sách được cấu hình qua NumberStepper.
     * Giá trị n là chỉ số (1-based) của danh sách.
     *
     * @param key Khóa định danh.
     * @param values Danh sách lựa chọn.
     * @param n Vị trí được chọn (1-based).
     */
    private void storeListValue(String key, List<Integer> values, Integer n) {
        // n bắt đầu từ 1
        optionValues.put(key, values.get(n - 1));
    }

    /**
     * Hiển thị giá trị trong danh sách theo vị trí chỉ số.
     *
     * @param values Danh sách chứa các giá trị.
     * @param n Vị trí cần hiển thị (1-based).
     * @return Chuỗi đại diện cho giá trị.
     */
    public static String formatListValue(List<Integer> values, Integer n) {
        // Shows the list entry, not the position. For [3,5,7], n = 3 displays "7".
        return values.get(n - 1) + "";
    }

    /**
     * Chuyển đổi trạng thái của checkbox và lưu vào giá trị tùy chọn.
     *
     * @param key Khóa định danh.
     * @param checkBox Checkbox UI tương ứng.
     */
    private void toggleCheckbox(String key, IGroup checkBox) {
        // Any non-zero value counts as checked, so toggling always stores 0 or 1.
        int n = getOptionValue(key) == 0 ? 1 : 0;
        optionValues.put(key, n);
        checkBox.RunAction(n != 0 ? "check" : "uncheck");
    }

    /**
     * Đóng màn hình tùy chọn và thực hiện hành động kèm theo (ví dụ: bắt đầu game).
     *
     * @param action Hành động cần chạy sau khi ẩn màn hình.
     */
    private void closeAndRun(Runnable action) {
        Hide();
        action.run();
    }

    /**
     * Lấy giá trị tùy chọn được lưu trữ qua khóa.
     *
     * @param key Khóa định danh tùy chọn.
     * @return Giá trị số đã lưu.
     */
    public int getOptionValue(String key) {
        // Unboxing a missing key throws, so the key must have been set up before it is read.
        return optionValues.get(key);
    }

    /**
     * Khởi tạo bộ chọn số (NumberStepper) và gắn sự kiện.
     *
     * @param id ID của nhóm UI.
     * @param init Giá trị khởi tạo.
     * @param minValue Giá trị nhỏ nhất.
     * @param maxValue Giá trị lớn nhất.
     */
    public void setupNumberPicker(String id, int init, int minValue, int maxValue) {
        IGroup g = FindIGroup(id);
        NumberStepper s1 = new NumberStepper(g);
        // The range is set before the change handler, and setValue comes last. Setting the value
        // last is what triggers the first store, assuming setValue notifies onChange.
        s1.setRange(minValue, maxValue);
        s1.onChange = (n) -> storeValue(id, n);  // lambda: store value on change
        s1.setValue(init);
    }

    /**
     * Khởi tạo bộ chọn theo danh sách giá trị.
     *
     * @param id ID của nhóm UI.
     * @param init Vị trí khởi tạo (1-based).
     * @param values Danh sách giá trị.
     */
    public void setupListPicker(String id, int init, List<Integer> values) {
        IGroup g = FindIGroup(id);
        NumberStepper s1 = new NumberStepper(g);
        // The range is 1..size, so every position maps to a list entry. An empty list gives the
        // range 1..0.
        s1.setRange(1, values.size());
        s1.onChange = (n) -> storeListValue(id, values, n);       // lambda: update on change
        s1.formatter = (n) -> formatListValue(values, n);          // custom formatting
        // The initial position goes through onChange and formatter like a user change, provided
        // setValue calls them.
        s1.setValue(init);
    }

    /**
     * Thiết lập checkbox tùy chọn.
     *
     * @param id ID của nhóm checkbox.
     * @param init Trạng thái ban đầu (true = bật).
     */
    public void setupCheckbox(String id, boolean init) {
        IGroup g = FindIGroup(id);
        IGroup checkBox = g.FindIGroup("box");
        // The initial state is stored right away, so getOptionValue works even if the box is never
        // clicked.
        checkBox.RunAction(init ? "check" : "uncheck"); // initial state
        optionValues.put(id, init ? 1 : 0);
        checkBox.AddClick(() -> toggleCheckbox(id, checkBox)); // click to toggle
    }

    /**
     * Hiển thị màn hình tùy chọn và kích hoạt hành động bắt đầu.
     *
     * @param startAction Hành động thực thi khi người dùng nhấn "Bắt đầu".
     */
    public void showWithStart(Runnable startAction) {
        // Each call adds another Start handler, so calling this repeatedly may stack actions.
        AddClick("btStart", () -> closeAndRun(startAction));
        super.Show();
    }

}
