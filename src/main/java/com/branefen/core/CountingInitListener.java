/*
 * Wraps an SDK initialization listener so that it fires once, after a set number of completion
 * calls. Each call decrements the counter, and at zero the wrapped listener is run on the main
 * thread and then cleared.
 */
package com.branefen.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.common.Preconditions;
import com.mopub.common.SdkInitializationListener;

public class CountingInitListener implements SdkInitializationListener {

  private int remaining;
  @Nullable private SdkInitializationListener listener;

  public CountingInitListener(@NonNull SdkInitializationListener l, int r) {
    Preconditions.checkNotNull(l);
    listener = l;
    remaining = r;
  }

  @Override
  public void onInitializationFinished() {
    // A starting count of 0 or less fires on the first call. Calls after the count passes zero
    // post again but find the listener null, so the wrapped listener runs only once.
    if (--remaining <= 0) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          if (listener != null) {
            listener.onInitializationFinished();
            listener = null;
          }
        }
      });
    }
  }
}
