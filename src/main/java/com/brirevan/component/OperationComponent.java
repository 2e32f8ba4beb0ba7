/*
 * Component that registers a start page service with Router under IStartPageOutService. The
 * implementation is created once when the component is constructed, so every configure registers
 * that same instance. removeConfigure and the other lifecycle hooks are empty.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.startpage.StartPageOutServiceImpl;

public class OperationComponent  extends Component{

    public OperationComponent() {}

    /**
     * Set at construction, not in configure, and never reassigned, so the field is never null.
     */
    private IStartPageOutService iStartPageOutService = new StartPageOutServiceImpl();


    @Override
    public void dependency() {
        super.dependency();

    }

    @Override
    public void configure(Context context) {
        Router.registerService(IStartPageOutService.class, iStartPageOutService);
    }

    @Override
    public void removeConfigure() {

    }

    @Override
    public void clearAll() {

    }

    @Override
    public void execute() {

    }


    @Override
    public void processStart() {

    }

    @Override
    public void processEnd() {

    }
}
