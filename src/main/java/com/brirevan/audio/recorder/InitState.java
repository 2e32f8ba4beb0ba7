/*
 * Two constants: 1 means initialized, 0 means uninitialized.
 */
package com.brirevan.audio.recorder;

/**
 * 初始化状态
 *
 */
public interface InitState {
    int STATE_INITIALIZED = 1;
    int STATE_UNINITIALIZED = 0;
}
