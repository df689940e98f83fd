/*
 * Implements VersionedParcel on top of an Android Parcel. Each field is written as a header of
 * total size and key, followed by its value. setOutputField closes the previous field and reserves
 * the header, and closeField backpatches the size once the value has been written. Reading walks
 * the headers forward with readField until it finds the key. createSubParcel shares the parcel and
 * the reflection caches and bounds the child by the next field's position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.util.collections.ArrayBackedMap;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends androidx.versionedparcelable.VersionedParcel {
    public final Parcel parcel;
    public final int parcelStart;
    public final int parcelEnd;
    public final String prefix;
    /**
     * Header start offset of each written field, keyed by field id; closeField reads it back.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Field currently being written. A value of -1 means none is open, so closeField does nothing.
     */
    public int currentFieldKey = -1;
    /**
     * Offset of the next header that readField will parse; it starts at parcelStart.
     */
    public int nextFieldPosition = 0;
    public int nextFieldKey = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        // Top-level parcel: it covers the data from the current position to the end, with an empty
        // prefix and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayBackedMap<String, Method>(), new ArrayBackedMap<String, Method>(), new ArrayBackedMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel parcel, int parcelStart, int parcelEnd, String prefix, ArrayBackedMap<String, Method> readCache, ArrayBackedMap<String, Method> writeCache, ArrayBackedMap<String, Class> cache) {
        super(readCache, writeCache, cache);
        this.parcel = parcel;
        this.parcelStart = parcelStart;
        this.parcelEnd = parcelEnd;
        this.nextFieldPosition = parcelStart;
        this.prefix = prefix;
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    /**
     * -1 marks null, matching writeByteArray. Otherwise the length sizes the buffer that
     * Parcel.readByteArray fills.
     */
    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        byte[] bytes = new byte[size];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    // Walks the field headers (size, key) until the requested key is reached or passed.
    @Override
    public boolean readField(int key) {
        while (nextFieldPosition < parcelEnd) {
            if (nextFieldKey == key) {
                return true;
            }
            // Keys are compared as decimal strings, not as numbers. With a key of 10 and a next
            // key of 9, "9" sorts after "10", so the search stops and returns false.
            if (String.valueOf(nextFieldKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            parcel.setDataPosition(nextFieldPosition);
            // The size includes the header, so adding it lands on the next header: a header at 100
            // with size 24 puts the next one at 124. On a match, the parcel sits just past the
            // key, at the field's value.
            int fieldSize = parcel.readInt();
            nextFieldKey = parcel.readInt();
            nextFieldPosition += fieldSize;
        }
        return nextFieldKey == key;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void setOutputField(int key) {
        // Closing first backpatches the previous field's size before this field begins.
        closeField();
        currentFieldKey = key;
        positions.put(key, parcel.dataPosition());
        // Placeholder size, overwritten later by closeField.
        writeInt(0);
        writeInt(key);
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }

    @Override
    public void closeField() {
        // Writes the distance from this field's header to the current position. For a header at
        // 100 and a position of 124, it writes 24 at 100, then moves the position back to 124 so
        // writing can continue.
        int position = currentFieldKey;
        if (position >= 0) {
            int offset = positions.get(position);
            int size = parcel.dataPosition();
            parcel.setDataPosition(offset);
            parcel.writeInt(size - offset);
            parcel.setDataPosition(size);
        }
    }

    @Override
    public androidx.versionedparcelable.VersionedParcel createSubParcel() {
        // The child starts at the current position and ends at the next field's header, or at this
        // parcel's end if no header has been read. It shares the parcel and the reflection caches
        // and adds two spaces to the prefix.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), nextFieldPosition == parcelStart ? parcelEnd : nextFieldPosition, new StringBuilder().append(prefix).append("  ").toString(), mReadCache, mWriteCache, mParcelizerCache);
    }
}
