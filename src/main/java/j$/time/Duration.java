/*
 * Holds an immutable span of time as whole seconds a plus a nanosecond part b, which S and
 * ofMillis normalize to 0 to 999,999,999, so a negative span has a negative a and a non-negative
 * b. Every factory goes through r, which hands back the shared c for a zero pair. toMillis,
 * toString and compareTo depend on that normalized form. Serialization goes through writeReplace
 * and writeExternal.
 */
package j$.time;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.math.BigInteger;

public final class Duration implements j$.time.temporal.r_2, Comparable, Serializable {
    public static final Duration c = new Duration(0, 0);

    static {
        BigInteger.valueOf(1000000000);
    }

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 3078945930695997490L;
    // whole seconds
    private final long a;
    // nanosecond part of the duration
    private final int b;

    private Duration(long seconds, int nanoAdjustment) {
        super();
        this.a = seconds;
        this.b = nanoAdjustment;
    }

    public static Duration ofSeconds(long seconds) {
        return r(seconds, 0);
    }

    /**
     * The floor operations carry the nanos into seconds, so S(3, -1) gives floorDiv -1 and
     * floorMod 999,999,999, and thus (2, 999999999). addExact throws ArithmeticException on
     * overflow.
     */
    public static Duration S(long seconds, long nanoAdjustment) {
        long secs = Math.addExact(seconds, Math.floorDiv(nanoAdjustment, 1000000000L));
        int nos = (int) Math.floorMod(nanoAdjustment, 1000000000L);
        return r(secs, nos);
    }

    /**
     * A negative remainder is borrowed from the seconds: -1500 ms gives secs -1 and mos -500, then
     * 500 and -2, that is (-2, 500000000).
     */
    public static Duration ofMillis(long millis) {
        long secs = millis / 1000;
        int mos = (int) (millis % 1000);
        if (mos < 0) {
            mos += 1000;
            secs--;
        }
        return r(secs, mos * 1000000);
    }

    private static Duration r(long seconds, int nanoAdjustment) {
        // The OR is zero only when both parts are zero, and only then is the shared c returned
        // instead of a new object.
        if ((seconds | nanoAdjustment) == 0) {
            return c;
        }
        return new Duration(seconds, nanoAdjustment);
    }

    public final long J() {
        return a;
    }

    public final int C() {
        return b;
    }

    @Override
    public final j$.time.temporal.Temporal p(j$.time.temporal.Temporal temporal) {
        // Each part goes to d separately, and zero parts are skipped.
        if (a != 0) {
            temporal = temporal.d(a, j$.time.temporal.ChronoUnit.SECONDS);
        }
        if (b != 0) {
            temporal = temporal.d(b, j$.time.temporal.ChronoUnit.NANOS);
        }
        return temporal;
    }

    public long toSeconds() {
        return a;
    }

    public long toMillis() {
        long secs = a;
        long mos = b;
        // Rebalances before the division so that (-2, 500000000) becomes -1 s and -500,000,000 ns,
        // giving -1000 - 500 = -1500 ms.
        if (secs < 0) {
            secs++;
            mos -= 1000000000L;
        }
        return Math.addExact(Math.multiplyExact(secs, 1000L), mos /
                1000000L);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Duration) {
            Duration otherDuration = (Duration) other;
            return this.a == otherDuration.a &&
                    this.b == otherDuration.b;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the high and low halves of a into an int and adds the weighted nanos.
        return ((int) (a ^ (a >>> 32))) + (51 * b);
    }

    @Override
    public final int compareTo(Object other) {
        Duration otherDuration = (Duration) other;
        int cmp = Long.compare(this.a, otherDuration.a);
        if (cmp != 0) {
            return cmp;
        }
        // Subtracting cannot overflow because both nano parts lie between 0 and 999,999,999.
        return this.b - otherDuration.b;
    }

    @Override
    public final String toString() {
        if (this == c) {
            return "PT0S";
        }
        long secs = a;
        int mos = b;
        long effectiveSecs = secs;
        // A negative span with nanos is one second less negative than a, for instance (-1,
        // 500000000) is -0.5 s, so its whole-second part is 0.
        if (secs < 0 && mos > 0) {
            if (secs != -1) {
                effectiveSecs = secs + 1;
            } else {
                effectiveSecs = 0;
            }
        }

        long hours = effectiveSecs / 3600;
        int minutes = (int) ((effectiveSecs % 3600) / 60);
        int fraction = (int) (effectiveSecs % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours)
                    .append('H');
        }
        if (minutes != 0) {
            buf.append(minutes)
                    .append('M');
        }
        // With no seconds or nanos left, output stops after hours or minutes, so 3600 s gives
        // "PT1H"; an empty body falls through to "PT0S".
        if (fraction == 0 && mos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        if ((secs < 0 || mos < 0) && mos > 0) {
            if (fraction == 0) {
                // Keeps the sign for spans between -1 and 0 s, whose whole part prints as 0.
                buf.append("-0");
            } else {
                buf.append(fraction);
            }
        } else {
            buf.append(fraction);
        }

        if (mos > 0) {
            int pos = buf.length();
            if (secs < 0) {
                // Adding a leading digit keeps the leading zeros, and the first character is later
                // overwritten by '.': for (-1, 500000000) it appends 1500000000, which is trimmed
                // to 15 and gives "PT-0.5S".
                buf.append(2000000000L - mos);
            } else {
                buf.append(mos + 1000000000L);
            }
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        buf.append('S');
        return buf.toString();
    }

    private Object writeReplace() {
        // Serialization writes a Ser object built with tag 1 in place of this instance.
        return new Ser((byte) 1, this);
    }

    private void readObject(ObjectInputStream s) throws InvalidObjectException {
        // Direct deserialization is always rejected, so instances can only come back through the
        // replacement object.
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    final void writeExternal(ObjectOutput out) throws IOException {
        // Writes the seconds as a long and then the nanos as an int, in that order.
        out.writeLong(a);
        out.writeInt(b);
    }
}
