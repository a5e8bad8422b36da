/*
 * Shows a consent screen with a checkbox and a sentence whose Privacy Policy and Terms of Services
 * parts open A_PrivacyTerms. OK moves on to A_Login only when the box is checked, first recording
 * "1" through ReferenceManager; otherwise it shows a toast and stays.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.ReferenceManager;

import java.util.Objects;

public class A_PermissionsConfirm extends AppCompatActivity {
	final Context context = this;
	
	@BindView(R.id.CBcheck) CheckBox CBcheck;
	@BindView(R.id.TVterms) TextView TVterms;
	@BindView(R.id.BTNOK) Button BTNOK;
	
	ReferenceManager referenceManager;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions_confirm);
		ButterKnife.bind(this);
		Objects.requireNonNull(getSupportActionBar()).hide();
		referenceManager = new ReferenceManager(this);
		// setStatusBarColor exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.black));
		}
		
		SpannableString ss = new SpannableString("By continuing you agree to our Privacy Policy " +
				"and Terms of Services ");
		// Each span opens A_PrivacyTerms with its own flag_show value: "2" for the terms text and
		// "1" for the privacy text.
		ClickableSpan clickableSpanTerms = new ClickableSpan() {
			@Override public void onClick(View textView) {
				Intent intent = new Intent(A_PermissionsConfirm.this, A_PrivacyTerms.class);
				intent.putExtra("flag_show", "2");
				startActivity(intent);
			}
		};
		
		ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
			@Override public void onClick(View textView) {
				Intent intent = new Intent(A_PermissionsConfirm.this, A_PrivacyTerms.class);
				intent.putExtra("flag_show", "1");
				startActivity(intent);
			}
		};
		
		// Offsets are character positions in the text above and must change with it. 30 to 45
		// covers " Privacy Policy" with its leading space, and 50 to 68 covers "Terms of Services
		// " to the end. 68 is the full length, so a shorter text makes setSpan throw.
		ss.setSpan(clickableSpanTerms, 50, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(clickableSpanPrivacy, 30, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TVterms.setText(ss);
		// Without LinkMovementMethod the spans are drawn but taps do not reach their onClick.
		TVterms.setMovementMethod(LinkMovementMethod.getInstance());
		
		BTNOK.setOnClickListener(v -> {
			if (CBcheck.isChecked()) {
				referenceManager.createReferenceManager("1");
				A__Functions.move_activityfinish(A_PermissionsConfirm.this, A_PermissionsConfirm.this, A_Login.class);
			} else
				Toast.makeText(context, "Please agree to our Terms and Conditions", Toast.LENGTH_SHORT).show();
		});
	}
}
