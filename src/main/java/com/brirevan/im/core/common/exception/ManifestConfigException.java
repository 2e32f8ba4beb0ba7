package com.brirevan.im.core.common.exception;

public class ManifestConfigException extends RuntimeException {
    public ManifestConfigException(String message) {
        super(message);
    }
}
