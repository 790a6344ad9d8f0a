/*
 * Shows a static identity-photo upload example: onCreate inflates its layout and sets the screen
 * title, with no other behaviour.
 */
package com.calmevan.activity;

import android.os.Bundle;

import com.calmevan.R;
import com.calmevan.base.BaseActivity;

public class IdentityPhotoUploadExampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_photoupload_example);
        setTitle("认证示例");
    }
}
