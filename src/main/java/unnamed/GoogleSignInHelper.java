/*
 * getInstance reduces any given context to its application context, and getOrCreate builds the
 * single instance only on the first call, so contexts passed later are ignored. The constructor
 * loads the saved account and options. saveSignIn and signOut then change storage and memory
 * together under the instance lock, while the static accessors lock the class.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

/**
 * Process-wide holder of the signed-in account and options, kept in memory and mirrored in
 * Storage.
 */
public final class GoogleSignInHelper {
    public static GoogleSignInHelper instance;
    public final Storage storage;
    public GoogleSignInAccount account;
    public GoogleSignInOptions options;

    public static synchronized GoogleSignInHelper getInstance(Context context) {
        return GoogleSignInHelper.getOrCreate(context.getApplicationContext());
    }

    public final synchronized void signOut() {
        this.storage.clear();
        this.account = null;
        this.options = null;
    }

    public final synchronized void saveSignIn(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
        // Storage is written first, so a failing write leaves the in-memory fields unchanged.
        this.storage.saveDefaultGoogleSignInAccount(googleSignInAccount, googleSignInOptions);
        this.account = googleSignInAccount;
        this.options = googleSignInOptions;
    }

    public static synchronized GoogleSignInHelper getOrCreate(Context context) {
        if (instance != null) return instance;
        instance = new GoogleSignInHelper(context);
        return instance;
    }

    public GoogleSignInHelper(Context context) {
        this.storage = Storage.getInstance(context);
        this.account = this.storage.getSavedDefaultGoogleSignInAccount();
        this.options = this.storage.getSavedDefaultGoogleSignInOptions();
    }
}
