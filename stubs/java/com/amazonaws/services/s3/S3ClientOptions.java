// Stand-in for com.amazonaws.services.s3.S3ClientOptions of the object-store vendor's AWS-derived SDK (not served).
package com.amazonaws.services.s3;

public class S3ClientOptions {

    /** Only meaningful for V4 signing (payload hash); the stand-in signs with V2, which hashes no payload. */
    private boolean payloadSigningEnabled;

    public void setPayloadSigningEnabled(boolean payloadSigningEnabled) {
        this.payloadSigningEnabled = payloadSigningEnabled;
    }

    public boolean isPayloadSigningEnabled() {
        return payloadSigningEnabled;
    }
}
