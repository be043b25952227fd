/*
 * Shows a third-party login screen with one clickable row per login provider, a register link, a
 * back button and a consent checkbox with linked agreement text. Views are looked up through
 * getCachedView, which relies on getView(), so onStart wires the listeners only after onCreateView
 * has built the layout. onClick matches the clicked view's id against each row in a fixed order.
 * Provider rows act only when the consent checkbox is ticked; otherwise they show a toast.
 * Accepted actions go to the stored ComicLoginPresenter, except back, which goes to the host
 * activity.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.style.URLNoUnderlineSpan;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d2 = {"Lcom/netease/cartoonreader/fragment/ComicThirdLoginFragment;", "Lcom/netease/cartoonreader/framework/BaseFragment;", "Landroid/view/View$OnClickListener;", "myPresenter", "Lcom/netease/cartoonreader/presenter/ComicLoginPresenter;", "(Lcom/netease/cartoonreader/presenter/ComicLoginPresenter;)V", "()V", "currentPresenter", "getCurrentPresenter", "()Lcom/netease/cartoonreader/presenter/ComicLoginPresenter;", "setCurrentPresenter", "initView", "", "view", "Landroid/view/View;", "onClick", "v", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onStart", "setLastLoginTip", "Companion", "app_prodRelease"}, xs = "")
@SuppressLint("ValidFragment")
public final class ComicThirdLoginFragment extends BaseFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    // Log tag for the debug entries written by onClick.
    private static final String TAG = ComicThirdLoginFragment.class.getSimpleName();
    // Maps a view id to the view found for it; created on first use by getCachedView and emptied
    // in onDestroyView.
    private HashMap viewCache;
    // Receives every login and register action; while null, clicks still pass their checks but
    // nothing happens.
    @Nullable
    private ComicLoginPresenter currentPresenter;

    // Leaves currentPresenter null, so setCurrentPresenter must be called before clicks can reach
    // a presenter.
    public ComicThirdLoginFragment() {
    }

    public final void setCurrentPresenter(@Nullable ComicLoginPresenter loginPresenter) {
        this.currentPresenter = loginPresenter;
    }

    @Nullable
    public final ComicLoginPresenter getCurrentPresenter() {
        return this.currentPresenter;
    }

    // The WeakReference is dereferenced at once, so the field ends up holding the presenter
    // directly.
    public ComicThirdLoginFragment(@Nullable ComicLoginPresenter myPresenter) {
        this();
        this.currentPresenter = (ComicLoginPresenter) new WeakReference(myPresenter).get();
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to viewGroup (false), because the fragment framework
        // attaches the returned view itself.
        Preconditions.checkNotNullParameter(layoutInflater, StringDecoder.decode(new byte[]{}));
        View inflate = layoutInflater.inflate(R.layout.f8, viewGroup, false);
        Preconditions.checkNotNullExpressionValue(inflate, "view");
        initView(inflate);
        return inflate;
    }

    // Sets the top-bar title and makes it bold. If the fragment has no context,
    // Preconditions.throwNpe throws instead of applying the size and bold style.
    public final void initView(@NotNull View view) {
        Preconditions.checkNotNullParameter(view, "view");
        TextView textView = (TextView) view.findViewById(R.id.top_bar_title);
        Preconditions.checkNotNullExpressionValue(textView, StringDecoder.decode(new byte[]{}));
        textView.setText(getResources().getString(R.string.login_third_title));
        Context context = getContext();
        if (context != null) {
            // The value passed to setTextSize is the pixel result of dp2px for 7 dp.
            textView.setTextSize(CommonUtils.dp2px(context, 7.0f));
            TextPaint textPaint = textView.getPaint();
            Preconditions.checkNotNullExpressionValue(textPaint, StringDecoder.decode(new byte[]{}));
            textPaint.setFakeBoldText(true);
            return;
        }
        Preconditions.throwNpe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every lookup here goes through getCachedView, which returns null before the view exists;
        // onStart runs after onCreateView, so the casts get real views.
        RelativeLayout relativeLayout = (RelativeLayout) getCachedView(R.id.third_wy);
        View.OnClickListener onClickListener = this;
        relativeLayout.setOnClickListener(onClickListener);
        ((RelativeLayout) getCachedView(R.id.third_wb)).setOnClickListener(onClickListener);
        ((RelativeLayout) getCachedView(R.id.third_wx)).setOnClickListener(onClickListener);
        ((RelativeLayout) getCachedView(R.id.third_qq)).setOnClickListener(onClickListener);
        ((TextView) getCachedView(R.id.top_bar_right_register)).setOnClickListener(onClickListener);
        // This row is shown (0 is View.VISIBLE) and made clickable only when LeakFixer.isHuawei()
        // is true; otherwise it keeps the visibility set in the layout.
        if (LeakFixer.isHuawei()) {
            ((RelativeLayout) getCachedView(R.id.third_hw)).setOnClickListener(onClickListener);
            ((RelativeLayout) getCachedView(R.id.third_hw)).setVisibility(0);
        }
        IWXAPI api = SocialPlatforms.getWxApi();
        Preconditions.checkNotNullExpressionValue(api, StringDecoder.decode(new byte[]{}));
        // When the API reports the app as not installed, the row is hidden (8 is View.GONE), so it
        // cannot be tapped even though it already has a listener from above.
        if (api.isWXAppInstalled()) {
            ((RelativeLayout) getCachedView(R.id.third_wx)).setOnClickListener(onClickListener);
        } else {
            ((RelativeLayout) getCachedView(R.id.third_wx)).setVisibility(8);
        }
        // Adds the badge that marks the most recent login method on its row; see setLastLoginTip.
        setLastLoginTip();
        ((ImageView) getCachedView(R.id.top_bar_back)).setOnClickListener(onClickListener);
        // Offsets 4–10 and 11–17 are fixed character ranges inside login_privacy. The first range
        // links to the user agreement and the second to the privacy page. Editing the string text
        // means moving these offsets, and a string shorter than 17 characters makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(getString(R.string.login_privacy));
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow over text
        // inserted at its edges.
        spannableString.setSpan(new URLNoUnderlineSpan(ApiConfig.getUserAgreementUrl()), 4, 10, 33);
        // The colour span covers the same range as the link, so the linked words stand out without
        // an underline.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subTitleTextColor)), 4, 10, 33);
        spannableString.setSpan(new URLNoUnderlineSpan(ApiConfig.getPrivacyUrl()), 11, 17, 33);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subTitleTextColor)), 11, 17, 33);
        ((TextView) getCachedView(R.id.law_text_third_login)).setText(spannableString);
        ((TextView) getCachedView(R.id.law_text_third_login)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Checks the id in this order: third_wy, third_wb, third_wx, third_qq, third_hw, top_bar_back,
    // then top_bar_right_register. A null view or an id matching none of them falls through every
    // test and returns without action. Every lookup calls checkNotNullExpressionValue, so a
    // missing view throws even when the click belongs to a later row.
    @Override // android.view.View.OnClickListener
    public void onClick(@Nullable View view) {
        Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
        RelativeLayout relativeLayout = (RelativeLayout) getCachedView(R.id.third_wy);
        Preconditions.checkNotNullExpressionValue(relativeLayout, StringDecoder.decode(new byte[]{}));
        int id = relativeLayout.getId();
        if (valueOf == null || valueOf.intValue() != id) {
            RelativeLayout relativeLayout2 = (RelativeLayout) getCachedView(R.id.third_wb);
            Preconditions.checkNotNullExpressionValue(relativeLayout2, StringDecoder.decode(new byte[]{}));
            int id2 = relativeLayout2.getId();
            if (valueOf == null || valueOf.intValue() != id2) {
                RelativeLayout relativeLayout3 = (RelativeLayout) getCachedView(R.id.third_wx);
                Preconditions.checkNotNullExpressionValue(relativeLayout3, StringDecoder.decode(new byte[]{}));
                int id3 = relativeLayout3.getId();
                if (valueOf == null || valueOf.intValue() != id3) {
                    RelativeLayout relativeLayout4 = (RelativeLayout) getCachedView(R.id.third_qq);
                    Preconditions.checkNotNullExpressionValue(relativeLayout4, StringDecoder.decode(new byte[]{}));
                    int id4 = relativeLayout4.getId();
                    if (valueOf == null || valueOf.intValue() != id4) {
                        RelativeLayout relativeLayout5 = (RelativeLayout) getCachedView(R.id.third_hw);
                        Preconditions.checkNotNullExpressionValue(relativeLayout5, StringDecoder.decode(new byte[]{}));
                        int id5 = relativeLayout5.getId();
                        if (valueOf == null || valueOf.intValue() != id5) {
                            ImageView imageView = (ImageView) getCachedView(R.id.top_bar_back);
                            Preconditions.checkNotNullExpressionValue(imageView, StringDecoder.decode(new byte[]{}));
                            int id6 = imageView.getId();
                            if (valueOf == null || valueOf.intValue() != id6) {
                                TextView textView = (TextView) getCachedView(R.id.top_bar_right_register);
                                Preconditions.checkNotNullExpressionValue(textView, StringDecoder.decode(new byte[]{}));
                                int id7 = textView.getId();
                                // The register link needs no ticked consent box and goes to
                                // doMobileRegister; a null presenter makes it a no-op.
                                if (valueOf != null && valueOf.intValue() == id7) {
                                    ComicLoginPresenter loginPresenter = this.currentPresenter;
                                    if (loginPresenter != null) {
                                        loginPresenter.doMobileRegister();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            // Back is handled by the host activity and not by the presenter. A
                            // host that is not a NewComicLoginActivity fails the cast, and a
                            // detached fragment throws NullPointerException.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                ((NewComicLoginActivity) activity).navigate(NewComicLoginActivity.NavAction.BACK);
                                return;
                            }
                            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
                        } else if (((CheckBox) getCachedView(R.id.law_check_third_login)).isChecked()) {
                            Logger5.debug(TAG, StringDecoder.decode(new byte[]{}));
                            ComicLoginPresenter loginPresenter2 = this.currentPresenter;
                            if (loginPresenter2 != null) {
                                loginPresenter2.handleThirdLogin(NewComicLoginActivity.ThirdLoginType.HW);
                            }
                        } else {
                            // The consent box is unticked, so a toast is shown and no login
                            // starts; a missing context throws through throwNpe.
                            Context context = getContext();
                            if (context != null) {
                                ToastUtils.showResourceToast(context, R.string.login_toast_law_not_check);
                            } else {
                                Preconditions.throwNpe();
                            }
                        }
                    } else if (((CheckBox) getCachedView(R.id.law_check_third_login)).isChecked()) {
                        // Same consent check for third_qq, which maps to type QQ.
                        Logger5.debug(TAG, StringDecoder.decode(new byte[]{}));
                        ComicLoginPresenter loginPresenter3 = this.currentPresenter;
                        if (loginPresenter3 != null) {
                            loginPresenter3.handleThirdLogin(NewComicLoginActivity.ThirdLoginType.QQ);
                        }
                    } else {
                        Context context2 = getContext();
                        if (context2 != null) {
                            ToastUtils.showResourceToast(context2, R.string.login_toast_law_not_check);
                        } else {
                            Preconditions.throwNpe();
                        }
                    }
                } else if (((CheckBox) getCachedView(R.id.law_check_third_login)).isChecked()) {
                    // Same consent check for third_wx, which maps to type WX.
                    Logger5.debug(TAG, StringDecoder.decode(new byte[]{}));
                    ComicLoginPresenter loginPresenter4 = this.currentPresenter;
                    if (loginPresenter4 != null) {
                        loginPresenter4.handleThirdLogin(NewComicLoginActivity.ThirdLoginType.WX);
                    }
                } else {
                    Context context3 = getContext();
                    if (context3 != null) {
                        ToastUtils.showResourceToast(context3, R.string.login_toast_law_not_check);
                    } else {
                        Preconditions.throwNpe();
                    }
                }
            } else if (((CheckBox) getCachedView(R.id.law_check_third_login)).isChecked()) {
                // Same consent check for third_wb, which maps to type WB.
                Logger5.debug(TAG, StringDecoder.decode(new byte[]{}));
                ComicLoginPresenter loginPresenter5 = this.currentPresenter;
                if (loginPresenter5 != null) {
                    loginPresenter5.handleThirdLogin(NewComicLoginActivity.ThirdLoginType.WB);
                }
            } else {
                Context context4 = getContext();
                if (context4 != null) {
                    ToastUtils.showResourceToast(context4, R.string.login_toast_law_not_check);
                } else {
                    Preconditions.throwNpe();
                }
            }
        } else if (((CheckBox) getCachedView(R.id.law_check_third_login)).isChecked()) {
            ComicLoginPresenter loginPresenter6 = this.currentPresenter;
            if (loginPresenter6 != null) {
                loginPresenter6.handleThirdLogin(NewComicLoginActivity.ThirdLoginType.WY);
            }
        } else {
            Context context5 = getContext();
            if (context5 != null) {
                ToastUtils.showResourceToast(context5, R.string.login_toast_law_not_check);
            } else {
                Preconditions.throwNpe();
            }
        }
    }

    // Reads the latest user from UserManager and adds a 70×29 dp badge image to the row for that
    // user's accountType. Types 2, 5, 13, 8 and 9 go to third_wb, third_wx, third_wy, third_hw and
    // third_qq. Any other type, or no stored user, adds nothing. It runs from onStart, so it
    // expects the row views to exist.
    public final void setLastLoginTip() {
        UserInfo2 tempUser = UserManager.getLatestUser();
        if (tempUser != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.tc);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.dp2px(getContext(), 70.0f), CommonUtils.dp2px(getContext(), 29.0f));
            // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT, which pins the badge to the row's
            // right edge.
            layoutParams.addRule(11);
            imageView.setLayoutParams(layoutParams);
            // Setting the margin after setLayoutParams still takes effect, because the image view
            // holds this same params object.
            layoutParams.topMargin = CommonUtils.dp2px(getContext(), 4.0f);
            int accountType = tempUser.accountType;
            if (accountType == 2) {
                ((RelativeLayout) getCachedView(R.id.third_wb)).addView(imageView);
            } else if (accountType != 5) {
                if (accountType != 13) {
                    if (accountType == 8) {
                        ((RelativeLayout) getCachedView(R.id.third_hw)).addView(imageView);
                    } else if (accountType == 9) {
                        ((RelativeLayout) getCachedView(R.id.third_qq)).addView(imageView);
                    }
                } else {
                    ((RelativeLayout) getCachedView(R.id.third_wy)).addView(imageView);
                }
            } else {
                ((RelativeLayout) getCachedView(R.id.third_wx)).addView(imageView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache makes the next view hierarchy get fresh lookups, so views from the
        // destroyed layout are not reused.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Creates the cache map on first call, then returns a cached view or finds it in getView() and
    // stores it. It returns null while the fragment has no view, for example before onCreateView
    // or after onDestroyView. A null result from findViewById is stored too, but because the get
    // returns null, the next call looks it up again.
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d2 = {"Lcom/netease/cartoonreader/fragment/ComicThirdLoginFragment$Companion;", "", "()V", "TAG", "", "kotlin.jvm.PlatformType", "app_prodRelease"}, xs = "")
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
