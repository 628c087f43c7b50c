/*
 * Sets the app password from two fields. The save button checks for an empty field first, then for
 * equality, showing a toast and staying on screen for either failure. On success it stores the
 * password under "password", the key MainActivity reads to decide whether the first-run flow is
 * needed, and replaces this screen with MainActivity.
 */
package com.zennolix.photovideos.locker.Activities.Splash_App_Lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.photovideos.locker.Activities.Activities.MainActivity;
import com.zennolix.photovideos.locker.Activities.Toolkit.DataProccessor;
import com.zennolix.photovideos.locker.R;

/**
 * Opened by the security questions on Finish: stores the password once both fields match, then
 * opens the main screen.
 */
public class CreatePwdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pwd);
        final EditText password = findViewById(R.id.password);
        final EditText confirm = findViewById(R.id.confirm_password);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = password.getText().toString();
                // Only an empty field is refused: a password of spaces passes, and both texts are
                // compared as typed, with no trimming.
                if (pwd.isEmpty() || confirm.getText().toString().isEmpty()) {
                    Toast.makeText(CreatePwdActivity.this, "Please enter the password twice", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(confirm.getText().toString())) {
                    Toast.makeText(CreatePwdActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    new DataProccessor(CreatePwdActivity.this).setStr("password", pwd);
                    startActivity(new Intent(CreatePwdActivity.this, MainActivity.class));
                    // finish removes this screen, so the back key from the main screen does not
                    // lead here again.
                    finish();
                }
            }
        });
    }
}
