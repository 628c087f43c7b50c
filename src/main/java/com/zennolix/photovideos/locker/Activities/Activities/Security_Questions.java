/*
 * Walks the user through three multiple-choice security questions before password creation. A
 * single RadioGroup of five buttons is reused for every question: nextStep relabels the buttons
 * and moves the value field along, and the group's listener reads value to decide whether a choice
 * is saved under "born", "sports" or "car" through DataProccessor. current_step drives the status
 * text and the dot row. Going past the last step opens CreatePwdActivity and closes this screen.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennolix.photovideos.locker.Activities.Splash_App_Lock.CreatePwdActivity;
import com.zennolix.photovideos.locker.Activities.Toolkit.DataProccessor;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.Activities.Toolkit.ViewAnimation;
import com.zennolix.photovideos.locker.R;

public class Security_Questions extends AppCompatActivity {
    /**
     * One-based index of the shown question, from 1 to MAX_STEP; the step methods receive it as a
     * parameter but write their result back to this field.
     */
    private int current_step = 1;
    private static final int MAX_STEP = 3;
    private TextView status;
    private TextView question;
    private TextView askquestion;
    RadioButton rad1;
    RadioButton rad2;
    RadioButton rad3;
    RadioButton rad4;
    RadioButton rad5;

    RadioGroup radioGroup;
    /**
     * Names the current question, not a button: "radio1" is the birth decade, "radio2" sports and
     * "radio3" the car. It must move in step with current_step, because the listener reads only
     * this field.
     */
    private String value="radio1";
    DataProccessor dataProccessor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security__questions);
        dataProccessor=new DataProccessor(Security_Questions.this);
        initToolbar();
        initComponent();

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Security Questions");
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        status = findViewById(R.id.status);
        rad1 = findViewById(R.id.radio1);
        rad2 = findViewById(R.id.radio2);
        rad3 = findViewById(R.id.radio3);
        rad4 = findViewById(R.id.radio4);
        rad5 = findViewById(R.id.radio5);
        askquestion= findViewById(R.id.askquestion);
        question = findViewById(R.id.question);
        radioGroup=findViewById(R.id.group);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Store the chosen answer under the key of the current question
                switch(checkedId){
                    // Each case saves a fixed string written here, not the button's shown text;
                    // e.g. on question 2, radio5 saves "Bedmenton" while its label reads
                    // "bedmenton". Any value other than "radio1" or "radio2" falls through to the
                    // car key.
                    case R.id.radio1:
                         if (value.equals("radio1")){
                             dataProccessor.setStr("born","80's");


                         }else if (value.equals("radio2")){
                             dataProccessor.setStr("sports","Cricket");
                         }else {
                             dataProccessor.setStr("car","Honda");
                         }
                        break;
                    case R.id.radio2:
                        if (value.equals("radio1")){
                            dataProccessor.setStr("born","90's");
                        }else if (value.equals("radio2")){
                            dataProccessor.setStr("sports","Footbal");
                        }else {
                            dataProccessor.setStr("car","Toyota");
                        }
                        break;
                    case R.id.radio3:
                        if (value.equals("radio1")){
                            dataProccessor.setStr("born","00's");

                        }else if (value.equals("radio2")){
                            dataProccessor.setStr("sports","Tennis");

                        }else {
                            dataProccessor.setStr("car","Suzuki");

                        }
                        break;
                    case R.id.radio4:
                        if (value.equals("radio1")){
                            dataProccessor.setStr("born","10's");

                        }else if (value.equals("radio2")){
                            dataProccessor.setStr("sports","Hockey");

                        }else {
                            dataProccessor.setStr("car","Hayundai");

                        }
                        break;
                    case R.id.radio5:
                        if (value.equals("radio1")){
                            dataProccessor.setStr("born","20's");

                        }else if (value.equals("radio2")){
                            dataProccessor.setStr("sports","Bedmenton");

                        }else {
                            dataProccessor.setStr("car","Mercidez");

                        }
                        break;
                }

            }
        });


        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep(current_step);
                bottomProgressDots(current_step);
            }
        });

        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are cleared while value still names the current question, so the next
                // question opens with nothing selected.
                rad1.setChecked(false);
                rad2.setChecked(false);
                rad3.setChecked(false);
                rad4.setChecked(false);
                rad5.setChecked(false);
                nextStep(current_step);
                bottomProgressDots(current_step);
            }
        });

        // Sets the first status line, filling the step_of format with the current step and
        // MAX_STEP.
        String text = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        status.setText(text);
        bottomProgressDots(current_step);
    }

    /**
     * Moves from step n to n+1 and relabels the buttons for that question, or leaves the screen
     * when already at MAX_STEP. E.g. from step 2 it sets step 3 and value "radio3", and renames
     * the next button to Finish.
     */
    private void nextStep(int current_step) {
        TextView next=findViewById(R.id.next);
        if (current_step < MAX_STEP) {
            this.current_step = current_step + 1;
            ViewAnimation.fadeOutIn(status);

            if (this.current_step==2){
                value="radio2";
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                question.setText("Question "+this.current_step);
                askquestion.setText("What sports you like most?");
                rad1.setText("Cricket");
                rad2.setText("Footbal");
                rad3.setText("Tennis");
                rad4.setText("Hockey");
                rad5.setText("bedmenton");

            }else if (this.current_step==3){
                value="radio3";
                next.setText("Finish");
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                question.setText("Question "+this.current_step);
                askquestion.setText("Whats your facourite car Company?");
                rad1.setText("Honda");
                rad2.setText("Toyota");
                rad3.setText("Suzuki");
                rad4.setText("Hayundai");
                rad5.setText("Mercidez");

            }

        }else {
            gotoCreatePwdActivity();
        }

        // On the last step this still runs after the password screen has been started, showing the
        // unchanged step 3.
        String text = String.format(getString(R.string.step_of), this.current_step, MAX_STEP);
        status.setText(text);
    }

    /**
     * Moves the counter down with a floor of 1 and refreshes the status; question text, labels and
     * value are set only by nextStep.
     */
    private void backStep(int current_step) {
        if (current_step > 1) {
            this.current_step = current_step - 1;
            ViewAnimation.fadeOutIn(status);
        }

        String text = String.format(getString(R.string.step_of), this.current_step, MAX_STEP);
        status.setText(text);
    }

    /**
     * Rebuilds all MAX_STEP dots on each call and highlights one. The one-based step is shifted to
     * a zero-based index, so step 2 colours the middle of three dots.
     */
    private void bottomProgressDots(int current_index) {
        current_index=current_index-1;
        LinearLayout layoutBottom = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[MAX_STEP];

        layoutBottom.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            layoutBottom.addView(dots[i]);
        }

        // dots always has MAX_STEP entries, so this check always passes; the index stays in range
        // only while current_step stays between 1 and MAX_STEP.
        if (dots.length > 0) {
            dots[current_index].setImageResource(R.drawable.shape_circle);
            dots[current_index].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Finishing here means Back from password creation does not lead back to the questions.
     */
    private void gotoCreatePwdActivity() {
        Intent i = new Intent(Security_Questions.this, CreatePwdActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
