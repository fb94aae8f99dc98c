/*
 * Base of the app's screens: sets the subclass's layout and binds its views with ButterKnife
 * before the subclass's own onCreate code runs.
 */
package com.draleren.androidkeyboard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    /**
     * The keyboard's own keys fill these fields, so focusing them shows no on-screen keyboard.
     */
    protected void hideSoftKeyBoard(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setShowSoftInputOnFocus(false);
        }
    }
}
