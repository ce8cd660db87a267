package lk.payhere.pos.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ProductDao {

    /**
     * Room fills an ArrayList, which callers cast to.
     */
    @Query("SELECT * FROM products")
    List<Product> getAllProducts();
}
