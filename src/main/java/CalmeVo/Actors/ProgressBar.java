/*
 * Draws the image's drawable over a part of its width set by SetValue, so the bar's length follows
 * the value while its height and position stay those of the image.
 */
package CalmeVo.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An image drawn only over the part of its width that the value (0 to 1) fills.
 */
public class ProgressBar extends Image {
    private float value;

    public void SetValue(float value) {
        // The value is clamped to 0..1, so the drawn width never exceeds the image, e.g. 1.4 gives
        // 1.
        this.value = MathUtils.clamp(value, 0, 1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // Lays the image out first so the image position and size are current.
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        drawable.draw(batch, getX() + getImageX(), getY() + getImageY(), getImageWidth() * value, getImageHeight());
    }
}
