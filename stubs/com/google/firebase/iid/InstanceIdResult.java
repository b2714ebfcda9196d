// Stand-in for Firebase's InstanceIdResult (not served outside Google's repository).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
