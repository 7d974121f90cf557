/*
 * Parcelable pair of zzab values, named minimum and maximum in the constructor. Both are written
 * as nested parcelables in fields 2 and 3 of one header, and the class compares by value.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.internal.cast.ac;

import java.util.Arrays;

public final class zzad extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzad> CREATOR = new g_2();
    private final zzab a;
    private final zzab b;

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int header = b_2.a(parcel, 20293);
        // The caller's flags n are passed on to each nested zzab write.
        b_2.a(parcel, 2, this.a, n, false);
        b_2.a(parcel, 3, this.b, n, false);
        b_2.b(parcel, header);
    }

    @Override
    public final int hashCode() {
        // Hashes the two zzab values in order through their own hashCode, so swapping minimum and
        // maximum changes the result.
        return Arrays.hashCode(new Object[] { this.a, this.b });
    }

    public zzad(final zzab minimum, final zzab maximum) {
        this.a = minimum;
        this.b = maximum;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzad)) {
            return false;
        }
        final zzad other = (zzad)o;
        // Compares pairwise, minimum with minimum and maximum with maximum, through ac.a; null
        // fields are passed to it as they are.
        return ac.a(this.a, other.a) && ac.a(this.b, other.b);
    }
}
