/*
 * Maps each of the app's nine layout ids to its hand-written binding, and each binding finds its
 * views by id in the given root. Only bindings over a single root view are created here. The other
 * overrides give null or 0 for every input, which fits layouts that have no variables.
 */
package androidx.databinding;

import android.view.View;

import com.drabeno.R;
import com.drabeno.databinding.ActivityHomeBinding;
import com.drabeno.databinding.ActivitySplashBinding;
import com.drabeno.databinding.FragmentCreateRequestFullBinding;
import com.drabeno.databinding.FragmentDashboardBinding;
import com.drabeno.databinding.FragmentEditRequestBinding;
import com.drabeno.databinding.FragmentRecyclerviewBinding;
import com.drabeno.databinding.FragmentRequestDetailsBinding;
import com.drabeno.databinding.FragmentRequestStatusBinding;
import com.drabeno.databinding.FragmentSelfOtherListBinding;

/**
 * The mapper that DataBindingUtil loads by this name to create a layout's binding. The
 * data-binding compiler would generate it; here it is written by hand.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id picks its binding: for example, an inflated activity_home root gets an
        // ActivityHomeBinding built over that view.
        switch (layoutId) {
            case R.layout.activity_home:
                return new ActivityHomeBinding(component, view);
            case R.layout.activity_splash:
                return new ActivitySplashBinding(component, view);
            case R.layout.fragment_create_request_full:
                return new FragmentCreateRequestFullBinding(component, view);
            case R.layout.fragment_dashboard:
                return new FragmentDashboardBinding(component, view);
            case R.layout.fragment_edit_request:
                return new FragmentEditRequestBinding(component, view);
            case R.layout.fragment_recyclerview:
                return new FragmentRecyclerviewBinding(component, view);
            case R.layout.fragment_request_details:
                return new FragmentRequestDetailsBinding(component, view);
            case R.layout.fragment_request_status:
                return new FragmentRequestStatusBinding(component, view);
            case R.layout.fragment_self_other_list:
                return new FragmentSelfOtherListBinding(component, view);
        }
        // Any layout id not listed above yields null instead of throwing.
        return null;
    }

    /**
     * Returns null for every layout id, since this mapper builds bindings only from a single root
     * view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for every tag, so no layout is resolved from a view tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Returns null for every id, since the layouts declare no binding variables whose names could
     * be looked up.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
