/*
 * Callback the adapter uses to hand a ready Intent to the activity for launching.
 */
package com.ixtavik.boost.cleaner.networkcheck;

import android.content.Intent;

public interface onIntentListener {
	void intentListener(Intent intent);
}
