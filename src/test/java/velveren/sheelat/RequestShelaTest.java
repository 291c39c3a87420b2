/*
 * Robolectric tests of the song request screen. They cover its remaining-requests counter, which
 * starts at 3, the three-field form that writes a request under newrequest in the Firebase
 * database, and the ad panel that replaces the form at zero. Writes go to the in-memory
 * FirebaseDatabase stub, and written reads them back through a listener that the stub calls at
 * once. Each full send opens a dialog, and the tests dismiss it and idle the main looper before
 * checking the counter. The home screen's ask button is checked against the ask value in the same
 * database.
 */
package velveren.sheelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestShelaTest {

    private Application app;
    private RequestShela request;

    @Before
    public void openRequestScreen() {
        app = RuntimeEnvironment.getApplication();
        request = Robolectric.buildActivity(RequestShela.class).setup().get();
    }

    /**
     * Text of the counter, for example "3" on a fresh screen.
     */
    private String have() {
        return ((TextView) request.findViewById(R.id.textyouHave)).getText().toString();
    }

    /**
     * Fills name, singer and detail in that order and presses send; passing "" leaves that field
     * empty so its error can be checked.
     */
    private void send(String name, String singer, String detail) {
        ((EditText) request.findViewById(R.id.editTextRequestName)).setText(name);
        ((EditText) request.findViewById(R.id.editTextRequestSinger)).setText(singer);
        ((EditText) request.findViewById(R.id.editTextRequestDetail)).setText(detail);
        request.btnPushRequest(null);
    }

    private static void dismissDialog() {
        // Idling after the dismiss lets the dialog's queued dismiss callbacks run before the
        // counter is read.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return request.findViewById(id).getVisibility();
    }

    @Test
    public void askButtonOpensRequestOnlyWhenAskIsTrue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // Stored in the stub's process-wide tree before the tap, so the button sees false.
        FirebaseDatabase.getInstance().getReference("ask").setValue("false");
        main.btnAskShelalClicked(null);
        assertEquals("الطلبات موقفة مؤقتاً لكثرتها", ShadowToast.getTextOfLatestToast());
        // With ask false, only the toast shows and no screen opens.
        assertNull(shadowOf(app).getNextStartedActivity());

        FirebaseDatabase.getInstance().getReference("ask").setValue("true");
        main.btnAskShelalClicked(null);
        assertEquals(RequestShela.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static ShelaRequest written(String key) {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        final ShelaRequest[] written = new ShelaRequest[1];
        // The stub calls the new listener at once with the stored value, so written[0] is set
        // before the return, or null if nothing is stored at that key. The listener stays
        // registered afterwards.
        FirebaseDatabase.getInstance().getReference("newrequest").child(key)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        written[0] = dataSnapshot.getValue(ShelaRequest.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        return written[0];
    }

    @Test
    public void fullFormWritesRequestAndSpendsOne() {
        assertEquals("3", have());
        send("اسم", "منشد", "كلمات");

        // requestKey holds the key under which the screen wrote this request.
        String first = request.requestKey;
        assertEquals("اسم", written(first).getRname());
        assertEquals("منشد", written(first).getRsinger());
        assertEquals("كلمات", written(first).getRdetails());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dismissDialog();
        // One request spent: 3 becomes 2.
        assertEquals("2", have());

        send("اسم آخر", "منشد", "كلمات");
        // The second send gets a fresh key and leaves the first request unchanged.
        assertEquals("اسم", written(first).getRname());
        assertEquals("اسم آخر", written(request.requestKey).getRname());
    }

    @Test
    public void emptyFieldGetsErrorAndSpendsNothing() {
        send("اسم", "", "كلمات");
        // The empty singer field carries an error, no dialog opens and the counter stays at 3.
        assertNotNull(((EditText) request.findViewById(R.id.editTextRequestSinger)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("3", have());
    }

    @Test
    public void atZeroFormHidesAndWatchingAnAdAddsOne() {
        // Three full sends spend all three requests.
        for (int i = 0; i < 3; i++) {
            send("اسم", "منشد", "كلمات");
            dismissDialog();
        }
        assertEquals("0", have());
        // At zero the form is INVISIBLE, so it keeps its space, and the ad panel shows.
        assertEquals(View.INVISIBLE, visibility(R.id.linRequestName));
        assertEquals(View.VISIBLE, visibility(R.id.linGetRequestAds));

        // Watching an ad gives one request back and swaps the two panels again.
        request.btnSeeAds(null);
        assertEquals("1", have());
        assertEquals(View.VISIBLE, visibility(R.id.linRequestName));
        assertEquals(View.INVISIBLE, visibility(R.id.linGetRequestAds));
    }
}
