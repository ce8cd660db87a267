package lk.payhere.pos.model;

/**
 * One palette entry: a colour resource id and whether it is the selected one.
 */
public class Color {

    /**
     * Colour resource id (R.color.*), not a resolved colour value.
     */
    private int color;
    private boolean isSelected;

    public Color(int color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
