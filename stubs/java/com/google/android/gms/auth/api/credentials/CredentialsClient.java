/*
 * Stand-in for the Play services credentials API: the client whose hint picker here is only a
 * harmless placeholder. The PendingIntent wraps an empty system chooser (nothing can handle its
 * inner action), so on a device it comes back RESULT_CANCELED; the picked number never comes from
 * here. Tests answer the request themselves with RESULT_OK and an Intent carrying a Credential
 * under Credential.EXTRA_KEY (or CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE).
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CredentialsClient {
    /** Action of the placeholder intent inside the hint picker chooser. */
    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICK_HINT";

    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        // The request is ignored here, while Play services shows hints of the kind it asks for,
        // such as phone numbers or email addresses.
        Intent chooser = Intent.createChooser(new Intent(ACTION_HINT_PICKER), null);
        return PendingIntent.getActivity(context, 0, chooser,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
