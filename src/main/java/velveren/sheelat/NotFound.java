/*
 * Shows the screen for a search with no result; onCreate only inflates the activity_not_found
 * layout.
 */
package velveren.sheelat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Says that the searched track was not found.
 */
public class NotFound extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_found);
    }
}
