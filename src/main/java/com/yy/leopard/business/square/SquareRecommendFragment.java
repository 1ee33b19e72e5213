/*
 * Shows a recommended feed list in a RecyclerView using three kinds of request: a first page once
 * the observers are set up, a pull-to-refresh (also started whenever the page becomes visible),
 * and a load-more at the list end. Each kind of request answers through its own LiveData. Every
 * non-null answer passes through setParameter, which stores the paging cursors that the next
 * refresh or load-more sends back. The isPullToRefresh and isLoadMore flags keep the swipe gesture
 * and the adapter's load-more callback from sending a request while one of their kind is still
 * pending. Likes and follows from list items are passed to their own models.
 */
package com.yy.leopard.business.square;

import android.arch.lifecycle.p;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.renmevo.engine.core.adapter.BaseQuickAdapter;
import com.renmevo.engine.core.viewmodel.a;
import com.yy.leopard.R;
import com.yy.leopard.base.BaseFragment;
import com.yy.leopard.business.dynamic.PublishDynamicActivity;
import com.yy.leopard.business.dynamic.model.ActionDetailsModel2;
import com.yy.leopard.business.msg.follow.model.FollowedModel;
import com.yy.leopard.business.space.inter.SquareItemListener;
import com.yy.leopard.business.square.adapter.SquareAdapter;
import com.yy.leopard.business.square.bean.list.DynamicList;
import com.yy.leopard.business.square.model.SquareRecommendListModel;
import com.yy.leopard.business.square.response.SquareRecommentListResponse;
import com.yy.leopard.databinding.FragmentNewSquareBinding;
import com.yy.leopard.http.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场推荐
 */
public class SquareRecommendFragment extends BaseFragment<FragmentNewSquareBinding> implements SquareItemListener {

    //列表数据
    private List<DynamicList> mData = new ArrayList<>();
    //第一次请求接口时间
    private long firstReqTime;
    /**
     * Cursor column from the latest response, sent together with lastDataTIme on load-more. It
     * stays empty until the first response arrives.
     */
    private String lastDataTimeCol = "";
    //上一页最后一条数据时间
    private long lastDataTIme;
    //筛选Id列表
    private String ruleOutList = "";

    private SquareAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set before every refresh request and cleared only by the refresh observer, whatever the
     * result.
     */
    private boolean isPullToRefresh;
    /**
     * Set when the adapter asks for more and cleared by the load-more observer on any answer,
     * including null.
     */
    private boolean isLoadMore;
    /**
     * Stays null until initDataObserver runs; setUserVisibleHint checks this before refreshing.
     */
    private SquareRecommendListModel squareRecommendListModel;
    private ActionDetailsModel2 actionDetailsModel;
    private FollowedModel followedModel;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //可见时下拉刷新
        if (isVisibleToUser && squareRecommendListModel != null) {
            // Each time the page becomes visible it refreshes, once its view and models exist
            // (before that, the first-page request covers it). The flag stops the swipe gesture
            // from starting a second refresh at the same time.
            isPullToRefresh = true;
            requestPullData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_new_square;
    }

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // mData is handed to the adapter here. The observers later change this same field's list
        // in place and then call notifyDataSetChanged, so the field must not be reassigned.
        adapter = new SquareAdapter(mData, getActivity());
        adapter.setSquareItemListener(SquareRecommendFragment.this);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        mBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvents() {
        //下拉刷新
        mBinding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a refresh is already pending, for example one started because the page became
                // visible, the gesture sends nothing more.
                if (!isPullToRefresh) {
                    isPullToRefresh = true;
                    requestPullData();
                }
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.e() {
            @Override
            public void onLoadMoreRequested() {
                // Ignores the callback while a load-more is pending; the flag is cleared when that
                // response arrives, whether it succeeds or fails.
                if (!isLoadMore) {
                    isLoadMore = true;
                    requestLoadMoreData();
                }
            }
        }, mBinding.recyclerView);

        //发布动态
        mBinding.ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishDynamicActivity.openActivity(getActivity(), null, "", "", 1, false, "", "", 0, 0L);
            }
        });
    }

    @Override
    protected void initDataObserver() {
        // The three models are created here, before any observer or request, because every request
        // method goes through squareRecommendListModel.
        squareRecommendListModel = a.a(this, SquareRecommendListModel.class);
        actionDetailsModel = a.a(this, ActionDetailsModel2.class);
        followedModel = a.a(this, FollowedModel.class);

        //列表数据（首次）
        squareRecommendListModel.getListResponseMutableLiveData2().observe(this, new p<SquareRecommentListResponse>() {
            @Override
            public void onChanged(@Nullable SquareRecommentListResponse response) {
                // Stops the spinner that requestFirstData started.
                if (mBinding.swipeRefresh.isRefreshing()) {
                    mBinding.swipeRefresh.setRefreshing(false);
                }
                // A null response ends with loadMoreFail and keeps whatever mData held.
                if (null != response) {
                    setParameter(response);
                    // If the check on the new list fails, loadMoreEnd is called and mData is left
                    // as it was.
                    if (!com.flyup.common.a.a.a(response.getDynamicList())) {
                        // Clearing first makes this a full replacement, so the first page is never
                        // appended to stale items.
                        mData.clear();
                        mData.addAll(response.getDynamicList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }else {
                        adapter.loadMoreEnd();
                    }
                }else {
                    adapter.loadMoreFail();
                }

            }
        });
        //列表更多数据
        squareRecommendListModel.getListMoreResponseLiveData().observe(this, new p<SquareRecommentListResponse>() {
            @Override
            public void onChanged(@Nullable SquareRecommentListResponse response) {
                // Cleared before the response is examined, so a failed or empty page still lets
                // the next load-more request through.
                isLoadMore = false;
                if (null != response) {
                    setParameter(response);
                    if (!com.flyup.common.a.a.a(response.getDynamicList())) {
                        // Items are appended, not replaced. New items follow those already shown,
                        // and the cursors just stored point past them.
                        mData.addAll(response.getDynamicList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }else {
                    adapter.loadMoreFail();
                }

            }
        });
        //下拉刷新
        squareRecommendListModel.getListRefreshResponseLiveData().observe(this, new p<SquareRecommentListResponse>() {
            @Override
            public void onChanged(@Nullable SquareRecommentListResponse response) {
                if (mBinding.swipeRefresh.isRefreshing()) {
                    mBinding.swipeRefresh.setRefreshing(false);
                }
                // A null response or an empty list keeps the current list. A fresh list reopens
                // load-more, which an earlier last page may have ended.
                isPullToRefresh = false;
                if (null != response) {
                    // setParameter runs even when the list is then left unchanged, so the cursors
                    // still move to this response's values.
                    setParameter(response);
                    if (!com.flyup.common.a.a.a(response.getDynamicList())) {
                        mData.clear();
                        mData.addAll(response.getDynamicList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }
                }
            }
        });
        // Sent only after all three observers are registered, so its answer on
        // getListResponseMutableLiveData2 has a listener.
        requestFirstData();
    }

    /**
     * 下拉刷新
     */
    private void requestPullData() {
        mBinding.swipeRefresh.setRefreshing(true);
        // Sends the first-request time and exclusion list from the latest response. Before any
        // response, these are 0 and "".
        squareRecommendListModel.getRefreshSquareRecommentListData(firstReqTime, ruleOutList);
    }

    /**
     * 上拉加载更多
     */
    private void requestLoadMoreData() {
        // Sends the time and column of the last item from the latest response, so each page
        // continues from the previous one.
        squareRecommendListModel.getMoreSquareRecommentListData(lastDataTIme, lastDataTimeCol);
    }

    /**
     * 获取第一页
     */
    private void requestFirstData() {
        mBinding.swipeRefresh.setRefreshing(true);
        // No cursor is sent for the first page; its response sets all four cursor fields.
        squareRecommendListModel.getSquareRecommentListData2("");
    }


    /**
     * Overwrites all four cursors from whichever response arrived last. If a refresh and a
     * load-more interleave, the cursors come from the later one.
     */
    private void setParameter(SquareRecommentListResponse response) {
        firstReqTime = response.getFirstReqTime();
        ruleOutList = response.getRuleOutList();
        lastDataTimeCol = response.getLastDataTimeCol();
        lastDataTIme = response.getLastDataTime();
    }

    @Override
    public void setGiveLikeOnClick(String feedId) {
        // Passes the like for feedId on; no list item is changed here.
        actionDetailsModel.normalDynamicPraise(feedId);
    }

    @Override
    public void setFocusOnClick(long uid) {
        // uid is turned into its decimal string, so 123 becomes "123". The observer is bound to
        // this fragment's lifecycle.
        followedModel.follow(uid + "", 1).observe(this, new p<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
            }
        });

    }

}
