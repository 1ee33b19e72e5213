package com.renmevo.yyhl.controls.activity;

import com.renmevo.yyhl.activity.webKitPopupDialogActivity;

/**
 * 消息盒子、爱情秀详情弹出的网页：关闭时返回 RESULT_OK，调用方据此刷新；
 * 带 spacePopupData 时按其比例定大小
 */
public class webKitPopupControlsActivity extends webKitPopupDialogActivity {
}
