/*
 * Records what needs redrawing as bits in mDirtyFlags. Setters and observed view-model changes set
 * bits and request a rebind. executeBindings takes and clears the bits under the lock, then
 * updates only the views whose bits were set. The view model is registered as observed field 0, so
 * its notifications reach onFieldChange.
 */
package com.pelnenix.bearing.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.client.socialsharing.views.SocialPostActivity;
import com.pelnenix.bearing.client.socialsharing.views.SocialPostActivityViewModel;

/**
 * Binding of layout social_post_activity, written by hand in place of the data binding compiler's
 * output. Variables: handlers (the submit click) and viewModel (observed: the character count and
 * the submit button follow its notifications; the edit box takes its text when it is set).
 */
public class SocialPostActivityBinding extends ViewDataBinding {

    /**
     * Separate bits that can be OR-ed together; DIRTY_ALL is 1|2|4|8 = 15 and must cover any bit
     * added.
     */
    private static final long DIRTY_VIEW_MODEL = 1;
    private static final long DIRTY_HANDLERS = 2;
    private static final long DIRTY_CHAR_COUNT = 4;
    private static final long DIRTY_SUBMIT = 8;
    private static final long DIRTY_ALL = 15;

    public final EditText socialPostEditBox;
    public final TextView socialPostCharCount;
    public final Button socialPostSubmitButton;

    private SocialPostActivity mHandlers;
    private SocialPostActivityViewModel mViewModel;
    private long mDirtyFlags;

    public SocialPostActivityBinding(DataBindingComponent component, View root) {
        // The 1 is the number of observed local fields; the view model takes field 0.
        super(component, root, 1);
        socialPostEditBox = (EditText) root.findViewById(R.id.social_post_edit_box);
        socialPostCharCount = (TextView) root.findViewById(R.id.social_post_char_count);
        socialPostSubmitButton = (Button) root.findViewById(R.id.social_post_submit_button);
        setRootTag(root);
        // Marks every bit, so the first binding pass sets all views once the variables are given.
        invalidateAll();
    }

    public void setHandlers(SocialPostActivity handlers) {
        mHandlers = handlers;
        markDirty(DIRTY_HANDLERS);
        notifyPropertyChanged(BR.handlers);
        requestRebind();
    }

    public void setViewModel(SocialPostActivityViewModel viewModel) {
        // Moves the field-0 observation to the new model, so notifications from a model replaced
        // earlier no longer mark bits.
        updateRegistration(0, viewModel);
        mViewModel = viewModel;
        // Only this setter, and invalidateAll, set DIRTY_VIEW_MODEL, so the edit box takes the
        // model's text when a model is set and later notifications never reset it.
        markDirty(DIRTY_VIEW_MODEL | DIRTY_CHAR_COUNT | DIRTY_SUBMIT);
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for an unknown id so the caller knows this layout lacks that variable.
        if (variableId == BR.handlers) {
            setHandlers((SocialPostActivity) value);
        } else if (variableId == BR.viewModel) {
            setViewModel((SocialPostActivityViewModel) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the view model, is observed.
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId == BR.charCountText || fieldId == BR.charCountTextColor) {
            markDirty(DIRTY_CHAR_COUNT);
        } else if (fieldId == BR.submitButtonEnabled || fieldId == BR.submitButtonBackgroundColor
                || fieldId == BR.submitButtonTextColor) {
            markDirty(DIRTY_SUBMIT);
        } else if (fieldId == BR._all) {
            markDirty(DIRTY_CHAR_COUNT | DIRTY_SUBMIT);
        } else {
            // Any other property, including the text, causes no rebind.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Swaps the bits under the same lock as markDirty, so bits set while views are updating
        // are kept for the next pass.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final SocialPostActivity handlers = mHandlers;
        SocialPostActivityViewModel viewModel = mViewModel;
        if ((dirty & DIRTY_HANDLERS) != 0) {
            // Null handlers clear the listener; otherwise the click goes to the handlers captured
            // at this pass.
            socialPostSubmitButton.setOnClickListener(handlers == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlers.onShareButtonClicked();
                }
            });
        }
        // Without a model, only the listener is bound; the bits are already cleared, and setting a
        // model later marks its own bits.
        if (viewModel == null) {
            return;
        }
        if ((dirty & DIRTY_VIEW_MODEL) != 0) {
            socialPostEditBox.setText(viewModel.getText());
        }
        if ((dirty & DIRTY_CHAR_COUNT) != 0) {
            socialPostCharCount.setText(viewModel.getCharCountText());
            // The model supplies colour resource ids, which are resolved through the view.
            socialPostCharCount.setTextColor(getColorFromResource(socialPostCharCount, viewModel.getCharCountTextColor()));
        }
        if ((dirty & DIRTY_SUBMIT) != 0) {
            socialPostSubmitButton.setEnabled(viewModel.isSubmitButtonEnabled());
            socialPostSubmitButton.setBackgroundColor(getColorFromResource(socialPostSubmitButton, viewModel.getSubmitButtonBackgroundColor()));
            socialPostSubmitButton.setTextColor(getColorFromResource(socialPostSubmitButton, viewModel.getSubmitButtonTextColor()));
        }
    }

    @Override
    public void invalidateAll() {
        // Also redraws the edit box text, because DIRTY_ALL includes DIRTY_VIEW_MODEL.
        markDirty(DIRTY_ALL);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is still waiting for executeBindings.
            return mDirtyFlags != 0;
        }
    }

    private synchronized void markDirty(long flags) {
        mDirtyFlags |= flags;
    }
}
