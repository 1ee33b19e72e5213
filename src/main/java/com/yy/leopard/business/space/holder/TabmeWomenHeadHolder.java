/*
 * Fills the header of a personal-centre tab from a UserCenterResponse. initView inflates the
 * layout and sends the clicks of eight views to this holder, and refreshView copies the response's
 * avatar, nickname, sex, age, constellation and coin figures into the binding. refreshView reads
 * getData() and uses mBinding, so it needs data to be set and initView to have run first. Along
 * the way, updateUserData writes a changed avatar URL or avatar status back to the locally stored
 * user. Clicks open other screens, but only while the host activity is alive.
 */
package com.yy.leopard.business.space.holder;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.renmevo.engine.core.imageloader.c;
import com.yy.leopard.R;
import com.yy.leopard.analytics.UmsAgentApiManager;
import com.yy.leopard.bizutils.UIUtils;
import com.yy.leopard.bizutils.UserUtil;
import com.yy.leopard.business.holder.BaseHolder;
import com.yy.leopard.business.setting.SettingUploadHeadActivity;
import com.yy.leopard.business.space.MySpaceActivity;
import com.yy.leopard.business.space.activity.PointActivity;
import com.yy.leopard.business.space.activity.WelfareActivity;
import com.yy.leopard.business.space.response.UserCenterResponse;
import com.yy.leopard.databinding.ItemMytabHeaderFemaleBinding;
import com.yy.leopard.entities.User;

/**
 * 个人中心头部
 */
public class TabmeWomenHeadHolder extends BaseHolder<UserCenterResponse> implements View.OnClickListener {
    private FragmentActivity mActivity;
    /**
     * Placeholder resource chosen in refreshView from sex: 0 gives the man icon, and 1 or any
     * other value gives the woman icon. It is passed twice to the avatar call.
     */
    private int defaultIcon = 0;
    private ItemMytabHeaderFemaleBinding mBinding;

    public TabmeWomenHeadHolder(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    protected View initView() {
        // mBinding is assigned only here, so refreshView and onClick depend on initView having run
        // before them.
        mBinding = (ItemMytabHeaderFemaleBinding)inflate(R.layout.item_mytab_header_female);
        mBinding.llParent.setOnClickListener(this);
        mBinding.ivHead.setOnClickListener(this);
        mBinding.tvMePoint.setOnClickListener(this);
        mBinding.tvMePointDes.setOnClickListener(this);
        mBinding.tvTodayPoint.setOnClickListener(this);
        mBinding.tvTodayPointText.setOnClickListener(this);
        mBinding.ivWallet.setOnClickListener(this);
        mBinding.tvGetMoney.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void refreshView() {
        UserCenterResponse userCenterResponse = getData();
        //默认头像
        defaultIcon =  userCenterResponse.getSex() == 0 ? R.mipmap.icon_man_default : R.mipmap.icon_woman_default;
        //头像加载
        c.a().c(UIUtils.getContext(), userCenterResponse.getUserIconUrl(), mBinding.ivHead, defaultIcon, defaultIcon);

        // Runs before the views below are set, comparing the fresh avatar data with the stored
        // user.
        updateUserData(userCenterResponse);

        // The status marker shows only when the avatar status is 0; any other status hides it.
        mBinding.ivIconStatus.setVisibility(userCenterResponse.getUserIconStatus() == 0 ? View.VISIBLE : View.GONE);
        //昵称
        mBinding.tvNickname.setText(userCenterResponse.getNickname());
        //性别
        if (userCenterResponse.getSex() == 0) {
            c.a().a(UIUtils.getContext(), R.mipmap.iv_square_list_sex_boy, mBinding.ivSex);
            mBinding.tvSex.setText("男");
        } else if (userCenterResponse.getSex() == 1) {
            c.a().a(UIUtils.getContext(), R.mipmap.iv_square_list_sex_girl, mBinding.ivSex);
            mBinding.tvSex.setText("女");
        }
        //年龄
        if (userCenterResponse.getAge() <= 0) {
            mBinding.tvAge.setVisibility(View.GONE);
        } else {
            mBinding.tvAge.setVisibility(View.VISIBLE);
            mBinding.tvAge.setText(userCenterResponse.getAge() + "岁");
        }

        //星座
        if (TextUtils.isEmpty(userCenterResponse.getConstellation())) {
            mBinding.tvConstellation.setVisibility(View.GONE);
        } else {
            mBinding.tvConstellation.setVisibility(View.VISIBLE);
            mBinding.tvConstellation.setText(userCenterResponse.getConstellation() + "座");
        }

        // Without coin info, the whole points and wallet block keeps whatever an earlier refresh
        // showed.
        if (null != userCenterResponse.getUserCoinInfo()) {
            //积分
            mBinding.tvMePoint.setText(userCenterResponse.getUserCoinInfo().getIntegral());
            //今日积分
            mBinding.tvTodayPoint.setText(userCenterResponse.getUserCoinInfo().getTodayIntegral());
            // The amount string is parsed only to compare it with zero, and the label shows the
            // original text. For example, "12.50" gives "约12.50元", while "0" or "0.00" hides the
            // label.
            if (Double.parseDouble(userCenterResponse.getUserCoinInfo().getCurrentMoney()) > 0) {
                mBinding.tvMoney.setText("约" + userCenterResponse.getUserCoinInfo().getCurrentMoney() + "元");
                mBinding.tvMoney.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvMoney.setVisibility(View.GONE);
            }

            // Integral status 1 puts the wallet in its highlighted state: dot shown, selected icon
            // and color_fe4a8b text. Every other value gives the normal icon, color_8C909D text
            // and no dot.
            if (userCenterResponse.getUserCoinInfo().getIntegralStatus() == 1){
                mBinding.viewWalletDot.setVisibility(View.VISIBLE);
                c.a().a(UIUtils.getContext(), R.mipmap.icon_tabme_wallet_selected, mBinding.ivWallet);
                mBinding.tvGetMoney.setTextColor(UIUtils.k(R.color.color_fe4a8b));
            }else {
                mBinding.tvGetMoney.setTextColor(UIUtils.k(R.color.color_8C909D));
                mBinding.viewWalletDot.setVisibility(View.GONE);
                c.a().a(UIUtils.getContext(), R.mipmap.icon_tabme_wallet_normal, mBinding.ivWallet);
            }
        }

    }

    private void updateUserData(UserCenterResponse userCenterResponse) {
        //头像或头像状态有变化时同步本地用户信息
        if (!TextUtils.equals(userCenterResponse.getUserIconUrl(), UserUtil.getUserHeadIcon()) || UserUtil.getUser().getIconStatus() != userCenterResponse.getUserIconStatus()) {
            // Only the icon URL and icon status are set on this fresh User before it is passed on.
            User user = new User();
            user.setUserIcon(userCenterResponse.getUserIconUrl());
            user.setIconStatus(userCenterResponse.getUserIconStatus());
            UserUtil.a(user);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the activity is destroyed are ignored, so no screen is started
        // from a dead activity.
        if (mActivity != null && !mActivity.isDestroyed()) {
            // Dispatch is by view id; an id that matches no case does nothing.
            switch (v.getId()) {
                case R.id.parent:
                    MySpaceActivity.openActivity(mActivity, UserUtil.getUid(), 1001);
                    UmsAgentApiManager.aa();
                    break;
                case R.id.iv_space_other_head://自己头像上传
                    SettingUploadHeadActivity.openActivity(mActivity, 5);
                    break;
                // Both "my points" views make an extra UmsAgentApiManager call before opening the
                // welfare screen. The today-point views skip that call.
                case R.id.tv_me_point:
                case R.id.tv_me_point_des:
                    UmsAgentApiManager.aZ();
                    WelfareActivity.openActivity(mActivity, 2);
                    UmsAgentApiManager.ba();

                    break;

                case R.id.tv_today_point_text:
                case R.id.tv_today_point:
                    WelfareActivity.openActivity(mActivity, 2);
                    UmsAgentApiManager.ba();
                    break;

                case R.id.iv_get_point:
                case R.id.tv_get_money:
                    PointActivity.openActivity(mActivity, 7);
                    UmsAgentApiManager.bb();
                    break;

            }
        }
    }

}
