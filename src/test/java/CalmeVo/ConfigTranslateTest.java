/*
 * Checks that Config hands back a stored value or the given default, and that GLocale picks a code
 * from its lists and, once set, updates Translate and runs its change callbacks.
 */
package CalmeVo;

import Extend.GLocale;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ConfigTranslateTest {

    @Test
    public void configGivesTheSetValueOrTheDefault() {
        Config config = new Config();
        // Before anything is set, the default comes back.
        assertEquals("", config.GetValue("theme", ""));
        config.SetValue("theme", "winter");
        config.SetValue("long_device", true);
        assertEquals("winter", config.GetValue("theme", ""));
        assertEquals(true, config.GetValue("long_device", false));
    }

    @Test
    public void aLanguageChangeRunsEachCallbackOnceAndTheLocaleFollowsTheDevice() {
        Translate translate = new Translate();
        List<String> calls = new ArrayList<>();
        translate.AddChangeCallback("game", () -> calls.add("fonts " + Translate.i.code));
        translate.AddChangeCallback("moregame", () -> calls.add("old"));
        // A second callback under the same key replaces the first, so "old" never appears in
        // calls.
        translate.AddChangeCallback("moregame", () -> calls.add("popup"));
        // A key with no text translates to itself.
        assertEquals("btPlay", translate.Get("btPlay"));

        String[] locales = {"en_US", "pt_BR", "vi_VN", "fr_FR"};
        assertEquals("pt_BR", new GLocale(locales, new String[]{}, "pt_BR").GetCode());
        // With no exact match, a code of the same language is taken, and a code from the second
        // array wins even when absent from the first; with no match at all, the first entry en_US
        // is used.
        assertEquals("fr_FR", new GLocale(locales, new String[]{}, "fr_CA").GetCode());
        assertEquals("de_DE", new GLocale(locales, new String[]{"de_DE"}, "de_AT").GetCode());
        GLocale locale = new GLocale(locales, new String[]{}, "ja_JP");
        assertEquals("en_US", locale.GetCode());
        // The newest GLocale becomes the shared instance, so the later Set acts on it.
        assertEquals(locale, GLocale.i);

        locale.Set("vi_VN");
        assertEquals("vi_VN", GLocale.i.Get());
        assertEquals("vi_VN", Translate.i.code);
        // The game callback already sees vi_VN as Translate's code when it runs.
        assertEquals(List.of("fonts vi_VN", "popup"), calls);
    }
}
