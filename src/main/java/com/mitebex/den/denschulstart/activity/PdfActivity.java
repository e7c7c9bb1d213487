/*
 * Shows a PDF full screen through a PdfFragment. showActivity packs the file path and display name
 * into the extras "patch" and "name", and onCreate hands all extras to the fragment as its
 * arguments.
 */
package com.mitebex.den.denschulstart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mitebex.den.denschulstart.fragments.PdfFragment;

public class PdfActivity extends AppCompatActivity {

    public static void showActivity(Activity activity, String patch, String name) {
        Intent intent = new Intent(activity, PdfActivity.class);
        intent.putExtra("patch", patch);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment with its arguments, so adding
        // it here again would show it twice.
        if (savedInstanceState == null) {
            PdfFragment fragment = new PdfFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
