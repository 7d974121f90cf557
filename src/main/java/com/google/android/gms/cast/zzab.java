/*
 * Parcelable value of three floats, written as fields 2, 3 and 4 inside one safe-parcel header,
 * with equality and hashing over all three.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;

import java.util.Arrays;

public final class zzab extends AbstractSafeParcelable {
    /**
     * Per the Parcelable contract, this creator rebuilds instances when they are read from a
     * Parcel.
     */
    public static final Parcelable.Creator<zzab> CREATOR = new f_2();
    private final float a;
    private final float b;
    private final float c;

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // b_2.a returns the header position that b_2.b takes to close it, so each field has to be
        // written between these two calls.
        final int header = b_2.a(parcel, 20293);
        b_2.a(parcel, 2, this.a);
        b_2.a(parcel, 3, this.b);
        b_2.a(parcel, 4, this.c);
        b_2.b(parcel, header);
    }

    @Override
    public final int hashCode() {
        // The three floats are boxed, so the hash depends on all of them in order; for example (1,
        // 2, 3) and (3, 2, 1) are different inputs.
        return Arrays.hashCode(new Object[] { this.a, this.b, this.c });
    }

    public zzab(final float xValue, final float yValue, final float zValue) {
        this.a = xValue;
        this.b = yValue;
        this.c = zValue;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzab)) {
            return false;
        }
        final zzab other = (zzab)o;
        // Compares each float with ==. A null or another type has already returned false through
        // instanceof.
        return this.a == other.a && this.b == other.b && this.c == other.c;
    }
}
