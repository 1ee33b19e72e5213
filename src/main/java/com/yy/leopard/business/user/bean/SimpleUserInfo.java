package com.yy.leopard.business.user.bean;

import java.io.Serializable;

/**
 * 用户简要信息 (held in serializable lists, e.g. CoseInterceptResponse.Barrages.users)
 */
public class SimpleUserInfo implements Serializable {
}
