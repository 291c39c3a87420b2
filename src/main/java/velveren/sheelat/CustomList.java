/*
 * Adapts two parallel string arrays to list rows: each row is inflated from the mylist layout and
 * shows the song name and singer found at the same position.
 */
package velveren.sheelat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomList extends ArrayAdapter<String> {

    private final Context context;
    protected final String[] songName;
    protected final String[] songSinger;

    public CustomList(Context context, String[] songName, String[] songSinger) {
        // Only songName goes to super, so the row count comes from it; songSinger must hold at
        // least as many entries or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.mylist, songName);

        this.context = context;
        this.songName = songName;
        this.songSinger = songSinger;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot false, parent only supplies layout params and the list adds the
        // returned row itself.
        View rowView = inflater.inflate(R.layout.mylist, parent, false);

        TextView textViewName = (TextView) rowView.findViewById(R.id.songname);
        TextView textSinger = (TextView) rowView.findViewById(R.id.songSinger);
        textViewName.setText(songName[position]);
        textSinger.setText(songSinger[position]);
        return rowView;
    }

}
