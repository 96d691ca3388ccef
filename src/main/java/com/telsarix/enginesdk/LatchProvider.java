/*
 * Exposes a CountDownLatch that the awaitLatch helpers block on until its count reaches zero.
 */
package com.telsarix.enginesdk;

import java.util.concurrent.CountDownLatch;

public interface LatchProvider {
    CountDownLatch getLatch();
}
