package com.yy.leopard.http.model;

import java.io.Serializable;

/**
 * 接口返回的基类. Serializable: a response's inner beans (e.g. CoseInterceptResponse.Barrages)
 * keep a reference to it.
 */
public class BaseResponse implements Serializable {
}
