package lk.payhere.pos.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Room runs these on the calling thread and rejects the main thread, so callers use a worker.
 */
@Dao
public interface CategoryDao {

    /**
     * Room fills an ArrayList, which callers cast to.
     */
    @Query("SELECT * FROM categories")
    List<Category> getAllCategories();

    /**
     * @return row id of the new category
     */
    @Insert
    long addCategory(Category category);

    /**
     * Matches on the primary key.
     *
     * @return number of rows changed
     */
    @Update
    int updateCategory(Category category);

    /**
     * Matches on the primary key.
     *
     * @return number of rows deleted
     */
    @Delete
    int deleteCategory(Category category);
}
