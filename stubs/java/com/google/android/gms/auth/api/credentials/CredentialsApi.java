/* Stand-in for the Play services credentials API: result codes of the hint picker. */
package com.google.android.gms.auth.api.credentials;

public interface CredentialsApi {
    /** Activity result code: the picker had no hints to offer. */
    int ACTIVITY_RESULT_NO_HINTS_AVAILABLE = 1002;
}
