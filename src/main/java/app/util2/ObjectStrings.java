/*
 * Appends a short identity tag for an object: its class name, an open brace and its identity hash
 * in hex.
 */
package app.util2;

public class ObjectStrings {

    public static void appendIdentity(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
            return;
        }
        String className = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name; the full name is cut after its last dot
        // instead, so a.b.Outer$1 gives Outer$1.
        if (className.length() <= 0) {
            className = obj.getClass().getName();
            int dot = className.lastIndexOf('.');
            if (dot > 0) className = className.substring(dot + 1);
        }
        sb.append(className);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }
}
