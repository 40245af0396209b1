// Stand-in for com.amazonaws.services.s3.model.PutObjectRequest of the object-store vendor's AWS-derived SDK (not served).
package com.amazonaws.services.s3.model;

import com.amazonaws.event.ProgressListener;

import java.io.File;

public class PutObjectRequest {

    private final String bucketName;
    private final String key;
    private final File file;
    private ObjectMetadata metadata;
    private CannedAccessControlList cannedAcl;
    private ProgressListener generalProgressListener;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public CannedAccessControlList getCannedAcl() {
        return cannedAcl;
    }

    public PutObjectRequest withCannedAcl(CannedAccessControlList cannedAcl) {
        this.cannedAcl = cannedAcl;
        return this;
    }

    public ProgressListener getGeneralProgressListener() {
        return generalProgressListener;
    }

    public void setGeneralProgressListener(ProgressListener generalProgressListener) {
        this.generalProgressListener = generalProgressListener;
    }
}
