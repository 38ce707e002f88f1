package com.quamera.enets.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's screens: each builds its views in initComponents.
 */
public abstract class ENETSBasicActivity extends AppCompatActivity {

    public abstract void initComponents();
}
