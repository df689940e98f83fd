/*
 * Binder interface for a callback whose Stub only converts an IBinder into the interface; Proxy2
 * holds the remote binder and adds no calls.
 */
package pelvovio.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PelvoVioActivityCallback extends IInterface {
    public static final String DESCRIPTOR = ("android.support.customtabs.trusted.IPelvoVioActivityCallback").replace('.', '.');

    public abstract static class Stub extends Binder implements PelvoVioActivityCallback {

        /**
         * Returns null for a null binder, and the same object when the binder was created in this
         * process and implements the interface. Any other binder comes back wrapped in a Proxy2.
         */
        public static PelvoVioActivityCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PelvoVioActivityCallback)) {
                return new Proxy2(iBinder);
            }
            return (PelvoVioActivityCallback) queryLocalInterface;
        }

        public static class Proxy2 implements PelvoVioActivityCallback {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
