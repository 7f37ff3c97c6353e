// Stand-in for the maker's base library (com.albetia.hhbaseutils): the main activity with a bottom tab bar of fragments.
package com.albetia.hhbaseutils.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.R;

/**
 * One tab per item name, each a copy of getItemStyle() with its drawable above the name. A tab's
 * fragment is made by getFragment() when it is first chosen and then shown and hidden; the first
 * tab is chosen at the start.
 */
public abstract class HHBaseMainActivity extends HHBaseActivity {
	private RadioGroup radioGroup;
	private Fragment[] fragments;

	protected abstract int[] getDrawableIDs();

	protected abstract String[] getItemNames();

	protected abstract RadioButton getItemStyle();

	protected abstract Fragment getFragment(int position);

	protected abstract Drawable getMainBottomBackgroundDrawable();

	/** Called once the tabs are built. */
	protected void initOther() {
	}

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.hh_activity_main, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.hh_rg_main);
		return view;
	}

	@Override
	public void initValues() {
		String[] names = getItemNames();
		int[] drawableIDs = getDrawableIDs();
		fragments = new Fragment[names.length];
		radioGroup.setBackground(getMainBottomBackgroundDrawable());
		for (int i = 0; i < names.length; i++) {
			RadioButton button = getItemStyle();
			button.setId(i + 1);
			button.setText(names[i]);
			button.setGravity(Gravity.CENTER);
			button.setButtonDrawable((Drawable) null);
			button.setCompoundDrawablesWithIntrinsicBounds(0, drawableIDs[i], 0, 0);
			radioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		initOther();
	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showFragment(checkedId - 1);
			}
		});
		radioGroup.check(1);
	}

	private void showFragment(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
			transaction.add(R.id.hh_fl_main_content, fragments[position]);
		} else {
			transaction.show(fragments[position]);
		}
		transaction.commit();
	}
}
