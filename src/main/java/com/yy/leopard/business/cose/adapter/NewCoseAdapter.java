/*
 * Binds CoseBean user cards in a list with two row layouts: rows of type TYPE_1 also show a strip
 * of up to three media thumbnails, while TYPE_2 rows do not. convert fills the distance, like
 * button, media strip, name and age, gender icon, avatar, VIP badge and online state, then sets a
 * row click that opens the user's space screen. The like button updates the matching entry in the
 * adapter's data and reports the user id to coseItemListener. Distances are read from
 * SystemUserLocProvider by user id, and a value from the bean is stored there when none is cached
 * yet.
 */
package com.yy.leopard.business.cose.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renmevo.engine.core.adapter.BaseMultiItemAdapter;
import com.renmevo.engine.core.adapter.BaseViewHolder;
import com.renmevo.engine.core.imageloader.ImageLoader;
import com.yy.leopard.R;
import com.yy.leopard.bizutils.UserUtil;
import com.yy.leopard.business.cose.response.CoseBean;
import com.yy.leopard.business.data.SystemUserLocProvider;
import com.yy.leopard.business.space.OtherSpaceActivity;
import com.yy.leopard.business.space.bean.MultiMediaBean;
import com.yy.leopard.business.space.inter.CoseItemListener;
import com.yy.leopard.business.square.SquareUtils;
import com.yy.leopard.widget.FullScreenVideoAct;

import java.util.ArrayList;
import java.util.List;

public class NewCoseAdapter extends BaseMultiItemAdapter<CoseBean, BaseViewHolder> {

    /**
     * The value a bean's getItemType must return to get the media layout; TYPE_2 selects the
     * layout without media.
     */
    public static final int TYPE_1 = 0;//有多媒体
    public static final int TYPE_2 = 1;//无多媒体

    private Activity mActivity;
    private CoseItemListener coseItemListener;

    /**
     * The like click handler calls this listener without a null check, so it has to be set before
     * any not-yet-liked row can be tapped.
     */
    public void setCoseItemListener(CoseItemListener coseItemListener) {
        this.coseItemListener = coseItemListener;
    }

    /**
     * mActivity is used to launch screens from click handlers, while image loading uses mContext
     * from the base adapter.
     */
    public NewCoseAdapter(@Nullable List<CoseBean> data, Activity activity) {
        super(data);
        addItemType(TYPE_1, R.layout.item_new_1_cose);
        addItemType(TYPE_2, R.layout.item_new_2_cose);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final CoseBean coseBean) {
        initLocation(viewHolder, coseBean);
        initLikeYou(viewHolder, coseBean);
        // Media views are bound only for TYPE_1 rows; for other types initMedia is not called.
        if (coseBean.getItemType() == TYPE_1) {
            initMedia(viewHolder, coseBean.getUgcList(), coseBean);
        }
        viewHolder.setText(R.id.tv_user_name, coseBean.getNickName()).setText(R.id.tv_age, coseBean.getAge() + "岁");
        // A sex of 0 gets the man icon; every other value, including unexpected ones, gets the
        // woman icon.
        if (coseBean.getSex() == 0) {
            ((ImageView) viewHolder.getView(R.id.iv_gender)).setImageResource(R.mipmap.ic_cose_man);
        } else {
            ((ImageView) viewHolder.getView(R.id.iv_gender)).setImageResource(R.mipmap.ic_cose_woman);
        }
        ImageLoader.getInstance().loadImage(mContext, coseBean.getUserIcon()
                , (ImageView) viewHolder.getView(R.id.iv_user_icon), R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea);
        // The VIP badge shows only for a vip value above 0; zero and negative values hide it.
        viewHolder.setVisible(R.id.iv_cose_vip, ((coseBean.getVip() > 0) ? true : false));
        // Both branches set visibility explicitly because holders are reused, so a row must not
        // keep the state of the previous user bound to it. The state text uses INVISIBLE, keeping
        // its space, while its icon uses GONE.
        if (UserUtil.isMan()) {
            viewHolder.getView(R.id.tv_state).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_state_icon).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_state, coseBean.getOnlineTime());
        } else {
            viewHolder.getView(R.id.tv_state).setVisibility(View.INVISIBLE);
            viewHolder.getView(R.id.tv_state_icon).setVisibility(View.GONE);
        }
        addListener(viewHolder, coseBean);
    }

    private void initMedia(BaseViewHolder viewHolder, final List<MultiMediaBean> data, final CoseBean item) {
        // Every slot is hidden first so a reused holder that showed three items does not keep
        // stale slots when the new row has fewer.
        viewHolder.getView(R.id.iv_video_3).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_meida_3).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_more_3).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_video_2).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_meida_2).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_video_1).setVisibility(View.GONE);
        viewHolder.getView(R.id.iv_meida_1).setVisibility(View.GONE);
        // At most three items are shown; more are indicated by the "more" icon
        switch (Math.min(data.size(), 3)) {
            case 3:
                viewHolder.getView(R.id.iv_video_3).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.iv_meida_3).setVisibility(View.VISIBLE);
                // The more icon appears only when items beyond the third exist; with exactly three
                // it stays hidden.
                if (data.size() > 3) {
                    viewHolder.getView(R.id.iv_more_3).setVisibility(View.VISIBLE);
                }
                // Type 3 is handled as video: the cover comes from getFirstImagePath and the video
                // icon stays visible. Any other type loads getFileUrl as an image and hides the
                // video icon.
                if (data.get(2).getType() == 3) {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(2).getFirstImagePath(), (ImageView) viewHolder.getView(R.id.iv_meida_3)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(2).getFileUrl(), (ImageView) viewHolder.getView(R.id.iv_meida_3)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                    viewHolder.getView(R.id.iv_video_3).setVisibility(View.GONE);
                }
                viewHolder.getView(R.id.iv_meida_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When more than three items exist, tapping the third slot opens the
                        // user's space screen instead of the media itself.
                        if (data.size() > 3) {
                            // getUserId must hold numeric text, or parseLong throws
                            // NumberFormatException inside the click.
                            OtherSpaceActivity.openActivity(mActivity, Long.parseLong(item.getUserId()), 18);
                        } else if (data.get(2).getType() == 3) {
                            FullScreenVideoAct.openActivity(mActivity, data.get(2).getFileUrl(), data.get(2).getFirstImagePath());
                        } else {
                            // The photo viewer gets a one-item list opened at index 0, so only the
                            // tapped photo can be browsed, not the whole strip.
                            List<MultiMediaBean> multiMediaBeans = new ArrayList<>();
                            multiMediaBeans.add(data.get(2));
                            SquareUtils.showBigPhoto(mActivity, multiMediaBeans, 0, data.get(2).getMongoId());
                        }
                    }
                });
            // With two or three items this case binds the second slot and then falls into case 1.
            case 2:
                viewHolder.getView(R.id.iv_video_2).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.iv_meida_2).setVisibility(View.VISIBLE);
                if (data.get(1).getType() == 3) {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(1).getFirstImagePath(), (ImageView) viewHolder.getView(R.id.iv_meida_2)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(1).getFileUrl(), (ImageView) viewHolder.getView(R.id.iv_meida_2)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                    viewHolder.getView(R.id.iv_video_2).setVisibility(View.GONE);
                }
                viewHolder.getView(R.id.iv_meida_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the third slot, this slot always opens its own media, whatever
                        // the list size.
                        if (data.get(1).getType() == 3) {
                            FullScreenVideoAct.openActivity(mActivity, data.get(1).getFileUrl(), data.get(1).getFirstImagePath());
                        } else {
                            List<MultiMediaBean> multiMediaBeans = new ArrayList<>();
                            multiMediaBeans.add(data.get(1));
                            SquareUtils.showBigPhoto(mActivity, multiMediaBeans, 0, data.get(1).getMongoId());
                        }
                    }
                });
            case 1:
                viewHolder.getView(R.id.iv_video_1).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.iv_meida_1).setVisibility(View.VISIBLE);
                if (data.get(0).getType() == 3) {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(0).getFirstImagePath(), (ImageView) viewHolder.getView(R.id.iv_meida_1)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    ImageLoader.getInstance().loadImageWithType(mContext, data.get(0).getFileUrl(), (ImageView) viewHolder.getView(R.id.iv_meida_1)
                            , R.drawable.shape_corners_8dp_eaeaea, R.drawable.shape_corners_8dp_eaeaea, 2);
                    viewHolder.getView(R.id.iv_video_1).setVisibility(View.GONE);
                }
                viewHolder.getView(R.id.iv_meida_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(0).getType() == 3) {
                            FullScreenVideoAct.openActivity(mActivity, data.get(0).getFileUrl(), data.get(0).getFirstImagePath());
                        } else {
                            List<MultiMediaBean> multiMediaBeans = new ArrayList<>();
                            multiMediaBeans.add(data.get(0));
                            SquareUtils.showBigPhoto(mActivity, multiMediaBeans, 0, data.get(0).getMongoId());
                        }
                    }
                });
                break;
            // Reached only for an empty list, since the switch value is at most 3 and never
            // negative.
            default:
                break;
        }
    }

    private void addListener(final BaseViewHolder viewHolder, final CoseBean item) {
        // The whole card opens the user's space screen, passing the same 18 as the third-slot
        // click.
        viewHolder.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherSpaceActivity.openActivity(mActivity, Long.parseLong(item.getUserId()), 18);
            }
        });
    }

    private void initLikeYou(final BaseViewHolder viewHolder, final CoseBean item) {
        // An isLove of 1 means already liked; any other value shows the unliked background and the
        // prompt text.
        if (item.getIsLove() == 1) {
            viewHolder.getView(R.id.layout_like).setBackgroundResource(R.drawable.shape_bg_dee1e7_12dp);
            viewHolder.setText(R.id.tv_like, "已喜欢");
        } else {
            viewHolder.getView(R.id.layout_like).setBackgroundResource(R.drawable.shape_bg_fe4a8b_12dp);
            viewHolder.setText(R.id.tv_like, "想认识");
        }
        viewHolder.getView(R.id.layout_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an already liked card do nothing, so the listener is called at most once
                // per like state.
                if (item.getIsLove() != 1) {
                    // The entry is found through equals, and its flag is set to 1 so a later
                    // rebind of this position shows the liked state.
                    if (getData().contains(item)) {
                        getData().get(getData().indexOf(item)).setIsLove(1);
                    }
                    coseItemListener.setLikeYouOnClick(Long.parseLong(item.getUserId()));
                    // The view is restyled directly instead of through a data change notification,
                    // so only this row redraws.
                    viewHolder.getView(R.id.layout_like).setBackgroundResource(R.drawable.shape_bg_dee1e7_12dp);
                    viewHolder.setText(R.id.tv_like, "已喜欢");
                }
            }
        });
    }

    private void initLocation(BaseViewHolder viewHolder, CoseBean coseBean) {
        // Whether to show a distance is decided by SystemUserLocProvider per user id, not by the
        // bean.
        boolean isShow = SystemUserLocProvider.getInstance().isShowDistance(coseBean.getUserId());
        if (isShow) {
            // Fall back to the distance from the bean and cache it
            String distance = SystemUserLocProvider.getInstance().getUserDistance(coseBean.getUserId());
            // A cached distance always wins; the bean's value is used only when the cache returns
            // null or empty, and it is then stored. For example, an empty cache and a bean
            // distance of 1.2km show "1.2km · ", and later binds for that user reuse the cached
            // 1.2km even if the bean's distance changes.
            if (TextUtils.isEmpty(distance)) {
                distance = coseBean.getDistance();
                SystemUserLocProvider.getInstance().putUserDistance(coseBean.getUserId(), distance);
            }
            viewHolder.setVisible(R.id.iv_location, true);
            viewHolder.setVisible(R.id.tv_location, true);
            viewHolder.setText(R.id.tv_location, distance + " · ");
        } else {
            // Both location views are hidden so a reused holder does not keep the previous user's
            // distance.
            viewHolder.setVisible(R.id.iv_location, false);
            viewHolder.setVisible(R.id.tv_location, false);
            viewHolder.setVisible(R.id.tv_location, false);
        }
    }

}
