package app.core;

/**
 * The name the app's list pages extend: a fragment that loads its content on demand, as
 * BaseLoadActivity.
 */
public abstract class BaseFragment extends BaseLoadActivity {
}
