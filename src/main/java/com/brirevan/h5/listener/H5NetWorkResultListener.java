package com.brirevan.h5.listener;

/**
 * Returning true stops the remaining listeners from receiving this result.
 */
public interface H5NetWorkResultListener {
    /**
     * 请求结果回调
     *
     * @param success 请求是否成功
     * @return 是否拦截，后面的回调是否执行，false为不拦截，继续执行其他回调
     */
    boolean onH5NetWorkResult(boolean success);
}
