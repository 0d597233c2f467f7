/*
 * Shows and acts on the shared list PhotoClearApplication.mEntitiesList, which
 * NotifyListenerService fills and this screen reads, clears and shortens. The activity keeps no
 * copy of the list: the adapter reads it directly on every call, so each change must be followed
 * by notifyDataSetChanged. Refreshes come from the service's ACTION_LIST_CHANGED local broadcast,
 * from onResume, and from this screen's own clear and open actions. The app chooser saves its
 * choice through PhotoClearApplication, and the service reads that choice for each notification it
 * sees.
 */
package com.ixtavik.boost.cleaner.notificationmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.notificationmanager.notifyentity.NotificationEntity;
import com.ixtavik.boost.cleaner.notificationmanager.service.NotifyListenerService;
import com.ixtavik.boost.cleaner.notificationmanager.utils.NotificationManagerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists the notifications NotifyListenerService took off the bar (PhotoClearApplication
 * .mEntitiesList): a tap opens one, "clear" empties the list, "apps" chooses whose
 * notifications are taken.
 */
public class NotificationManagerActivity extends AppCompatActivity {
    /**
     * Action string of the system screen where the user grants notification access; the access
     * button opens it.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private Button mBtAccess;
    private ListView mLvNotification;
    private NotificationAdapter mAdapter;

    /**
     * It only redraws, because the service has already put the new entry into the shared list. It
     * is registered in onCreate and unregistered in onDestroy, so it also fires while the activity
     * is paused.
     */
    private BroadcastReceiver mListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notification);
        toolbar.setTitle(R.string.notification_manager_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Its visibility is decided in onResume, not here, so that it reflects the current access
        // state each time the screen comes back.
        mBtAccess = (Button) findViewById(R.id.bt_notification_access);
        mBtAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        mLvNotification = (ListView) findViewById(R.id.lv_notification);
        mLvNotification.setEmptyView(findViewById(R.id.tv_notification_empty));
        mAdapter = new NotificationAdapter();
        mLvNotification.setAdapter(mAdapter);
        mLvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into the shared list, because
                // getCount, getItem and getView read that same list in the same order.
                openNotification(PhotoClearApplication.mEntitiesList.get(position));
            }
        });
        findViewById(R.id.bt_notification_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list itself, so the entries the service stored are gone, not
                // just the visible rows.
                PhotoClearApplication.mEntitiesList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.bt_notification_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseApps();
            }
        });
        // Registered only after mAdapter is assigned, because onReceive uses mAdapter straight
        // away.
        LocalBroadcastManager.getInstance(this).registerReceiver(mListReceiver,
                new IntentFilter(NotifyListenerService.ACTION_LIST_CHANGED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button disappears once the user comes back from the
        // settings screen with access granted.
        mBtAccess.setVisibility(NotificationManagerUtils.isNotificationListenerEnabled(this) ? View.GONE : View.VISIBLE);
        // Redraws the rows on every return to the screen, in addition to the broadcast refresh.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the LocalBroadcastManager singleton
        // would keep a reference to the finished activity and its adapter.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mListReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the notification's own intent (or opens its app when it had none) and drops it from
     * the list.
     */
    private void openNotification(NotificationEntity entity) {
        PendingIntent contentIntent = entity.getContentIntent();
        // Stays false when the entity has no content intent or when send() throws
        // CanceledException because the sender has cancelled it. In both cases the code falls
        // through to launching the app.
        boolean opened = false;
        if (contentIntent != null) {
            try {
                contentIntent.send();
                opened = true;
            } catch (PendingIntent.CanceledException e) {
            }
        }
        if (!opened) {
            // getLaunchIntentForPackage returns null for a package with no launcher entry. Nothing
            // opens then, but the entry is still removed below.
            Intent launch = getPackageManager().getLaunchIntentForPackage(entity.getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        }
        // Runs whether or not anything opened, so a tapped entry never stays in the list.
        // NotificationEntity does not override equals, so this removes exactly this instance.
        PhotoClearApplication.mEntitiesList.remove(entity);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Multi-choice dialog: "all apps" first, then every launchable app. The choice replaces the
     * saved one; package names are saved with a ';' after each so one name never matches inside
     * another.
     */
    private void showChooseApps() {
        final PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only apps with a launcher activity are offered in the chooser.
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        final List<String> pkgs = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // Sorting by display label before removing duplicates means that a package with several
        // launcher activities keeps the label of its alphabetically first one.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            // Skips this app, which the service also ignores, and any package already added. This
            // keeps pkgs and labels index-aligned.
            if (pkg.equals(getPackageName()) || pkgs.contains(pkg)) {
                continue;
            }
            pkgs.add(pkg);
            labels.add(info.loadLabel(pm).toString());
        }
        final PhotoClearApplication application = PhotoClearApplication.getApplication();
        String saved = application.getUnNotification();
        // Slot 0 is the "all apps" row, so app i sits at i + 1 in both arrays; for example, three
        // apps give arrays of four slots.
        final boolean[] checked = new boolean[pkgs.size() + 1];
        CharSequence[] items = new CharSequence[pkgs.size() + 1];
        items[0] = getString(R.string.notification_all_apps);
        checked[0] = application.getUnIsAll();
        for (int i = 0; i < pkgs.size(); i++) {
            items[i + 1] = labels.get(i);
            // An app starts ticked when its name plus ';' appears in the saved string; for
            // example, a saved value of "com.foo;com.bar;" ticks com.foo and com.bar.
            checked[i + 1] = saved.contains(pkgs.get(i) + ";");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.notification_choose_apps)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The dialog only edits this array. Nothing is saved until confirm, so
                        // cancel throws away the changes.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cleanUnNotification also clears the "all" switch, so it is set again after.
                        application.cleanUnNotification();
                        application.setUnIsAll(checked[0]);
                        for (int i = 0; i < pkgs.size(); i++) {
                            if (checked[i + 1]) {
                                // Each chosen package is passed with its ';' suffix, the same form
                                // that the contains checks here and in NotifyListenerService look
                                // for.
                                application.setUnNotification(pkgs.get(i) + ";");
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Holds no data of its own; count, items and rows come from the shared list at call time.
     */
    class NotificationAdapter extends BaseAdapter {
        /**
         * Shows only hours and minutes, so entries posted on different days show no date.
         */
        private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        @Override
        public int getCount() {
            return PhotoClearApplication.mEntitiesList.size();
        }

        @Override
        public Object getItem(int position) {
            return PhotoClearApplication.mEntitiesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever an earlier entry is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and caches its child views in
            // the tag so a reused row skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(NotificationManagerActivity.this).inflate(R.layout.item_notification, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_notification_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_notification_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_notification_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_notification_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NotificationEntity entity = PhotoClearApplication.mEntitiesList.get(position);
            try {
                // getApplicationIcon throws NameNotFoundException when the posting app is no
                // longer installed; the system's default app icon is shown instead.
                holder.icon.setImageDrawable(getPackageManager().getApplicationIcon(entity.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            holder.title.setText(entity.getTitle());
            holder.content.setText(entity.getContent());
            // The post time is taken as epoch milliseconds and formatted in the device's time
            // zone.
            holder.time.setText(format.format(new Date(entity.getPostTime())));
            return convertView;
        }
    }

    /**
     * Cache of one row's child views, stored as the row view's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView time;
    }
}
