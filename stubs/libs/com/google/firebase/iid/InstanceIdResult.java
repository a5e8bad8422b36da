// Stand-in for Firebase Instance ID's result: the push server can't be had here.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
