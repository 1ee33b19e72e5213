/*
 * Binds each recommendation record to a list row. getView reuses a recycled row or inflates a new
 * one, and keeps the row's child views in a holder stored as the row's tag. It then fills two head
 * images and four text fields from the item. Both images are requested from the shared
 * AsyncBitmapLoader at one square size worked out in the constructor. When the loader returns
 * false, a default drawable is set as the background.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncBitmapLoader;
import com.renmevo.yyhl.util.Tools;

import java.util.List;

/**
 *
 * 故事列表推荐数据的adapter<br>
 *
 */
public class PullPushListViewRecommendAdapter extends ArrayAdapter<LoveTheShowBaseDataRecommend> {
    private boolean isDrag = false;
    /**
     * 200 is only the starting value; the constructor replaces it with 55dp converted to pixels.
     */
    private int headImgWidthHeight = 200;
    private Activity context=null;
    private ListView listView = null;

    /**
     * @param context
     *            Activity对象
     * @param list
     *            数据
     * @param listView
     *            所在的ListView
     */
    public PullPushListViewRecommendAdapter(Activity context, List<LoveTheShowBaseDataRecommend> list, ListView listView) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's built-in text binding.
        super(context, 0, list);
        try {
            this.listView = listView;
            this.context=context;
            // For example, at a screen density of 2.0, 55dp becomes 110 px, used as both width and
            // height for each head image request.
            headImgWidthHeight = Tools.dipToPx(this.context, 55.0F);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position,  View view, ViewGroup parent) {
        System.out.println("执行了>>>>>>>>>>>>>>> PullPushListViewRecommendAdapter getView（）");
        PullPushListVeiwRecommendViewCache viewCache = null;
        // getContext returns the Activity given to the constructor, and the cast gives access to
        // getLayoutInflater.
        Activity context = (Activity) getContext();
        View listViewItemView = view;
        try {
            // A null view means there is no recycled row, so one is inflated and given a holder.
            // The else branch depends on every recycled row carrying that holder as its tag.
            if (listViewItemView == null) {
                listViewItemView = context.getLayoutInflater().inflate(R.layout.pull_push_listview_story_success_adapter, null);
                viewCache = new PullPushListVeiwRecommendViewCache(listViewItemView);
                listViewItemView.setTag(viewCache);
            }else{
                viewCache = (PullPushListVeiwRecommendViewCache) listViewItemView.getTag();
            }
            LoveTheShowBaseDataRecommend item = getItem(position);

            String muHeadurl=item.muHead;
            ImageView muHeadImageView=viewCache.getImageViewMuHead(R.id.imgRecommendMuHead);
            // The url goes on the view's tag before loading, so the tag names the image this row
            // now wants, even after the row is reused for another position.
            muHeadImageView.setTag(muHeadurl);
            boolean muHeadLoaded =AsyncBitmapLoader.INSTANCE.loadBitmap(muHeadurl, muHeadImageView, headImgWidthHeight, headImgWidthHeight);
            // false from loadBitmap puts the placeholder drawable on the view's background.
            if(!muHeadLoaded){
                muHeadImageView.setBackgroundResource(R.drawable.mu_head_large);
            }

            String fuHeadurl=item.fuHead;
            ImageView fuHeadImageView=viewCache.getImageViewFuHead(R.id.imgRecommendFuHead);
            fuHeadImageView.setTag(fuHeadurl);
            boolean fuHeadLoaded =AsyncBitmapLoader.INSTANCE.loadBitmap(fuHeadurl, fuHeadImageView, headImgWidthHeight, headImgWidthHeight);
            if(!fuHeadLoaded){
                fuHeadImageView.setBackgroundResource(R.drawable.fu_head_large);
            }

            TextView textTitle = viewCache.getTextViewStoryTitle(R.id.textRecommendStoryTitle);
            textTitle.setText(item.blessTitle);

            TextView textStory = viewCache.getTextViewStoryContent(R.id.textRecommendStoryContent);
            textStory.setText(item.loveStory);

            TextView textNum = viewCache.getTextViewLoveBlessingNum(R.id.textBlessingNum);
            // String.valueOf turns the count into text, so a numeric count is never passed to the
            // setText overload that takes a resource id.
            textNum.setText(String.valueOf(item.count));

            TextView textTime = viewCache.getTextViewSomeTime(R.id.textRecommendBessingSomeTime);
            textTime.setText(item.someTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listViewItemView;
    }

    public void setDragFlag(boolean b){
        isDrag = b;
    }
}
