package com.elverel.model.workgroup.util;

import static org.junit.Assert.assertFalse;

import com.elverel.config.DbConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.TimeZoneSupportService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.licensing.CoreLicenseDaoJpa;
import com.elverel.domain.licensing.CoreLicenseServiceImpl;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.ServerLicenseHelper;
import com.elverel.domain.licensing.ServerLicenseServiceImpl;
import com.elverel.domain.licensing.ServerProductKeyService;
import com.elverel.domain.session.SessionDaoJpa;
import com.elverel.test.WorkgroupTestDatabase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

/**
 * A program's start of the native engine (AppLifecycle.start: NativeApiManager.start with the
 * program's settings), through the native stand-ins (stubs/nativeapi) and the licence service on
 * the test database: with no licence key the check finds none, and the program runs unlicensed.
 */
public class NativeApiManagerTest {

    /** A program's settings, DbConfig, and the licence service with its collaborators. */
    @PropertySource({ "${config.properties}", "${connections.properties}" })
    @Import(DbConfig.class)
    static class Context {

        @Bean
        public IApp appImpl() {
            return new AppImpl();
        }

        /** As META-INF/app-context-helper.xml defines it. */
        @Bean
        public IServerLicenseService serverLicenseService() {
            return new ServerLicenseServiceImpl();
        }

        /** The licence check at start does not reach the licensing roles (users and their licences). */
        @Bean
        public ILicensingRoleService licensingRoleService() {
            // Any call on the licensing roles throws UnsupportedOperationException naming the
            // method, so the test fails if the start reaches them.
            return (ILicensingRoleService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ILicensingRoleService.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // Methods of Object (equals, hashCode, toString) are answered by the
                        // handler itself, so the container can hold and print the bean.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        }
    }

    @Test
    public void withoutAKeyTheProgramStartsUnlicensed() throws Exception {
        // A fresh test database, which holds no licence key.
        WorkgroupTestDatabase.create();
        // The context lists each class the start's licence check needs; all are closed when the
        // try ends.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Context.class,
                NativeApiManager.class, ServerLicenseHelper.class, ServerProductKeyService.class,
                CoreLicenseServiceImpl.class, CoreLicenseDaoJpa.class, SessionDaoJpa.class,
                WorkerSupportService.class, ConfigurationSupportService.class, RemoteIP.class,
                TimeZoneSupportService.class)) {
            NativeApiManager manager = context.getBean(NativeApiManager.class);
            // Licensed before: the start's own check must record the state it finds.
            NativeApiManager.setLicensed(true);
            try {
                // Starts with the settings the property sources loaded, as a program does.
                manager.start(context.getBean(IApp.class).getProperties());
                assertFalse(NativeApiManager.isLicensed());
            } finally {
                // The engine is stopped in finally, so a failing assertion still stops it before
                // the context closes.
                manager.stop();
            }
        }
    }
}
