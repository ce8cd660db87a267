package lk.payhere.pos.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Local inventory database; AppHandler.getInventoryDb builds it under the name inventory_db.
 */
@Database(entities = {Category.class, Product.class}, version = 1, exportSchema = false)
public abstract class InventoryDb extends RoomDatabase {

    public abstract CategoryDao categoryDao();

    public abstract ProductDao productDao();
}
