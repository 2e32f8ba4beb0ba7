package com.brirevan.component.serviceimpl;

import com.brirevan.component.api.watch.ICommonService;

/**
 * 手表组件的公共业务实现
 */
public class CommonServiceImpl implements ICommonService {
}
