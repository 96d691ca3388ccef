/*
 * Work that compute runs off the main thread; its int result later reaches onComplete.
 */
package com.telsarix.enginesdk;

interface Task {

    int compute();

    void onComplete(int result);

}
