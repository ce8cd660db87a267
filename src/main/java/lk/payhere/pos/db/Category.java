/*
 * Room entity for the categories table. Each column is a private field with a plain getter and
 * setter, which Room uses to read and write rows.
 */
package lk.payhere.pos.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Inventory category row.
 */
@Entity(tableName = "categories")
public class Category {

    /**
     * With autoGenerate, an id left at 0 counts as unset on insert, so SQLite assigns the next row
     * id. CategoryDao's update and delete match rows on this value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    /**
     * Colour resource id (R.color.*) of the category's swatch.
     */
    private int color;

    /**
     * Number of products in this category.
     */
    private int itemCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
