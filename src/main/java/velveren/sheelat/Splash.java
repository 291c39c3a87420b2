/*
 * Shows a splash screen that downloads a JSON array of song records, stores them in the local
 * database and then opens MainActivity. The string field statusOfData carries the load state
 * ("progress", "complite" or "error") from the background task to onPostExecute and to the button
 * handler. A "my_first_time" flag in preferences picks between a plain first import and a
 * count-checked reload. While loading, the button is unclickable. When the load fails or there is
 * no connection, the button becomes a retry.
 */
package velveren.sheelat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    TextView textsplash;
    DatabaseHandler db;
    JSONArray json_album;
    SharedPreferences settings;
    public static final String MyPREFERENCES = "MyPrefs";
    private ActionProcessButton mBtnAction;
    ConnectionDetector cd;
    // null on launch, then "progress", "error" or "complite"
    String statusOfData = null;
    String my_url = "https://app.example/shela/results.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        db = new DatabaseHandler(this);
        settings = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        cd = new ConnectionDetector(this);
        textsplash = (TextView) findViewById(R.id.textSplash);
        mBtnAction = (ActionProcessButton) findViewById(R.id.btnAction);
        // On a fresh onCreate the field still holds its initial null, so the button is put in its
        // 50 (in-progress) state and locked until the load ends.
        if (statusOfData == null) {
            changeButtonStatus(50);
            statusOfData = "progress";
            mBtnAction.setClickable(false);
        }
        if (cd.isConnectingToInternet()) {
            new LoadData().execute();
        } else {
            textsplash.setText("لا يوجد اتصال انترنت");
            changeButtonStatus(-1);
            mBtnAction.setClickable(true);

        }


    }

    /**
     * Only 50, -1, 0 and 100 reach setProgress; any other value leaves the button as it is.
     */
    private void changeButtonStatus(int num) {
        if (num == 50) {
            mBtnAction.setProgress(50);
        } else if (num == -1) {
            mBtnAction.setProgress(-1);
        } else if (num == 0) {
            mBtnAction.setProgress(0);
        } else if (num == 100) {
            mBtnAction.setProgress(100);
        }
    }

    public class LoadData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            ServiceHandler sh = new ServiceHandler();
            String json_album = sh.makeServiceCall(my_url, ServiceHandler.GET);
            if (json_album != null) {
                try {
                    JSONArray albumArray = new JSONArray(json_album);

                    // The flag defaults to true and is cleared before the inserts. If parsing
                    // throws partway through, the next launch takes the count branch, and a
                    // mismatched count there triggers a full reload.
                    if (settings.getBoolean("my_first_time", true)) {
                        // the app is being launched for first time
                        settings.edit().putBoolean("my_first_time", false).commit();
                        for (int i = 0; i <albumArray.length(); i++) {

                            JSONObject oneObject = albumArray.getJSONObject(i);
                            // Pulling items from the array
                            db.addSheelatData(new SheelatData(oneObject.getString("name"), oneObject.getString("singer"), oneObject.getString("url"), oneObject.getString("tag")));
                        }

                    } else {
                        // reload everything when the stored count differs from the server's
                        if (db.getSheelatDatasCount() != albumArray.length()) {
                            // For example, 40 stored rows against 42 server entries deletes all
                            // rows and inserts all 42. Equal counts skip the reload entirely.
                            db.deletAllData();
                            for (int i = 0; i < albumArray.length(); i++) {

                                JSONObject oneObject = albumArray.getJSONObject(i);
                                // Pulling items from the array
                                db.addSheelatData(new SheelatData(oneObject.getString("name"), oneObject.getString("singer"), oneObject.getString("url"), oneObject.getString("tag")));
                            }
                        }
                    }
                    // Reached only after every entry was parsed and inserted without a
                    // JSONException.
                    statusOfData = "complite";
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusOfData = "error";
                }

            } else {

                statusOfData = "error";
            }

            return null;
        }

        /**
         * Runs after doInBackground returns. It shows success by filling the button and leaving
         * for MainActivity, or shows the error text with the button's -1 state.
         */
        protected void onPostExecute(String file_url) {
            Splash.this.runOnUiThread(new Runnable() {
                public void run() {

                    // A parse failure ends as "error", like a failed download.
                    if (statusOfData.equals("complite")) {
                        changeButtonStatus(100);
                        mBtnAction.setClickable(true);
                        GoToMainActivity();


                    } else if (statusOfData.equals("error")) {
                        textsplash.setText("حدث خطأ اغلق البرنامج وحاول مجدداً");
                        changeButtonStatus(-1);

                    }


                }
            });


        }
    }


    /**
     * If the load is not complete, whether it failed or is still running, a connected device
     * starts another LoadData and resets the button to 50. Without a connection it only shows a
     * toast.
     */
    public void btnClickedSplash(View view) {
        if (statusOfData.equals("complite")) {
            GoToMainActivity();
        } else {
            cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {

                changeButtonStatus(50);
                Toast.makeText(getBaseContext(), "أنتظر قليلاً", Toast.LENGTH_SHORT).show();
                textsplash.setText("");
                new LoadData().execute();

            } else {
                Toast.makeText(getBaseContext(), "لا يوجد اتصال انترنت", Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void GoToMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // finish() removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
