/*
 * Only opens MainActivity from setupBeforeContent, before any content is set; it builds no views
 * of its own.
 */
package com.ixtafen.pic.activity.main;

import android.os.Bundle;

import com.ixtafen.pic.activity.base.AppActivity;
import com.ixtafen.pic.activity.base.MainActivity;

public class AppLinkActivity extends AppActivity{
    @Override
    protected void setupBeforeContent() {
        launchActivity(MainActivity.class);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void setupAfterContent() {

    }
}
