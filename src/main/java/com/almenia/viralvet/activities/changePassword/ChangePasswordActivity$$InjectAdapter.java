/*
 * Dagger binding that creates and fills ChangePasswordActivity. attach resolves a binding for
 * IChangePasswordPresenter and the members binding of BaseAsyncActivity, getDependencies reports
 * both, and injectMembers uses them to set the presenter field and then the inherited fields.
 * attach must run before get or injectMembers, since both read the bindings it stores.
 */
package com.almenia.viralvet.activities.changePassword;

import com.almenia.viralvet.activities.BaseAsyncActivity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ChangePasswordActivity$$InjectAdapter extends Binding<ChangePasswordActivity> {
    private Binding<IChangePasswordPresenter> presenter;
    private Binding<BaseAsyncActivity> supertype;

    public ChangePasswordActivity$$InjectAdapter() {
        // Registers the class under both its plain key and its members key, so it can be requested
        // either way.
        super("com.almenia.viralvet.activities.changePassword.ChangePasswordActivity", "members/com.almenia.viralvet.activities.changePassword.ChangePasswordActivity", false, ChangePasswordActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        presenter = (Binding<IChangePasswordPresenter>) linker.requestBinding("com.almenia.viralvet.activities.changePassword.IChangePasswordPresenter", ChangePasswordActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseAsyncActivity>) linker.requestBinding("members/com.almenia.viralvet.activities.BaseAsyncActivity", ChangePasswordActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(presenter);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ChangePasswordActivity get() {
        ChangePasswordActivity result = new ChangePasswordActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChangePasswordActivity object) {
        object.presenter = presenter.get();
        // Inherited fields are filled by the supertype binding after the presenter is set.
        supertype.injectMembers(object);
    }

}
