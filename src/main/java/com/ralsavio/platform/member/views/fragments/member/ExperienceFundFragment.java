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
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.member.ExperienceFundAdapter;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

/**
 * Lists experience funds from locally built data; no API is created.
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
        return false;
    }

    /**
     * Builds one fixed page reporting currentPage 1 of totalPage 1, holding two funds with amounts
     * 123 and 234.
     */
    private Pagination<ExperienceFund> mockData(){
        Pagination<ExperienceFund> page = new Pagination<>();
        page.setTotalSize(8);
        page.setPageSize(10);
        page.setCurrentPage(1);
        page.setTotalPage(1);

        ExperienceFund fund1 = new ExperienceFund();
        fund1.setAmount(new BigDecimal("123"));

        ExperienceFund fund2 = new ExperienceFund();
        fund2.setAmount(new BigDecimal("234"));

        List<ExperienceFund> list = new ArrayList<>();
        list.add(fund1);
        list.add(fund2);

        page.setData(list);

        return page;
    }


    // Serves local sample data instead of calling the server
    @Override
    public void onRequest(RestAction action, Callback<Pagination<ExperienceFund>> callback) {
        // Runs synchronously with a null Response, so every INIT or UPDATE shows the same two
        // entries.
        callback.success(mockData(), null);
    }

    @Override
    public SimpleListAdapter<ExperienceFund> onCreateListAdapter() {
        return new ExperienceFundAdapter(getActivity(), R.layout.list_item_member_experience_fund);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }
}
