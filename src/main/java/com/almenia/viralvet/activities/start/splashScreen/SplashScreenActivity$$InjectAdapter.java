/*
 * Dagger member-injection binding for the splash activity. attach looks up the presenter binding
 * and the base activity's members binding, and getDependencies reports both to the graph.
 * injectMembers fills the presenter field, then hands the object to the base binding. get builds
 * an instance with the no-argument constructor and injects it.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import com.almenia.viralvet.activities.BaseAsyncActivity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SplashScreenActivity$$InjectAdapter extends Binding<SplashScreenActivity> {
  private Binding<ISplashScreenPresenter> presenter;
  private Binding<BaseAsyncActivity> supertype;

  public SplashScreenActivity$$InjectAdapter() {
    super("com.almenia.viralvet.activities.start.splashScreen.SplashScreenActivity", "members/com.almenia.viralvet.activities.start.splashScreen.SplashScreenActivity", false, SplashScreenActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<ISplashScreenPresenter>) linker.requestBinding("com.almenia.viralvet.activities.start.splashScreen.ISplashScreenPresenter", SplashScreenActivity.class, getClass().getClassLoader());
    // This is a members-only key: it injects the fields declared on BaseAsyncActivity rather than
    // building a new instance of it.
    supertype = (Binding<BaseAsyncActivity>) linker.requestBinding("members/com.almenia.viralvet.activities.BaseAsyncActivity", SplashScreenActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SplashScreenActivity get() {
    SplashScreenActivity result = new SplashScreenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SplashScreenActivity object) {
    object.presenter = presenter.get();
    // The base binding fills the inherited fields, so this adapter covers only the field declared
    // on the splash activity itself.
    supertype.injectMembers(object);
  }

}
