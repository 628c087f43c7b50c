/*
 * Plays a locked video by decrypting it into a playable ".mp4" copy and pointing an ExoPlayer at a
 * file Uri for that copy. Unlock and Delete each open a confirmation dialog. Confirming Unlock
 * first writes the video out, and only if that succeeds does it go on like Delete: the locked
 * file, its database row and the playable copy are removed, and the folder list reopens. Every
 * path is rebuilt from the static folder name Show_Videos_Activity.foldernamevideo, so all methods
 * here agree only while that name stays unchanged. Back removes the copy and returns to the list,
 * and onDestroy frees the player.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class Preview_Video_Activity extends AppCompatActivity {
    /**
     * Location of the encrypted source, read from the "videopath" extra and handed to both decrypt
     * calls; files to delete are found by name in the folder instead.
     */
    String videofilepath;
    /**
     * Read from the "videoname" extra. The locked file in the folder has exactly this name, and
     * the playable copy is this name plus ".mp4", e.g. "clip" and "clip.mp4".
     */
    String videoname;
    PlayerView playerView;
    Toolbar toolbar;
    /**
     * Created in onCreate and released in onDestroy; onBackPressed stops it before the copy it
     * plays is deleted.
     */
    SimpleExoPlayer simpleExoPlayer;
    /**
     * Used only to drop the video's row, keyed by videoname, after the locked file has been
     * deleted.
     */
    DataBaseHandler mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview__video_);
        toolbar=findViewById(R.id.toolbarmain);
        mydb=new DataBaseHandler(Preview_Video_Activity.this);
        setSupportActionBar(toolbar);
        playerView=findViewById(R.id.videoplayer);

        videoname=getIntent().getStringExtra("videoname");
        videofilepath=getIntent().getStringExtra("videopath");

        // Decryption failures are only logged and setup carries on; with no copy written,
        // returnUri then returns null.
        try {
            decryptVideoToPlay();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DefaultBandwidthMeter bandwidthMeter= new DefaultBandwidthMeter();
         // The player uses an adaptive track selector and the bandwidth meter above, and is
         // attached to the view so frames render there.
         simpleExoPlayer = new SimpleExoPlayer.Builder(this).setBandwidthMeter(bandwidthMeter).setTrackSelector(new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory())).build();
        playerView.setPlayer(simpleExoPlayer);
        DefaultDataSourceFactory defaultDataSourceFactory=new DefaultDataSourceFactory(this, Util.getUserAgent(this,"yourApplicationName"));
        // This must run after decryptVideoToPlay, because returnUri only finds the copy once it
        // has been written.
        Uri videoUri= returnUri();
        // A progressive source reads the local file straight through; play-when-ready starts
        // playback as soon as enough is buffered.
        ProgressiveMediaSource mediaSource=new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(videoUri);
        simpleExoPlayer.prepare(mediaSource);
        simpleExoPlayer.setPlayWhenReady(true);

        TextView unlockbtn=findViewById(R.id.unlocktextvideo);
        TextView deleteVideo=findViewById(R.id.delettextvideo);
        unlockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        deleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeletDialog();

            }
        });

    }
    /**
     * Asks before unlocking; dismissing the dialog or pressing Cancel leaves the file, the row and
     * the copy untouched.
     */
    public  void showDialog(){
        new FancyAlertDialog.Builder(Preview_Video_Activity.this)
                .setTitle("Unlock")
                .setBackgroundColor(Color.parseColor("#303F9F"))  //Don't pass R.color.colorvalue
                .setMessage("Do you really want to Unlock ?")
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText("Yes")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.mipmap.ic_encrypt, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                        try {
                            // Runs before the locked file is removed, so the video is written out
                            // before its encrypted source is deleted. If it fails, the video stays
                            // locked and the preview stays open.
                            Encryption.decryptVideo(videofilepath,videoname+".mp4",getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            return;
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                            return;
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The same folder that holds the playable copy, built from the list
                        // screen's static folder name, so that name must not change while this
                        // screen is open.
                        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/.lockerapp/"+".lockervideos/"+Show_Videos_Activity.foldernamevideo+"/";
                        File videoFolder=new File(path);
                        File file = new File(videoFolder, videoname);
                        // The database row and the temporary copy are removed only when the locked
                        // file is found. Once decrypted, the return to the list below happens either
                        // way.
                        if (file.exists()) {
                            file.delete();
                             mydb.deleteVideo(videoname);
                            deleteTemproryFile();

                        }
                        // The list reopens for the same folder because its name is passed under
                        // "name", and finishing this screen keeps Back from returning to it.
                        Intent intent=new Intent(Preview_Video_Activity.this,Show_Videos_Activity.class);
                        intent.putExtra("name",Show_Videos_Activity.foldernamevideo);
                        startActivity(intent);
                        finish();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();


    }
    /**
     * Same flow as unlocking but without the decryption step, so once the locked file is found and
     * deleted the video cannot be recovered from this screen.
     */
    public  void showDeletDialog(){
        new FancyAlertDialog.Builder(Preview_Video_Activity.this)
                .setTitle("Delete")
                .setBackgroundColor(Color.parseColor("#303F9F"))  //Don't pass R.color.colorvalue
                .setMessage("The file will be deleted permanently.Do you really want to delete ?")
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText("Yes")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.mipmap.ic_encrypt, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/.lockerapp/"+".lockervideos/"+Show_Videos_Activity.foldernamevideo+"/";
                        File videoFolder=new File(path);
                        File file = new File(videoFolder, videoname);
                        if (file.exists()) {
                            file.delete();
                            mydb.deleteVideo(videoname);
                            deleteTemproryFile();
                        }
                        Intent intent=new Intent(Preview_Video_Activity.this,Show_Videos_Activity.class);
                        intent.putExtra("name",Show_Videos_Activity.foldernamevideo);
                        startActivity(intent);
                        finish();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();

    }
    /**
     * Writes the playable copy into the current folder for this screen by calling
     * decryptVideoToplay.
     */
    public void decryptVideoToPlay() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        // The caller only logs what this throws, so a failed decryption shows up later as a null
        // Uri from returnUri.
        Encryption.decryptVideoToplay(videofilepath,videoname+".mp4",getApplicationContext(),Show_Videos_Activity.foldernamevideo);

    }

    /**
     * Looks for videoname plus ".mp4" in the current folder and returns a file Uri for it, or null
     * if it is absent; e.g. folder "Trip" and name "clip" give
     * ".../.lockerapp/.lockervideos/Trip/clip.mp4" under external storage.
     */
    public Uri returnUri(){
        Uri videoUri = null;
        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/.lockerapp/"+".lockervideos/"+Show_Videos_Activity.foldernamevideo+"/";
        File videoFolder=new File(path);
        File toplay= new File(videoFolder,videoname+".mp4");
        if (toplay.exists()){
            videoUri=Uri.fromFile(toplay);
        }

        return videoUri;

    }

    /**
     * Back stops the player, deletes the copy it was reading, and reopens the list for the same
     * folder with a fade, rather than only leaving this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping with reset first makes the player drop its media before the file under it is
        // deleted.
        simpleExoPlayer.stop(true);
        deleteTemproryFile();
        finish();
        Intent intent=new Intent(Preview_Video_Activity.this,Show_Videos_Activity.class);
        intent.putExtra("name",Show_Videos_Activity.foldernamevideo);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // However the preview is left, the player's threads, codecs and file are released.
        simpleExoPlayer.release();
        super.onDestroy();
    }


    /**
     * Removes only the decrypted ".mp4" copy, never the locked file. When the copy is absent it
     * does nothing, so the dialogs and Back can each call it without harm.
     */
    public void deleteTemproryFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/" + ".lockervideos/" + Show_Videos_Activity.foldernamevideo + "/";
        File videoFolder = new File(path);
        File file = new File(videoFolder, videoname + ".mp4");
        if (file.exists()) {
            file.delete();
        }
    }
}
