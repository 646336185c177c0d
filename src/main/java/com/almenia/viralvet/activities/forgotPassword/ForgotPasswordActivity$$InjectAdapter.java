/*
 * Builds a ForgotPasswordActivity with the Dagger Linker and fills in its injected members. attach
 * asks the Linker for the presenter binding and for the BaseActivity members binding.
 * getDependencies reports both as member dependencies. injectMembers sets presenter first and then
 * hands the object to the supertype binding, so the base-class fields are filled as well. attach
 * must run before get or injectMembers, because both read the bindings that attach sets.
 */
package com.almenia.viralvet.activities.forgotPassword;

import com.almenia.viralvet.activities.BaseActivity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ForgotPasswordActivity$$InjectAdapter extends Binding<ForgotPasswordActivity>
{
    private Binding<IForgotPasswordPresenter> presenter;
    private Binding<BaseActivity> supertype;

    public ForgotPasswordActivity$$InjectAdapter() {
        // The second key, with its members/ prefix, names member injection; false marks the
        // binding as not a singleton.
        super("com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity", "members/com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity", false, ForgotPasswordActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        presenter = (Binding<IForgotPasswordPresenter>) linker.requestBinding("com.almenia.viralvet.activities.forgotPassword.IForgotPasswordPresenter", ForgotPasswordActivity.class, getClass().getClassLoader());
        // The added false, true arguments let BaseActivity resolve even when it declares no
        // injectable members of its own.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.almenia.viralvet.activities.BaseActivity", ForgotPasswordActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        injectMembers.add(presenter);
        injectMembers.add(supertype);
    }

    @Override
    public ForgotPasswordActivity get() {
        ForgotPasswordActivity result = new ForgotPasswordActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ForgotPasswordActivity object) {
        object.presenter = presenter.get();
        supertype.injectMembers(object);
    }

}
