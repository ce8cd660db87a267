/*
 * Shows a list of categories, each row with its name, a swatch tinted with the category's color
 * and an item count. Clicking and long-clicking rows switches a single selected position between
 * none (-1) and one row. Each switch is reported to the hosting context as a CategoryActivity code
 * when that context implements FragmentCommunicator. The selection is read back through
 * getSelectedIndex.
 */
package lk.payhere.pos.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.CategoryActivity;
import lk.payhere.pos.db.Category;
import lk.payhere.pos.interfaces.FragmentCommunicator;

public class CategoryAdapter extends RecyclerView.Adapter {
    //Class Members
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Category> categories;
    /**
     * Adapter position of the selected row, or -1 when nothing is selected; the click listeners
     * set it, and -1 is what lets a long click act.
     */
    private int selectedIndex = -1;
    private boolean isCategorySelected;

    /**
     * Constructor for initialization
     *
     * @param categories    list of categories for recycler view to show
     * @param mContext      context of the calling activity
     */
    public CategoryAdapter(ArrayList<Category> categories, Context mContext) {
        this.categories = categories;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.component_category_row, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position argument is not used; setDataToViews reads the holder's own adapter
        // position instead.
        setDataToViews((CategoryViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Method to set data to layout views
     *
     * @param holder    holder of views
     */
    private void setDataToViews(CategoryViewHolder holder) {
        Category category = categories.get(holder.getAdapterPosition());
        holder.tvCategoryName.setText(category.getName());

        //Changing background color of color change view
        Drawable drawableColor = holder.tvColor.getBackground();
        // category.getColor() is a color resource id, resolved through the context and applied
        // with SRC_IN so the swatch background keeps its shape but takes the category's color.
        drawableColor.setColorFilter(ContextCompat.getColor(mContext, category.getColor()), PorterDuff.Mode.SRC_IN);

        // A count of 0 uses the dedicated "no item" string; any other count goes through the
        // plural resource, so 1 and 5 each get the matching quantity form with the number filled
        // in.
        String text = category.getItemCount() == 0 ? mContext.getString(R.string.tv_no_item) :
                mContext.getResources().getQuantityString(R.plurals.item_count, category.getItemCount(), category.getItemCount());

        holder.tvItemCount.setText(text);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Inner class to hold views
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvColor, tvItemCount, tvCategoryName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvColor = itemView.findViewById(R.id.tv_color_component_category_row);
            tvCategoryName = itemView.findViewById(R.id.tv_cat_name_component_category_row);
            tvItemCount = itemView.findViewById(R.id.tv_item_count_component_category_row);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isCategorySelected = true;
                    // A long click acts only when no row is selected and the host can receive
                    // messages; it then selects this row and asks for the delete state. Returning
                    // false otherwise leaves the event unconsumed.
                    if(selectedIndex == -1 && mContext instanceof FragmentCommunicator){
                        selectedIndex = getAdapterPosition();
                        ((FragmentCommunicator)mContext).communicate(CategoryActivity.WHAT_DELETE_CATEGORY);
                        return true;
                    }
                    else return false;
                }
            });

            //On Item Click, If already selected deselect or select clicked item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Select or Deselect item
                    if (mContext instanceof FragmentCommunicator){
                        // With a row already selected, any click clears the selection rather than
                        // moving it, so picking another row takes two clicks: the first returns to
                        // the initial state, the second requests editing of the clicked row.
                        if(selectedIndex != -1) {
                            selectedIndex = -1;
                            ((FragmentCommunicator) mContext).communicate(CategoryActivity.WHAT_INITIAL_STATE);
                        }
                        else {
                            selectedIndex = getAdapterPosition();
                            ((FragmentCommunicator) mContext).communicate(CategoryActivity.WHAT_EDIT_CATEGORY);
                        }
                    }
                }
            });
        }
    }
}
