// Stand-in for Play services' task listener, used by the Firebase Instance ID stand-in (the push server can't be had here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
