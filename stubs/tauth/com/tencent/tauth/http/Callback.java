// Stand-in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves:
// the callback of an open API call, as the app's callers use it.
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
