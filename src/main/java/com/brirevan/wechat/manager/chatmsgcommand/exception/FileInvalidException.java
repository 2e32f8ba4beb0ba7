/*
 * Unchecked exception that carries either a message or a wrapped cause, so callers need not
 * declare it.
 */
package com.brirevan.wechat.manager.chatmsgcommand.exception;

/**
 * 文件无效异常
 */
public class FileInvalidException extends RuntimeException {

    public FileInvalidException(String message) {
        super(message);
    }

    public FileInvalidException(Throwable cause) {
        super(cause);
    }
}
