/*
 * Maps the social_post_activity layout to its binding class, both by layout id and by layout tag.
 * Other layouts, and views with several roots, get null or 0. convertBrIdToString finds the name
 * of a BR id by reading BR's public fields through reflection.
 */
package android.databinding;

import android.view.View;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.databinding.SocialPostActivityBinding;

import java.lang.reflect.Field;

/**
 * Written by hand in place of the data binding compiler's output: DataBindingUtil instantiates it
 * to find the binding class of a layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.social_post_activity ? new SocialPostActivityBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only this exact tag matches; any other tag, including null, maps to 0.
        return "layout/social_post_activity_0".equals(tag) ? R.layout.social_post_activity : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Each field's value is compared with the id, and the first match wins. For example, 25
        // returns "viewModel", while an id that no field holds, such as 8, returns null.
        for (Field field : BR.class.getFields()) {
            try {
                if (field.getInt(null) == id) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
