// Stand-in for com.amazonaws.services.s3.model.ObjectMetadata of the object-store vendor's AWS-derived SDK (not served): user metadata (x-amz-meta-*).
package com.amazonaws.services.s3.model;

import java.util.Map;
import java.util.TreeMap;

public class ObjectMetadata {

    private final Map<String, String> userMetadata = new TreeMap<>();

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
