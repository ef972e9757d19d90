/*
 * Generic one-method callback; the screen observer passes its state enum to it.
 */
package com.torretia.library.live.receiver;

public interface Observer<T> {
    void onEvent(T t);
}
