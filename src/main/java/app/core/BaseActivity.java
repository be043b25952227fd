package app.core;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: the home screen's tabs and the pages inside them.
 */
public class BaseActivity extends Fragment {
}
