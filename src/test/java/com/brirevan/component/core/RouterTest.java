package com.brirevan.component.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.brirevan.component.api.manager.IManagerComponent;
import com.brirevan.component.api.manager.IManagerService;
import com.brirevan.component.serviceimpl.ManagerServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules every service lookup rests on: a registered key's component is configured by init and
 * answers its services; a lookup without a registration and a key without a component class fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    /** A key whose component class is not in the app. */
    interface IMissingComponent {
        String componentName = "com.brirevan.component.MissingComponent";
    }

    @Test
    public void initConfiguresRegisteredComponentAndAnswersItsService() throws Exception {
        Router.registerComponent(IManagerComponent.class);
        Router.init(RuntimeEnvironment.getApplication(), System.currentTimeMillis());

        assertTrue(Router.isIsRegistered());
        assertTrue(Router.isComponentRegister(IManagerComponent.class));
        assertTrue(Router.getService(IManagerService.class) instanceof ManagerServiceImpl);
    }

    @Test
    public void lookupWithoutRegistrationThrowsComponentNotFound() {
        try {
            Router.getService(Runnable.class);
            fail("no service is registered under Runnable");
        } catch (ComponentNotFoundException expected) {
            assertTrue(expected.getMessage().contains("Runnable"));
        }
    }

    @Test
    public void keyWithoutComponentClassStopsRegistration() {
        try {
            Router.registerComponent(IMissingComponent.class);
            fail("a key naming no class must not register");
        } catch (RuntimeException expected) {
            assertTrue(!Router.isComponentRegister(IMissingComponent.class));
        }
    }
}
