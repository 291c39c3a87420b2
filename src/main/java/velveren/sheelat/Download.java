/*
 * Loads one song record by the id in the launching intent, shows its name and singer, and
 * downloads its url into the public Downloads folder through DownloadManager once write access is
 * settled. The id returned by enqueue ties the progress view's callbacks to getDownloadedFile,
 * which later turns the finished download into a File. A successful download may show an AdMob
 * interstitial or a StartApp ad, depending on the AdsMode value stored in shared preferences.
 * Runtime permission requests use code 0 for writing and code 1 for reading, and
 * onRequestPermissionsResult routes each grant back to starting the download or opening the
 * player.
 */
package velveren.sheelat;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class Download extends AppCompatActivity {

    /**
     * Read once in onCreate and may be null when nothing was stored, in which case a successful
     * download shows no ad.
     */
    String AdsMode;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private StartAppAd startAppAd;


    private ActionProcessButton btnDownload;

    /**
     * Holds 0 until startDownload enqueues a request; getDownloadedFile filters its query by this
     * id.
     */
    private long downloadID;
    private DownloadManager downloadManager;
    private DownloadProgressView downloadProgressView;
    FancyButton btnListenShela;
    FancyButton btnopenfile;
    TextView textCompliteDownload;

    SheelatData DownloadDataOfShela;
    TextView textNameOfShela;
    TextView textNameOfSinger;

    String url;

    DatabaseHandler db;

    AdView mAdView;

    /**
     * The Interstitial Ad to display programmatically.
     */
    private InterstitialAd mInterstitialAd;

    AdRequest adRequest;

    // Runs the delayed ad check of displayInterstitial; cleared when the screen is destroyed.
    Handler handler = new Handler();

    /**
     * Set to true in downloadSuccessful.
     */
    Boolean downloadCompleted = false;
    Boolean AdsShown = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        btnopenfile = (FancyButton)findViewById(R.id.btnOpenFile);
        btnListenShela = (FancyButton)findViewById(R.id.btnListenShela);

        // downloadSuccessful acts only on the values "admob" and "startapp" for the "AdsMode" key.
        pref = getApplicationContext().getSharedPreferences("prefAds", MODE_PRIVATE);
        editor = pref.edit();

        AdsMode = pref.getString("AdsMode",null);

        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        startAppAd = new StartAppAd(this);




        db = new DatabaseHandler(this);
        textNameOfShela = (TextView)findViewById(R.id.textNameOfShela);
        textNameOfSinger = (TextView)findViewById(R.id.textNameOfSinger);
        textCompliteDownload = (TextView)findViewById(R.id.textCompliteDownload);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadProgressView = (DownloadProgressView) findViewById(R.id.downloadProgressView);
        btnDownload = (ActionProcessButton) findViewById(R.id.btnDownload);

        // Falls back to id 1 when the intent has no KEYDATA extra. getOneIntData returns null for
        // an id with no row, so the lines below need the record to exist.
        DownloadDataOfShela = db.getOneIntData(getIntent().getIntExtra("KEYDATA", 1));
        textNameOfShela.setText(DownloadDataOfShela.getName());
        textNameOfSinger.setText(DownloadDataOfShela.getSinger());

        // Kept in a field because both startDownload and the listen button's handler use it.
        url = DownloadDataOfShela.getUrl();

        // Hands the url, name and singer to the preview screen as extras, so it needs no database
        // lookup of its own.
        btnListenShela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Download.this,ListenBeforDownlaod.class);
                i.putExtra("KEYURL",url);
                i.putExtra("KEYNAME",DownloadDataOfShela.getName());
                i.putExtra("KEYSINGER",DownloadDataOfShela.getSinger());
                startActivity(i);
            }
        });










    }

    /**
     * Hides the listen button, queues the download and locks the download button at half progress
     * until the listener reports an outcome.
     */
    private void startDownload() {

        btnListenShela.setVisibility(View.GONE);

        DownloadManager.Request request = new DownloadManager
                .Request(Uri.parse(url));
        request.setTitle("تحميل "+textNameOfSinger.getText());
        request.setDescription("تم التحميل من تطبيق ( شيلات - تحميل مباشر )");
        /* Track event */
        MyApplication.getInstance().trackEvent("تحميل",
                "اسم الشيلة",textNameOfShela.getText().toString());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved file is named after the displayed song name plus .mp3; getDownloadedFile later
        // finds it by download id, not by this name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, textNameOfShela.getText()+".mp3");
        request.allowScanningByMediaScanner();

        // The returned id feeds both the progress view and the later status query in
        // getDownloadedFile.
        downloadID = downloadManager.enqueue(request);

        // Progress 50 marks the download as running, and making the button unclickable stops a
        // second enqueue while this one is active.
        changeButtonStatus(50);
        btnDownload.setClickable(false);
        downloadProgressView.show(downloadID,
                new DownloadProgressView.DownloadStatusListener() {
                    @Override
                    public void downloadFailed(int reason) {
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setClickable(true);
                        changeButtonStatus(-1);

                    }

                    @Override
                    public void downloadSuccessful() {


                        // AdsShown becomes true only after an AdMob interstitial has actually
                        // been shown. From then on, later successes in this activity skip ads.
                        if(!AdsShown) {
                            if ("admob".equals(AdsMode)){
                                displayInterstitial();
                            }else if("startapp".equals(AdsMode)){
                                startAppAd.showAd();
                                startAppAd.loadAd();

                                    }
                                }

                        // Completion shows the finished state and the open-file button whether or
                        // not an ad was shown above.
                        btnDownload.setVisibility(View.VISIBLE);
                        changeButtonStatus(100);
                        textCompliteDownload.setVisibility(View.VISIBLE);
                        btnopenfile.setVisibility(View.VISIBLE);

                        downloadCompleted = true;

                    }

                    @Override
                    public void downloadCancelled() {

                        changeButtonStatus(-1);
                        btnDownload.setClickable(true);
                        btnDownload.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * From Android M on, write access is a runtime permission: if it is already granted the
     * download starts at once, otherwise it is requested with code 0, first showing an explanation
     * dialog when the system reports that a rationale should be shown. Below M no runtime check is
     * needed.
     */
    private void AcessExternalFilePermission() {

        if(isMNC()){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                startDownload();
            }else{
                if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AlertDialog.Builder builder =new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("لتحميل الشيلات");
                    builder.setMessage("قم بالسماح للتطبيق بالوصول للملفات");
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Request code 0 asks to write and starts the download once granted.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);


                        }
                    });
                    builder.show();
                }else{
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }

            }
        }else{
            startDownload();
        }
    }

    /**
     * True from API 23, the level at which checkSelfPermission,
     * shouldShowRequestPermissionRationale and requestPermissions exist on Activity.
     */
    public static boolean isMNC(){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant of code 0 (write) starts the download, of code 1 (read) opens the player. A
        // denial or an empty result does nothing.
        if(requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startDownload();

        } else if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startActivity(new Intent(this,Player_main.class));
        }
    }

    /**
     * Goes through the permission check, so on M and above startDownload runs only with write
     * access.
     */
    public void btnClickedDownload(View view) {
        AcessExternalFilePermission();
    }

    /**
     * Passes only the values 50, -1, 0 and 100 to setProgress; any other number leaves the button
     * unchanged.
     */
    private void changeButtonStatus(int num) {

        if (num == 50) {
            btnDownload.setProgress(50);
        } else if (num == -1) {
            btnDownload.setProgress(-1);
        } else if (num == 0) {
            btnDownload.setProgress(0);
        } else if (num == 100) {
            btnDownload.setProgress(100);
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.about) {

            Intent i = new Intent(this,About.class);
            startActivity(i);
        }
        if (id == R.id.share) {

            // The store link is built from getPackageName(), so it follows the installed package
            // without a hard-coded id.
            String shareText = "تطبيق شيلات - تحميل مباشر .. حمل اي شيلة جوده عاليه وسرعه تحميل\n " +
                    "https://play.google.com/store/apps/details?id="+getPackageName() ;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads an ad into the {@link com.google.android.gms.ads.InterstitialAd}.
     */
    private void loadInterstitial() {

        // Called once in onCreate, so an interstitial may be ready by the time the first download
        // succeeds.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);


    }

    // Request a new interstitial ad.
    private void requestNewInterstitial() {
        // Used when the ad was not ready at display time, so that a later success in this activity
        // may find a loaded ad.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);

    }

    public void displayInterstitial() {
        // Waits 5000 ms after a success, then shows the interstitial if it has loaded and sets
        // AdsShown so that later successes skip ads. If it has not loaded, a new load starts and
        // nothing is shown this time.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    AdsShown = true;
                    mInterstitialAd.show();


                } else {

                    requestNewInterstitial();
                    Log.e("showAds", "please");
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed ad check, so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.ShelatpopDownload));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                // Closing the ad sets the completion text and open-file button visible again;
                // downloadSuccessful has already done so, so this only restates that state.
                textCompliteDownload.setVisibility(View.VISIBLE);
                btnopenfile.setVisibility(View.VISIBLE);

            }
        });
        return interstitialAd;
    }

    public void btnOpenFileLocation(View view) {
        // Needs a finished download: getDownloadedFile returns null otherwise, and Uri.fromFile
        // then has no file to wrap.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(getDownloadedFile()), "video/*");
        startActivity(intent);
    }

    // Returns the downloaded file if the download finished successfully, otherwise null
    public File getDownloadedFile(){

        // Looks up the download by downloadID. Only the status STATUS_SUCCESSFUL yields a File,
        // built from the path of COLUMN_LOCAL_URI; a running, failed or unknown download returns
        // null. The cursor is closed on both paths.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cur = downloadManager.query(query);
        String uriString = null;
        if(cur.moveToFirst()){
            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if(DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)){
                // Get the column index of local_uri
                uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                File file = new File(Uri.parse(uriString).getPath());
                cur.close();
                return file;
            }
        }

        cur.close();
        return null;
    }

    /**
     * Goes through the read-permission check before the player opens.
     */
    public void btnDownloadedFile(View view) {
        AcessDownloadedFileFile();

    }
    /**
     * Follows the same pattern as the write check, but for read access with request code 1. When
     * access is granted, the player screen opens at once or from onRequestPermissionsResult; below
     * M it opens directly.
     */
    private void AcessDownloadedFileFile() {

        if(isMNC()){
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                startActivity(new Intent(this,Player_main.class));
            }else{
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    AlertDialog.Builder builder =new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("للوصول للملفات");
                    builder.setMessage("يتطلب التطبيق الوصول للملفات لتشغيل الشيلات");
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);


                        }
                    });
                    builder.show();
                }else{
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }

            }
        }else{
            startActivity(new Intent(this,Player_main.class));

        }
    }


}
