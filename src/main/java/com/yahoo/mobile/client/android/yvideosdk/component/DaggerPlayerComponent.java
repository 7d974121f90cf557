/*
 * Provides a player component that does nothing: inject leaves the VDMSPlayerImpl untouched,
 * create() equals builder().build(), and the builder needs no inputs.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import static dagger.internal.Preconditions.checkNotNull;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

public final class DaggerPlayerComponent implements PlayerComponent {
    private DaggerPlayerComponent(Builder builder) { }

    public static Builder builder() {
        return new Builder();
    }

    public static PlayerComponent create() {
        return new Builder().build();
    }

    @Override
    public final void inject(VDMSPlayerImpl vdmsPlayer) { }


    public static final class Builder {
        private Builder() { }

        public final PlayerComponent build() {
            return new DaggerPlayerComponent(this);
        }

        /** @deprecated This module is declared, but an instance is not used in the component. */
        @Deprecated
        public final Builder playerModule(PlayerModule playerModule) {
            // The module is only null-checked and then dropped, so passing it changes nothing
            // about the built component.
            checkNotNull(playerModule);
            return this;
        }
    }
}
