/*
 * Writes and reads versioned fields in an Android Parcel as frames: an int length, an int field
 * id, then the payload. startField writes placeholders and records where the frame starts, and
 * endField back-patches the length after the payload. hasField scans forward frame by frame from a
 * cursor until the id matches or the window end is reached. createNested gives a child on the same
 * Parcel bounded by the current frame. Typed writes and reads map directly to Parcel calls, with
 * byte arrays and booleans encoded through ints.
 */
package app.core;

import androidx.annotation.RestrictTo;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParcelVersionedParcel extends VersionedParcel {

    private static final boolean TAG_DEBUG = false;
    private static final String TAG = "VersionedParcelParcel";
    /**
     * Maps each field id to the position of its length slot; writing the same id again overwrites
     * its entry.
     */
    private final SparseIntArray offsets = new SparseIntArray();
    private final Parcel parcel;
    private final int endPosition;
    private final int startPosition;
    private final String prefix;
    /**
     * -1 means no field is open, so the endField inside the first startField does nothing.
     */
    private int currentField = -1;
    /**
     * Read cursor at the next frame to inspect. It only moves forward, so a field located before
     * the cursor is not found again.
     */
    private int currentPosition = 0;

    ParcelVersionedParcel(Parcel parcel, int i, int i2, String str) {
        this.parcel = parcel;
        this.startPosition = i;
        this.endPosition = i2;
        this.currentPosition = this.startPosition;
        this.prefix = str;
    }

    public ParcelVersionedParcel(Parcel parcel) {
        // The window runs from the current position to the end of the data.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    /**
     * Frame lengths include the 8-byte header. Example: frames at 0 (length 12, id 1) and 12
     * (length 16, id 2). A search for id 2 moves the cursor to 12, then 28, and returns 20, the
     * position of the payload.
     */
    private int findFieldPosition(int i) {
        int i2;
        do {
            if (this.currentPosition >= this.endPosition) {
                return -1;
            }
            this.parcel.setDataPosition(this.currentPosition);
            int readInt = this.parcel.readInt();
            i2 = this.parcel.readInt();
            this.currentPosition += readInt;
        } while (i2 != i);
        return this.parcel.dataPosition();
    }

    @Override
    public boolean hasField(int i) {
        int findFieldPosition = findFieldPosition(i);
        if (findFieldPosition == -1) {
            return false;
        }
        // Places the parcel at the payload so the next read returns the field's value.
        this.parcel.setDataPosition(findFieldPosition);
        return true;
    }

    @Override
    public void startField(int i) {
        // Closes the previous field, so fields can be written back to back; the caller still ends
        // the last one.
        endField();
        this.currentField = i;
        this.offsets.put(this.currentField, this.parcel.dataPosition());
        // Placeholder for the frame length, patched by endField.
        write(0);
        write(i);
    }

    @Override
    public void endField() {
        int i = this.currentField;
        if (i >= 0) {
            // Example: a length slot at 100 and a current position of 124 store 24, then the write
            // position returns to 124.
            int i2 = this.offsets.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(i2);
            this.parcel.writeInt(dataPosition - i2);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel createNested() {
        Parcel parcel2 = this.parcel;
        // If nothing has been located yet, the child inherits the outer end. Otherwise it stops at
        // the end of the frame just found, so nested reads stay inside that field.
        return new ParcelVersionedParcel(parcel2, parcel2.dataPosition(), this.currentPosition == this.startPosition ? this.endPosition : this.currentPosition, this.prefix + "  ");
    }

    @Override
    public void write(byte[] bArr) {
        if (bArr != null) {
            this.parcel.writeInt(bArr.length);
            this.parcel.writeByteArray(bArr);
            return;
        }
        // -1 marks null; readByteArray turns any negative length back into null.
        this.parcel.writeInt(-1);
    }

    @Override
    public void write(byte[] bArr, int i, int i2) {
        if (bArr != null) {
            // Only the i2 bytes starting at offset i are written, prefixed by i2, so readByteArray
            // reads them back as a plain array.
            this.parcel.writeInt(i2);
            this.parcel.writeByteArray(bArr, i, i2);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void write(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public void write(long j) {
        this.parcel.writeLong(j);
    }

    @Override
    public void write(float f) {
        this.parcel.writeFloat(f);
    }

    @Override
    public void write(double d) {
        this.parcel.writeDouble(d);
    }

    @Override
    public void write(String str) {
        this.parcel.writeString(str);
    }

    @Override
    public void write(IBinder iBinder) {
        this.parcel.writeStrongBinder(iBinder);
    }

    @Override
    public void write(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void write(boolean z) {
        // readBoolean treats any nonzero int as true.
        this.parcel.writeInt(z ? 1 : 0);
    }

    @Override
    public void write(IInterface iInterface) {
        this.parcel.writeStrongInterface(iInterface);
    }

    @Override
    public void write(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.parcel.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.parcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelable and Bundle classes are resolved with this class's loader.
        return this.parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }
}
