package com.ixtavik.boost.cleaner.cpuload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the current CPU load in percent. While the screen is shown, a worker thread reads the
 * "cpu" line of /proc/stat once a second and shows the busy share of the time that passed between
 * two readings.
 */
public class MyCpuLoadActivity extends AppCompatActivity {
    private static final long SAMPLE_INTERVAL = 1000;
    private TextView mTvLoad;
    /**
     * The thread sampling for the shown screen; a thread stops once it is no longer this one.
     */
    private volatile Thread sampler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_load);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cpu_load);
        toolbar.setTitle(R.string.cpu_load_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvLoad = (TextView) findViewById(R.id.tv_cpu_load);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sampler = new Thread(new Runnable() {
            @Override
            public void run() {
                long[] last = readCpuTimes();
                while (sampler == Thread.currentThread()) {
                    try {
                        Thread.sleep(SAMPLE_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    long[] now = readCpuTimes();
                    if (last != null && now != null && now[0] > last[0]) {
                        long total = now[0] - last[0];
                        long idle = now[1] - last[1];
                        final int percent = (int) ((total - idle) * 100 / total);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvLoad.setText(getString(R.string.cpu_load_percent, percent));
                            }
                        });
                    }
                    last = now;
                }
            }
        });
        sampler.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sampler = null;
    }

    /**
     * {total, idle} jiffies from the first line of /proc/stat ("cpu user nice system idle iowait
     * irq softirq steal ..."); idle counts idle and iowait. Null when the file cannot be read.
     */
    private static long[] readCpuTimes() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            // Fields 9 and 10 (guest time) are already counted in user and nice.
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
            return new long[]{total, idle};
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
