/*
 * Lists installed apps, each with an add button that moves the app into the ignore list. Each row
 * shows a cached icon at once, or a placeholder while an AsyncTask loads the icon on the thread
 * pool. That task shrinks large bitmaps and stores the result in mIconCache keyed by package name,
 * so later rows for the same app skip the load. Pressing add puts the app into
 * PhotoClearApplication.ingoreList and saved storage unless its package is already saved. It then
 * tells the optional deleteItem listener and removes the row from this adapter's list.
 */
package com.ixtavik.boost.cleaner.clean.activity.ignoreadapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;
import com.ixtavik.boost.cleaner.manager.adapter.MyBaseAdapter;

public class AppListAdapter extends MyBaseAdapter<AppItem> {

    private LruCache<String, Drawable> mIconCache;

    public AppListAdapter(Context ctx) {
        super(ctx);

        // maxMemory is in bytes, so this is the heap limit in KB, and a quarter of it becomes the
        // cache size. With no sizeOf override, LruCache counts each icon as 1. For a 256 MB heap
        // that allows 65536 icons before the least recently used is evicted.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;

        mIconCache = new LruCache<String, Drawable>(cacheSize);
    }

    public LruCache<String, Drawable> getIconCache() {
        return mIconCache;
    }

    @Override
    public View getView2(final int position, View contentView, ViewGroup parent) {
        HolderView holderView = null;

        // a new item view is always inflated; recycled views are not reused
        if (true) {
            contentView = inflater.inflate(R.layout.game_apps_item, parent, false);
            holderView = new HolderView(contentView);
            contentView.setTag(holderView);
        } else {
            holderView = (HolderView) contentView.getTag();
        }

        final AppItem item = list.get(position);


        Drawable cacheIcon = mIconCache.get(item.getPackageName());
        final Resources res = holderView.icon.getResources();
        if(cacheIcon != null){
            holderView.icon.setImageDrawable(cacheIcon);
        }else {
            try {
                // The placeholder keeps the row from looking blank while its icon loads. An
                // OutOfMemoryError while setting it is ignored, and the view then stays empty.
                holderView.icon.setImageResource(R.drawable.ic_android);
            } catch (OutOfMemoryError e) {}

            // The icon view's tag holds the task last started for it. Cancelling that task keeps a
            // stale load from overwriting this row's icon, since a cancelled AsyncTask skips
            // onPostExecute.
            AsyncTask oldTask = (AsyncTask) holderView.icon.getTag();
            if (oldTask != null) {
                oldTask.cancel(true);
            }

            // The anonymous task needs a final reference to the holder it will update when the
            // load finishes.
            final HolderView finalHolder = holderView;
            AsyncTask<String, Void, Drawable> task = new AsyncTask<String, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(String... params) {
                    return loadIcon(params);
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    applyIcon(drawable);
                }

                protected Drawable loadIcon(String... params) {
                    Drawable icon = null;
                    if (params.length > 0) {
                        String packageName = params[0];
                        PackageManager pm = AppListAdapter.this.context.getPackageManager();

                        // load icon, scaled down to at most 168x168
                        try {
                            icon = pm.getApplicationIcon(packageName);
                            // Only bitmap-backed icons are resized; any other drawable type is
                            // returned as loaded.
                            if (icon instanceof BitmapDrawable) {
                                Bitmap b = ((BitmapDrawable) icon).getBitmap();
                                // Either side over 168 triggers a scale to exactly 168x168,
                                // without keeping the aspect ratio. A 192x144 bitmap becomes
                                // 168x168, while a 144x144 one is left untouched.
                                if (b.getWidth() > 168 || b.getHeight() > 168) {
                                    Bitmap bDownSized = Bitmap.createScaledBitmap(b, 168, 168, true);
                                    icon = new BitmapDrawable(res, bDownSized);
                                }
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError oome) {
                            icon = null;
                        } catch (Exception e) {
                            icon = null;
                        }
                    }

                    return icon;
                }

                protected void applyIcon(Drawable icon) {
                    // A null from a missing package or a failed load leaves the placeholder in
                    // place and caches nothing, so the next bind tries the load again.
                    if (icon != null) {
                        finalHolder.icon.setImageDrawable(icon);
                        mIconCache.put(item.getPackageName(), icon);
                    }
                }
            };
            holderView.icon.setTag(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getPackageName());
        }


        holderView.name.setText(item.getName());
        //添加到忽略列表
        holderView.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing a bar to the saved string makes the match cover whole names only,
                // given that each saved entry ends with a bar. For example, "a.b|c.d|" becomes
                // "|a.b|c.d|", which contains "|c.d|" but not "|c|".
                if (!("|" + PhotoClearApplication.getApplication().getIgnoreApp()).contains("|" + list.get(position).getPackageName() + "|")) {
                    PhotoClearApplication.getApplication().ingoreList.add(0, list.get(position));
                    PhotoClearApplication.getApplication().svaeIgnoreApp(list.get(position).getPackageName());
                }
                // The listener, when set, hears of every added app, even one whose package was
                // already saved.
                if(deleteItems != null){
                    deleteItems.setItem(list.get(position).getPackageName());
                }
                // position is the value captured when this row was bound. Removing it and calling
                // notifyDataSetChanged rebinds the rows, which then capture fresh positions.
                list.remove(position);
                notifyDataSetChanged();
            }
        });


        return contentView;
    }

    class HolderView {
        ImageView addButton;
        ImageView icon;
        TextView name;

        public HolderView(View base) {
            this.addButton = (ImageView) base.findViewById(R.id.iv_add_game);
            this.icon = (ImageView) base.findViewById(R.id.iv_game_app_icon);
            this.name = (TextView) base.findViewById(R.id.tv_game_app_name);
        }
    }

    /**
     * Optional; while it is null, an added app is not reported to anyone.
     */
    public deleteItem deleteItems;
    public interface deleteItem{
        void setItem(String packageName);
    }

    public void setOnDeleteItem(deleteItem deleteItems){
        this.deleteItems = deleteItems;
    }

}
