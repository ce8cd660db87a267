/*
 * Shows a two-tile inventory menu that opens ItemActivity or CategoryActivity. The fragment
 * inflates fragment_items, and once its view exists it wires both tiles to one click handler. The
 * host must implement FragmentCommunicator, or attaching fails with a ClassCastException that
 * names the host.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.CategoryActivity;
import lk.payhere.pos.activity.ItemActivity;
import lk.payhere.pos.interfaces.FragmentCommunicator;

public class BaseItemFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private FragmentCommunicator mCommunicator;

    public static BaseItemFragment getInstance() {
        return new BaseItemFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        try {
            // The cast is the check, and rethrowing gives a message that names the host class.
            mCommunicator = (FragmentCommunicator) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement FragmentCommunicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_items, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tiles are looked up here, after onCreateView has returned the inflated view.
        initializeViews(view);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id, and any other id does nothing.
        switch (view.getId()){

            case R.id.view_bg_items_fragment_items:
                startItemActivity();
                break;

            case R.id.view_bg_categories_fragment_items:
                startCategoryActivity();
                break;
        }
    }

    private void startCategoryActivity(){
        // mActivity is set in onAttach, so this works only while the fragment is attached.
        startActivity(new Intent(mActivity, CategoryActivity.class));
    }

    private void startItemActivity(){
        startActivity(new Intent(mActivity, ItemActivity.class));
    }

    private void initializeViews(View view){

        view.findViewById(R.id.view_bg_items_fragment_items).setOnClickListener(this);
        view.findViewById(R.id.view_bg_categories_fragment_items).setOnClickListener(this);
    }
}
