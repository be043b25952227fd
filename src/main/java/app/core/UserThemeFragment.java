/*
 * Shows a three-column grid of themes to choose from, with a built-in default entry first. The
 * theme list arrives on the event bus as a SuccessMessageEvent with code 413 carrying the current
 * userId, and is appended after that default entry. The fragment registers for events in onCreate
 * and unregisters in onDestroy. onViewCreated sets up the loading container, requests the list and
 * marks the current theme as selected. Tapping an item logs an analytics event and opens a preview
 * screen for a result: result codes 380 and 390 lead to activation dialogs, and -1 finishes the
 * host activity.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.UserPageActivity;
import com.netease.cartoonreader.activity.UserThemePreviewActivity;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.List;

public class UserThemeFragment extends BaseListFragment<ThemeItem2> {
    private RecyclerView recyclerView;
    private LoadingStateContainer loadingContainer;
    private GridLayoutManager layoutManager;
    private ThemePickerAdapter adapter;
    @NonNull
    private String currentThemeId;
    /**
     * Value from ScoreManager's sendNoArgAA, matched against event.userId so that replies carrying
     * any other value are ignored.
     */
    private int userId;
    @Nullable
    private BaseAdapter2.OnItemClickListener itemClickListener = new BaseAdapter2.OnItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            UserThemeFragment.this.onItemClicked(position);
        }
    };

    @Nullable
    public static UserThemeFragment newInstance() {
        UserThemeFragment fragment = new UserThemeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        // The list starts with a default theme that has only a name and description, and later
        // loads keep it at index 0.
        items = new ArrayList<>();
        ThemeItem2 defaultTheme = new ThemeItem2();
        defaultTheme.setName(getString(R.string.user_theme_default_type_name));
        defaultTheme.setDescription(getString(R.string.user_theme_default_description));
        items.add(defaultTheme);
        userId = ScoreManager.getInstance().sendNoArgAA();
        layoutManager = new GridLayoutManager(getActivity(), 3);
        boolean isSelf = false;
        // isSelf stays false unless the arguments carry the flag; newInstance supplies an empty
        // Bundle, where getBoolean returns false for a missing key.
        if (getArguments() != null) {
            isSelf = getArguments().getBoolean(StringDecoder.decode(new byte[]{}));
        }
        adapter = new ThemePickerAdapter(items, isSelf);
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater from = LayoutInflater.from(getActivity());
        View view = from.inflate(R.layout.fb, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingContainer = (LoadingStateContainer) view.findViewById(R.id.loading_state);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListener() {
            @Override
            public void onNoContentClick() {

            }

            @Override
            public void onLoadErrorRetry() {
                // Retrying stores a fresh sendNoArgAA value, so only replies with that new value
                // are accepted, and shows the loading view again.
                userId = ScoreManager.getInstance().sendNoArgAA();
                loadingContainer.showLoading();
            }

            @Override
            public void onNoNetworkRetry() {
                userId = ScoreManager.getInstance().sendNoArgAA();
                loadingContainer.showLoading();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.user_bg_rv);
        loadThemeList(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        currentThemeId = SkinManager.getInstance(getActivity()).getCurrentThemeId(getActivity());
        // Falling back to "0" keeps the equals call in onItemClicked from ever seeing null.
        if (currentThemeId == null) {
            currentThemeId = "0";
        }
        adapter.setSelectedId(currentThemeId);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            // 380: fan activation needed, 390: VIP activation needed
            if (380 == resultCode) {
                showActivateDialog(2, data.getStringExtra(StringDecoder.decode(new byte[]{})));
            } else if (390 == resultCode) {
                showActivateDialog(1, null);
            } else if (-1 == resultCode) {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hasThemes() {
        return !items.isEmpty();
    }

    private void onItemClicked(int position) {
        // Positions outside the list are ignored.
        if (position > -1 && position < items.size()) {
            ThemeItem2 theme = items.get(position);
            if (theme != null) {
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), Integer.toString(position), buildStatParam(theme.getName()));
                // The last argument tells the preview whether this theme is already in use, by
                // comparing its id with currentThemeId.
                UserThemePreviewActivity.launch(this, theme, position, currentThemeId.equals(theme.getId()));
            }
        }
    }

    private void handleActivation(int kind, String targetId) {
        // Kind 2 opens the comic detail page for targetId when one is given and logs an event
        // either way; other kinds only log an event.
        if (kind == 2) {
            if (!TextUtils.isEmpty(targetId)) {
                ComicDetailActivity.start(getActivity(), targetId);
            }
            Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        } else {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        }
    }

    // kind 2 asks for fan activation, any other kind for VIP activation
    private void showActivateDialog(final int kind, final String targetId) {
        String msgText = getString(kind == 2 ? R.string.fan_active_for_pendant : R.string.vip_active_for_pendant);
        Dialog dialog = DialogFactory.showConfirmDialog(getActivity(), msgText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button starts
                // activation.
                if (-1 == which) {
                    handleActivation(kind, targetId);
                }
            }
        });
        ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.confirm)).setText(kind == 2 ? R.string.active_fan : R.string.active_vip_immediately);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        if (event.code == 413 && event.userId == userId) {
            List<ThemeItem2> list = (List<ThemeItem2>) event.data;
            loadingContainer.hide();
            // An empty or missing list only hides the loading view and leaves the grid unchanged.
            if (CacheFiles.isNotEmpty(list)) {
                // On a reload, every entry except the default at index 0 is dropped before the new
                // list is appended, so themes never appear twice.
                if (items.size() > 1) {
                    ThemeItem2 defaultItem = items.get(0);
                    items.clear();
                    items.add(defaultItem);
                }
                items.addAll(list);
                markOwnedThemes();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For each item with status 1, builds a RecordItem with its numeric id. Ids already in the
     * inherited ownedRecords set the item's status to 0, and the others are queued in
     * pendingRecords; refreshItems then runs once.
     */
    private void markOwnedThemes() {
        if (!items.isEmpty()) {
            for (ThemeItem2 item : items) {
                if (item.getStatus() == 1) {
                    RecordItem temp = new RecordItem();
                    // parseInt throws NumberFormatException unless the id is a decimal integer
                    // string.
                    temp.setId(Integer.parseInt(item.getId()));
                    if (!ownedRecords.contains(temp)) {
                        pendingRecords.add(temp);
                    } else {
                        item.setStatus(0);
                    }
                }
            }
            refreshItems();
        }
    }

    public void onEventMainThread(@Nullable ErrorMessageEvent event) {
        // A failed load for the current userId hides the loading view, and a UserPageActivity host
        // is asked to run hideBarIfCurrent(1).
        if (event.code == 413 && event.userId == userId) {
            loadingContainer.hide();
            if (getActivity() instanceof UserPageActivity) {
                ((UserPageActivity) getActivity()).hideBarIfCurrent(1);
            }
        }
    }
}
