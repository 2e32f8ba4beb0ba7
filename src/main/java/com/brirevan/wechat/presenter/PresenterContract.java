package com.brirevan.wechat.presenter;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

import rx.Observable;

/**
 * 群管理页面的 presenter 接口
 */
public interface PresenterContract {

    /**
     * 建群：可选的联系人，选定成员和群名后创建
     */
    interface CreateGroupContract {
        List<DbContact> getContacts();

        void showGroupMembers(List<GroupMemberListBean> list, String groupName);
    }

    /**
     * 从群中删除学生
     */
    interface DeleteStudentContract {
        Observable<Object> deleteStudents(List<String> accountIds);
    }
}
