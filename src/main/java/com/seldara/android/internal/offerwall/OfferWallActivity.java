/*
 * Hosts the shared offer wall view from the SDK and acts as its listener, turning its callbacks
 * into activity actions. Close finishes the screen, navigate opens the URI with ACTION_VIEW, and
 * onError opens the store page for the given id through a market URI.
 */
package com.seldara.android.internal.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.seldara.android.SeldaRa;

/**
 * Shows the offer wall's page. Offers open in the browser or the app store; the wall's close link
 * closes the screen.
 */
public class OfferWallActivity extends Activity implements OfferWall.Listener {

    private OfferWall offerWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offerWall = SeldaRa.get().getOfferWall();
        setContentView(offerWall.attach(this));
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the shared offer wall obtained in onCreate before the
        // activity is torn down.
        offerWall.detachListener(this);
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onError(@NonNull String appStoreId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appStoreId)));
    }

    @Override
    public void navigate(@NonNull Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
