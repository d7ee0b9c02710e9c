/*
 * Callback that receives one boolean flag each time some state changes.
 */
package com.brinedor.fotoime.ui;

public interface StateListener {
    void onStateChanged(boolean active);
}
