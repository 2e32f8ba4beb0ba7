package com.brirevan.wechat.model.entities.net;

import com.brirevan.wechat.model.entities.view.CustomGroup;
import java.util.List;

/**
 * The dialogs the home list shows, as the server gives them.
 */
public class HomeChatDialogListRes {

    private List<CustomGroup> groups;
    private List<NetFamilyAccount> families;

    public List<CustomGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<CustomGroup> groups) {
        this.groups = groups;
    }

    public List<NetFamilyAccount> getFamilies() {
        return families;
    }

    public void setFamilies(List<NetFamilyAccount> families) {
        this.families = families;
    }
}
