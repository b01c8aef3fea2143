package com.prirario.accessories;

import com.prirario.accessories.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with Hessian left to the JVM's own class loader: Hessian reads its serializers through
 * the parent loaders, so a copy of it inside the sandbox rejects them as foreign.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // Spinners tell their listener on layout, as on a device, not on each setSelection (which
        // loops in DealerSettingFragment's terms spinner).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Each test starts as a new process would: App's next onCreate makes a new PreferenceHelper on
     * its own preferences, and no activity of an earlier test stays on the default EventBus.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            try {
                for (Field field : new Field[]{PreferenceHelper.class.getDeclaredField("instance"),
                        EventBus.class.getDeclaredField("defaultInstance")}) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
