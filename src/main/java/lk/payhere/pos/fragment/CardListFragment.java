/*
 * Shows the card list screen: getInstance makes a new instance, and onCreateView only inflates
 * fragment_card_list without attaching it to the container.
 */
package lk.payhere.pos.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lk.payhere.pos.R;

public class CardListFragment extends Fragment {

    public static CardListFragment getInstance (){
        return new CardListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_list, container, false);
    }
}
