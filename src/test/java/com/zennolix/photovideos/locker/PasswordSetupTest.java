/*
 * Covers the first-run flow. Security_Questions is a three-step wizard whose status text tracks
 * the step, with back stopping at step one. Each chosen answer is stored through DataProccessor
 * under "born", "sports" and "car". The last step's button reads Finish and starts
 * CreatePwdActivity. CreatePwdActivity stores the password only when both fields are filled and
 * equal; otherwise it shows a toast and stays open.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolix.photovideos.locker.Activities.Activities.MainActivity;
import com.zennolix.photovideos.locker.Activities.Activities.Security_Questions;
import com.zennolix.photovideos.locker.Activities.Splash_App_Lock.CreatePwdActivity;
import com.zennolix.photovideos.locker.Activities.Toolkit.DataProccessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The first-run wizard: the security questions, then the password. */
public class PasswordSetupTest extends LockerTestBase {

    @Test
    public void eachStepStoresItsAnswerAndFinishOpensCreatePassword() {
        // setupActivity runs the wizard through create, start and resume, so its views are ready
        // for clicks.
        Security_Questions wizard = Robolectric.setupActivity(Security_Questions.class);
        ((RadioButton) wizard.findViewById(R.id.radio2)).performClick();
        wizard.findViewById(R.id.lyt_next).performClick();
        ((RadioButton) wizard.findViewById(R.id.radio3)).performClick();
        wizard.findViewById(R.id.lyt_next).performClick();
        // After two steps the next button's label has changed to Finish for the last step.
        assertEquals("Finish", ((TextView) wizard.findViewById(R.id.next)).getText().toString());
        ((RadioButton) wizard.findViewById(R.id.radio5)).performClick();
        wizard.findViewById(R.id.lyt_next).performClick();

        DataProccessor answers = new DataProccessor(app);
        assertEquals("90's", answers.getStr("born"));
        assertEquals("Tennis", answers.getStr("sports"));
        assertEquals("Mercidez", answers.getStr("car"));
        // Finish closes the wizard as well as starting CreatePwdActivity.
        assertTrue(wizard.isFinishing());
        assertEquals(CreatePwdActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backNeverGoesBelowStepOne() {
        Security_Questions wizard = Robolectric.setupActivity(Security_Questions.class);
        TextView status = wizard.findViewById(R.id.status);
        // Back on the first step leaves the status unchanged.
        wizard.findViewById(R.id.lyt_back).performClick();
        assertEquals("Step 1 of 3", status.getText().toString());
        wizard.findViewById(R.id.lyt_next).performClick();
        assertEquals("Step 2 of 3", status.getText().toString());
        wizard.findViewById(R.id.lyt_back).performClick();
        // Two backs from step two end at step one, not below it.
        wizard.findViewById(R.id.lyt_back).performClick();
        assertEquals("Step 1 of 3", status.getText().toString());
    }

    /**
     * Each call builds a new screen, fills password and confirmation, and taps save; the caller
     * inspects the returned screen.
     */
    private CreatePwdActivity submit(String password, String confirm) {
        CreatePwdActivity screen = Robolectric.setupActivity(CreatePwdActivity.class);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.save).performClick();
        return screen;
    }

    @Test
    public void differentOrEmptyPasswordsAreRefusedAndNothingIsStored() {
        CreatePwdActivity screen = submit("1234", "4321");
        // Non-empty but unequal fields give the mismatch toast.
        assertTrue(ShadowToast.showedToast("Passwords do not match"));
        screen = submit("", "");
        assertTrue(ShadowToast.showedToast("Please enter the password twice"));
        // The "password" key still reads empty, so neither refused attempt stored anything.
        assertEquals("", new DataProccessor(app).getStr("password"));
        assertFalse(screen.isFinishing());
        // Only the empty-pair screen is checked here: it neither finishes nor starts another
        // screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMatchingPairIsStoredAndTheMainScreenOpens() {
        CreatePwdActivity screen = submit("1234", "1234");
        // The matching value is stored as entered, the screen finishes, and MainActivity is
        // started next.
        assertEquals("1234", new DataProccessor(app).getStr("password"));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
