package com.ixtavik.boost.cleaner.gameboost.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;
import com.ixtavik.boost.cleaner.manager.adapter.MyBaseAdapter;

import java.util.List;

/**
 * Adapter for the add-game picker. Tapping a row's add button puts the app into the game list
 * (ahead of the add and ad tiles), saves it to GAMELIST and drops the row from this adapter.
 */
public class GameAppAdapter extends MyBaseAdapter<AppItem> {

    public GameAppAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView2(final int position, View contentView, ViewGroup parent) {
        HolderView holderView;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.game_apps_item, parent, false);
            holderView = new HolderView(contentView);
            contentView.setTag(holderView);
        } else {
            holderView = (HolderView) contentView.getTag();
        }

        final AppItem item = list.get(position);
        // LoadAppInfo leaves drawable null when the icon could not be loaded.
        if (item.drawable != null) {
            holderView.icon.setImageDrawable(item.drawable);
        } else {
            holderView.icon.setImageResource(R.drawable.ic_android);
        }
        holderView.name.setText(item.getName());
        holderView.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = item.getPackageName();
                // GAMELIST is "pkg;pkg;", so a whole entry is matched, not a part of a longer name.
                if (!(";" + PhotoClearApplication.getApplication().getGameList()).contains(";" + packageName + ";")) {
                    List<AppItem> gameApps = PhotoClearApplication.gameApps;
                    int index = 0;
                    while (index < gameApps.size() && gameApps.get(index).getType() == 1) {
                        index++;
                    }
                    item.setType(1);
                    item.setShowRemove(false);
                    gameApps.add(index, item);
                    PhotoClearApplication.getApplication().saveGameList(packageName);
                }
                if (deleteItems != null) {
                    deleteItems.setItem(packageName);
                }
                list.remove(item);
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

    public deleteItem deleteItems;

    public interface deleteItem {
        void setItem(String packageName);
    }

    public void setOnDeleteItem(deleteItem deleteItems) {
        this.deleteItems = deleteItems;
    }
}
