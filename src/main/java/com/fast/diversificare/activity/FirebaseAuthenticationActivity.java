/*
 * Reads an e-mail and a password, checks that neither is empty, and signs in with FirebaseAuth. On
 * success the dashboard replaces this screen; on failure or empty input this screen stays and
 * shows a toast with the reason.
 */
package com.fast.diversificare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.diversificare.R;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with e-mail and password, then opens the dashboard.
 */
public class FirebaseAuthenticationActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        findViewById(R.id.btn_sign_in).setOnClickListener(view -> signIn());
    }

    /**
     * An empty field or a refused sign-in shows a message and keeps this screen.
     */
    private void signIn() {
        // The e-mail is trimmed but the password is used as typed, so spaces in the password
        // count.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.empty_credentials, Toast.LENGTH_LONG).show();
            return;
        }

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(this, authResult -> {
                    startActivity(new Intent(this, DashboardActivity.class));
                    // finish removes this screen, so Back from the dashboard does not return to
                    // sign-in.
                    finish();
                })
                .addOnFailureListener(this, e -> Toast.makeText(this,
                        getString(R.string.sign_in_failed) + " " + e.getMessage(), Toast.LENGTH_LONG).show());
    }
}
