/*
 * Shows a paged list of items from CoseModel in a RecyclerView, with swipe-to-refresh and
 * load-more. initViews builds the adapter over mData, initEvents wires the refresh and load-more
 * triggers, and initDataObserver gets the models, observes the list LiveData and sends the first
 * request. The refresh and load-more listeners call model, which is assigned only in
 * initDataObserver, so they depend on that method having run. One observer handles every response,
 * and the flags isPullToRefresh and isLoadMore tell it whether to replace or append. A like click
 * on an item is passed to FavorGradeModel.
 */
package com.yy.leopard.business.cose.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.quabevo.hymvideoview.AliTextureVideoView;
import com.renmevo.engine.core.adapter.BaseQuickAdapter;
import com.renmevo.engine.core.viewmodel.ModelProvider;
import com.yy.leopard.R;
import com.yy.leopard.base.BaseFragment;
import com.yy.leopard.business.cose.adapter.NewCoseAdapter;
import com.yy.leopard.business.cose.model.CoseModel;
import com.yy.leopard.business.cose.response.CoseBean;
import com.yy.leopard.business.cose.response.CoseListResponse;
import com.yy.leopard.business.msg.favor.FavorGradeModel;
import com.yy.leopard.business.space.inter.CoseItemListener;
import com.yy.leopard.databinding.FragmentNewCoseBinding;

import java.util.ArrayList;
import java.util.List;

public class NewCoseFragment extends BaseFragment<FragmentNewCoseBinding> implements CoseItemListener {





    private NewCoseAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a swipe refresh starts; tells the observer to clear mData before adding the new
     * page, then reset.
     */
    private boolean isPullToRefresh;
    /**
     * True while a load-more request is pending, so repeated load-more triggers send no second
     * request until the observer clears it.
     */
    private boolean isLoadMore;
    private List<CoseBean> mData=new ArrayList<>();
    /**
     * Last accepted response; its main time, other time and page number are the cursor sent for
     * the next page.
     */
    private CoseListResponse mResponse;
    private FavorGradeModel favorGradeModel;
    private CoseModel model;
    private AliTextureVideoView mVideoPlayerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player that initViews created for this fragment.
        mVideoPlayerView.releasePlayer();
    }

    @Override
    public void initViews() {
        mVideoPlayerView=new AliTextureVideoView(getContext());
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // mData is only cleared and appended to, never reassigned, and each change is followed by
        // notifyDataSetChanged.
        adapter=new NewCoseAdapter(mData,getActivity());
        adapter.setCoseItemListener(this);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        mBinding.recyclerView.setAdapter(adapter);

    }

    @Override
    public void initEvents() {
        mBinding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullToRefresh=true;
                mBinding.refreshLayout.setRefreshing(true);
                // A refresh restarts from a zero cursor (0, 0, page 0), the same request as the
                // first load.
                model.requestCoseList(0L,0L,0);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Sends the cursor from the last accepted response, so at least one response must
                // have been accepted before load-more fires.
                if (!isLoadMore) {
                    model.requestCoseList(mResponse.getMainTime(),mResponse.getOtherTime(),mResponse.getPageNum());
                    isLoadMore = true;
                }
            }
        },mBinding.recyclerView );
    }

    @Override
    protected void initDataObserver() {
        model=ModelProvider.getModel(this,CoseModel.class);
        favorGradeModel=ModelProvider.getModel(this,FavorGradeModel.class);
        model.getMCoseListData().observe(this, new Observer<CoseListResponse>() {
            @Override
            public void onChanged(@Nullable CoseListResponse coseListResponse) {
                // The spinner is stopped on every result, whether it succeeds or fails.
                if(mBinding.refreshLayout.isRefreshing()){
                    mBinding.refreshLayout.setRefreshing(false);
                }
                // A response counts only if it is non-null and its aac status is not -1; anything
                // else goes to the failure branch.
                if(coseListResponse!=null&&coseListResponse.getAacStatus()!=-1){
                    mResponse=coseListResponse;
                    // hasNext 0 tells the adapter there are no more pages; any other value
                    // re-enables load-more.
                    if (mResponse.getHasNext() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                    // A refresh replaces the list, while the first load and load-more append. For
                    // example, with 10 items shown, a 10-item load-more gives 20, but a 10-item
                    // refresh gives 10.
                    if (isPullToRefresh) {
                        mData.clear();
                        isPullToRefresh = false;
                    } else {
                        if(isLoadMore) {
                            isLoadMore = false;
                        }
                    }
                    mData.addAll(coseListResponse.getCoseList());
                    adapter.notifyDataSetChanged();
                } else{
                    // The load-more failure state is shown only if the adapter was loading. Both
                    // flags are reset so the next refresh or load-more can proceed.
                    if(adapter.isLoading()) {
                        adapter.loadMoreFail();
                    }
                    isPullToRefresh=false;
                    isLoadMore=false;
                }
            }
        });
        // The first load shows the spinner and requests from a zero cursor. isPullToRefresh is
        // false here, so the result is appended to the still-empty mData.
        mBinding.refreshLayout.setRefreshing(true);
        model.requestCoseList(0L,0L,0);

    }

    @Override
    public void setLikeYouOnClick(long userId) {
        // Forwards the clicked user's id with the fixed arguments 1 and 0.
        favorGradeModel.setFavorChoose(userId, 1, 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_new_cose;
    }


}
