/*
 * Loads textures, fonts, sounds and Spine skeletons the first time each is asked for, then caches
 * them by path or name so later requests reuse the loaded object. getInstance hands out one shared
 * instance, and files are found through AssetPaths. dispose frees every cached resource, empties
 * the caches and drops the shared instance.
 */
package assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

import asset.AssetPaths;

/**
 * Loads and caches the images, fonts and sounds of every screen. Images are looked up by their
 * path, folder and extension included, such as "games/popcorn/atlas0/box_1.png".
 */
public class Assets implements Disposable {
    private static Assets instance;

    private final ObjectMap<String, Texture> textures = new ObjectMap<>();
    private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<>();
    private final ObjectMap<String, Sound> sounds = new ObjectMap<>();
    private final ObjectMap<String, SkeletonData> skeletons = new ObjectMap<>();
    private final Array<TextureAtlas> atlases = new Array<>();
    private TextureRegion whitePixel;

    public static Assets getInstance() {
        if (instance == null) instance = new Assets();
        return instance;
    }

    /**
     * True when the texture is already cached or its file exists; the texture is not loaded here.
     */
    public boolean hasRegion(String path) {
        return textures.containsKey(path) || AssetPaths.get(path).exists();
    }

    /**
     * Each call returns a new TextureRegion over the one cached Texture, so one caller changing
     * its region does not affect others. The texture gets linear filtering when it is first
     * loaded.
     */
    public TextureRegion getRegion(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(AssetPaths.get(path));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            textures.put(path, texture);
        }
        return new TextureRegion(texture);
    }

    /**
     * The image at the path, stretched in its middle and kept at its borders of the given widths.
     */
    public NinePatch getNinePatch(String path, int left, int right, int top, int bottom) {
        return new NinePatch(getRegion(path), left, right, top, bottom);
    }

    /**
     * A Spine skeleton in the binary format, with the regions of its atlas.
     */
    public SkeletonData getSkeletonData(String atlasPath, String skeletonPath) {
        // Cached by skeleton path only, so a later call with the same skeleton but a different
        // atlas gets the first data back.
        SkeletonData data = skeletons.get(skeletonPath);
        if (data == null) {
            TextureAtlas atlas = new TextureAtlas(AssetPaths.get(atlasPath));
            // The atlas is kept in atlases so that dispose frees its textures.
            atlases.add(atlas);
            data = new SkeletonBinary(atlas).readSkeletonData(AssetPaths.get(skeletonPath));
            skeletons.put(skeletonPath, data);
        }
        return data;
    }

    /**
     * A 1 by 1 white region, stretched and tinted for dimmers, overlays and lines.
     */
    public TextureRegion getWhitePixel() {
        if (whitePixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            Texture texture = new Texture(pixmap);
            // The Pixmap is only needed to build the texture, so it is freed at once.
            pixmap.dispose();
            // Stored in textures under its own key so that dispose frees it with the other
            // textures.
            textures.put("white pixel", texture);
            whitePixel = new TextureRegion(texture);
        }
        return whitePixel;
    }

    /**
     * "font" is the plain text font and "font_line" the outlined one used on buttons.
     */
    public BitmapFont getFont(String name) {
        BitmapFont font = fonts.get(name);
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(AssetPaths.get("fonts/" + name + ".ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Fonts are drawn at 44 px. A name ending in _line also gets a 3 px border in a fixed
            // colour.
            parameter.size = 44;
            if (name.endsWith("_line")) {
                parameter.borderWidth = 3;
                parameter.borderColor = new Color(0x3a2310ff);
            }
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            font = generator.generateFont(parameter);
            // The generator is only needed to build the font, so it is freed here.
            generator.dispose();
            fonts.put(name, font);
        }
        return font;
    }

    public Sound getSound(String path) {
        Sound sound = sounds.get(path);
        if (sound == null) {
            // newSound loads the whole file into memory.
            sound = Gdx.audio.newSound(AssetPaths.get(path));
            sounds.put(path, sound);
        }
        return sound;
    }

    @Override
    public void dispose() {
        for (Texture texture : textures.values()) texture.dispose();
        for (BitmapFont font : fonts.values()) font.dispose();
        for (Sound sound : sounds.values()) sound.dispose();
        for (TextureAtlas atlas : atlases) atlas.dispose();
        // Clearing after disposing stops later lookups from returning freed objects. Skeletons are
        // not disposed themselves, because their textures belong to the atlases freed above.
        textures.clear();
        fonts.clear();
        sounds.clear();
        skeletons.clear();
        atlases.clear();
        whitePixel = null;
        // With this cleared, the next getInstance builds a new, empty Assets instead of handing
        // out this emptied one.
        instance = null;
    }
}
