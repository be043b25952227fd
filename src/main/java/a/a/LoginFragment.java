/*
 * Builds the login home page and handles its two buttons. The login button reads the account and
 * password fields from the host activity's layout, not from this fragment's view, and hands them
 * to the presenter. The third-party button asks the host activity, which it casts to
 * IComicLoginUI, to show the third-party login page.
 */
package a.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.core.ComicLoginPresenter;
import app.core.IComicLoginUI;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

/**
 * The login screen's home page: the login button, which logs in with the screen's account and
 * password, and the way to the third-party logins.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private ComicLoginPresenter presenter;

    public LoginFragment() {
    }

    /**
     * Only this constructor sets the presenter; a fragment made through the empty one ignores taps
     * on the login button.
     */
    public LoginFragment(ComicLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_home, container, false);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.login_third).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            if (presenter != null) {
                EditText account = getActivity().findViewById(R.id.account);
                EditText password = getActivity().findViewById(R.id.password);
                // The account is trimmed of surrounding whitespace, but the password is passed
                // exactly as typed.
                presenter.doLogin(account.getText().toString().trim(), password.getText().toString());
            }
        } else if (v.getId() == R.id.login_third) {
            ((IComicLoginUI) getActivity()).showPage(NewComicLoginActivity.PageType.THIRD_LOGIN);
        }
    }
}
