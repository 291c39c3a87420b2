/*
 * Lets the user send song requests to the Firebase "newrequest" node, limited by a count saved as
 * KEYHAVE in the "MyPrefs" preferences. The first launch grants 3 requests. Each sent request
 * takes one away, and closing a watched interstitial adds one back. checkRequest reads the count
 * and shows either the request form or the ad panel. It runs after each change to the count and
 * after the confirmation dialog closes.
 */
package velveren.sheelat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class RequestShela extends AppCompatActivity {

    EditText editName;
    EditText editSinger;
    EditText editDetail;
    LinearLayout linRequestShela, linRequestAds;
    DatabaseReference mdatabase;
    TextView txtyouHave;
    Button btnPushRequest;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    InterstitialAd mInterstitialAd;
    String requestKey;
    /**
     * The preferences file that holds the request count (KEYHAVE) and the first-run flag
     * (KEYBOOL).
     */
    public static final String MyPREFERENCES = "MyPrefs";
    String TAG = "NN";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_shela);

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.ShelatPopAsk));
        // Closing a watched ad loads the next one and grants one extra request.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                AddOneValue();
            }
        });
        // Loading starts right away so btnSeeAds can find a loaded ad.
        requestNewInterstitial();

        mdatabase = FirebaseDatabase.getInstance().getReference("newrequest");

        pref = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = pref.edit();

        // If Share prefs NULL (first Time) change to NOT AND GIVE 3 for user
        if (pref.getBoolean("KEYBOOL", true)) {
            this.editor.putBoolean("KEYBOOL", false);
            // give him 3 new request
            this.editor.putInt("KEYHAVE", 3);
            // apply writes to disk in the background, but later getInt calls see the new values
            // right away.
            this.editor.apply();
        }
        // init some text view
        editName = (EditText) findViewById(R.id.editTextRequestName);
        editSinger = (EditText) findViewById(R.id.editTextRequestSinger);
        editDetail = (EditText) findViewById(R.id.editTextRequestDetail);
        txtyouHave = (TextView) findViewById(R.id.textyouHave);
        txtyouHave.setText(pref.getInt("KEYHAVE", 0) + "");
        // init Linearlayout
        linRequestAds = (LinearLayout) findViewById(R.id.linGetRequestAds);
        linRequestShela = (LinearLayout) findViewById(R.id.linRequestName);

        // Must run after the layouts and text views are bound, because checkRequest changes their
        // visibility and text.
        checkRequest();
    }

    private void AddOneValue() {
        int addvalue = pref.getInt("KEYHAVE", 0);
        // For example, a count of 0 becomes 1, and checkRequest then switches from the ad panel
        // back to the form.
        addvalue++;
        this.editor.putInt("KEYHAVE", addvalue);
        this.editor.apply();
        checkRequest();
    }

    private void checkRequest() {
        // INVISIBLE hides a panel but keeps its space in the layout, so the two panels swap
        // without moving other views.
        if (pref.getInt("KEYHAVE", 0) <= 0) {  // if have less than or equal 0 ===== it mean he have already use all request
            linRequestShela.setVisibility(View.INVISIBLE);
            linRequestAds.setVisibility(View.VISIBLE);
            txtyouHave.setText(pref.getInt("KEYHAVE", 0) + "");
        } else {
            linRequestShela.setVisibility(View.VISIBLE);
            linRequestAds.setVisibility(View.INVISIBLE);
            txtyouHave.setText(pref.getInt("KEYHAVE", 0) + "");
        }
    }

    /**
     * Fields are checked in order: name, singer, then detail. Only the first empty one gets an
     * error, and nothing is sent until all three are filled.
     */
    public void btnPushRequest(View view) {
        // Check First if empty or not
        if (TextUtils.isEmpty(editName.getText().toString())) {
            editName.setError("أدخل اسم الشيلة");
        } else if (TextUtils.isEmpty(editSinger.getText().toString())) {
            editSinger.setError("ادخل اسم المنشد");
        } else if (TextUtils.isEmpty(editDetail.getText().toString())) {
            editDetail.setError("ادخل بعض كلمات الشيلة");
        } else {

            // sub 1 from the shared prefence
            int tempint = pref.getInt("KEYHAVE", 0); // read last value

            // Tempint minus  1
            tempint--;
            // Save it again
            this.editor.putInt("KEYHAVE", tempint);
            // The decremented count is saved before the request is sent. For example, 1 becomes 0,
            // and the next checkRequest shows the ad panel.
            this.editor.apply();

            // Show Massage after posted  Done
            String stName = editName.getText().toString();
            String stSinger = editSinger.getText().toString();
            String stDetail = editDetail.getText().toString();

            // The request is built from the field values before the fields are cleared.
            ShelaRequest request = new ShelaRequest(stName, stSinger, stDetail);
            editDetail.setText("");
            editSinger.setText("");
            editName.setText("");

            // Each request gets its own key, so a second one in the same session keeps the first.
            requestKey = mdatabase.push().getKey();
            // setValue stores the public fields of ShelaRequest under the new child key.
            mdatabase.child(requestKey).setValue(request);


            // show massage
            new MaterialDialog.Builder(this)
                    .title("تم استلام طلبك")
                    .content("سنقوم بتوفير الشيلة في اقرب وقت ممكن ، وستجد الشيلة في قسم طلبات الاعضاء او استخدم البحث ")
                    .positiveText("موافق")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming closes the screen.
                            finish();
                        }
                    })
                    .negativeText("طلب آخر")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The dismiss listener below also refreshes, so "another request"
                            // updates the count and panels through both paths.
                            dialog.dismiss();
                            txtyouHave.setText(pref.getInt("KEYHAVE", 0) + "");
                            checkRequest();

                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal, including after either button, so the count
                            // and panels always match the saved KEYHAVE.
                            txtyouHave.setText(pref.getInt("KEYHAVE", 0) + "");
                            checkRequest();
                        }
                    })
                    .show();
        }


    }

    public void btnSeeAds(View view) {
        // Showing the ad does not change the count here. The request is only granted in
        // onAdClosed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        } else {
            Toast.makeText(getBaseContext(), "انتظر قليلاً ثم حاول مجدداً", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
