// Stand-in for com.amazonaws.auth.PropertiesCredentials of the object-store vendor's AWS-derived SDK (not served): the (accessKey, secretKey) form.
package com.amazonaws.auth;

public class PropertiesCredentials implements AWSCredentials {

    private final String accessKey;
    private final String secretAccessKey;

    public PropertiesCredentials(String accessKey, String secretAccessKey) {
        if (accessKey == null || secretAccessKey == null) {
            throw new IllegalArgumentException("accessKey and secretKey must not be null");
        }
        this.accessKey = accessKey;
        this.secretAccessKey = secretAccessKey;
    }

    @Override
    public String getAWSAccessKeyId() {
        return accessKey;
    }

    @Override
    public String getAWSSecretKey() {
        return secretAccessKey;
    }
}
