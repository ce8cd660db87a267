/*
 * Robolectric tests that drive CategoryActivity through its create, edit and delete modes, its
 * refusal of blank names, and an edit of a row deleted underneath it. Before each test a snapshot
 * of live threads is taken and the activity is started. After every step that touches the
 * database, that snapshot is handed to ServerTestBase.waitForDatabaseWork before anything is
 * asserted. The helpers lay out the window at a fixed size so RecyclerView rows exist to click.
 * They read the stored rows through the DAO on a pool thread, because Room rejects queries on the
 * main thread.
 */
package lk.payhere.pos;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lk.payhere.pos.activity.CategoryActivity;
import lk.payhere.pos.db.Category;
import lk.payhere.pos.db.InventoryDb;
import lk.payhere.pos.util.AppHandler;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private Set<Thread> threadsBefore;
    private CategoryActivity activity;

    @Before
    public void openCategories() throws Exception {
        // Taken before the activity is built, so the set holds none of the threads the activity
        // goes on to start.
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ServerTestBase.waitForDatabaseWork(threadsBefore);
    }

    @Test
    public void categoryIsAddedEditedAndDeleted() throws Exception {
        View empty = activity.findViewById(R.id.view_empty_list_fragment_category);
        // No category has been stored, so the empty-list view is shown.
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.findViewById(R.id.fab_fragment_category).performClick();
        assertEquals("Create category", text(R.id.tv_title_component_toolbar));
        assertEquals("Save", text(R.id.tv1_component_toolbar));
        name().setText("Drinks");
        // Palette positions are 0-based while the colour names start at 1. Index 2 is stored as
        // R.color.color3, and index 4 below is stored as R.color.color5.
        pickColour(2);
        tapAction();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Drinks", rowName());
        assertEquals(R.color.color3, stored().get(0).getColor());

        // A tap on a row opens the form in edit mode, filled from the stored category, so the test
        // waits for that work before reading the name field.
        row().performClick();
        ServerTestBase.waitForDatabaseWork(threadsBefore);
        assertEquals("Edit category", text(R.id.tv_title_component_toolbar));
        assertEquals("Drinks", name().getText().toString());
        name().setText("Snacks");
        pickColour(4);
        tapAction();
        assertEquals("Snacks", rowName());
        List<Category> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("Snacks", stored.get(0).getName());
        assertEquals(R.color.color5, stored.get(0).getColor());

        // A long press switches the toolbar action to Delete instead of opening the form.
        row().performLongClick();
        assertEquals("Delete", text(R.id.tv1_component_toolbar));
        tapAction();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, stored().size());
    }

    @Test
    public void emptyNameIsRefusedWhenAddingAndEditing() throws Exception {
        activity.findViewById(R.id.fab_fragment_category).performClick();
        // Only spaces count as empty, so the activity shows msg_empty_field, keeps the form open
        // and stores nothing.
        name().setText("   ");
        tapAction();
        assertEquals(activity.getString(R.string.msg_empty_field), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view_fragment_category).getVisibility());
        assertEquals(0, stored().size());

        name().setText("Drinks");
        tapAction();
        // Cleared so the later toast assertion cannot pass on the toast left from the first
        // attempt.
        ShadowToast.reset();
        row().performClick();
        ServerTestBase.waitForDatabaseWork(threadsBefore);
        name().setText("");
        tapAction();
        assertEquals(activity.getString(R.string.msg_empty_field), ShadowToast.getTextOfLatestToast());
        assertEquals("Drinks", stored().get(0).getName());
    }

    @Test
    public void anEditOfACategoryGoneFromTheDatabaseAsksToTryAgain() throws Exception {
        activity.findViewById(R.id.fab_fragment_category).performClick();
        name().setText("Drinks");
        tapAction();
        row().performClick();
        ServerTestBase.waitForDatabaseWork(threadsBefore);
        Category gone = stored().get(0);
        InventoryDb db = AppHandler.getInventoryDb(RuntimeEnvironment.getApplication());
        // The row is removed through the DAO behind the activity's back, so the form still holds a
        // category that no longer matches any row. Saving it is expected to show msg_try_again and
        // leave the table empty.
        CompletableFuture.runAsync(() -> db.categoryDao().deleteCategory(gone)).get(10, TimeUnit.SECONDS);

        name().setText("Snacks");
        tapAction();
        assertEquals(activity.getString(R.string.msg_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());
    }

    private EditText name() {
        return activity.findViewById(R.id.et_name_fragment_category);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickColour(int index) {
        // RecyclerView creates its child views only after a layout pass, so getChildAt would
        // return null without it.
        layout();
        RecyclerView colours = activity.findViewById(R.id.rv_colors_fragment_category);
        colours.getChildAt(index).findViewById(R.id.iv_component_color_item).performClick();
    }

    /** The toolbar's action saves, updates or deletes, by the screen's mode. */
    private void tapAction() throws Exception {
        // The toolbar's background view is the clickable action area.
        activity.findViewById(R.id.view_bg_component_toolbar).performClick();
        ServerTestBase.waitForDatabaseWork(threadsBefore);
    }

    private View row() {
        layout();
        return ((RecyclerView) activity.findViewById(R.id.list_categories_fragment_category)).getChildAt(0);
    }

    private String rowName() {
        return ((TextView) row().findViewById(R.id.tv_cat_name_component_category_row)).getText().toString();
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // Or-ing a size with MeasureSpec.EXACTLY builds the same spec as makeMeasureSpec, pinning
        // the window to 480 by 800 pixels.
        root.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        root.layout(0, 0, 480, 800);
    }

    private static List<Category> stored() throws Exception {
        InventoryDb db = AppHandler.getInventoryDb(RuntimeEnvironment.getApplication());
        // The 10-second limit makes a stuck query fail the test instead of hanging it.
        return CompletableFuture.supplyAsync(() -> db.categoryDao().getAllCategories()).get(10, TimeUnit.SECONDS);
    }
}
