// Stand-in for the sharekit (smartkit) BaseIUListener: a QQ/Weibo callback whose methods do nothing
// unless overridden.
package com.sharekit.smartkit.core;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseIUListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
