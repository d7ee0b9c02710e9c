/*
 * Single no-argument callback that callers implement to be told to act.
 */
package com.brinedor.fotoime.ui;

public interface ActionCallback {
    void onAction();
}
