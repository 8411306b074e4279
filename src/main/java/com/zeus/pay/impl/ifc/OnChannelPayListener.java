/*
 * Channel payment outcome: a ChannelPayResult, or an error code and message.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

public interface OnChannelPayListener {
    void onPaySuccess(ChannelPayResult payResult);

    void onPayFailed(int code, String msg);
}
