// Stand-in for com.amazonaws.services.s3.model.CannedAccessControlList of the object-store vendor's AWS-derived SDK (not served).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead("public-read");

    private final String headerValue;

    CannedAccessControlList(String headerValue) {
        this.headerValue = headerValue;
    }

    /** The x-amz-acl header value. */
    @Override
    public String toString() {
        return headerValue;
    }
}
