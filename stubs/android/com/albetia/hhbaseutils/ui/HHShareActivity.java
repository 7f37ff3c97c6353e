// Stand-in for the maker's base library (com.albetia.hhbaseutils): an image activity that is told when a share ends.
package com.albetia.hhbaseutils.ui;

public abstract class HHShareActivity extends HHBaseImageActivity {

	/** Called when a share ends, with the share's type and how it completed. */
	protected abstract void onShareFinishListener(int shareType, int completeCode);
}
