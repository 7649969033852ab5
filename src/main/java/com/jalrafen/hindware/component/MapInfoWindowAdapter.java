/*
 * Fills the Google Maps info window with a marker's name, e-mail and mobile number, taken from the
 * marker's title and snippet.
 */
package com.jalrafen.hindware.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{

    private Context context;
    public MapInfoWindowAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // Returning null here means getInfoContents supplies the view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.info_window_map_view, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView email = (TextView) view.findViewById(R.id.email);
        TextView mobile = (TextView) view.findViewById(R.id.mobile);
        String title = marker.getTitle();
        // Title holds "name:mobile"
        String[] arr = title.split(":");
        name.setText(arr[0]);
        email.setText("E-mail : " + marker.getSnippet());
        // For example, the title "Store:12345" shows "Store" as the name and "12345" as the
        // mobile. A title with no colon splits into a single element, so only the label is shown.
        mobile.setText("Mobile : " + (arr.length > 1 ? arr[1] : ""));
        return view;
    }
}
