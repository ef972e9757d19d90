/*
 * Minimal AppCompat activity that runs only the default creation step and inflates no layout.
 */
package com.example.gzfn.sdkproject;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
