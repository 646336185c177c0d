/*
 * Form that sends a support request: an issue line and a description. ContactSupportTask adds the
 * device model, OS version and app version. Both fields are required; the screen closes once the
 * request is sent and stays open with an error otherwise.
 */
package com.almenia.viralvet.activities;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.tasks.ContactSupportTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_support)
public class ContactSupportActivity extends BaseAsyncActivity {

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected EditText issue_editText;

    @ViewById
    protected EditText description_editText;

    @AfterViews
    protected void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Support);
    }

    @OptionsItem(android.R.id.home)
    protected void home_menuItem_click() {
        finish();
    }

    @Click(R.id.send_button)
    protected void send_button_click() {
        String issue = issue_editText.getText().toString().trim();
        String description = description_editText.getText().toString().trim();

        // The empty field is named by its hint, e.g. "Issue is empty."
        EditText emptyField = issue.isEmpty() ? issue_editText : description.isEmpty() ? description_editText : null;
        if (emptyField != null) {
            alertDialogHelper().showError(getString(R.string.Field_T_is_empty, emptyField.getHint()));
            return;
        }

        queueGroundy(ContactSupportTask.createTask(issue, description));
        showProgressFragment(false);
    }

    @OnSuccess(ContactSupportTask.class)
    public void contactSupport_success() {
        hideProgressFragment();
        Toast.makeText(this, R.string.Submission_Successful, Toast.LENGTH_SHORT).show();
        finish();
    }

    @OnFailure(ContactSupportTask.class)
    public void contactSupport_failure(@Param("failure_exception") Exception e) {
        hideProgressFragment();
        handleUnknownException(e);
    }
}
