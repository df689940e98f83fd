/*
 * Binder service interface and its Stub, which unpacks incoming transactions, calls the matching
 * abstract method and writes the reply. Bundles travel through ParcelHelper as an int presence
 * flag followed by the bundle, so both sides must use the same framing. Subclasses of Stub
 * implement the seven methods, and clients reach them by transaction code.
 */
package pelvovio.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface PelvoVioActivityService extends IInterface {
    public static final String DESCRIPTOR = "android$support$customtabs$trusted$IPelvoVioActivityService".replace('$', '.');

    Bundle execute(Bundle bundle) throws RemoteException;

    Bundle getExtras() throws RemoteException;

    int getVersion() throws RemoteException;

    Bundle invoke(String str, Bundle bundle, IBinder iBinder) throws RemoteException;

    Bundle query(Bundle bundle) throws RemoteException;

    void notifyResult(Bundle bundle) throws RemoteException;

    Bundle getStatus() throws RemoteException;

    /**
     * Writes 1 and then the object, or just 0 for null; reading checks that int and returns null
     * on 0, so a null Bundle round-trips as null.
     */
    static class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeParcelableOrNull(parcel, parcelable, i);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        public static <T extends Parcelable> void writeParcelableOrNull(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public abstract static class Stub extends Binder implements PelvoVioActivityService {
        /**
         * Registering this object under the descriptor lets queryLocalInterface return it to
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, PelvoVioActivityService.DESCRIPTOR);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String DESCRIPTOR = PelvoVioActivityService.DESCRIPTOR;
            // Codes 1 through 16777215 are the user-call range; for those the caller's interface
            // token must match DESCRIPTOR, or enforceInterface throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            if (i != IBinder.INTERFACE_TRANSACTION) {
                // Codes map as 2 execute, 3 notifyResult, 4 getVersion, 5 getStatus, 6 query, 7
                // getExtras and 9 invoke; 1, 8 and any other code go to Binder's default handling.
                switch (i) {
                    case 2:
                        Bundle execute = execute((Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                        // writeNoException comes before the result so the client's readException
                        // finds the status header first.
                        parcel2.writeNoException();
                        // The flag 1 is the return-value write flag.
                        ParcelHelper.writeParcelable(parcel2, execute, 1);
                        return true;
                    case 3:
                        notifyResult((Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        int version = getVersion();
                        parcel2.writeNoException();
                        parcel2.writeInt(version);
                        return true;
                    case 5:
                        Bundle status = getStatus();
                        parcel2.writeNoException();
                        ParcelHelper.writeParcelable(parcel2, status, 1);
                        return true;
                    case 6:
                        Bundle query = query((Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                        parcel2.writeNoException();
                        ParcelHelper.writeParcelable(parcel2, query, 1);
                        return true;
                    case 7:
                        Bundle extras = getExtras();
                        parcel2.writeNoException();
                        ParcelHelper.writeParcelable(parcel2, extras, 1);
                        return true;
                    case 9:
                        // Arguments are read in the client's write order: string, flagged bundle,
                        // then binder.
                        Bundle invoke = invoke(parcel.readString(), (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR), parcel.readStrongBinder());
                        parcel2.writeNoException();
                        ParcelHelper.writeParcelable(parcel2, invoke, 1);
                        return true;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                // Answers an interface query with the descriptor string.
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
