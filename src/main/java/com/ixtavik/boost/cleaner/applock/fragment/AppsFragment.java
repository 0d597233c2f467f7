/*
 * onCreateView loads the launcher apps once and hands them to a static AppListAdapter. Each row
 * reads its switch state from PreferUtils.isLocked and writes every change straight back with
 * setLocked, so the preferences file, not the list, holds the lock state. Turning a switch on also
 * checks that the lock can work: with no pattern set it opens the pattern screen, otherwise it
 * asks for usage access if that is missing.
 */
package com.ixtavik.boost.cleaner.applock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.applock.activity.AppLockSettingActivity;
import com.ixtavik.boost.cleaner.applock.utils.AndroidUtils;
import com.ixtavik.boost.cleaner.applock.utils.PreferUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app manager's first tab: every launcher app with a lock switch. Locked packages are kept in
 * the "applock" preferences through PreferUtils; locking with no pattern set opens
 * AppLockSettingActivity to set one.
 */
public class AppsFragment extends Fragment {

    /**
     * Static so ManagerActivity can refresh it when the tab is shown again.
     */
    public static AppListAdapter mAppListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps_lock, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_applock);
        // The static field is replaced each time the view is created, so it points at the adapter
        // of the latest view.
        mAppListAdapter = new AppListAdapter(getActivity(), loadLauncherApps(getActivity()));
        listView.setAdapter(mAppListAdapter);
        return view;
    }

    /**
     * One entry per package that has a launcher activity, this app left out, sorted by name.
     */
    private static List<ResolveInfo> loadLauncherApps(Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // One package can have several launcher activities; seen.add returns false for a repeat,
        // so only the first entry per package is kept.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && seen.add(pkg)) {
                apps.add(info);
            }
        }
        // Collator orders labels by the device locale's rules rather than by raw char codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Labels are loaded again on every comparison, so sorting n apps loads about n log
                // n labels.
                return collator.compare(a.loadLabel(pm).toString(), b.loadLabel(pm).toString());
            }
        });
        return apps;
    }

    public static class AppListAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<ResolveInfo> mApps;

        public AppListAdapter(Context context, List<ResolveInfo> apps) {
            mContext = context;
            mApps = apps;
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused view still shows its old icon, name and switch until
            // they are set below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_applock, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_applock_icon);
            TextView name = (TextView) convertView.findViewById(R.id.tv_applock_name);
            SwitchCompat lockSwitch = (SwitchCompat) convertView.findViewById(R.id.sc_applock);

            PackageManager pm = mContext.getPackageManager();
            ResolveInfo info = getItem(position);
            final String pkg = info.activityInfo.packageName;
            icon.setImageDrawable(info.loadIcon(pm));
            name.setText(info.loadLabel(pm));
            // the recycled row's listener must not fire for the new row's state
            lockSwitch.setOnCheckedChangeListener(null);
            // setChecked fires any attached listener when the state changes; without the detach
            // above, binding a recycled row would lock or unlock the previous row's package.
            lockSwitch.setChecked(PreferUtils.isLocked(mContext, pkg));
            lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The lock is stored even when no pattern exists yet; LockScreenService skips
                    // locked apps while the pattern is empty, so the lock takes effect once the
                    // pattern screen saves one.
                    PreferUtils.setLocked(mContext, pkg, checked);
                    if (checked) {
                        if ("".equals(PreferUtils.getPatternPassword(mContext))) {
                            // mContext is the activity from onCreateView, so the screen can be
                            // started without FLAG_ACTIVITY_NEW_TASK.
                            mContext.startActivity(new Intent(mContext, AppLockSettingActivity.class));
                        } else {
                            // AppLockSettingActivity runs the same check after saving a pattern,
                            // so both paths end by asking for usage access when it is missing.
                            AndroidUtils.checkUsageAccess(mContext);
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
