/*
 * Narrows ResultListener2 to payment result info and adds nothing.
 */
package app.core;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayResultCallback extends ResultListener2<PayResultInfo> {
}
