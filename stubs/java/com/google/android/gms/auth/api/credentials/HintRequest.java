/* Stand-in for the Play services credentials API: what kind of hint to ask the user for. */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private final boolean phoneNumberIdentifierSupported;

    private HintRequest(boolean phoneNumberIdentifierSupported) {
        this.phoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
    }

    /**
     * Only the phone flag exists here, while the library builder also has email, account-type and
     * picker-config setters.
     */
    public static final class Builder {
        private boolean phoneNumberIdentifierSupported;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            this.phoneNumberIdentifierSupported = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(phoneNumberIdentifierSupported);
        }
    }
}
