package com.brirevan.im.core.common.exception;

import java.io.IOException;

public class DisconnectedException extends IOException {
    public DisconnectedException(String message) {
        super(message);
    }
}
