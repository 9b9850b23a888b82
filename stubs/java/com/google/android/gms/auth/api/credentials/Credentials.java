/* Stand-in for the Play services credentials API: entry point handing out a CredentialsClient. */
package com.google.android.gms.auth.api.credentials;

import android.content.Context;

public final class Credentials {
    private Credentials() {
    }

    public static CredentialsClient getClient(Context context) {
        return new CredentialsClient(context);
    }
}
