package CalmeVo;

import java.lang.reflect.Field;
import java.util.Objects;

public class Reflect {
    /**
     * Two objects are equal when they are of the same class and all their public fields are equal.
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null || a.getClass() != b.getClass()) return false;
        try {
            // getFields gives only public fields, inherited ones included. Other state is ignored.
            for (Field field : a.getClass().getFields()) {
                // Field values are compared with their own equals, not field by field.
                if (!Objects.equals(field.get(a), field.get(b))) return false;
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read makes the objects unequal.
            return false;
        }
        return true;
    }
}
