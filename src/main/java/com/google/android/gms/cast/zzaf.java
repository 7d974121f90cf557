/*
 * Parcelable join options holding one int connection type. The value is written as field 2,
 * compared by value and printed by name.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;

import java.util.Arrays;

public final class zzaf extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzaf> CREATOR = new h_2();
    private int a;

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int header = b_2.a(parcel, 20293);
        b_2.a(parcel, 2, this.a);
        b_2.b(parcel, header);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.a });
    }

    public zzaf() {
        // Defaults the connection type to 0, which prints as STRONG; x.java uses this default when
        // no options are given.
        this(0);
    }

    zzaf(final int connectionType) {
        this.a = connectionType;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two instances are equal exactly when their connection types match.
        return o == this || (o instanceof zzaf && this.a == ((zzaf)o).a);
    }

    @Override
    public final String toString() {
        final int connectionType = this.a;
        // 0 maps to STRONG, 2 to INVISIBLE, and any other value, for example 1, to UNKNOWN.
        final String s = (connectionType == 0) ? "STRONG" : ((connectionType == 2) ? "INVISIBLE" : "UNKNOWN");
        final StringBuilder sb = new StringBuilder(20 + String.valueOf(s).length());
        // For type 2 the result is "joinOptions(connectionType=INVISIBLE)".
        sb.append("joinOptions(connectionType=");
        sb.append(s);
        sb.append(")");
        return sb.toString();
    }
}
