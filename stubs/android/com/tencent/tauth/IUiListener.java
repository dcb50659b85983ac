// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: the answer
// to a login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
