package com.renmevo.yyhl.widget;

/**
 * 自定义提示（WebActivity 仅保留此字段类型）
 */
public class CustomToast {
}
