/*
 * Hosts a three-tab pager (app lock list, app manager and apk list) under a toolbar whose settings
 * item is shown only on the app lock tab. onCreate reads the "flag" extra, builds the pager
 * through init and setupViewPager, and then loads an interstitial that onDestroy asks to show. On
 * each page change it refreshes the selected tab's adapter through static fields on the fragment
 * classes. It also rebuilds the menu so onPrepareOptionsMenu can reset the item's visibility.
 */
package com.ixtavik.boost.cleaner.manager.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.applock.activity.AppLockSettingActivity;
import com.ixtavik.boost.cleaner.applock.fragment.AppsFragment;
import com.ixtavik.boost.cleaner.manager.adapter.VpAdapter;
import com.ixtavik.boost.cleaner.manager.fragment.ApkFragment;
import com.ixtavik.boost.cleaner.manager.fragment.AppFragment;

import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends AppCompatActivity {

    public boolean isShow;
    public String flag;
    ViewPager viewPager;
    TabLayout tabLayout;
    private List<String> mFragmentTitles;
    private List<Fragment> mFragments;

    /**
     * Every item is consumed by returning true; only menu_applock_set does anything, opening the
     * app lock settings screen.
     */
    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_applock_set:
                    Intent intent = new Intent(ManagerActivity.this, AppLockSettingActivity.class);
                    startActivity(intent);
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);

        // Read before init, which uses it to choose the starting tab.
        flag = getIntent().getStringExtra("flag");
        init();
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new extras; flag is read
        // only in onCreate, so the starting tab does not change here.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.manager_title));
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both lists must exist before setupViewPager fills them.
        mFragments = new ArrayList<Fragment>();
        mFragmentTitles = new ArrayList<String>();
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_group);

        // With three pages, a limit of 2 keeps every page's fragment alive from any selected page,
        // so none is torn down when another is selected.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        // setupWithViewPager builds tabs from the adapter set at call time, so it must follow
        // setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        // A null flag or "applock" keeps the first tab; any other value, for example "apk", opens
        // the app manager tab at index 1.
        if (flag != null) {
            if (!flag.equals("applock")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Titles and fragments are added in the same order, so index 0 is app lock, 1 the app
        // manager and 2 the apk list; onPageSelected and onPrepareOptionsMenu rely on these
        // indexes.
        mFragmentTitles.add("APP LOCK");
        mFragmentTitles.add(getResources().getString(R.string.tablyout_title_app));
        mFragmentTitles.add(getResources().getString(R.string.tablyout_title_apk));
        mFragments.add(new AppsFragment());
        mFragments.add(AppFragment.Instance("MANAGER"));
        mFragments.add(ApkFragment.Instance("UNISTALL"));

        viewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), getApplication().getApplicationContext(), mFragments, mFragmentTitles));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPrepareOptionsMenu shows the app lock item on tab 0 only.
                invalidateOptionsMenu();
                switch (position) {
                    case 0:
                        // The adapters are static fields read without a fragment instance; a null
                        // one means there is nothing to refresh yet.
                        if (AppsFragment.mAppListAdapter != null) {
                            AppsFragment.mAppListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:

                        if (AppFragment.appAdapter != null) {
                            AppFragment.appAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:

                        if (ApkFragment.apkAdapter != null) {
                            ApkFragment.apkAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // viewPager of tab
        switch (viewPager.getCurrentItem()) {
            case 0:
                menu.findItem(R.id.menu_applock_set).setVisible(true);
                break;
            case 1:
                menu.findItem(R.id.menu_applock_set).setVisible(false);
                break;
            case 2:
                menu.findItem(R.id.menu_applock_set).setVisible(false);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
