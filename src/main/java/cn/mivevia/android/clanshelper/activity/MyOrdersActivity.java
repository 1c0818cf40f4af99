/*
 * Shows the user's orders one page at a time in a swipe list with load-more. onCreate binds the
 * list first. loadFirstPage then shows loading, creates an OrdersPresenter with this activity as
 * its view and asks for page 1. The presenter answers through onOrders or onOrdersError. The
 * load-more listener asks for pageIndex, which onOrders advances after each non-empty page.
 */
package cn.mivevia.android.clanshelper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.OrderBean;

import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.OrdersAdapter;
import com.bytedance.bdtracker.OrdersPresenter;
import com.bytedance.bdtracker.OrdersView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends BaseDialogActivity implements OrdersView, View.OnClickListener {

    public View dataLayout;
    public OrdersPresenter orderPresenter;
    /**
     * Next page to request. It is 1 after loadFirstPage and goes up by one after each non-empty
     * page, so three full pages are requested as 1, 2 and then 3.
     */
    public int pageIndex;
    /**
     * Final list handed to the adapter. onOrders refills it in place and then calls
     * notifyDataSetChanged.
     */
    public final List<OrderBean> orders = new ArrayList<>();
    public OrdersAdapter orderAdapter;
    public SwipeRecyclerView orderList;
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Relies on orderPresenter, which loadFirstPage creates after initTitleBar has set
            // this listener.
            orderPresenter.loadPage(pageIndex);
        }
    };

    private void loadFirstPage() {
        showLoading(true);
        orderPresenter = new OrdersPresenter(this);
        pageIndex = 1;
        orderPresenter.loadPage(pageIndex);
    }

    @Override
    public void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(this);

        dataLayout = findViewById(R.id.layoutData);
        orderList = findViewById(R.id.recyclerView);
        orderList.useDefaultLoadMore();
        orderList.setLoadMoreListener(loadMoreListener);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrdersAdapter(orders);
        orderAdapter.setOnItemClickListener(new OrdersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, OrderBean data) {

            }

            @Override
            public void onItemLongClick(View view, int position, OrderBean data) {

            }

        });

        orderList.setAdapter(orderAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initTitleBar();
        loadFirstPage();
    }

    /**
     * A null result leaves pageIndex unchanged, so the next load-more asks for the same page again;
     * an empty one ends load-more. Page 1 clears the old items first, so a reload never duplicates
     * entries.
     */
    @Override
    public void onOrders(List<OrderBean> orderBeans, int state) {
        dismissLoading();
        if (orderBeans == null) {
            showDataLayout(true, false);
        } else if (orderBeans.size() > 0) {
            if (pageIndex == 1) {
                orders.clear();
            }
            pageIndex++;
            orders.addAll(orderBeans);
            orderAdapter.notifyDataSetChanged();
            // Reports that data is not empty and more may follow, so scrolling to the end can fire
            // load-more again.
            orderList.loadMoreFinish(false, true);
        } else {
            showDataLayout(true, false);
            orderList.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onOrdersError() {
        // pageIndex is left as it was, so a later load-more asks for the same page again.
        dismissLoading();
        Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
    }

    private void showDataLayout(boolean show, boolean noData) {
        dataLayout.setVisibility(View.VISIBLE);
    }

}
