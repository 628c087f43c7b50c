/*
 * Previews one locked picture named by the "path" and "name" extras, decoding it into the
 * ImageView without writing a plain copy. Both buttons go through showDialog, which differs only
 * by the unlock flag. On Yes, unlock first writes the decrypted picture out, then both routes
 * delete the locked file and its row by name. Leaving always starts Show_Image_Activity afresh for
 * the static foldername rather than popping back to it.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.R;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Shows a locked picture decrypted in memory, with Unlock (decrypt into MainFolder) and Delete,
 * both of which remove the locked file and its row before the album reopens.
 */
public class Preview_ImageActivity extends AppCompatActivity {
    /**
     * Absolute path of the locked file inside its album folder.
     */
    String path;
    /**
     * The file name, which is also the key of its thumbnail row and the base of the unlocked
     * file's name.
     */
    String name;
    DataBaseHandler mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview__image_);
        Toolbar toolbar = findViewById(R.id.toolbarmain);
        setSupportActionBar(toolbar);
        mydb = new DataBaseHandler(this);
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        getSupportActionBar().setTitle(name);

        ImageView imageView = findViewById(R.id.imagepreview);
        try {
            // A failure here only logs; the view stays empty, but Unlock and Delete still work.
            imageView.setImageBitmap(Encryption.decrypt(path));
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
        }

        findViewById(R.id.unlocktextimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Unlock", "Do you really want to Unlock ?", true);
            }
        });
        findViewById(R.id.delettextimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Delete", "The file will be deleted permanently.Do you really want to delete ?", false);
            }
        });
    }

    private void showDialog(String title, String message, final boolean unlock) {
        new FancyAlertDialog.Builder(this)
                .setTitle(title)
                .setBackgroundColor(Color.parseColor("#303F9F"))
                .setMessage(message)
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))
                .setPositiveBtnText("Yes")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.mipmap.ic_encrypt, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        if (unlock) {
                            try {
                                // The output name appends ".jpg" to the stored name, so "cat.png"
                                // is written out as "cat.png.jpg".
                                Encryption.decrypt(path, name + ".jpg", getApplicationContext());
                            } catch (IOException | GeneralSecurityException e) {
                                // A picture that fails to decrypt stays locked.
                                e.printStackTrace();
                                return;
                            }
                        }
                        File file = new File(path);
                        // If the locked file is already gone, its row is left as it is and the
                        // screen just returns.
                        if (file.exists()) {
                            file.delete();
                            mydb.deleteimages(name);
                        }
                        // Goes through the overridden onBackPressed, which opens a fresh album
                        // screen, so its grid is rebuilt from disk without the removed file.
                        onBackPressed();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Show_Image_Activity.class);
        // foldername is static and holds the album last opened by Show_Image_Activity in its
        // onCreate.
        intent.putExtra("name", Show_Image_Activity.foldername);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
