/*
 * Hosts the TV subscribe screen inflated from ActivitySubscribeTvBinding and implements
 * SubscribeView, so the subscribe fragment's loading calls show or hide binding.loadingView.
 * binding is only assigned in onCreate, so showLoading and hideLoading need onCreate to have run
 * first.
 */
package net.syvonix.loolookids.ui.subscribe;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import databinding.ActivitySubscribeTvBinding;

import net.syvonix.groovy.R;
import net.syvonix.loolookids.ui.LooLooTVActivity;

public final class SubscribeTVActivity extends LooLooTVActivity implements SubscribeTVFragment.SubscribeView {

    private ActivitySubscribeTvBinding binding;

    @Override
    public void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscribeTvBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Reports the subscribe screen name to Firebase Analytics on every resume, including each
     * return from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.fb_screen_subscribe), null);
    }
}
