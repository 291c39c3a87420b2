/*
 * Shows one singer name per list row, inflating the mylist_monshed layout for each position of the
 * given array.
 */
package velveren.sheelat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomListMonshed extends ArrayAdapter<String> {

    private final Context context;
    protected final String[] songSinger;

    public CustomListMonshed(Context context, String[] songSinger) {
        // The same array sets the adapter's count, so every position passed to getView indexes
        // within songSinger.
        super(context, R.layout.mylist_monshed, songSinger);

        this.context = context;
        this.songSinger = songSinger;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on each call; parent only supplies layout params because
        // attachToRoot is false.
        View rowView = inflater.inflate(R.layout.mylist_monshed, parent, false);

        TextView textSinger = (TextView) rowView.findViewById(R.id.songSingerMonshedText);
        textSinger.setText(songSinger[position]);
        return rowView;
    }

}
