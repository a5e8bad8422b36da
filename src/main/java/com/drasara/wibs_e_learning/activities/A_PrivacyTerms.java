/*
 * Shows the terms and conditions text when the intent's flag_show is "2" and the privacy policy
 * otherwise, with the action bar title set to match.
 */
package com.drasara.wibs_e_learning.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;

import java.util.Objects;

/*
Intent flag_show (String)
1: privacy policy
2: terms and conditions
 */
public class A_PrivacyTerms extends AppCompatActivity {
    @BindView(R.id.TVcontent)
    TextView TVcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        ButterKnife.bind(this);
        // Comparing from the literal side keeps a missing flag_show from throwing; a missing flag
        // then falls through to the privacy policy, as does any value other than "2".
        if ("2".equals(getIntent().getStringExtra("flag_show"))) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Terms and Conditions");
            TVcontent.setText(R.string.terms_conditions);
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Privacy Policy");
            TVcontent.setText(R.string.privacy_policy);
        }
    }
}
