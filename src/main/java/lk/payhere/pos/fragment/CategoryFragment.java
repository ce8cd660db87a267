/*
 * Manages categories in one screen that switches between a list and an add/edit form with a colour
 * grid. initializeViews wires the form, then showCategoryList reads every category on a background
 * thread and shows the empty view or the list on the UI thread. The public save, update, delete
 * and edit methods each do their database work on a new thread and return through runOnUiThread.
 * Update, delete and edit act on the row that categoryAdapter reports as selected. After a
 * successful save, update or delete, the list is reread from the database.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.CategoryActivity;
import lk.payhere.pos.adapter.CategoryAdapter;
import lk.payhere.pos.adapter.ColorAdapter;
import lk.payhere.pos.db.Category;
import lk.payhere.pos.db.InventoryDb;
import lk.payhere.pos.interfaces.FragmentCommunicator;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.DefaultListDecorator;

/**
 * Adds, edits and deletes categories in InventoryDb. The host must implement FragmentCommunicator.
 * It receives WHAT_SHOW_ADD_CATEGORY_VIEW when the add form opens and WHAT_INITIAL_STATE after a
 * successful save, update or delete.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate reads it to get the
     * database.
     */
    private Activity mActivity;
    private FragmentCommunicator communicator;
    private FloatingActionButton fab;
    /**
     * Colour grid adapter, which reports the colour used by save and update.
     */
    private ColorAdapter adapter;
    private InventoryDb db;
    private ConstraintLayout emptyView;
    private ScrollView scrollView;
    private RecyclerView colorList;
    private RecyclerView categoryList;
    /**
     * Last list read by showCategoryList, and categoryAdapter is built on it, so selected indexes
     * point into it.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private TextView tvItemCount;
    private TextView tvCreateNew;
    private EditText etCategoryName;

    public static CategoryFragment getInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        try {
            // A host that is not a FragmentCommunicator fails here with a message naming it.
            communicator = (FragmentCommunicator) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database handle is fetched once, and every worker thread below uses it.
        db = AppHandler.getInventoryDb(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    @Override
    public void onClick(View view) {

        // The fab opens a blank add form. Either text action shakes the name field when the name
        // is blank, and with a name the click does nothing here.
        switch (view.getId()){

            case R.id.fab_fragment_category:
                showAddCategoryView(false);
                break;

            case R.id.tv_create_item_fragment_category:
            case R.id.tv_items_in_category_fragment_category:
                String category = etCategoryName.getText().toString().trim();
                if(category.isEmpty()){
                    animateView();
                }
                break;
        }
    }

    private void animateView(){
        // Plays the shake animation on the name field, slowing towards its end.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
        animation.setInterpolator(new DecelerateInterpolator());
        etCategoryName.startAnimation(animation);
    }

    /**
     * For a new category, the name and colour are reset and the host is told
     * WHAT_SHOW_ADD_CATEGORY_VIEW. For an edit, the
     * fields filled by editCategory are kept.
     */
    private void showAddCategoryView(boolean isEdit) {
        // Form mode hides the fab and the empty view and shows the form's scroll view.
        fab.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        if(!isEdit) {
            etCategoryName.setText("");
            adapter.resetColorList();
            communicator.communicate(CategoryActivity.WHAT_SHOW_ADD_CATEGORY_VIEW);
        }
        // INVISIBLE, unlike GONE, keeps the list's space in the layout.
        categoryList.setVisibility(View.INVISIBLE);

    }

    public void showCategoryList(){
        // categories is assigned on the worker thread and read only in the posted runnable, which
        // runs after the read has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                categories = (ArrayList<Category>) db.categoryDao().getAllCategories();

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches show the fab and hide the form. An empty list shows the
                        // empty view, and otherwise the list gets a new adapter.
                        if(categories.isEmpty()){
                            fab.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            categoryList.setVisibility(View.INVISIBLE);
                        }else{
                            fab.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            categoryList.setVisibility(View.VISIBLE);
                            setDataToAdapter();
                        }
                    }
                });
            }
        }).start();
    }

    private void setDataToAdapter() {
        // A new adapter is built on the freshly read categories each time.
        categoryAdapter = new CategoryAdapter(categories, mActivity);

        categoryList.setHasFixedSize(true);
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.list_divider);
        // The divider is added once; the list is reloaded after every change.
        if(categoryList.getItemDecorationCount() == 0) {
            categoryList.addItemDecoration(new DefaultListDecorator(drawable, false));
        }
        categoryList.setLayoutManager(new LinearLayoutManager(mActivity));
        categoryList.setAdapter(categoryAdapter);
    }

    private void initializeViews(View view) {

        tvItemCount = view.findViewById(R.id.tv_items_in_category_fragment_category);
        // Both counts show as 0 until editCategory fills in the real numbers.
        tvItemCount.setText(String.format(getString(R.string.tv_items_in_category), 0, 0));

        tvCreateNew = view.findViewById(R.id.tv_create_item_fragment_category);

        etCategoryName = view.findViewById(R.id.et_name_fragment_category);

        colorList = view.findViewById(R.id.rv_colors_fragment_category);

        colorList.setHasFixedSize(true);
        adapter = new ColorAdapter(mActivity);
        // Colours are laid out four per row.
        colorList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        colorList.setAdapter(adapter);

        fab = view.findViewById(R.id.fab_fragment_category);
        emptyView = view.findViewById(R.id.view_empty_list_fragment_category);
        scrollView = view.findViewById(R.id.scroll_view_fragment_category);

        categoryList = view.findViewById(R.id.list_categories_fragment_category);

        etCategoryName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both actions take the primary colour once the trimmed name is non-blank, and
                // they dim again when it is empty or only spaces.
                if(charSequence.toString().trim().isEmpty()){
                    tvItemCount.setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_11));
                    tvCreateNew.setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_11));

                }else {
                    tvItemCount.setTextColor(ContextCompat.getColor(mActivity, R.color.color_primary));
                    tvCreateNew.setTextColor(ContextCompat.getColor(mActivity, R.color.color_primary));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvItemCount.setOnClickListener(this);
        tvCreateNew.setOnClickListener(this);

        fab.setOnClickListener(this);

        // Runs last, after every view it touches has been found.
        showCategoryList();
    }

    public void saveCategory(){

        // Names are trimmed, so "  " counts as blank and gets the empty-field toast.
        final String name = etCategoryName.getText().toString().trim();

        if(!name.equals("")) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    Category category = new Category();
                    category.setName(name);
                    category.setColor(adapter.getSelectedColor());

                    // An id above 0 counts as success, and 0 or a negative id gets the retry
                    // toast.
                    long id = db.categoryDao().addCategory(category);
                    if (id > 0) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The host is told to return to its initial state, and the list is
                                // then reread from the database.
                                communicator.communicate(CategoryActivity.WHAT_INITIAL_STATE);
                            }
                        });

                        // Called from this worker thread, it starts its own thread and posts its
                        // own UI work.
                        showCategoryList();

                    } else {
                        // A toast needs the UI thread's looper.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, getString(R.string.msg_try_again), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();

        }else{
            // This toast and the field read run on the caller's thread, so saveCategory needs the
            // UI thread.
            Toast.makeText(mActivity, getString(R.string.msg_empty_field), Toast.LENGTH_SHORT).show();

        }

    }

    public void updateCategory(){

        final String name = etCategoryName.getText().toString().trim();

        if(!name.equals("")) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The selected Category object is edited in place, so the in-memory entry has
                    // the new name and colour before the write returns.
                    Category category = categories.get(categoryAdapter.getSelectedIndex());
                    category.setName(name);
                    category.setColor(adapter.getSelectedColor());

                    int updated = db.categoryDao().updateCategory(category);
                    // Any updated-row count above 0 counts as success.
                    if (updated > 0) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                communicator.communicate(CategoryActivity.WHAT_INITIAL_STATE);
                            }
                        });

                        showCategoryList();

                    } else {
                        // A toast needs the UI thread's looper.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, getString(R.string.msg_try_again), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();

        }else{
            Toast.makeText(mActivity, getString(R.string.msg_empty_field), Toast.LENGTH_SHORT).show();

        }

    }

    public void deleteCategory() {

        // The position and the object are read on the calling thread, before the worker starts.
        final int position = categoryAdapter.getSelectedIndex();
        final Category category  = categories.get(position);

        new Thread(new Runnable() {
            @Override
            public void run() {

                int deleted = db.categoryDao().deleteCategory(category);

                // Only a count of exactly 1 removes the row and reloads, and any other count
                // changes nothing on screen.
                if(deleted == 1){

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            categories.remove(position);
                            // The row is removed from the current adapter, then showCategoryList
                            // rereads the table and installs a new adapter.
                            categoryAdapter.notifyItemRemoved(position);
                            communicator.communicate(CategoryActivity.WHAT_INITIAL_STATE);
                            showCategoryList();
                        }
                    });
                }
            }
        }).start();
    }

    public void editCategory() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The selected index is read on the worker thread, and the object is fetched
                // there.
                final Category category = categories.get(categoryAdapter.getSelectedIndex());

                // The total is the size of the full product list, which is loaded only to count
                // it.
                final int productCount = db.productDao().getAllProducts().size();
                // The in-category count comes from the Category object itself, not from a query.
                final int productsInCategory = category.getItemCount();

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etCategoryName.setText(category.getName());
                        // The arguments go in order: items in this category, then all products.
                        tvItemCount.setText(String.format(getString(R.string.tv_items_in_category),
                                productsInCategory,
                                productCount));

                        adapter.setSelectedColor(category.getColor());

                        // Runs on the UI thread after the fields are filled, so the form opens
                        // already showing this category.
                        showAddCategoryView(true);
                    }
                });
            }
        }).start();
    }
}
