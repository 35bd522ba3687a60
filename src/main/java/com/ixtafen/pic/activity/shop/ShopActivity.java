package com.ixtafen.pic.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.base.AppActivity;

import lib.core.app.helper.GameData;

/**
 * The shop: shows the player's coins. It closes by back, or by its close button, shown only when
 * the "hasClose" extra is "true".
 */
public class ShopActivity extends AppActivity {

    @Override
    protected void setupBeforeContent() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop);
        ((TextView) findViewById(R.id.shop_coins)).setText(GameData.getCoins() + " coins");
        View closeButton = findViewById(R.id.shop_close);
        if ("true".equals(getIntent().getStringExtra("hasClose"))) {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setupAfterContent() {
    }
}
