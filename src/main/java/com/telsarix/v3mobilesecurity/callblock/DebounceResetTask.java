/*
 * Clears CallBlocker's debounce flag so that the next ringing event is handled.
 */
package com.telsarix.v3mobilesecurity.callblock;

final class DebounceResetTask implements Runnable {
   @Override
   public void run() {
      CallBlocker.debouncing = false;
   }

}
