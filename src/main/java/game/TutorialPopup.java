package game;

import Extend.PagedScroll.PagedScroll;

import CalmeVo.Screens.Popup;

/**
 * Popup hiển thị hướng dẫn chơi game, hỗ trợ cuộn qua các trang hướng dẫn.
 * Mặc định có 2 trang, có thể cấu hình khi tạo mới.
 */
public class TutorialPopup extends Popup {
    public int pageCount;                  // Tổng số trang hướng dẫn
    /**
     * Pages are numbered from 1 and map to children "gr1".."grN" inside "paged".
     */
    public int currentPage = 1;            // Trang hiện tại (bắt đầu từ trang 1)
    public PagedScroll pagedScroll;        // Component cuộn trang

    /**
     * Tạo popup hướng dẫn mặc định với 2 trang.
     */
    public TutorialPopup() {
        this(2);
    }

    /**
     * Tạo popup hướng dẫn mới với số trang được chỉ định.
     *
     * @param pageCount Tổng số trang hướng dẫn
     */
    public TutorialPopup(int pageCount) {
        super("Tut"); // Gọi constructor cha với tên popup là "Tut"

        AddClick("btClose", this::Hide); // Đóng popup

        // Handlers are bound before pagedScroll is assigned. They only use it when clicked, which
        // happens after the constructor finishes.
        bindButtons(); // Gán sự kiện cho các nút chuyển trang

        pagedScroll = (PagedScroll) FindActor("paged");
        this.pageCount = pageCount;
        // Sets the initial arrows: at page 1 the left arrow is hidden, and the right arrow shows
        // only when there is more than one page.
        updateButtons(); // Cập nhật trạng thái hiển thị của nút
    }

    /**
     * Gán sự kiện click cho nút điều hướng trái/phải.
     */
    public void bindButtons() {
        AddClick("btLeft", this::showPrevPage);   // Chuyển về trang trước
        AddClick("btRight", this::showNextPage);  // Chuyển về trang sau
    }

    /**
     * Hiển thị trang trước đó trong hướng dẫn.
     * Đảm bảo không quay về trang nhỏ hơn trang đầu tiên.
     */
    public final void showPrevPage() {
        currentPage--;
        // Clamps the page at 1, so an extra left press re-scrolls to page 1 instead of a missing
        // "gr0".
        if (currentPage < 1) {
            currentPage = 1;
        }
        pagedScroll.scrollTo(FindIGroup("paged").FindChild("gr" + currentPage));         // Cuộn đến trang mới
        updateButtons(); // Cập nhật trạng thái nút
    }

    /**
     * Hiển thị trang tiếp theo trong hướng dẫn.
     * Đảm bảo không vượt quá trang cuối cùng.
     */
    public final void showNextPage() {
        currentPage++;
        // Clamps the page at pageCount. With pageCount 2, a third right press stays on "gr2".
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        pagedScroll.scrollTo(FindIGroup("paged").FindChild("gr" + currentPage));     // Cuộn đến trang mới
        updateButtons(); // Cập nhật trạng thái nút
    }

    /**
     * Cập nhật trạng thái hiển thị của nút trái/phải
     * tùy theo vị trí trang hiện tại.
     */
    public void updateButtons() {
        // Each arrow is shown only when there is a page in its direction.
        FindActor("btLeft").setVisible(currentPage > 1);
        FindActor("btRight").setVisible(currentPage < pageCount);
    }
}
