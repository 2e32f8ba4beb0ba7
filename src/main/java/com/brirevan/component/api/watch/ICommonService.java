package com.brirevan.component.api.watch;

/**
 * 手表组件的公共业务接口
 */
public interface ICommonService {
}
