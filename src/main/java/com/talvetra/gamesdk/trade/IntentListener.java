/*
 * Receives the outcome of an intent-based flow: cancel, success with data, or failure.
 */
package com.talvetra.gamesdk.trade;

import android.content.Intent;

public interface IntentListener {
    void onCancel();
    void onSuccess(Intent data);
    void onFial(Exception e);
}
