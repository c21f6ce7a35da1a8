// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat's answer to a payment.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
