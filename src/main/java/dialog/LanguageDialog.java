/*
 * Builds one button per entry of Strings.LANGUAGES, the current language in green and the rest in
 * orange, plus a close button at the top right. A tap hides the popup; only a language other than
 * the current one is stored through Strings.setLanguage, and only then does onChanged run.
 */
package dialog;

import ui.Popup;
import util.Strings;

/**
 * Lists the languages of the texts; picking another one keeps it and runs the callback.
 */
public class LanguageDialog extends Popup {
    public LanguageDialog(float width, float height, final Runnable onChanged) {
        // The panel is 360 high plus 170 per language, e.g. three languages give 870, and the
        // buttons step down 170 each from 100 below its top.
        super(width, height, 800f, 360f + 170f * Strings.LANGUAGES.length);
        float y = panel.getHeight() - 100f;
        addLabel(Strings.get("language"), 1f, 400f, y);
        for (final String language : Strings.LANGUAGES) {
            y -= 170f;
            addButton(language.equals(Strings.getLanguage()) ? "menu/atlas0/ui/btn/btn_green1.png"
                    : "menu/atlas0/ui/btn/btn_oran3.png", Strings.get("language_" + language), 400f, y, new Runnable() {
                @Override
                public void run() {
                    hide();
                    if (language.equals(Strings.getLanguage())) return;
                    Strings.setLanguage(language);
                    onChanged.run();
                }
            }).setName("bt_" + language);
        }
        addButton("menu/atlas0/ui/btn/btn_red2.png", "X", 730f, panel.getHeight() - 70f, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).setName("btClose");
    }
}
