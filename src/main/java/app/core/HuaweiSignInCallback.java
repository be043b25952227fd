/*
 * Takes on the HMS agent SignInHandler contract without adding any methods.
 */
package app.core;

import com.huawei.android.hms.agent.hwid.SignInHandler;

public interface HuaweiSignInCallback extends SignInHandler {
}
