package com.brirevan.wechat.model.entities.net;

import com.brirevan.wechat.model.entities.view.CustomGroup;
import java.util.List;

/**
 * The teacher groups of an account, as the server lists them.
 */
public class NetGroupResEntity {

    private List<CustomGroup> groups;

    public List<CustomGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<CustomGroup> groups) {
        this.groups = groups;
    }
}
