/*
 * Hosts a single list fragment chosen from a SectionConfig passed in the intent, under a title bar
 * that shows the config's text. onCreate finishes at once when the extra is missing; otherwise
 * initViews picks the fragment from the config's ctype and type and adds it to the container.
 * updateBackground colors the title bar using the same two fields.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.BaseFragment;
import androidx.fragment.app.FragmentTransaction;
import app.core.CategoryListFragment;
import app.core.NonNull;
import app.core.RankListFragment;
import app.core.SectionConfig;
import app.core.SkinManager;
import app.core.StringDecoder;
import app.core.UgcListFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;

public class CategoryDetailActivity extends BaseActivity2 {
    private ImageView leftButton;
    private TextView middleTitleView;
    private View topTitleView;

    private SectionConfig category;

    /**
     * The whole SectionConfig travels as an intent extra, which onCreate reads back under the same
     * decoded key.
     */
    public static void start(@NonNull Context context, SectionConfig category) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), category);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        setContentView(R.layout.a8);
        category = (SectionConfig) getExtra(StringDecoder.decode(new byte[]{}));
        // Without a config there is nothing to show, so the activity closes before initViews can
        // dereference it.
        if(category == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        topTitleView = findViewById(R.id.top_title);
        leftButton = (ImageView)findViewById(R.id.title_left);
        middleTitleView = (TextView)findViewById(R.id.title_middle);

        middleTitleView.setText(category.text);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Example choices: ctype 1 with type 5 gets UgcListFragment, ctype 1 with any other type
        // gets CategoryListFragment, ctype 9999 with type -1 gets CategoryListFragment, and ctype
        // 9999 with any other type gets RankListFragment.
        BaseFragment baseFragment = null;
        if(category.ctype == 1) {
            if (category.type == 0) {
                baseFragment = CategoryListFragment.newInstance(0, category);
            } else if (category.type == 5) {
                baseFragment = UgcListFragment.newInstance(0, category);

            } else {
                baseFragment = CategoryListFragment.newInstance(0, category);
            }
        } else if (category.ctype == 9999) {
            if (category.type == -1) {
                baseFragment = CategoryListFragment.newInstance(0, category);
            } else {
                baseFragment = RankListFragment.newInstance(category, 0);

            }
        }

        // For any ctype other than 1 or 9999, no fragment is added and the container stays empty.
        if(baseFragment != null) {
            FragmentTransaction fht = getSupportFragmentManager().beginTransaction();
            fht.add(R.id.fragment_container, baseFragment);
            fht.commit();
        }
    }

    public void updateBackground(@NonNull SectionConfig item) {
        // The skin color is the default. It is overridden for ranking types 1, 3 and 5 under ctype
        // 9999, and for ctype 1 with type 5. Other ranking types keep the skin color.
        int color = SkinManager.getInstance(this).getColor(R.color.skin_bgcolor1);
        if (item.ctype == 9999) {
            switch (item.type) {
                case 1:
                    color = getResources().getColor(R.color.bg_color_rank_hit);
                    break;
                case 3:
                    color = getResources().getColor(R.color.bg_color_rank_new);
                    break;
                case 5:
                    color = getResources().getColor(R.color.bg_color_rank_fans);
                    break;
            }
        } else if (item.ctype == 1 && item.type == 5) {
            color = getResources().getColor(R.color.bg_color_ugc);
        }
        topTitleView.setBackgroundColor(color);
    }

}
