package Extend;

import CalmeVo.Translate;

/**
 * The languages the game offers, written "language_COUNTRY", and the one in use.
 */
public class GLocale {
    public static GLocale i;
    private final String[] locales;
    private final String code;
    private String current;

    /**
     * The device's locale is taken when it is offered (in locales or in others), else the first
     * offered locale of the same language, else the first locale.
     */
    public GLocale(String[] locales, String[] others, String deviceCode) {
        i = this;
        this.locales = locales;
        code = Choose(deviceCode, locales, others);
        current = code;
    }

    /**
     * Three passes: an exact match in locales then in others, then a language match in the same
     * order, then locales[0]. Device "pt_PT" with locales {"en_US", "pt_BR"} gives "pt_BR".
     */
    private static String Choose(String deviceCode, String[] locales, String[] others) {
        for (String[] list : new String[][]{locales, others}) {
            for (String locale : list) if (locale.equals(deviceCode)) return locale;
        }
        // A code without "_" counts as its whole language.
        String language = deviceCode.split("_")[0];
        for (String[] list : new String[][]{locales, others}) {
            for (String locale : list) if (locale.split("_")[0].equals(language)) return locale;
        }
        // An empty locales array throws here when nothing else matched.
        return locales[0];
    }

    /**
     * The locale chosen for the device.
     */
    public String GetCode() {
        return code;
    }

    public String[] GetLocales() {
        return locales;
    }

    /**
     * The locale in use.
     */
    public String Get() {
        return current;
    }

    /**
     * Puts the locale in use and switches the texts to it.
     */
    public void Set(String locale) {
        // code keeps the device's choice; only current follows Set.
        current = locale;
        Translate.i.SetCode(locale);
    }
}
