/*
 * Acts as a pass-through launch screen that opens MainFragmentViewer immediately and never shows a
 * layout of its own.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CustomWelcome extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=new Intent(CustomWelcome.this,MainFragmentViewer.class);
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back from the viewer does not
        // return here.
        finish();
    }
}
