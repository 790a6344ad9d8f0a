package com.calmevan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calmevan.R;
import com.calmevan.fragment.ColectMoneyFragment;
import com.calmevan.util.BaseActivity;

public class ColectMoneyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the fragment is added, because the container R.id.frame
		// comes from it.
		setContentView(R.layout.activity_colectmoney);
		initFakeTitle();
		setTitle("我要收款");
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		// Adds a ColectMoneyFragment into the frame on the first create only; a recreated activity
		// gets back the fragment that was restored there.
		if (savedInstanceState == null)
			transaction.add(R.id.frame,new ColectMoneyFragment()).commit();


	}
}
