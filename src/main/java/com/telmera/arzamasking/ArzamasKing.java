/*
 * Activity that owns the in-app billing manager: it builds the manager in onCreate, gives it the
 * first claim on activity results, and shuts it down in onDestroy before the activity's own
 * teardown.
 */
package com.telmera.arzamasking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelleto.core.Common.GameConfig;
import com.pelleto.core.Common.Logger;
import com.pelleto.core.InAppManager.InAppManager;

public class ArzamasKing extends Activity {
	private InAppManager mInAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done before the manager is built, so logging during its setup already follows
		// GameConfig.
		Logger.setLogEnabled(GameConfig.LOGGER_ENABLED);
		mInAppManager = new InAppManager(this, GameConfig.getBase64EncodedPublicKey());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mInAppManager.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mInAppManager.onDestroy();
		super.onDestroy();
	}
}
