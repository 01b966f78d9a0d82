/*
 * Ad listener that keeps the given context and overrides every ad event with an empty body, so
 * loads, failures, opens and closes all pass silently.
 */
package com.evtezo.srilankaradio;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
  private Context mContext;

  /**
   * The context is stored as given, with no null check.
   */
  public ToastAdListener(Context context) {
    this.mContext = context;
  }

  @Override
  public void onAdLoaded() {

  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
  }

  @Override
  public void onAdOpened() {
  }

  @Override
  public void onAdClosed() {
  }

  @Override
  public void onAdLeftApplication() {
   
  }
}
