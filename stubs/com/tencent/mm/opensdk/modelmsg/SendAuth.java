// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat login (authorisation) request and answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    /** Asks WeChat for an authorisation code. */
    public static class Req extends BaseReq {
        public String scope;
        /** Handed back unchanged in the answer. */
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    /** The authorisation code, with the request's state. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
