// Stand-in for SimpleCropView 1.1.x's LoadCallback (com.isseiaoki.simplecropview.callback); called on the main thread.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
