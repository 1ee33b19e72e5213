/*
 * Binds each square feed entry into one of three row layouts of a recycler adapter. It fills the
 * author's avatar, name, gender and counts, the follow button, the like state, a right-corner
 * topic tag, the post text and up to three media thumbnails. convert drives each row by calling
 * helpers in a fixed order, and each helper both sets views and installs click listeners. Follow
 * and like taps update the row at once, report to the externally set SquareItemListener, and write
 * the new state back into the adapter's data list so a later rebind shows it. Posts from official
 * accounts take a separate text path that splits <AT>…</AT> segments and sends pieces starting
 * with "@" and other pieces to different ContentBuilder calls.
 */
package com.yy.leopard.business.square.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.engine.core.adapter.b_2;
import com.renmevo.engine.core.adapter.d_2;
import com.yy.leopard.R;
import com.yy.leopard.analytics.UmsAgentApiManager;
import com.yy.leopard.app.Constant;
import com.yy.leopard.bizutils.UIUtils;
import com.yy.leopard.bizutils.UserUtil;
import com.yy.leopard.business.data.BeautyUsersProvider;
import com.yy.leopard.business.dynamic.ActionDetailActivity;
import com.yy.leopard.business.dynamic.TopicDetailsActivity;
import com.yy.leopard.business.show.NewShowActivity;
import com.yy.leopard.business.space.bean.MultiMediaBean;
import com.yy.leopard.business.space.inter.SquareItemListener;
import com.yy.leopard.business.square.SquareDetailsActivity;
import com.yy.leopard.business.square.SquareUtils;
import com.yy.leopard.business.square.bean.list.DynamicList;
import com.yy.leopard.comutils.ContentBuilder;
import com.yy.leopard.comutils.ImageUtils;
import com.yy.leopard.comutils.SpanUtils;
import com.yy.leopard.widget.FullScreenVideoAct;
import com.yy.leopard.widget.NoLineColorClickableSpan;
import com.yy.util.util.StringUtils;

import java.util.List;

/**
 * Adapter over DynamicList entries whose item type picks one of three row layouts; the host
 * Activity is kept for launching screens and reading resources.
 */
public class SquareAdapter extends b_2<DynamicList, d_2> {

    public SquareItemListener getSquareItemListener() {
        return squareItemListener;
    }

    /**
     * The follow and like click handlers call this listener directly, so it has to be set before
     * users can tap rows.
     */
    public void setSquareItemListener(SquareItemListener squareItemListener) {
        this.squareItemListener = squareItemListener;
    }

    private SquareItemListener squareItemListener;
    /**
     * Item type values compared against DynamicList.getItemType(); each is mapped to its own
     * layout in the constructor and decides in initMedia which media slots get hidden.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    public static final int TYPE_3 = 2;

    /**
     * Registers TYPE_1, TYPE_2 and TYPE_3 with their row layouts and stores the Activity that
     * every binding helper uses.
     */
    public SquareAdapter(@Nullable List<DynamicList> data, Activity act) {
        super(data);
        this.mActivity = act;
        addItemType(TYPE_1, R.layout.item_new_square_1_list);
        addItemType(TYPE_2, R.layout.item_new_square_2_list);
        addItemType(TYPE_3, R.layout.item_new_square_3_list);
    }

    /**
     * Host Activity used for image loading, resource lookups and every screen opened from a row.
     */
    private Activity mActivity;

    /**
     * Called for each bound row; rows are recycled, so each part sets its views for both the
     * present and the absent case rather than only when data exists, e.g. the read count shows ""
     * when it is zero instead of keeping an older row's number.
     */
    @Override
    protected void convert(final d_2 helper, final DynamicList dynamicData) {
        //设置头像
        ImageView my_headimg = helper.getView(R.id.iv_user_icon);
        ImageUtils.a(dynamicData.getDynamicInfoView().getSimpleUserInfo().getSex(),
                dynamicData.getDynamicInfoView().getSimpleUserInfo().getUserIcon(), mActivity, my_headimg,
                R.mipmap.icon_man_default, R.mipmap.icon_woman_default);
        //设置名字
        helper.setText(R.id.tv_user_name, dynamicData.getDynamicInfoView().getSimpleUserInfo().getNickName());
        //设置性别
        if (dynamicData.getDynamicInfoView().getSimpleUserInfo().getSex() == 0) {
            ((ImageView) helper.getView(R.id.iv_gender)).setImageResource(R.mipmap.ic_cose_man);
        } else {
            ((ImageView) helper.getView(R.id.iv_gender)).setImageResource(R.mipmap.ic_cose_woman);
        }

        //设置浏览量
        helper.setText(R.id.tv_square_list_view, dynamicData.getDynamicInfoView().getReadNum() == 0 ? ""
                : dynamicData.getDynamicInfoView().getReadNum() + "");

        //设置评论量
        if (dynamicData.getDynamicInfoView().getCommentsNum() > 0) {
            // Counts from 1000 upward collapse to a fixed label: 999 shows "999", 1000 shows
            // "999+", and zero shows an empty string.
            if (dynamicData.getDynamicInfoView().getCommentsNum() < 1000) {
                helper.setText(R.id.tv_square_list_comment, dynamicData.getDynamicInfoView().getCommentsNum() + "");
            } else {
                helper.setText(R.id.tv_square_list_comment, "999+");
            }

        } else {
            helper.setText(R.id.tv_square_list_comment, "");
        }

        // The title view is hidden only when there is no topic, no content and topType is 0, since
        // a non-zero topType adds a top or hot icon even without text.
        if (TextUtils.isEmpty(dynamicData.getDynamicInfoView().getTopicName()) && TextUtils.isEmpty(dynamicData.getDynamicInfoView().getContent())
                && dynamicData.getDynamicInfoView().getTopType() == 0) {
            //内容为空隐藏内容
            helper.getView(R.id.tv_square_list_activitytitle).setVisibility(View.GONE);
        } else {
            //设置动态内容
            helper.getView(R.id.tv_square_list_activitytitle).setVisibility(View.VISIBLE);
            // Official accounts get the mention-aware text from setOfficialContent; every other
            // author gets the icon, topic and content spans from initDynamicContent.
            if (dynamicData.getDynamicInfoView().getSimpleUserInfo().getOfficial() == 1) {//官方账号的帖子特殊处理
                setOfficialContent(helper, dynamicData);
            } else {
                SpannableStringBuilder spannable = initDynamicContent(dynamicData);
                if (spannable != null) {
                    TextView noteView =
                            helper.getView(R.id.tv_square_list_activitytitle);
                    //设置以下才能点击
                    noteView.setMovementMethod(LinkMovementMethod.getInstance());
                    helper.setText(R.id.tv_square_list_activitytitle, spannable);
                }
            }

        }

        //关注按钮的设置
        initFocus(helper, dynamicData);

        //话题
        initTopic(helper, dynamicData);
        //设置点赞的状态
        initGiveLike(helper, dynamicData);
        //设置点击监听
        addLitener(helper, dynamicData);
        //设置动态
        initMedia(helper, dynamicData.getDynamicInfoView().getDynamicFileList(), dynamicData);
        // Fills a second nickname view through BeautyUsersProvider, keyed by the author's user id,
        // apart from tv_user_name set above.
        BeautyUsersProvider.getInstance().setNickNameWithTag(helper.getView(R.id.tv_square_list_nickname),
                dynamicData.getDynamicInfoView().getSimpleUserInfo().getUserId(),
                dynamicData.getDynamicInfoView().getSimpleUserInfo().getNickName());
    }

    //FollowStatus(int): 0--未关注 1--关注 2--相互关注

    /**
     * 关注的设置
     */
    private void initFocus(final d_2 helper, final DynamicList dynamicData) {
        // The follow button is hidden on the current user's own posts; the click listener further
        // down is attached in both cases.
        if (dynamicData.getDynamicInfoView().getSimpleUserInfo().getUserId() != UserUtil.getUid()) {
            helper.getView(R.id.tv_attention).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.tv_attention);
            TextView tvFgcusTxt = helper.getView(R.id.tv_attention);
            // Statuses 1 and 2 share the followed look; any other value leaves the text and colors
            // as the recycled view had them.
            switch (dynamicData.getDynamicInfoView().getFollowStatus()) {
                case 0:
                    helper.setText(R.id.tv_attention, "+关注");
                    //改变关注的背景
                    tvFgcusTxt.setTextColor(Color.parseColor("#FE4A8B"));
                    tvFgcusTxt.setBackgroundResource(R.drawable.shape_fe4a8b_white_12dp);
                    break;
                case 1:
                case 2:
                    helper.setText(R.id.tv_attention, "已关注");
                    tvFgcusTxt.setTextColor(Color.parseColor("#FFFFFF"));
                    tvFgcusTxt.setBackgroundResource(R.drawable.shape_bg_ecf0f7_12dp);
                    break;
            }

        } else {
            helper.getView(R.id.tv_attention).setVisibility(View.GONE);

        }
        // Only status 0 reacts to a tap, so a followed button ignores taps and the list offers no
        // unfollow.
        helper.getView(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0--未关注
                if (dynamicData.getDynamicInfoView().getFollowStatus() == 0) {
                    //同时请求关注接口，修改关注状态
                    squareItemListener.setFocusOnClick(dynamicData.getDynamicInfoView().getUserId());
                    TextView tvFgcusTxt = helper.getView(R.id.tv_attention);
                    helper.setText(R.id.tv_attention, "已关注");
                    tvFgcusTxt.setTextColor(Color.parseColor("#FFFFFF"));
                    tvFgcusTxt.setBackgroundResource(R.drawable.shape_bg_ecf0f7_12dp);
                    // Writing status 1 into the list entry at this row's position keeps the button
                    // in the followed state when the row is rebound after scrolling.
                    getData().get(helper.getAdapterPosition()).getDynamicInfoView().setFollowStatus(1);
                }
            }
        });
    }

    /**
     * 设置点赞的状态
     */
    private void initGiveLike(final d_2 helper, final DynamicList dynamicData) {


//        likeStatus(int):点赞状态:0--未点赞 1:点赞
        if (dynamicData.getLikeStatus() == 0) {
            // Like status 0 picks the empty praise icon and 1 the filled one; any other value
            // leaves the icon unchanged.
            com.renmevo.engine.core.imageloader.c.a().a(mActivity,
                    R.mipmap.iv_square_list_praise_no, helper.getView(R.id.iv_square_list_praise));


        } else if (dynamicData.getLikeStatus() == 1) {
            com.renmevo.engine.core.imageloader.c.a().a(mActivity,
                    R.mipmap.iv_square_list_praise_yes, helper.getView(R.id.iv_square_list_praise));
        }

        // Same capping as the comment count: a like count of 1500 shows "999+", and zero shows
        // nothing.
        if (dynamicData.getDynamicInfoView().getLikeNum() > 0) {
            if (dynamicData.getDynamicInfoView().getLikeNum() < 1000) {
                helper.setText(R.id.tv_square_list_praise, dynamicData.getDynamicInfoView().getLikeNum() + "");
            } else {
                helper.setText(R.id.tv_square_list_praise, "999+");
            }

        } else {
            helper.setText(R.id.tv_square_list_praise, "");
        }
        helper.getView(R.id.rl_square_list_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A like can only be added: once likeStatus is 1 the tap does nothing. The shown
                // count is the stored count plus one, e.g. 7 becomes "8".
                if (dynamicData.getLikeStatus() == 0) {
                    //同时请求接口
                    //否则就点赞
                    com.renmevo.engine.core.imageloader.c.a().a(mActivity,
                            R.mipmap.iv_square_list_praise_yes, helper.getView(R.id.iv_square_list_praise));
                    helper.setText(R.id.tv_square_list_praise,
                            (dynamicData.getDynamicInfoView().getLikeNum() + 1) + "");
                    //带着id告知后台：
                    squareItemListener.setGiveLikeOnClick(dynamicData.getDynamicInfoView().getId());
                    // Both the like status and the incremented count are saved into the list entry
                    // at the row's position, so a rebind shows the filled icon and the new count
                    // instead of the old values.
                    getData().get(helper.getAdapterPosition()).setLikeStatus(1);

                    getData().get(helper.getAdapterPosition()).getDynamicInfoView().setLikeNum(dynamicData.getDynamicInfoView().getLikeNum() + 1);

                }
            }
        });
    }

    /**
     * 设置点击监听
     */
    private void addLitener(d_2 helper, final DynamicList dynamicData) {
        // Tapping anywhere on the row's root view opens the post details by the post id.
        helper.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SquareDetailsActivity.openActivity(mActivity, dynamicData.getDynamicInfoView().getId(), 2);
            }
        });
    }

    private void initTopic(d_2 helper, final DynamicList dynamicData) {
        // An empty right-corner label hides the topic tag; its click listener is attached either
        // way.
        if (StringUtils.isEmpty(dynamicData.getRightConer())) {
            helper.getView(R.id.layout_topic).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_topic).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_topic, dynamicData.getRightConer());
        }
        helper.getView(R.id.layout_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rightJump 1 opens NewShowActivity; 2 opens ActionDetailActivity with the
                // activity id, the topic id as text, the label and the activity target; other
                // values ignore the tap.
                if (dynamicData.getRightJump() == 1) {
                    NewShowActivity.openActivity(mActivity);
                    UmsAgentApiManager.x(1);
                } else if (dynamicData.getRightJump() == 2) {
                    ActionDetailActivity.openActivity(mActivity, dynamicData.getDynamicInfoView().getActivityId(),
                            dynamicData.getDynamicInfoView().getTopicId() + "", dynamicData.getRightConer(),
                            dynamicData.getActivityTo());
                    UmsAgentApiManager.x(2);
                }
            }
        });
    }

    /**
     * First hides every media slot the row type has, then shows the slots matching the list size
     * again, so no thumbnail or overlay from a recycled row is left visible.
     */
    private void initMedia(d_2 helper, List<MultiMediaBean> ugcList,
                           DynamicList dynamicData) {

        switch (dynamicData.getItemType()) {
            case TYPE_1:
                break;
            // TYPE_3 falls through into TYPE_2 on purpose: a TYPE_3 row hides slots 3 and 2, a
            // TYPE_2 row hides slot 2, and slot 1 is hidden below for every type.
            case TYPE_3:
                helper.getView(R.id.iv_video_3).setVisibility(View.GONE);
                helper.getView(R.id.iv_meida_3).setVisibility(View.GONE);
            case TYPE_2:
                helper.getView(R.id.iv_video_2).setVisibility(View.GONE);
                helper.getView(R.id.iv_meida_2).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        helper.getView(R.id.iv_video_1).setVisibility(View.GONE);
        helper.getView(R.id.iv_meida_1).setVisibility(View.GONE);

        // Cases fall through: size 3 fills slots 3, 2 and 1, size 2 fills slots 2 and 1, and size
        // 1 fills slot 1. An empty list, or one with more than three entries, leaves every slot
        // hidden.
        switch (ugcList.size()) {
            case 3:
                helper.getView(R.id.iv_video_3).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_meida_3).setVisibility(View.VISIBLE);
                // Type 3 entries are videos. Their thumbnail comes from the first-image path and
                // the play overlay stays visible. Other entries use the file URL and hide the
                // overlay.
                if (ugcList.get(2).getType() == 3) {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext,
                            ugcList.get(2).getFirstImagePath(),
                            (ImageView) helper.getView(R.id.iv_meida_3), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext, ugcList.get(2).getFileUrl(),
                            (ImageView) helper.getView(R.id.iv_meida_3), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                    helper.getView(R.id.iv_video_3).setVisibility(View.GONE);
                }

                // On tap, a video entry passes its file URL and first-image path to
                // FullScreenVideoAct; other entries call SquareUtils.showBigPhoto with the whole
                // list and this entry's mongo id.
                helper.getView(R.id.iv_meida_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ugcList.get(2).getType() == 3) {
                            FullScreenVideoAct.a(mActivity, ugcList.get(2).getFileUrl(),
                                    ugcList.get(2).getFirstImagePath());
                        } else {
                            SquareUtils.showBigPhoto(mActivity, ugcList, 0, ugcList.get(2).getMongoId());
                        }
                    }
                });
            case 2:
                helper.getView(R.id.iv_video_2).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_meida_2).setVisibility(View.VISIBLE);
                if (ugcList.get(1).getType() == 3) {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext,
                            ugcList.get(1).getFirstImagePath(),
                            (ImageView) helper.getView(R.id.iv_meida_2), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext, ugcList.get(1).getFileUrl(),
                            (ImageView) helper.getView(R.id.iv_meida_2), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                    helper.getView(R.id.iv_video_2).setVisibility(View.GONE);
                }
                helper.getView(R.id.iv_meida_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ugcList.get(1).getType() == 3) {
                            FullScreenVideoAct.a(mActivity, ugcList.get(1).getFileUrl(),
                                    ugcList.get(1).getFirstImagePath());
                        } else {
                            SquareUtils.showBigPhoto(mActivity, ugcList, 0, ugcList.get(1).getMongoId());
                        }
                    }
                });
            // Reached for list sizes 1, 2 and 3, so slot 1 shows the first entry in each of those
            // cases.
            case 1:
                helper.getView(R.id.iv_video_1).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_meida_1).setVisibility(View.VISIBLE);
                if (ugcList.get(0).getType() == 3) {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext,
                            ugcList.get(0).getFirstImagePath(),
                            (ImageView) helper.getView(R.id.iv_meida_1), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                } else {
                    com.renmevo.engine.core.imageloader.c.a().a(mContext, ugcList.get(0).getFileUrl(),
                            (ImageView) helper.getView(R.id.iv_meida_1), R.drawable.shape_corners_8dp_eaeaea,
                            R.drawable.shape_corners_8dp_eaeaea, 2);
                    helper.getView(R.id.iv_video_1).setVisibility(View.GONE);
                }
                helper.getView(R.id.iv_meida_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ugcList.get(0).getType() == 3) {
                            FullScreenVideoAct.a(mActivity, ugcList.get(0).getFileUrl(),
                                    ugcList.get(0).getFirstImagePath());
                        } else {
                            SquareUtils.showBigPhoto(mActivity, ugcList, 0, ugcList.get(0).getMongoId());
                        }
                    }
                });
                // Ends the fall-through chain, so sizes 1 to 3 stop here after filling their
                // slots.
                break;
        }
    }

    /**
     * Builds the title for non-official posts: an optional top or hot icon, then the topic as
     * "#name#", then the content, with the topic and the content clickable. With topType 0 and no
     * topic or content, nothing is appended to the builder.
     */
    private SpannableStringBuilder initDynamicContent(final DynamicList dynamicData) {

        SpanUtils spanUtils = new SpanUtils();


        // topType 1 prepends the top icon and 2 the hot icon; 0 and any other value add no icon.
        switch (dynamicData.getDynamicInfoView().getTopType()) {
            case 0:
                break;
            case 1:
                spanUtils.c(R.mipmap.iv_dynamic_top, 2).i(UIUtils.b(4));
                break;
            case 2:
                spanUtils.c(R.mipmap.iv_dynamic_hot, 2).i(UIUtils.b(4));
                break;
        }

        // A topic "Run" renders as "#Run#" in grey and opens that topic's details when tapped.
        if (!TextUtils.isEmpty(dynamicData.getDynamicInfoView().getTopicName())) {
            spanUtils.a((CharSequence) ("#" + dynamicData.getDynamicInfoView().getTopicName() + "#"))
                    .a(new NoLineColorClickableSpan(Color.parseColor("#6F7485")) {
                        @Override
                        public void onClick(@NonNull View view) {
                            TopicDetailsActivity.openActivity(mActivity, dynamicData.getDynamicInfoView().getTopicId(),
                                    dynamicData.getDynamicInfoView().getTopicName(), 1);

                        }
                    });

        }

        // Tapping the content opens the post details, the same screen a tap on the row opens, and
        // then stores "2-2" in Constant.g.
        if (!TextUtils.isEmpty(dynamicData.getDynamicInfoView().getContent())) {
            spanUtils.a((CharSequence) dynamicData.getDynamicInfoView().getContent())
                    .a(new NoLineColorClickableSpan(Color.parseColor("#262B3D")) {
                        @Override
                        public void onClick(View view) {
                            SquareDetailsActivity.openActivity(mActivity, dynamicData.getDynamicInfoView().getId(),
                                    2);
                            Constant.g = "2-2";

                        }
                    });
        }
        return spanUtils.i();

    }

    /**
     * 设置官方账号内容，支持@链接
     */
    private void setOfficialContent(final d_2 helper, final DynamicList dynamicData) {
        // The view's text is reset to "" before anything else because the content is appended at
        // the end; without the reset, a recycled row would keep the previous post's text.
        TextView noteView = helper.getView(R.id.tv_square_list_activitytitle);
        //设置@可点击
        noteView.setText("");
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // keeps a tapped span from showing a background.
        noteView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置点击时的文字背景颜色
        noteView.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        //设置话题内容
        if (!TextUtils.isEmpty(dynamicData.getDynamicInfoView().getTopicName())) {
            // When a topic exists it becomes the starting text as a clickable "#name#" that opens
            // the topic details; the content pieces are appended after it.
            SpanUtils spannable =
                    new SpanUtils()
                            .a((CharSequence) (TextUtils.isEmpty(dynamicData.getDynamicInfoView().getTopicName()) ? ""
                                    : "#" + dynamicData.getDynamicInfoView().getTopicName() + "#"))
                            .a(new NoLineColorClickableSpan(Color.parseColor("#6F7485")) {
                                @Override
                                public void onClick(@NonNull View view) {
                                    TopicDetailsActivity.openActivity(mActivity, dynamicData.getDynamicInfoView().getTopicId(),
                                            dynamicData.getDynamicInfoView().getTopicName(), 1);
                                }
                            });
            noteView.setText(spannable.i());
        }

        // A null content (a post with only a topic or top badge) gives no pieces. For example,
        // "hi <AT>@Ann</AT> bye" splits into "hi ", "@Ann" and " bye". Only pieces starting with
        // "@" take the first builder path.
        String content = dynamicData.getDynamicInfoView().getContent();
        //拆分内容，设置@可点击
        String[] contents = content == null ? new String[0] : content.split("<AT>|</AT>");
        // Pieces go to one ContentBuilder in source order. A leading tag yields an empty first
        // piece, e.g. "<AT>@Ann</AT>" splits into "" and "@Ann", and the empty piece takes the
        // non-"@" path.
        ContentBuilder builder = new ContentBuilder(mActivity);
        for (String text : contents) {
            if (text.startsWith("@")) {
                //@昵称片段
                builder.a(text);
            } else {
                builder.b(text);
            }
        }
        // The built content is appended after any topic text set above, so the topic stays in
        // front of the content.
        noteView.append(builder.a());
    }

}
