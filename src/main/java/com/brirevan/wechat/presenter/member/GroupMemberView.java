package com.brirevan.wechat.presenter.member;

import androidx.annotation.Nullable;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

/**
 * 展示群成员信息
 */
public interface GroupMemberView {

    /**
     * 从服务器获取成员列表成功后显示群成员
     *
     * @param newlyGroupMemberList
     * @param sortFlag
     */
    void showGroupMembers(List<GroupMemberListBean> newlyGroupMemberList, String sortFlag);

    /**
     * 获取需要显示为选中状态的联系人
     */
    @Nullable
    List<DbContact> getSelectedContacts();

}
