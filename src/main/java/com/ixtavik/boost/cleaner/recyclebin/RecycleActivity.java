/*
 * Hosts the recycle-bin screen as a tabbed pager. onCreate reads the optional "flag" extra, runs
 * DeleteSpFileUtil's exceed7dayDelete, builds the toolbar and pages, and prepares an interstitial
 * that onDestroy shows once the activity is finishing. The pages depend on PhotoClearApplication's
 * isInstallWhatsApp: when it is set, a WhatsApp fragment sits at index 0 and the photo fragment at
 * index 1; otherwise the photo fragment is the only page and the tab strip is hidden. onResume and
 * the page listener both rely on that index order.
 */
package com.ixtavik.boost.cleaner.recyclebin;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.manager.adapter.VpAdapter;
import com.ixtavik.boost.cleaner.recyclebin.fragment.FragmentPhoto;
import com.ixtavik.boost.cleaner.recyclebin.fragment.FragmentWhats;
import com.ixtavik.boost.cleaner.recyclebin.utils.DeleteSpFileUtil;

import java.util.ArrayList;
import java.util.List;

public class RecycleActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;
    TabLayout tabLayout;
    /**
     * Value of the "flag" intent extra, null when absent; only "photo" changes anything, in
     * onResume.
     */
    private String mFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        mFlag = getIntent().getStringExtra("flag");
        // Called before initView, so this pass finishes before either fragment is created.
        DeleteSpFileUtil.getDeleteSpFileUtil().exceed7dayDelete();
        initView();
        // Initialized here so that the showInterstitialAd call in onDestroy works with a prepared
        // helper.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come first, since getSupportActionBar is used right after it;
        // the up arrow it enables is handled by the navigation listener below, which just finishes
        // the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);
        // View.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewPager = findViewById(R.id.vp_group);
        // setupViewPager fills both lists in matching order, so title i labels fragment i.
        mFragments = new ArrayList<>();
        mFragmentTitles = new ArrayList<>();
        tabLayout = findViewById(R.id.tl_title);
        // With at most two pages, a limit of 1 keeps both fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager(mViewPager);
        // Called after setupViewPager has set the adapter, since setupWithViewPager builds one tab
        // per adapter page.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Decided again on every resume. With WhatsApp present, a "photo" flag jumps to index 1,
        // the photo page; without it the photo fragment is the only page at index 0, so no jump is
        // needed and the tab strip is hidden.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
            tabLayout.setVisibility(View.VISIBLE);
            if (mFlag != null) {
                if ("photo".equals(mFlag)) {
                    mViewPager.setCurrentItem(1);
                }
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Adding the WhatsApp page first, and only when the flag is set, fixes the mapping used
        // elsewhere: 0 = WhatsApp and 1 = photo, or 0 = photo alone.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
            mFragmentTitles.add(getResources().getString(R.string.whatsapp_title));
            mFragments.add(FragmentWhats.Instance("whats"));
        }
        mFragmentTitles.add(getResources().getString(R.string.photo_title));
        mFragments.add(FragmentPhoto.Instance("photo"));
        viewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), this.getApplication().getApplicationContext(), mFragments, mFragmentTitles));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Needed only with two pages. Each case refreshes the static itemsAdapter of the
                // fragment at that index and skips it while it is still null; e.g. swiping to
                // position 1 rebinds FragmentPhoto's grid from its current list.
                if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
                    switch (position) {
                        case 0:
                            if (FragmentWhats.itemsAdapter!=null){
                                FragmentWhats.itemsAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 1:
                            if (FragmentPhoto.itemsAdapter!=null){
                                FragmentPhoto.itemsAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is requested as the screen is left for good, after super.onDestroy; a
        // rotation that recreates the screen shows none.
        if (isFinishing()) {
            AdLoadingHelper.getInstance().showInterstitialAd();
        }
    }
}
