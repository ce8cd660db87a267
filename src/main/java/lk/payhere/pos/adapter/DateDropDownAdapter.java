package lk.payhere.pos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lk.payhere.pos.R;

/**
 * Spinner adapter over a fixed string array. Every item id is 0.
 */
public class DateDropDownAdapter extends BaseAdapter {
    //Class Members
    private String[] data;

    /**
     * Constructor initialize
     *
     * @param data  array of strings to show in drop down
     */
    public DateDropDownAdapter(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //This is shown when the drop down is collapsed
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call; convertView is never reused.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_dropdown_show_item, parent, false);
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(data[position]);
        return convertView;
    }

    //This is shown when the drop down is expanded; the last item uses a special layout
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Only the last entry gets the special layout, so with four entries only position 3 does.
        // A one-entry array shows only the special layout.
        int type = position != getCount() - 1 ? 1 : 2;
        switch (type){
            // Falls through to case 1, although type is only ever 1 or 2.
            default:
            case 1:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_dropdown_item, parent, false);
                ((TextView)convertView.findViewById(R.id.TextView)).setText(data[position]);
                break;

            case 2:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_dropdown_special_item, parent, false);
                ((TextView)convertView.findViewById(R.id.TextView)).setText(data[position]);
                break;
        }

        return convertView;
    }
}
