/*
 * Component that declares a dependency on the cloud component and registers a PersonalServiceImpl
 * with Router under IPersonalService. configure creates a new instance on each call, and
 * removeConfigure unregisters the interface and clears the field.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.icloud.ICloudComponent;
import com.brirevan.component.api.personal.IPersonalService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.PersonalServiceImpl;

public class PersonalComponent extends Component {
    /**
     * Package-private rather than private, unlike the service fields of the other components. It
     * is null until configure runs and again after removeConfigure.
     */
    IPersonalService personalService;
    @Override
    public void dependency ( ) {
        super.dependency();
        dependsOn(ICloudComponent.class);
    }

    @Override
    public void configure ( Context context ) {
        personalService = new PersonalServiceImpl();
        Router.registerService(IPersonalService.class, personalService);
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IPersonalService.class);
        personalService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
