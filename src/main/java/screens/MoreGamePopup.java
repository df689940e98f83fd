/*
 * Popup that starts a download of "pack0" when the load button is clicked, showing its progress in
 * the bar and logging each step through DeviceSettings. start runs as the download begins,
 * callbackSuccess receives the path the download reports, and callbackCancel runs after the cancel
 * button hides the popup. A translation callback registered in the constructor refreshes the
 * popup's text when the language changes.
 */
package screens;

import CalmeVo.Actors.ProgressBar;
import CalmeVo.GDX;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Screens.Popup;
import CalmeVo.Translate;

import platform.DeviceSettings;

public class MoreGamePopup extends Popup {

    public MoreGamePopup(Runnable start, GDX.Runnable<String> callbackSuccess, Runnable callbackCancel) {
        super("MoreGame");
        Translate.i.AddChangeCallback("moregame", () -> refreshLanguage());
        ILabel label = FindIGroup("bar").FindILabel("lb");
        ProgressBar value = (ProgressBar) FindIGroup("bar").FindChild("value");
        AddClick("btClose", this::Hide);
        AddClick("btLoad", () -> startDownload(start, label, value, callbackSuccess));
        AddClick("btCancel", () -> onCancel(callbackCancel));
    }

    private void refreshLanguage() {
        iGroup.RefreshLanguage();
    }

    public static void updateProgress(ILabel label, ProgressBar value, Integer progress) {
        label.SetText(progress + "%");
        // Progress runs from 0 to 100: 45 shows "45%" and sets the bar to 0.45.
        value.SetValue(progress * 0.01f);
    }

    private void onDownloadSuccess(GDX.Runnable<String> callbackSuccess, final String path) {
        DeviceSettings.instance.logEvent("btDownload_success");
        // The popup hides before the callback runs.
        Hide();//hide popup
        callbackSuccess.Run(path);
    }

    private void startDownload(Runnable start, ILabel label, ProgressBar value, GDX.Runnable<String> callback) {
        DeviceSettings.instance.logEvent("btDownload_clicked");
        // Hiding the load button keeps a second download from starting from this popup; the cancel
        // button appears only when DeviceSettings allows cancelling.
        FindActor("btLoad").setVisible(false);
        FindActor("btCancel").setVisible(DeviceSettings.instance.isCancelEnabled());
        RunAction("load");
        start.run();
        DeviceSettings.instance.downloadPack("pack0", integer -> updateProgress(label, value, integer), s -> onDownloadSuccess(callback, s));
    }

    private void onCancel(Runnable callbackCancel) {
        DeviceSettings.instance.logEvent("btCancel_clicked");
        Hide();
        callbackCancel.run();
    }

    @Override
    public void Show() {
        super.Show();
        DeviceSettings.instance.logEvent("MoreGameScreen");

    }
}
