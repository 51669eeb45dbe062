/*
 * Screen for composing a post. onCreate builds the view model from the event's hashtags setting
 * and the "entity_table_name" and "entity_oid" intent extras, restores any saved photo state,
 * binds the layout, and mirrors the edit box into the view model. The photo fragment reports
 * changes through onStateChanged. That state is saved in the bundle under "fragmentViewModel" and
 * read back on recreation. Pressing share builds a SharedItem from the view model, hands it to
 * SocialSharingHandler and closes the screen at once.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.EditText;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.model.EventSetting;
import com.pelnenix.bearing.client.socialsharing.callbacks.SocialPostCallback;
import com.pelnenix.bearing.client.socialsharing.handlers.SocialSharingHandler;
import com.pelnenix.bearing.client.socialsharing.models.SharedItem;
import com.pelnenix.bearing.client.util.SimpleTextWatcher;
import com.pelnenix.bearing.client.util.permissions.ManagedPermissionActivity;
import com.pelnenix.bearing.client.util.permissions.PermissionManager;
import com.pelnenix.bearing.databinding.SocialPostActivityBinding;
import com.pelnenix.bearing.widget.BaseToolbarActivity;

public class SocialPostActivity extends BaseToolbarActivity implements SocialPostPhotoFragment.StateListener, ManagedPermissionActivity {

    private PermissionManager permissionsManager;

    private SocialPostActivityViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before initDataBinding passes it to the binding.
        initViewModel(savedInstanceState);
        initDataBinding();
        initToolbar();
        // Runs after setContentView so findViewById can reach the inflated edit box.
        initEditText();
    }

    private void initEditText() {
        EditText editText = (EditText) findViewById(R.id.social_post_edit_box);
        // Every keystroke updates the view model, which refreshes the character count and the
        // submit button through its bindable properties.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                viewModel.setText(text);
            }
        });
    }

    private void initToolbar() {
        initActionBar();
        setTitle(com.pelnenix.bearing.R.string.universal_post);
        showCancelButton();
    }

    @Override
    protected int specifyContentViewId() {
        return -1; // Using Databinding
    }

    private void initDataBinding() {
        SocialPostActivityBinding binding = DataBindingUtil.setContentView(this,
                R.layout.social_post_activity);

        binding.setHandlers(this);
        binding.setViewModel(viewModel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that initViewModel reads back, so a chosen photo survives
        // recreation, such as a rotation.
        outState.putParcelable("fragmentViewModel", viewModel.getFragmentViewModel());
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionManager getPermissionManager() {
        // Created lazily and then reused, so permission results reach the same manager that made
        // the request.
        if (permissionsManager == null)
            permissionsManager = new PermissionManager(this);

        return permissionsManager;
    }

    @Override @SuppressWarnings("NullableProblems")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getPermissionManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStateChanged(SocialPostPhotoFragmentViewModel fragmentViewModel) {
        // Photo choices made in the fragment reach the activity's view model here, which updates
        // hasPhoto and the submit button state.
        viewModel.setFragmentViewModel(fragmentViewModel);
    }

    @SuppressWarnings("unused") // Used by data binding
    public void onShareButtonClicked() {
        SocialSharingHandler socialSharingHandler = new SocialSharingHandler();
        SharedItem item = viewModel.getSharedItem();
        // The share runs asynchronously through SocialPostCallback; finish is not delayed until it
        // completes.
        socialSharingHandler.share(item, new SocialPostCallback());
        finish();
    }

    private void initViewModel(Bundle savedInstanceState) {
        // The edit text is prefilled with the event's hashtags, so the remaining count starts at
        // the limit minus their length.
        String hashtags = EventSetting.settingValueForName("hashtags");

        viewModel = new SocialPostActivityViewModel(
                getString(com.pelnenix.bearing.R.string.universal_characters_remaining),
                getResources().getInteger(R.integer.social_sharing_comment_char_limit));
        viewModel.setText(hashtags);
        viewModel.setEntityTableName(getIntent().getStringExtra("entity_table_name"));
        viewModel.setEntityOid(getIntent().getStringExtra("entity_oid"));

        if (savedInstanceState != null) {
            // The photo state saved in onSaveInstanceState is read back here, so the bound layout
            // starts with the restored photo.
            SocialPostPhotoFragmentViewModel fragmentViewModel = savedInstanceState.getParcelable("fragmentViewModel");
            viewModel.setFragmentViewModel(fragmentViewModel);
        }
    }

}
