// Stand-in for Firebase Auth's FirebaseAuth: signs in locally, without a server. Any non-empty
// e-mail and password are accepted; the same e-mail always gets the same uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Fails the task; Firebase instead throws at once on empty arguments.
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("E-mail and password must not be empty."));
        }
        String normalised = email.trim().toLowerCase(Locale.ROOT);
        // Trim and lower case give one uid per e-mail however typed.
        String uid = UUID.nameUUIDFromBytes(normalised.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
