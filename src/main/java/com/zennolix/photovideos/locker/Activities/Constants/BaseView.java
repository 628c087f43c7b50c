package com.zennolix.photovideos.locker.Activities.Constants;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BaseView<T extends BasePresenter> {

}
