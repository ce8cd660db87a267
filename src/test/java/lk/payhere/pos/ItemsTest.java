/*
 * Robolectric test of the Items area. It seeds two categories through the DAO, signs in through
 * ServerTestBase.signInToMain, and opens Items from the navigation drawer. It then checks that the
 * two home tiles start CategoryActivity and ItemActivity, and starts ItemActivity with the
 * recorded intent. In the create form it checks that the category spinner lists the seeded names.
 * The first Up press only closes the form and returns to the list; the second finishes the
 * activity.
 */
package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lk.payhere.pos.activity.CategoryActivity;
import lk.payhere.pos.activity.ItemActivity;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.db.Category;
import lk.payhere.pos.db.InventoryDb;
import lk.payhere.pos.fragment.BaseItemFragment;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.CustomSpinnerAdapter;

public class ItemsTest extends ServerTestBase {

    private Set<Thread> threadsBefore;

    @Before
    public void noteThreads() {
        // Snapshot of live threads, later handed to waitForDatabaseWork so it can wait on database
        // work started during the test.
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @Test
    public void itemsHomeTilesOpenTheirScreensAndTheItemFormListsCategories() throws Exception {
        addCategories("Drinks", "Snacks");
        MainActivity main = signInToMain();
        NavigationView drawer = main.findViewById(R.id.navigation_view_activity_main);
        // Invokes the drawer item's action as a tap would. The looper is then idled so the
        // fragment transaction that was posted runs before the fragment is looked up.
        drawer.getMenu().performIdentifierAction(R.id.menu_item_items, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof BaseItemFragment);

        main.findViewById(R.id.view_bg_categories_fragment_items).performClick();
        // Robolectric records started intents instead of launching them, and each
        // getNextStartedActivity call takes the next one in order.
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.view_bg_items_fragment_items).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());

        // The intent the tile sent is reused, so ItemActivity starts with the same extras the app
        // would pass it.
        ItemActivity items = Robolectric.buildActivity(ItemActivity.class, started).setup().get();
        waitForDatabaseWork(threadsBefore);
        View empty = items.findViewById(R.id.view_wrapper_fragment_add_item);
        View form = items.findViewById(R.id.scroll_view_fragment_add_item);
        View toolbar = items.findViewById(R.id.toolbar);
        View action = items.findViewById(R.id.tv1_component_toolbar);

        items.findViewById(R.id.fab_fragment_add_item).performClick();
        assertEquals("Create item", text(toolbar, R.id.tv_title_component_toolbar));
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        Spinner spinner = items.findViewById(R.id.spinner_category1_fragment_add_item);
        CustomSpinnerAdapter adapter = (CustomSpinnerAdapter) spinner.getAdapter();
        assertEquals(2, adapter.getCount());
        // getView builds the collapsed spinner view, which shows the name in android.R.id.text1.
        // The test expects the names in the order they were added.
        assertEquals("Drinks", text(adapter.getView(0, null, spinner), android.R.id.text1));
        assertEquals("Snacks", text(adapter.getView(1, null, spinner), android.R.id.text1));

        // Up on the open form returns true and restores the list mode: the title goes back to
        // Items, the action is hidden and the empty view returns, while the activity keeps
        // running.
        assertTrue(items.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        waitForDatabaseWork(threadsBefore);
        assertEquals("Items", text(toolbar, R.id.tv_title_component_toolbar));
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, form.getVisibility());
        assertFalse(items.isFinishing());

        // With no form open, Up finishes the activity.
        items.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(items.isFinishing());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void addCategories(String... names) throws Exception {
        InventoryDb db = AppHandler.getInventoryDb(RuntimeEnvironment.getApplication());
        // Runs on a pool thread because Room rejects the main thread. The categories keep colour
        // and item count at 0.
        CompletableFuture.runAsync(() -> {
            for (String name : names) {
                Category category = new Category();
                category.setName(name);
                db.categoryDao().addCategory(category);
            }
        }).get(10, TimeUnit.SECONDS);
    }
}
