/*
 * Loads the member's experience-fund records from AccountApi in a single request and shows them
 * through ExperienceFundAdapter. The options menu is switched on, but this class inflates no items
 * and hands every selection to the base class.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.ExperienceFund;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.member.ExperienceFundAdapter;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import retrofit.Callback;

/**
 * Lists the member's experience-fund records.
 */
public class ExperienceFundFragment extends SimpleListFragment<ExperienceFund> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isShowFooterWhenFull() {
        // Returning false tells the base list not to show its footer once the list is full.
        return false;
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<ExperienceFund>> callback) {
        // A new AccountApi is created for each request. The call takes no page number and the
        // action is not used, so every load asks for the same record list.
        getRestCreator().create(AccountApi.class).experienceAccountRecords(callback);
    }

    @Override
    public SimpleListAdapter<ExperienceFund> onCreateListAdapter() {
        return new ExperienceFundAdapter(getActivity(), R.layout.list_item_member_experience_fund);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }
}
