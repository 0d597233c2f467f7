/*
 * Builds a read-only detail view once, in onCreate. It reads the sticky PrivacyEntity from
 * EventBus, fills in the header, then calls showPermissions for the dangerous section and then the
 * normal one. When no entity has been posted, the screen closes at once and nothing is filled in.
 */
package com.ixtavik.boost.cleaner.privacyclean;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.privacyclean.entity.PrivacyEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One app's permissions, dangerous ones first. The app comes as the sticky PrivacyEntity that
 * PrivacyActivity posts before opening this screen.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_module_cleaner);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the screen directly, without going through the options
        // menu.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getStickyEvent returns the last posted event of this type without consuming it.
        PrivacyEntity entity = EventBus.getDefault().getStickyEvent(PrivacyEntity.class);
        if (entity == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_detail_icon)).setImageDrawable(entity.appIcon);
        ((TextView) findViewById(R.id.tv_detail_name)).setText(entity.appName);
        ((TextView) findViewById(R.id.tv_detail_score)).setText(getString(R.string.privacy_score, entity.score));
        // Each section gets its own title view and container, so the two lists never mix.
        showPermissions(entity.appDangerP, (TextView) findViewById(R.id.tv_detail_danger_title),
                (LinearLayout) findViewById(R.id.ll_detail_danger), R.string.privacy_danger_title);
        showPermissions(entity.appNormalP, (TextView) findViewById(R.id.tv_detail_normal_title),
                (LinearLayout) findViewById(R.id.ll_detail_normal), R.string.privacy_normal_title);
    }

    /**
     * Sets the section title with the count and adds one line per permission name.
     */
    private void showPermissions(List<String> permissions, TextView title, LinearLayout list, int titleRes) {
        // A null list counts as zero, so the title still shows a count of 0 and no lines are
        // added.
        int count = permissions == null ? 0 : permissions.size();
        title.setText(getString(titleRes, count));
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            // The line is inflated against the container for its layout params, but not attached;
            // addView then appends it. Because this runs only from onCreate, the lines are not
            // duplicated.
            TextView line = (TextView) inflater.inflate(R.layout.item_privacy_permission, list, false);
            line.setText(permissions.get(i));
            list.addView(line);
        }
    }
}
