// Stand-in for Google Play services' OnCompleteListener (not served outside Google's repository).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
