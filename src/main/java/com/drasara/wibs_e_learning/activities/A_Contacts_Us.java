/*
 * Contact screen with two rows: the phone row opens the dialer with the number from resources, and
 * the mail row opens a mail composer addressed to the resource address, showing a toast when no
 * mail app is installed. Views are bound by ButterKnife before any listener is set on them.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;

import java.util.Objects;

public class A_Contacts_Us extends AppCompatActivity {
    @BindView(R.id.LLphone)
    LinearLayout LLphone;
    @BindView(R.id.LLmail)
    LinearLayout LLmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_us);
        ButterKnife.bind(this);
        // Throws when the theme gives the activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Contact Us");
        LLphone.setOnClickListener(v -> A__Functions.makeCall(this, getString(R.string.contact_phone)));
        LLmail.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI is offered only to apps that send mail.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_mail)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No mail app found", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
