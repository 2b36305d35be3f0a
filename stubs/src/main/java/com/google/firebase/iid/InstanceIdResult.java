// Stand-in for Firebase's instance ID result (com.google.firebase.iid.InstanceIdResult): the push token
// made by the FirebaseInstanceId stand-in.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
