/*
 * Offers a fixed palette of color resources as a pickable grid, one of which is always marked with
 * a tick. selectedColor holds the index of the ticked entry, and each Color object carries its own
 * selected flag. A tap clears the old flag and sets the new one, then refreshes only those two
 * rows with a Color payload so that just the tick changes. resetColorList and setSelectedColor
 * rewrite every flag and rebind the whole list.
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
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import lk.payhere.pos.R;
import lk.payhere.pos.model.Color;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    //Class Members
    private ArrayList<Color> colorList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Index into colorList, not a color value; 0 matches the palette entry that getColorList marks
     * selected.
     */
    private int selectedColor = 0;

    /**
     * Constructor for class initialization
     *
     * @param mContext  context used to inflate views and resolve colors
     */
    public ColorAdapter(Context mContext) {
        this.mContext = mContext;
        colorList = getColorList();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.component_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position, List<Object> payloads) {
        // A Color payload comes from the tap handler and only toggles the tick; an empty payload
        // list or any other payload falls back to the full bind through the two-argument
        // onBindViewHolder.
        if(!payloads.isEmpty() && payloads.get(0) instanceof Color){
            Color color = (Color)payloads.get(0);
            holder.ivTick.setVisibility(color.isSelected() ? View.VISIBLE : View.GONE);
        }
        else super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        setDataToViews(holder);
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    /**
     * Method to set data to views of the view holder
     *
     * @param holder    holder of ui views of an item
     */
    private void setDataToViews(ColorViewHolder holder) {
        Color color = colorList.get(holder.getAdapterPosition());
        Drawable background = holder.imageView.getBackground();
        // The palette entry stores a resource id, resolved here to an actual color and used to
        // tint the item's background, which is then shown as the image.
        background.setColorFilter(ContextCompat.getColor(mContext, color.getColor()), PorterDuff.Mode.SRC_IN);
        holder.imageView.setImageDrawable(background);

        holder.ivTick.setVisibility(color.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Method to return color list
     * @return  colors as a list
     */
    private ArrayList<Color> getColorList(){
        int[] colorArray = {   R.color.color1,
                R.color.color2,
                R.color.color3,
                R.color.color4,
                R.color.color5,
                R.color.color6,
                R.color.color7,
                R.color.color8
        };

        ArrayList<Color> colors = new ArrayList<>();
        // Only R.color.color1, the first entry, starts out selected, so a fresh adapter reports
        // color1 from getSelectedColor.
        for (int color : colorArray) colors.add(new Color(color, color == R.color.color1));
        return colors;
    }

    public int getSelectedColor() {
        // Returns the resource id of the ticked palette entry, for example R.color.color1 after
        // resetColorList.
        return colorList.get(selectedColor).getColor();
    }

    public void resetColorList(){
        int i = 0;
        for (Color color : colorList) {
            if(i == 0) {
                selectedColor = 0;
                color.setSelected(true);
            }
            else color.setSelected(false);
            i++;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a color resource id, not an index. If no entry matches, every tick is cleared but
     * selectedColor keeps its old index, so getSelectedColor still reports the previous color.
     */
    public void setSelectedColor(int color){
        int i = 0;
        for (Color clr : colorList) {
            if(clr.getColor() == color) {
                selectedColor = i;
                clr.setSelected(true);
            }
            else clr.setSelected(false);
            i++;
        }
        notifyDataSetChanged();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView, ivTick;


        ColorViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_component_color_item);
            ivTick = view.findViewById(R.id.iv_tick_component_color_item);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previously ticked row is cleared before the tapped one is set, so
                    // tapping the already ticked row clears it and then sets it again, ending
                    // still ticked.
                    Color color = colorList.get(selectedColor);
                    color.setSelected(false);
                    notifyItemChanged(selectedColor, color);

                    selectedColor = getAdapterPosition();
                    Color newColor = colorList.get(getAdapterPosition());
                    newColor.setSelected(true);
                    notifyItemChanged(getAdapterPosition(), newColor);
                }
            });
        }
    }
}
