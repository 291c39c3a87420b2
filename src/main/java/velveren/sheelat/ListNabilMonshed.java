/*
 * Shows every singer once, taken from DatabaseHandler.getSheelatSinger. Only each returned row's
 * singer is read, into an array that feeds CustomListMonshed and, on a tap, is sent to ListNabil
 * as the KEYLIST extra. ListNabil then lists the rows whose tag or singer equals that name.
 */
package velveren.sheelat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Lists each singer once. A tap lists that singer's rows in ListNabil.
 */
public class ListNabilMonshed extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        List<SheelatData> singers = new DatabaseHandler(this).getSheelatSinger();
        // Final so the click listener can map a tapped position back to the singer shown there.
        final String[] songSinger = new String[singers.size()];
        for (int i = 0; i < singers.size(); i++) {
            songSinger[i] = singers.get(i).getSinger();
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new CustomListMonshed(this, songSinger));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ListNabilMonshed.this, ListNabil.class);
                // ListNabil matches this value against tags as well as singers, so a tag spelled
                // like a singer's name would list those rows too.
                i.putExtra("KEYLIST", songSinger[position]);
                startActivity(i);
            }
        });
    }
}
