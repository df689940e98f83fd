/*
 * Loads an I18NBundle in two phases: loadAsync builds the bundle from the file and a locale and
 * parks it in the bundle field, and loadSync hands it back and clears the field. Because that
 * field is shared, one instance holds one pending bundle at a time, so each loadAsync must be
 * followed by its loadSync before the next loadAsync.
 */
package app.domino.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;

import java.util.Locale;

public class LocaleLoader extends AsyncAssetLoader<I18NBundle, LocaleLoader.LocaleParameter> {

    public static class LocaleParameter extends AssetLoaderParameters<I18NBundle> {
        public final Locale locale;
        /**
         * Passed to createBundle as its encoding argument, not as part of the locale.
         */
        public final String variant;

        /**
         * With no locale and no value, loadAsync falls back to the default locale and the overload
         * without an encoding.
         */
        public LocaleParameter () {
            this(null, null);
        }

        public LocaleParameter (Locale locale, String variant) {
            this.locale = locale;
            this.variant = variant;
        }
    }

    public I18NBundle bundle;

    public LocaleLoader(PathResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LocaleParameter parameter) {
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, LocaleParameter parameter) {
        bundle = null;
        Locale locale;
        String encoding = null;
        // A null parameter and a parameter with a null locale both end up with
        // Locale.getDefault(); only a non-null parameter can supply an encoding.
        if (parameter == null)
            locale = Locale.getDefault();
        else {
            locale = parameter.locale;
            if (locale == null) locale = Locale.getDefault();
            encoding = parameter.variant;
        }
        // encoding != null → gọi overload có encoding
        if (encoding == null)
            bundle = I18NBundle.createBundle(file, locale);
        else bundle = I18NBundle.createBundle(file, locale, encoding);
    }

    @Override
    public I18NBundle loadSync(AssetManager manager, String fileName, FileHandle file, LocaleParameter parameter) {
        I18NBundle vr =  bundle;
        // Clearing the field keeps the same bundle from being returned for a later file.
        bundle = null;
        return vr;
    }
}
