/*
 * Runs the home screen. It starts the ad and push SDKs, copies two Firebase values ("Ads" and
 * "ask") into the "prefAds" preferences, and fills the search autocomplete with every song name
 * from the local DatabaseHandler. A search checks that the field is not empty, queries the
 * database, and then opens ListSearch or NotFound. Other buttons open the list, request and player
 * screens. The AskMode value saved by a Firebase listener is read later when the user taps the
 * request button. Storage permissions are asked for at start (write) and again when the user opens
 * downloaded files (read).
 */
package velveren.sheelat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.startapp.android.publish.StartAppSDK;

import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds one song name per database row. fillAutoComplite must fill it before the autocomplete
     * adapter is built from it.
     */
    String[] songNameAuto;
    AutoCompleteTextView autoCompleteSearch;
    Intent intent_go_search;
    /**
     * The local store used for both the autocomplete names and the search query.
     */
    DatabaseHandler db;
    TextView textError;
    AdRequest adRequest;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Opened on the "prefAds" file. The Firebase listeners write to it, and btnAskShelalClicked
     * reopens the same file by name to read AskMode.
     */
    SharedPreferences shareAds;

    private final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 12;
    private String IS_PERMISSION_GRANTED = "PERMISSION_GRANTED";
    private SharedPreferences sharedPreferences;

    private Timer timer;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        // One Signal
        OneSignal.startInit(this).init();

        setContentView(R.layout.activity_main);

        //  From  DataBase
        db = new DatabaseHandler(MainActivity.this);

        // MODE_PRIVATE limits the file to this app. Both this field and pref in
        // btnAskShelalClicked point at the same store.
        shareAds = getSharedPreferences("prefAds",MODE_PRIVATE);


        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Each ValueEventListener below fires once with the current value of its node, then again
        // on every change while the listener stays attached.
        DatabaseReference myRef = database.getReference("Ads");
        DatabaseReference askRef = database.getReference("ask");



        // Our the ads java
        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);


        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the "Ads" node is absent, value is null. Passing null to putString removes
                // the AdsMode key instead of storing it.
                String value = dataSnapshot.getValue(String.class);
                Log.e("mode",""+value);
                SharedPreferences.Editor editor = shareAds.edit();

                editor.putString("AdsMode",value);
                // commit writes synchronously, so the new mode is on disk before the callback
                // returns.
                editor.commit();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });

        askRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                String value = dataSnapshot.getValue(String.class);
                SharedPreferences.Editor editor = shareAds.edit();

                // The value is stored as a string, and btnAskShelalClicked only opens the request
                // screen when it equals "true".
                editor.putString("AskMode",value);
                editor.commit();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });



        // Initiate Autocomple textbox
        autoCompleteSearch = (AutoCompleteTextView) findViewById(R.id.autoCompliteSearch);
        // Initiate Text of not fount
        textError = (TextView) findViewById(R.id.textErrorSearch);

        // Create the interstitial.
        mInterstitialAd = newInterstitialAd();
        // The interstitial starts loading at launch so it may be ready by the time
        // displayInterstitial is called.
        loadInterstitial();



        // Fill with all shela name to auto complete from DATABASE

        fillAutoComplite();

        // set AdapterActivity for autocomplit

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, songNameAuto);
        // The adapter takes the array as it is now. If the database is empty, the array has length
        // 0 and no suggestions appear.
        autoCompleteSearch.setAdapter(adapter);

        /* Set Up Toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        /**
         * Acess Storage Location
         */
        AcessExternalFilePermission();


        /**
         * set Focus able to Auto Complite text
         */


        autoCompleteSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is re-enabled on every touch. Returning false lets the view's own touch
                // handling (cursor, keyboard) still run.
                autoCompleteSearch.setFocusable(true);
                autoCompleteSearch.setFocusableInTouchMode(true);
                return false;
            }
        });
        // ad listener

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested before navigating, so a fresh one can be loading for the
                // next call to displayInterstitial.
                requestNewInterstitial();
                goOtherActivity();
            }
        });

    }

    private void fillAutoComplite() {
        List<SheelatData> sheelatDatas = db.getAllSheelatDatas();
        // The array is sized to the list, and i walks it in step with the loop. For example, three
        // rows fill indexes 0, 1 and 2.
        songNameAuto = new String[sheelatDatas.size()];

        int i = 0;
        for (SheelatData sheelatData : sheelatDatas) {
            songNameAuto[i] = sheelatData.getName();
            i++;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches fall through to the superclass, and its result is returned for every item,
        // including about and share.
        int id = item.getItemId();
        if (id == R.id.about) {
            Intent i = new Intent(MainActivity.this, About.class);
            startActivity(i);
        }

        if (id == R.id.share) {

            // The share text ends with a store link built from getPackageName, so it always points
            // at this app's own listing.
            String shareText = "تطبيق شيلات - تحميل مباشر .. حمل اي شيلة جوده عاليه وسرعه تحميل\n https://play.google.com/store/apps/details?id=" + getPackageName();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            // ACTION_SEND with type text/plain lets the user pick any app that accepts plain-text
            // shares.
            startActivity(sendIntent);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wired as a layout click handler, so it needs this public (View) signature. The search only
     * runs when checkIfAutoEmpite returns true.
     */
    public void btnSearch(View view) {

        if (checkIfAutoEmpite()) {

            // Check if is in database => Go Page 2
            List<SheelatData> tempShelaDatast = db.getSearchResult(autoCompleteSearch.getText().toString());

            // Only the query text is sent under KEYLIST, not the matching rows, even though the
            // rows were already fetched here to decide between ListSearch and NotFound.
            if (!tempShelaDatast.isEmpty()) {   // IF NOT EMPTY GO NEXT PAGE AND SHOW RESULT FOR THE USER
                Intent i = new Intent(MainActivity.this, ListSearch.class);
                i.putExtra("KEYLIST", autoCompleteSearch.getText().toString());
                startActivity(i);


            } else {   // Text Not Found
                Intent i = new Intent(MainActivity.this, NotFound.class);
                startActivity(i);
            }

        }
    }

    /**
     * Returns true for any text with length above zero, so a single space passes. Empty text puts
     * an error on the field and returns false.
     */
    public Boolean checkIfAutoEmpite() {
        Boolean b = false;

        if (TextUtils.isEmpty(autoCompleteSearch.getText().toString())) {

            autoCompleteSearch.setError("أدخل اسم الشيلة");

        } else {
            b = true;
        }

        return b;
    }

    public void RunProgressCount() {

    }

    /**
     * This handler and the next three all open ListNabil. They differ only in the KEYLIST value
     * they send: "most", "amaze", "new" or "request".
     */
    public void btnMostClicked(View view) {
        Intent in = new Intent(this, ListNabil.class);
        in.putExtra("KEYLIST", "most");
        startActivity(in);
    }

    public void btnAmazeClicked(View view) {
        Intent in = new Intent(this, ListNabil.class);
        in.putExtra("KEYLIST", "amaze");
        startActivity(in);
    }

    public void btnNewClicked(View view) {
        Intent in = new Intent(this, ListNabil.class);
        in.putExtra("KEYLIST", "new");
        startActivity(in);
    }

    public void btnRequestClicked(View view) {
        Intent in = new Intent(this, ListNabil.class);
        in.putExtra("KEYLIST", "request");
        startActivity(in);
    }

    public void btnAskShelalClicked(View view) {
        // AskMode is null until the "ask" listener has delivered a value. "true".equals(null) is
        // false, so in that case the toast is shown instead of the request screen.
        pref = getApplicationContext().getSharedPreferences("prefAds", MODE_PRIVATE);
        editor = pref.edit();

        if ("true".equals(pref.getString("AskMode", null))){
            Intent in = new Intent(this, RequestShela.class);
            startActivity(in);
        }else {

            Toast.makeText(getBaseContext(), "الطلبات موقفة مؤقتاً لكثرتها", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Acesss file to save
     */



    private void AcessExternalFilePermission() {

        // Runs only on API 23 and above, and only when write access is not yet granted. If a
        // rationale should be shown, a dialog explains first and the request follows the OK tap.
        // Otherwise the request is made directly.
        if (isMNC() && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("لحفظ الشيلات");
                builder.setMessage("يتطلب التطبيق الوصول للملفات لتحميل الشيلات");
                builder.setPositiveButton("موافق",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                requestPermissions(
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        0);

                            }
                        });
                builder.show();

            } else {
                requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
        }

    }

    /**
     * True on API 23 (M) and above, where storage permissions must be requested at runtime.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both permission requests in this class use request code 0, so this check matches a write
        // result and a read result alike.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            }
        }
    }


    private void loadInterstitial() {
        // Load the ad.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // This first load uses a request built with a request agent tag, while later reloads go
        // through requestNewInterstitial.
        mInterstitialAd.loadAd(adRequest);
    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Shows the ad only if one has finished loading. Otherwise it navigates at once. When an ad is
     * shown, navigation happens later in the onAdClosed listener set in onCreate.
     */
    public void displayInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goOtherActivity();
        }

    }

    private void goOtherActivity() {
        startActivity(intent_go_search);
    }

    /**
     * onCreate sets another AdListener on the returned ad right after this, which replaces the
     * empty one attached here.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the interstitial_ad_unit_id string resource.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;
    }

    /**
     * Unlike the four list buttons, this opens ListNabilMonshed with no KEYLIST extra.
     */
    public void btnMonshedClicked(View view) {
        Intent i = new Intent(MainActivity.this, ListNabilMonshed.class);
        startActivity(i);
    }

    public void btnDownloadedFile(View view) {
        AcessDownloadedFileFile();

    }


    /**
     * Below API 23 the player opens directly. From API 23 up, it opens only if read access is
     * already granted. Otherwise a rationale dialog or a direct request is shown, and since
     * onRequestPermissionsResult takes no action, the user taps the button again after granting.
     */
    private void AcessDownloadedFileFile() {

        if (isMNC()) {

            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, Player_main.class));
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("للوصول للملفات");
                builder.setMessage("يتطلب التطبيق الوصول للملفات لتشغيل الشيلات");
                builder.setPositiveButton("موافق",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                            }
                        });
                builder.show();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } else {

            startActivity(new Intent(this, Player_main.class));

        }

    }
}
