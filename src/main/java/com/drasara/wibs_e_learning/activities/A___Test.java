/*
 * A test screen that shows a layout with a restart button and an image. It binds both views
 * through ButterKnife and registers a click listener on the button.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;

public class A___Test extends AppCompatActivity {

	@BindView(R.id.BTNrestart)
	Button BTNrestart;

	@BindView(R.id.IVimage)
	ImageView IVimage;

	final Context context = this;
	final Activity activity = this;
	static String VAL;

	private static final String TAG = A___Test.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Binding has to follow setContentView, because the views are looked up in the content
		// that call installs.
		ButterKnife.bind(this);

		BTNrestart.setOnClickListener(view -> {
		});
	}

}
