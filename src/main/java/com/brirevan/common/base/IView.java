package com.brirevan.common.base;

/**
 * 界面层（View）的标记接口，Presenter 通过它持有界面。
 */
public interface IView {
}
