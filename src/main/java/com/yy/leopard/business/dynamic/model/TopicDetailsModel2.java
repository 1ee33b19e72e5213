/*
 * ViewModel for a topic's feed that sends list and like requests through HttpApiManger and
 * publishes each successful result into its own LiveData. onCreate must run before any getter or
 * request, because it creates every LiveData that the getters return and the callbacks write to.
 * First-page requests use time "0", load-more sends lastDataTime, and refresh sends firstReqTime,
 * each with type 2 and the topicId, on the square upSlide and downRefresh paths. The first-page
 * callbacks post only non-empty lists, while the load-more and refresh ones post every response.
 */
package com.yy.leopard.business.dynamic.model;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.renmevo.engine.core.viewmodel.BaseViewModel;
import com.yy.leopard.business.show.response.DynamicThemeResponse;
import com.yy.leopard.business.square.bean.list.SquareHotTopicBean;
import com.yy.leopard.business.square.response.CommonResponse;
import com.yy.leopard.business.square.response.SquareRecommentListResponse;
import com.yy.leopard.http.HttpApiManger;
import com.yy.leopard.http.callback.base.GeneralRequestCallBack;

import java.util.HashMap;

public class TopicDetailsModel2 extends BaseViewModel {
    private MutableLiveData<SquareRecommentListResponse> listFirstResponseLiveData2;
    private MutableLiveData<SquareHotTopicBean> topicBeanMutableLiveData;
    private MutableLiveData<SquareRecommentListResponse> listFirstResponseLiveData;
    private MutableLiveData<SquareRecommentListResponse> listResponseMutableLiveData;
    private MutableLiveData<SquareRecommentListResponse> listMoreResponseLiveData;
    private MutableLiveData<DynamicThemeResponse> mShowHeadData;
    private MutableLiveData<SquareRecommentListResponse> listResponseMutableLiveData2;
    private MutableLiveData<SquareRecommentListResponse> listRefreshResponseLiveData;

    private MutableLiveData<CommonResponse> commonResponseLiveData;

    public MutableLiveData<SquareRecommentListResponse> getListFirstResponseLiveData() {
        return listFirstResponseLiveData;
    }

    public MutableLiveData<SquareRecommentListResponse> getListFirstResponseLiveData2() {
        return listFirstResponseLiveData2;
    }

    public MutableLiveData<SquareHotTopicBean> getTopicBeanMutableLiveData() {
        return topicBeanMutableLiveData;
    }

    /**
     * Swaps the LiveData instance; observers already attached to the old one are not carried over.
     */
    public void setTopicBeanMutableLiveData(MutableLiveData<SquareHotTopicBean> topicBeanMutableLiveData) {
        this.topicBeanMutableLiveData = topicBeanMutableLiveData;
    }



    public MutableLiveData<DynamicThemeResponse> getmShowHeadData() {
        return mShowHeadData;
    }


    public  MutableLiveData<SquareRecommentListResponse> getListResponseMutableLiveData() {
        return listResponseMutableLiveData;
    }

    public MutableLiveData<SquareRecommentListResponse> getListMoreResponseLiveData() {
        return listMoreResponseLiveData;
    }

    public MutableLiveData<SquareRecommentListResponse> getListRefreshResponseLiveData() {
        return listRefreshResponseLiveData;
    }

    public MutableLiveData<SquareRecommentListResponse> getListResponseMutableLiveData2() {
        return listResponseMutableLiveData2;
    }

    //点赞
    public MutableLiveData<CommonResponse> getCommonResponseLiveData() {
        return commonResponseLiveData;
    }



    @Override
    protected void onCreate() {
        // getters return null until this runs, so observers should attach after the model is
        // created.
        listFirstResponseLiveData = new MutableLiveData<>();
        // MediatorLiveData extends MutableLiveData and gets no sources here, so it behaves like a
        // plain MutableLiveData.
        listFirstResponseLiveData2 = new MediatorLiveData<>();
        topicBeanMutableLiveData = new MediatorLiveData<>();
        mShowHeadData = new MediatorLiveData<>();
        listResponseMutableLiveData = new MutableLiveData<>();
        listResponseMutableLiveData2 = new MutableLiveData<>();
        listMoreResponseLiveData = new MutableLiveData<>();
        listRefreshResponseLiveData= new MutableLiveData<>();
        commonResponseLiveData = new MutableLiveData<>();

    }
    //首次进入
    public void getSquareRecommentListData() {
        HashMap<String, Object> map = new HashMap<>();
        // The first page from time "0" sends no type and no topicId, so it asks for the general
        // square feed rather than one topic.
        map.put("lastDataTime", "0");
        HttpApiManger
                .getInstance()
                .request("/square/upSlide", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        // A null or empty list posts nothing, so an observer waiting for the first
                        // page gets no callback in that case.
                        if (response.getDynamicList() != null && response.getDynamicList().size() > 0) {
                            listFirstResponseLiveData.setValue(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only delegates to the superclass, so a failure changes no LiveData.
                        super.onFailure(code, message);
                    }
                });

    }
    //下拉刷新
    public void getSquareRecommentListData2(int topicId) {
        HashMap<String, Object> map = new HashMap<>();
        // The topic's first page is requested with firstReqTime "0" and type 2, and is posted to
        // listFirstResponseLiveData2 only if its list is non-empty.
        map.put("firstReqTime", "0");
        map.put("type", 2);
        map.put("topicId", topicId);
        HttpApiManger
                .getInstance()
                .request("/square/downRefresh", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        if (response.getDynamicList() != null && response.getDynamicList().size() > 0) {
                            listFirstResponseLiveData2.setValue(response);
                        }
                    }

                });

    }
    //上拉加载更多
    public void getMoreSquareRecommentListData(long lastDataTime,int topicId) {
        HashMap map = new HashMap();
        // The cursor is sent as a string; for example, lastDataTime 1500 becomes "1500", together
        // with type 2 and the topicId.
        map.put("lastDataTime", lastDataTime+"");
        map.put("type", 2);
        map.put("topicId", topicId);
        HttpApiManger
                .getInstance()
                .request("/square/upSlide", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        // Posted even when the list is empty, so the observer decides when the
                        // topic feed has ended.
                        listMoreResponseLiveData.setValue(response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }
                });

    }
    //下拉刷新
    public void getRefreshSquareRecommentListData(long firstReqTime,int topicId) {
        HashMap map = new HashMap();
        // Refreshes the topic feed from firstReqTime and posts whatever comes back to
        // listRefreshResponseLiveData.
        map.put("firstReqTime", firstReqTime+"");
        map.put("type", 2);
        map.put("topicId", topicId);
        HttpApiManger
                .getInstance()
                .request("/square/downRefresh", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        listRefreshResponseLiveData.setValue(response);
                    }

                });

    }
    // 帖子点赞
    public void normalDynamicPraise(String dynamicId) {
        HashMap<String, Object> map = new HashMap<>();
        // Every like result shares commonResponseLiveData, whichever dynamicId was sent.
        map.put("dynamicId", dynamicId);

        HttpApiManger
                .getInstance()
                .request("/dynamic/like", map, new GeneralRequestCallBack<CommonResponse>() {
                    @Override
                    protected void onSuccess(CommonResponse response) {

                        commonResponseLiveData.setValue(response);
                    }


                });
    }

}
