package com.belvotia.equalizerplus.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * An activity with a presenter. The intent's arguments are read before the presenter is made, and
 * the presenter is unsubscribed when the activity is destroyed.
 */
public abstract class BasePresenterActivity<P extends IPresenter> extends AppCompatActivity {

    protected P mPresenter;

    protected abstract P createdPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsForActivityIntent(getIntent());
        mPresenter = createdPresenter();
    }

    protected void getArgumentsForActivityIntent(Intent intent) {
    }

    protected void supportActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }
}
