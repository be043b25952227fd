package app.core;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface HuaweiSignInCallback extends ResultCallback2<SignInHuaweiId> {
}
