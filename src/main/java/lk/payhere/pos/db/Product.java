/*
 * Room entity for the products table, holding an id, a name and a float price behind plain getters
 * and setters.
 */
package lk.payhere.pos.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Inventory product row.
 */
@Entity(tableName = "products")
public class Product {

    /**
     * An id left at 0 is treated as unset, so Room's insert takes a new row id from SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    private float price;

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
