package assets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a creative's field that is filled from the asset with this id (see AdTypeAdapter).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AssetId {
    /**
     * The id of the asset that fills the field; it is kept at run time so reflection can read it.
     */
    int id();
}
