/*
 * Turns a list of string maps into list_row rows for a list view. The list's size sets the row
 * count, and a row's position also serves as its id. getView fills the title, artist and duration
 * text views from the map at that position, using the key constants declared in mp3_list.
 */
package in.infoo.djnamemixer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one row a map: its "title", "artist" and "duration" entries.
 */
public class LazyAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * The caller's list is kept by reference, so anything the caller adds or removes shows up on
     * the next getCount or getView.
     */
    private final ArrayList<HashMap<String, String>> data;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused and only its three texts are overwritten. A new row is inflated
        // without being attached to parent, because the list view attaches the rows itself.
        if (vi == null)
            vi = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
        HashMap<String, String> song = data.get(position);
        ((TextView) vi.findViewById(R.id.title)).setText(song.get(mp3_list.KEY_TITLE));
        ((TextView) vi.findViewById(R.id.artist)).setText(song.get(mp3_list.KEY_ARTIST));
        ((TextView) vi.findViewById(R.id.duration)).setText(song.get(mp3_list.KEY_DURATION));
        return vi;
    }
}
