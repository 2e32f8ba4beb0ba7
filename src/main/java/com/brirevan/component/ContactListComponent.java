/*
 * Component that registers a contact list service with Router and removes it on teardown. It
 * declares dependencies on IAccountComponent, ICloudComponent and IWeChatComponent. configure
 * creates a new ContactListServiceImpl on every call, with no null check, and registers it under
 * IContactListService.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.contactlist.IContactListService;
import com.brirevan.component.api.icloud.ICloudComponent;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ContactListServiceImpl;

public class ContactListComponent extends Component {

    public static final String        TAG = "ContactListComponent";

    private IContactListService mContactListService;

    @Override
    public void dependency() {
        super.dependency();
        // These three dependencies are added after the ones the base dependency declares.
        dependsOn(IAccountComponent.class);
        dependsOn(ICloudComponent.class);
        dependsOn(IWeChatComponent.class);
    }

    @Override
    public void configure ( Context context ) {
        mContactListService = new ContactListServiceImpl();
        Router.registerService(IContactListService.class, mContactListService);
    }

    @Override
    public void removeConfigure ( ) {
        // The field is cleared after unregistering; configure builds a new instance in any case.
        Router.unRegisterService(IContactListService.class);
        mContactListService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
