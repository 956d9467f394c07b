/*
 * Keeps a private IWXAPI handle from the imported SDK alongside a private login method.
 */
package com.sollazo.business.ui.signinwith;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXbindHelper {
    private void WXLogin() {
    }


    private IWXAPI _mWxapi;
}
