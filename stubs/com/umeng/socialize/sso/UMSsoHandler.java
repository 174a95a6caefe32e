// Stand-in for Umeng social share's UMSsoHandler: a platform's single sign-on, finished by the
// activity result of the platform's sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
