// Stand-in for com.amazonaws.auth.AWSCredentials of the object-store vendor's AWS-derived SDK (not served).
package com.amazonaws.auth;

public interface AWSCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
