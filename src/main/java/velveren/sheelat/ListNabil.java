/*
 * Builds a song list screen from the local database. onCreate reads the KEYLIST extra, asks
 * getRows for the matching rows, and copies their names and singers into parallel arrays for
 * CustomList. A tap sends what DatabaseHandler.getOneData returns for the tapped name to Download
 * as KEYDATA. getRows is the one step a subclass replaces, as ListSearch does, while the display
 * and tap handling stay shared.
 */
package velveren.sheelat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows whose tag or singer equals the KEYLIST extra. A tap opens Download for that row.
 */
public class ListNabil extends AppCompatActivity {

    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        db = new DatabaseHandler(this);

        List<SheelatData> rows = getRows(getIntent().getStringExtra("KEYLIST"));
        // Final because the click listener reads it; index i here is list position i, and
        // songSinger shares the same indexes.
        final String[] songName = new String[rows.size()];
        String[] songSinger = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            songName[i] = rows.get(i).getName();
            songSinger[i] = rows.get(i).getSinger();
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new CustomList(this, songName, songSinger));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ListNabil.this, Download.class);
                // The row is looked up again by its name, not by list position, so the extra
                // carries whatever id getOneData finds for that name.
                i.putExtra("KEYDATA", db.getOneData(songName[position]));
                startActivity(i);
            }
        });
    }

    List<SheelatData> getRows(String key) {
        List<SheelatData> rows = new ArrayList<SheelatData>();
        for (SheelatData row : db.getAllSheelatDatas()) {
            // equals is called on the key, so a null tag or singer in a row just fails to match,
            // but the KEYLIST extra must be present or this throws. Both columns are checked, so a
            // category tag and a singer name both work as keys.
            if (key.equals(row.getTag()) || key.equals(row.getSinger())) {
                rows.add(row);
            }
        }
        return rows;
    }
}
