// Stand-in for com.amazonaws.services.s3.AmazonS3 of the object-store vendor's AWS-derived SDK (not served): the calls OosUploader makes.
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.PutObjectRequest;

public interface AmazonS3 {

    void setEndpoint(String endpoint);

    void setS3ClientOptions(S3ClientOptions clientOptions);

    /** Blocks until the upload ends; the outcome goes to the request's general progress listener (completed, failed or cancelled). */
    void putObject(PutObjectRequest putObjectRequest);
}
