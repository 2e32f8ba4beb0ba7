package com.brirevan.wechat.presenter.contract;

public interface IDeleteStudentPresenter {
}
