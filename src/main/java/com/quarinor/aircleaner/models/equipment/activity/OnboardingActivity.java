/*
 * Hosts the device onboarding flow by placing an OnboardingWifiSetFragment, with the intent's
 * extras as arguments, into its layout. After each state save, it uses reflection to find the
 * framework fragment manager stored in the "mFragments" field of the nearest Activity or
 * FragmentActivity superclass, and it invokes that manager's noteStateNotSaved. The manager and
 * method found are cached in fields, so the lookup runs until both are found and later saves only
 * make the call.
 */
package com.quarinor.aircleaner.models.equipment.activity;

import android.os.Build;
import android.os.Bundle;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingWifiSetFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnboardingActivity extends BaseActivity {

    /**
     * Stays null until the lookup succeeds, and the lookup is repeated while either cached value
     * is missing.
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentManager;
    /**
     * Simple class names that stop the superclass climb in fixFragmentState.
     */
    private String[] activityClassNames = {"Activity", "FragmentActivity"};

    @Override
    protected int getLayoutViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        Bundle bundle = getIntent().getExtras();
        ActivityUtils.addFragment(OnboardingActivity.this, R.id.activity_onboarding,
                new OnboardingWifiSetFragment(), bundle);
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.goBack(OnboardingActivity.this);
    }

    //  获取指定的Field
    // Finds a given field declared in the given class
    private Field findField(Class<?> cl, String name) throws NoSuchFieldException {
        // Checks only fields declared directly on cl and makes the field accessible. If the field
        // is absent, getDeclaredField's NoSuchFieldException propagates; a null class gets a bare
        // NoSuchFieldException.
        if (cl != null) {
            try {
                Field field = cl.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } finally {
                cl = cl.getSuperclass();
            }
        }
        // 未找到指定的field
        throw new NoSuchFieldException();
    }

    //  获取指定的Method
    // Finds a given method in the class hierarchy
    private Method findMethod(Object obj, String name, Class<?>... parameterTypes) {
        // Walks from the object's runtime class up through its superclasses, excluding Object, and
        // returns the first declared match, or null when no class declares it.
        Class<?> cl = obj.getClass();
        while (cl != Object.class) {
            try {
                return cl.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
                cl = cl.getSuperclass();
            }
        }
        return null;
    }

    //  通过反射调用FragmentManager的noteStateNotSaved，清除其已保存状态标记
    // Calls noteStateNotSaved on the activity's fragment manager via reflection
    private void fixFragmentState() {

        // Returns early on API levels below 11.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        try {
            if (noteStateNotSavedMethod == null || fragmentManager == null) {
                Class<?> superActivityClass = getClass();
                // Climbs superclasses until the simple name is "Activity" or "FragmentActivity".
                // If the climb passes the top of the hierarchy, getSuperclass returns null, and
                // the resulting exception is swallowed by the catch below.
                while (true) {
                    superActivityClass = superActivityClass.getSuperclass();
                    if (activityClassNames[0].equals(superActivityClass
                            .getSimpleName())) {
                        break;
                    }

                    if (activityClassNames[1].equals(superActivityClass
                            .getSimpleName())) {
                        break;
                    }
                }

                Field fragmentMgrField = findField(superActivityClass,
                        "mFragments");
                if (fragmentMgrField == null) {
                    return;
                }

                // Reads the field from this activity instance, so the cached manager belongs to
                // this activity only.
                fragmentManager = fragmentMgrField.get(this);

                noteStateNotSavedMethod = findMethod(fragmentManager,
                        "noteStateNotSaved");
                if (noteStateNotSavedMethod == null) {
                    return;
                }

            }

            // Runs on every save once the manager and method are cached.
            noteStateNotSavedMethod.invoke(fragmentManager);

        } catch (Exception e) {
        }
    }

    /**
     * The call comes after super so the fragment manager's state is reset only after the
     * superclass has finished saving.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fixFragmentState();
    }
}
