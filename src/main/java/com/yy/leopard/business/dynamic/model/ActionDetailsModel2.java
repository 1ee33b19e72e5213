/*
 * ViewModel that sends feed, like, theme and topic requests through HttpApiManger and publishes
 * each successful result into its own LiveData for observers. onCreate creates every LiveData, so
 * the getters return null and the request callbacks would fail before it runs. Paging works on
 * timestamps sent as strings: a first page uses "0", load-more sends lastDataTime and refresh
 * sends firstReqTime, and the activity feed requests add type 2 and the activityId. Some callbacks
 * post only non-empty lists, while the load-more and refresh ones post every response. onFailure
 * overrides only delegate to the superclass, so a failure never changes any LiveData.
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

public class ActionDetailsModel2 extends BaseViewModel {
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
     * Replaces the LiveData instance; observers attached to the old one see no later getTopicHot
     * results.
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
        // All LiveData are created here and kept for the model's lifetime, so observers can attach
        // once and receive every later value.
        listFirstResponseLiveData = new MutableLiveData<>();
        // MediatorLiveData is a subclass of MutableLiveData, so it fits the field type. No sources
        // are added to it here, so it acts as a plain MutableLiveData.
        listFirstResponseLiveData2 = new MediatorLiveData<>();
        topicBeanMutableLiveData = new MediatorLiveData<>();
        mShowHeadData = new MediatorLiveData<>();
        listResponseMutableLiveData = new MutableLiveData<>();
        listResponseMutableLiveData2 = new MutableLiveData<>();
        listMoreResponseLiveData = new MutableLiveData<>();
        listRefreshResponseLiveData= new MutableLiveData<>();
        commonResponseLiveData = new MutableLiveData<>();

    }
    // 往上
    public void getSquareRecommentListData() {
        HashMap<String, Object> map = new HashMap<>();
        // Asks for the first page of the square feed from time "0". Unlike the activity requests,
        // it sends no type and no activity id.
        map.put("lastDataTime", "0");
        HttpApiManger
                .getInstance()
                .request("/square/upSlide", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        // Only a non-empty list is posted. A null or empty list leaves the
                        // LiveData unchanged, so observers get no signal for it. setValue must run
                        // on the main thread, so this relies on the callback being delivered
                        // there.
                        if (response.getDynamicList() != null && response.getDynamicList().size() > 0) {
                            listFirstResponseLiveData.setValue(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }
                });

    }

    public void getSquareRecommentListData2(int activityId) {
        HashMap<String, Object> map = new HashMap<>();
        // Gets the first page of the activity feed from downRefresh with firstReqTime "0" and type
        // 2. As above, only a non-empty result reaches listFirstResponseLiveData2.
        map.put("firstReqTime", "0");
        map.put("type", 2);
        map.put("activityId", activityId);
        HttpApiManger
                .getInstance()
                .request("/lucky/downRefresh", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        if (response.getDynamicList() != null && response.getDynamicList().size() > 0) {
                            listFirstResponseLiveData2.setValue(response);
                        }
                    }

                });

    }
    //上拉加载更多
    public void getMoreSquareRecommentListData(long lastDataTime,int activityId) {
        HashMap map = new HashMap();
        // The timestamp becomes a string by concatenation; for example, 1500 is sent as "1500".
        map.put("lastDataTime", lastDataTime+"");
        map.put("type", 2);
        map.put("activityId", activityId);
        HttpApiManger
                .getInstance()
                .request("/lucky/upSlide", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        // Every response is posted, including one with an empty list, so the
                        // observer must detect the end of the feed itself.
                        listMoreResponseLiveData.setValue(response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }
                });

    }
    //下拉刷新
    public void getRefreshSquareRecommentListData(long firstReqTime,int activityId) {
        HashMap map = new HashMap();
        // Refreshes from the given firstReqTime, which is sent as a string like the load-more
        // cursor, and posts the response unconditionally.
        map.put("firstReqTime", firstReqTime+"");
        map.put("type", 2);
        map.put("activityId", activityId);
        HttpApiManger
                .getInstance()
                .request("/lucky/downRefresh", map, new GeneralRequestCallBack<SquareRecommentListResponse>() {
                    @Override
                    public void onSuccess(SquareRecommentListResponse response) {
                        listRefreshResponseLiveData.setValue(response);
                    }

                });

    }
    // 帖子点赞
    public void normalDynamicPraise(String dynamicId) {
        HashMap<String, Object> map = new HashMap<>();
        // All like results go to the one commonResponseLiveData, whichever dynamicId was sent.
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


    //查询秀场主题图
    public void requestShowThemeData() {
        // The theme request sends an empty parameter map.
        HashMap<String, Object> map = new HashMap();
        HttpApiManger
                .getInstance()
                .request("/dynamic/getShowTheme", map, new GeneralRequestCallBack<DynamicThemeResponse>() {
                    @Override
                    protected void onSuccess(DynamicThemeResponse response) {
                        mShowHeadData.setValue(response);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }
                });
    }
    // 获取热门话题
    public void getTopicHot(int num) {
        HashMap<String, Object> map = new HashMap<>();
        // num is sent unchanged as the count of hot topics requested; the result goes to
        // topicBeanMutableLiveData.
        map.put("num", num);
        HttpApiManger
                .getInstance()
                .request("/dynamic/getTopicHot", map, new GeneralRequestCallBack<SquareHotTopicBean>() {
                    @Override
                    protected void onSuccess(SquareHotTopicBean response) {
                        topicBeanMutableLiveData.setValue(response);
                    }


                });
    }
    //获取话题头详情
    public void getTopicById(int topicId){
        HashMap<String,Object> map=new HashMap<>();
        map.put("topicId",topicId);

        HttpApiManger.getInstance()
                .request("/dynamic/getTopicById",map,new GeneralRequestCallBack<SquareHotTopicBean>() {
                    @Override
                    protected void onSuccess(SquareHotTopicBean response) {

                    }
                });
    }
}
