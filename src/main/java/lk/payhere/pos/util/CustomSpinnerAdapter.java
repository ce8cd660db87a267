package lk.payhere.pos.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lk.payhere.pos.R;
import lk.payhere.pos.db.Category;

/**
 * Spinner adapter over categories, showing each one's name. The item id is the category's id.
 */
public class CustomSpinnerAdapter extends BaseAdapter {
    //Class Members
    private LayoutInflater inflater;
    private ArrayList<Category> categories;

    /**
     * Constructor initialize
     *
     * @param context       context used to inflate the views
     * @param categories    categories to show in the drop down
     */
    public CustomSpinnerAdapter(Context context, ArrayList<Category> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }

    //This is shown when the drop down is collapsed
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.component_dropdown_show_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(categories.get(position).getName());
        return convertView;
    }

    //This is shown when the drop down is expanded
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.component_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.TextView)).setText(categories.get(position).getName());
        return convertView;
    }
}
