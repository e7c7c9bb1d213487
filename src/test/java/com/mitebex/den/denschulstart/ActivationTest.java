/*
 * Robolectric test of the activation screen, reached from Home through the item_aktiviren button.
 * It types a code one character at a time into whichever field has focus, relying on the screen to
 * move focus after each full field. It then sends the code and checks that the failure message
 * shows, payed stays 0 and the activation screen remains.
 */
package com.mitebex.den.denschulstart;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.fragments.ActivationFragment;
import com.mitebex.den.denschulstart.model.Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends FromHome {

    /**
     * The six code fields in screen order.
     */
    private static final int[] FIELDS = {R.id.item_edit_code_1, R.id.item_edit_code_2, R.id.item_edit_code_3,
            R.id.item_edit_code_4, R.id.item_edit_code_5, R.id.item_edit_code_6};

    private View screen;

    @Before
    public void setUp() throws Exception {
        host.click(host.home(host.current()).getView(), R.id.item_aktiviren);
        assertTrue(host.content() instanceof ActivationFragment);
        screen = host.content().getView();
        // type() writes into the focused field, so focus has to start in the first one.
        screen.findViewById(FIELDS[0]).requestFocus();
    }

    /** Types each character into whichever field has the focus, as a user would. */
    private void type(String code) {
        for (char c : code.toCharArray()) {
            EditText field = (EditText) screen.findFocus();
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        host.idle();
    }

    /**
     * Reads the Time record straight from the database and closes it again.
     */
    private Time time() {
        TextHelper textHelper = new TextHelper(new DbHelper(host.app).getDataBase());
        Time time = textHelper.getTime();
        textHelper.db.close();
        return time;
    }

    private void sendAndConfirm() {
        screen.findViewById(R.id.item_check).performClick();
        // Waits, up to the 30-second limit of idleUntil, for the answer dialog to show.
        host.idleUntil(() -> AppHost.dialog() != null && AppHost.dialog().isShowing());
    }

    @Test
    public void fieldsMoveOnTheCheckWaitsForAllSixAndTheStandInRefuses() {
        // Twenty characters fill the first five fields with four each, so field 4 holds "5678" and
        // the button stays disabled until the sixth group is typed.
        type("ABCD1234EFGH5678IJKL");
        assertEquals("5678", AppHost.text(screen, FIELDS[3]));
        assertFalse(screen.findViewById(R.id.item_check).isEnabled());
        type("9012");
        assertEquals("9012", AppHost.text(screen, FIELDS[5]));
        assertTrue(screen.findViewById(R.id.item_check).isEnabled());

        sendAndConfirm();
        assertEquals(host.app.getString(R.string.message_pay_failure), AppHost.dialogMessage());
        AppHost.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        // The refused code leaves payed at 0.
        assertEquals(0, time().payed);
        assertTrue(host.content() instanceof ActivationFragment);
    }
}
